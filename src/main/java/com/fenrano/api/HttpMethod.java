/*
 * Lists HTTP methods and sorts them by whether they invalidate caches, require a request body or
 * permit one. The static forms accept any method name and compare it ignoring case.
 */
package com.fenrano.api;

public enum HttpMethod {

	GET, POST, PUT, DELETE, HEAD, PATCH, MOVE, OPTIONS, REPORT, PROPFIND, PROPPATCH, MKCOL, LOCK;


	public boolean invalidatesCache() {
		return invalidatesCache(this.name());
	}

	public boolean requiresRequestBody() {
		return requiresRequestBody(this.name());
	}
	
	public boolean permitsRequestBody() {
		return permitsRequestBody(this.name());
	}

	public static boolean invalidatesCache(String method) {
		return (method.equalsIgnoreCase("POST")) || (method.equalsIgnoreCase("PATCH")) || (method.equalsIgnoreCase("PUT")) || (method.equalsIgnoreCase("DELETE")) || (method.equalsIgnoreCase("MOVE"));
	}

	public static boolean requiresRequestBody(String method) {
		return (method.equalsIgnoreCase("POST")) || (method.equalsIgnoreCase("PUT")) || (method.equalsIgnoreCase("PATCH")) || (method.equalsIgnoreCase("PROPPATCH")) || (method.equalsIgnoreCase("REPORT"));
	}

	/**
	 * Permitting is a superset of requiring. GET, HEAD and MOVE fall in neither set, and a null
	 * name throws NullPointerException from equalsIgnoreCase.
	 */
	public static boolean permitsRequestBody(String method) {
		return (requiresRequestBody(method)) || (method.equalsIgnoreCase("OPTIONS")) || (method.equalsIgnoreCase("DELETE")) || (method.equalsIgnoreCase("PROPFIND")) || (method.equalsIgnoreCase("MKCOL")) || (method.equalsIgnoreCase("LOCK"));
	}
}
