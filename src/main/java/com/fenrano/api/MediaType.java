/*
 * Parses Content-Type style strings into a lowercased type and subtype plus an optional charset,
 * and keeps the original text for equality, hashing and display. forFile maps a file extension to
 * a type through the platform MIME table and falls back to application/octet-stream.
 */
package com.fenrano.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaType {
	
	private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
	private static final String QUOTED_STRING = "\"([^\"]*)\"";
	
	private static final Pattern TYPE_SUBTYPE_PATTERN = Pattern.compile(TOKEN + "/" + TOKEN);
	/**
	 * Matches one parameter that starts with a semicolon; the name=value part is optional, so a
	 * bare ';' is accepted, and the value is either a token or a quoted string.
	 */
	private static final Pattern PARAMETER_PATTERN = Pattern.compile(";\\s*(?:" + TOKEN + "="
			+ "(?:" + TOKEN + "|" + QUOTED_STRING + ")" + ")?");
	
	public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
	
	public static final MediaType PLAIN_TEXT = MediaType.parse("text/plain; charset="
			+ Charset.defaultCharset().name());
	
	public static final MediaType ANY_TYPE = MediaType.parse("*/*");
	
	private final String rawValue;
	private final String type;
	private final String subtype;
	private final Charset charset;
	
	public MediaType(String value, String type, String subtype, String charset) {
		this.rawValue = value;
		this.type = type;
		this.subtype = subtype;
		// An empty or absent charset becomes null; an unknown or malformed name makes
		// Charset.forName throw.
		this.charset = TextUtils.isEmpty(charset) ? null : Charset.forName(charset);
	}
	
	public static MediaType parse(String value) {
		Matcher typeSubtype = TYPE_SUBTYPE_PATTERN.matcher(value);
		// The type/subtype must start the string, so leading whitespace or a missing slash gives
		// null.
		if (!typeSubtype.lookingAt()) return null;
		String type = typeSubtype.group(1).toLowerCase(Locale.US);
		String subtype = typeSubtype.group(2).toLowerCase(Locale.US);
		
		String charset = null;
		Matcher parameter = PARAMETER_PATTERN.matcher(value);
		// Each pass starts where the previous parameter ended, so parameters must consume the
		// whole remainder; a trailing space after the subtype makes lookingAt fail and the result
		// null. For example, 'text/html; charset="utf-8"' gives type text, subtype html, and
		// charset utf-8 from the quoted group.
		for (int s = typeSubtype.end(); s < value.length(); s = parameter.end()) {
			parameter.region(s, value.length());
			if (!parameter.lookingAt()) return null;
			
			String name = parameter.group(1);
			if (name == null || !name.equalsIgnoreCase("charset")) continue;
			String charsetParameter = (parameter.group(2) != null)
					? parameter.group(2)
					: parameter.group(3);
			// Repeating the same charset, ignoring case, is allowed; two different charsets are
			// rejected.
			if (charset != null && !charsetParameter.equalsIgnoreCase(charset)) {
				throw new IllegalArgumentException("Multiple different charsets: " + value);
			}
			charset = charsetParameter;
		}
		return new MediaType(value, type, subtype, charset);
	}
	
	public static MediaType forFile(File f) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString());
		if (TextUtils.isEmpty(ext)) {
			return OCTET_STREAM;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (TextUtils.isEmpty(type)) {
			return OCTET_STREAM;
		}
		return MediaType.parse(type);
	}
	
	public Charset charsetOrDefault(Charset defaultCharset) {
		Charset csn = getCharset();
		return csn != null ? csn : defaultCharset;
	}
	
	@Override
	public boolean equals(Object other) {
		// Compares the raw text, so 'text/plain' and 'TEXT/PLAIN' are unequal even though their
		// lowercased type and subtype match.
		return this == other
				|| (other instanceof MediaType && ((MediaType) other).rawValue.equals(rawValue));
	}
	
	public String getSubtype() {
		return subtype;
	}
	
	public String getType() {
		return type;
	}
	
	@Override
	public int hashCode() {
		return rawValue.hashCode();
	}
	
	@Override
	public String toString() {
		return rawValue;
	}
	
	public Charset getCharset() {
		return charset;
	}
	
}
