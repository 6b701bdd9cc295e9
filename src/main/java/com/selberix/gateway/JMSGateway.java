package com.selberix.gateway;

/**
 * A gateway that also serves JMS messages.
 */
interface JMSGateway {

	void getJMSMessage() throws Exception;
}
