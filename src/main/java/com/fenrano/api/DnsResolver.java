/*
 * Abstracts hostname-to-address lookup; SYSTEM asks InetAddress for every address of the name and
 * fails with UnknownHostException when none resolve.
 */
package com.fenrano.api;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface DnsResolver {
	
	public static final DnsResolver SYSTEM = new DnsResolver() {
		@Override
		public List<InetAddress> lookup(String hostname) throws UnknownHostException {
			return Arrays.asList(InetAddress.getAllByName(hostname));
		}
	};
	
	public List<InetAddress> lookup(String hostname) throws UnknownHostException;
	
}
