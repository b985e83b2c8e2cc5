/*
 * Static helpers that group a message's headers by name without regard to case, parse one "Name:
 * value" line, and read Content-Length as a number.
 */
package com.fenrano.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Headers {

	/**
	 * Puts null names before all others and compares the rest ignoring case, so "Accept" and
	 * "accept" count as one key.
	 */
	private static final Comparator<String> headerNameComparator = new Comparator<String>() {

		@Override
		public int compare(String str1, String str2) {
			if(str1 == str2) {
				return 0;
			}
			if(str1 == null) {
				return -1;
			}
			if(str2 == null) {
				return 1;
			}
			return String.CASE_INSENSITIVE_ORDER.compare(str1, str2);
		}
	};
	
	@SuppressWarnings("unused")
	private Headers() {
		
	}
	
	public static Map<String, List<String>> toHeaderMap(HttpMessage message) {
		//先把数据结构体处理好,列头不分大小写,字典顺序排序
		Map<String, List<String>> _headers = new TreeMap<String, List<String>>(headerNameComparator);
		String name, value;
		for (Header header : message.getHeaders()) {
			name = header.getName();
			value = header.getValue();
			List<String> vals;
			// Values for names that differ only in case go into one list under the spelling seen
			// first. For example, "Accept: a" followed by "accept: b" gives Accept=[a, b].
			if (_headers.containsKey(name)) {
				vals = _headers.get(name);
			} else {
				vals = new ArrayList<String>();
			}
			vals.add(value);
			_headers.put(name, vals);
		}
		return Collections.unmodifiableMap(_headers);
	}
	
	
	public static Header parseHeader(String headerStr) {
		int i = headerStr.indexOf(':');
		// The colon must follow at least one character and must not be the last character. ":x"
		// and "x:" fail, while "x: " passes with an empty value after trimming.
		if (i < 1 || i == headerStr.length() - 1) {
			throw new IllegalArgumentException("Malformed HTTP header");
		}
		return new Header2(headerStr.substring(0, i).trim(), headerStr.substring(i + 1).trim());
	}


	public static long contentLength(HttpMessage message) {
		String contentLength = message.getHeader("Content-Length");
		if (contentLength == null) {
			return -1L;
		}
		long result;
		try {
			// A missing header and a non-numeric value both give -1.
			result = Long.parseLong(contentLength);
		} catch (NumberFormatException e) {
			result = -1L;
		}

		return result;
	}
}
