/*
 * A single HTTP header, held as a name and value pair.
 */
package com.fenrano.api;

public interface Header {

	String getName();

	String getValue();
}
