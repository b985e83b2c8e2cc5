/*
 * Groups the TLS socket factory, trust manager, hostname verifier and plain socket factory as one
 * set of settings.
 */
package com.fenrano.api;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public interface SslSettings {
	
	public SSLSocketFactory getSslSocketFactory();
	
	public TrustManager getTrustManager();
	
	public HostnameVerifier getHostnameVerifier();
	
	public SocketFactory getSocketFactory();
	
}
