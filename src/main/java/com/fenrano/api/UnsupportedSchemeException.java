/*
 * Unchecked error that carries the rejected scheme; the message brackets it, so 'ftp' reads
 * 'Unsupported scheme: [ftp]'.
 */
package com.fenrano.api;

public class UnsupportedSchemeException extends RuntimeException {
	
	private static final long serialVersionUID = 1483805501877757662L;
	private final String scheme;
	
	public UnsupportedSchemeException(String scheme) {
		super("Unsupported scheme: [" + scheme + "]");
		this.scheme = scheme;
	}
	
	public String getScheme() {
		return scheme;
	}
	
}
