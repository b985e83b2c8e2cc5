/*
 * Shared charsets and MIME transfer-encoding names; implementing classes such as MediaBody and its
 * subclasses use them without qualification.
 */
package com.fenrano.api;

import java.nio.charset.Charset;

interface MimeConstants {
	
	public static final Charset US_ASCII = Charset.forName("US-ASCII");
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
	
	public static final String ENCODING_7BIT = "7bit";
	public static final String ENCODING_8BIT = "8bit";
	public static final String ENCODING_BINARY = "binary";
	
}
