/*
 * Plain objects that the tests reach only through gateway requests. A Greeter has a name, public
 * fields of each primitive, wrapper, string and SQL date-time type, overloads, a void printing
 * method and a throwing method. Other methods return new objects, arrays or a nested Box.
 */
package com.selberix.gateway;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A Java class the tests have the server call through the gateway.
 */
public class Greeter {

	/** How often close() ran. */
	public static int closed;

	public int i;
	public Integer iw;
	public short s;
	public Short sw;
	public long l;
	public Long lw;
	public double d;
	public Double dw;
	public float f;
	public Float fw;
	public boolean b;
	public Boolean bw;
	public String str;
	public char c;
	public byte y;
	public Date date;
	public Time time;
	public Timestamp ts;

	private final String name;

	public Greeter( String name ) {
		this.name = name;
	}

	public String greet() {
		return "Hello " + name;
	}

	public String hello( String other ) {
		return "Hello " + other + ", I am " + name;
	}

	public String say( CharSequence text ) {
		return name + " says " + text;
	}

	public String say( CharSequence text,int times ) {
		return name + " says " + text + " " + times + " times";
	}

	public void shout() {
		System.out.print( "HELLO " + name.toUpperCase() );
	}

	public void fail() {
		throw new IllegalStateException( "boom" );
	}

	public void close() {
		// closed is static, so the count covers every Greeter in the JVM and outlives the released
		// instance.
		closed++;
	}

	public Greeter friend( String name ) {
		return new Greeter( name );
	}

	/** A new greeter first, the one given second. */
	public Greeter[] pair( Greeter other ) {
		return new Greeter[] { new Greeter( name + "'s friend" ), other };
	}

	public Box box( String value ) {
		return new Box( value );
	}

	/** Returns the doubled values and negates the ones given. */
	public static int[] twice( int[] a ) {
		// The result is a new array, and the loop also overwrites the caller's array: {1, 2}
		// returns {2, 4} and leaves {-1, -2} behind.
		int[] r = new int[a.length];
		for( int k = 0; k < a.length; k++ ) {
			r[k] = 2 * a[k];
			a[k] = -a[k];
		}
		return r;
	}

	public static class Box {
		public String value;

		public Box() {
			value = "empty";
		}

		public Box( CharSequence value ) {
			// A null argument reaches String.valueOf(Object), which gives the text "null" rather
			// than null.
			this.value = String.valueOf( value );
		}
	}
}
