package com.selberix.gateway;

/**
 * A failure of the Java Gateway.
 */
public class GatewayException extends Exception {

	public GatewayException( String message ) {
		super( message );
	}
}
