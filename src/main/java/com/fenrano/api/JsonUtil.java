package com.fenrano.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's small JSON reader and writer for its wire records. Keys are passed quoted
 * ("\"mcc\""); the first occurrence of the key followed by ':' is read, at any depth.
 */
class JsonUtil {

    /** How old (ms) a last known GPS fix may be to be used. */
    public static final long LOCATION_MAX_AGE = 30000;

    /** The value's JSON text (strings without their quotes, objects and arrays whole), or "". */
    public static String getRawValue(String json, String quotedKey) {
        if (json == null || quotedKey == null) {
            return "";
        }
        int from = 0;
        while (true) {
            int at = json.indexOf(quotedKey, from);
            if (at < 0) {
                return "";
            }
            int i = skipSpaces(json, at + quotedKey.length());
            if (i < json.length() && json.charAt(i) == ':') {
                i = skipSpaces(json, i + 1);
                int end = valueEnd(json, i);
                String value = json.substring(i, end).trim();
                if (value.length() >= 2 && value.charAt(0) == '"') {
                    return unescape(value.substring(1, value.length() - 1));
                }
                return value;
            }
            from = at + 1;
        }
    }

    public static String getStringValue(String json, String quotedKey) {
        String value = getRawValue(json, quotedKey);
        return "null".equals(value) ? "" : value;
    }

    public static String value(String json, String quotedKey) {
        return getRawValue(json, quotedKey);
    }

    /** The element texts of a JSON array, in order; empty for "", "null" or "[]". */
    public static List<String> list(String array) {
        List<String> items = new ArrayList<String>();
        if (array == null) {
            return items;
        }
        String text = array.trim();
        if (!text.startsWith("[")) {
            return items;
        }
        int i = skipSpaces(text, 1);
        while (i < text.length() && text.charAt(i) != ']') {
            int end = valueEnd(text, i);
            items.add(text.substring(i, end).trim());
            i = skipSpaces(text, end);
            if (i < text.length() && text.charAt(i) == ',') {
                i = skipSpaces(text, i + 1);
            }
        }
        return items;
    }

    /** A JSON string literal, or null. */
    public static String toJsonValue(String s) {
        return s == null ? "null" : toJsonString(s);
    }

    /** A JSON string literal; null gives "". */
    public static String toJsonString(String s) {
        StringBuilder out = new StringBuilder("\"");
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
        }
        return out.append('"').toString();
    }

    private static int skipSpaces(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index just past the value starting at i. */
    private static int valueEnd(String s, int i) {
        if (i >= s.length()) {
            return i;
        }
        char c = s.charAt(i);
        if (c == '"') {
            for (int j = i + 1; j < s.length(); j++) {
                if (s.charAt(j) == '\\') {
                    j++;
                } else if (s.charAt(j) == '"') {
                    return j + 1;
                }
            }
            return s.length();
        }
        if (c == '{' || c == '[') {
            int depth = 0;
            boolean inString = false;
            for (int j = i; j < s.length(); j++) {
                char d = s.charAt(j);
                if (inString) {
                    if (d == '\\') {
                        j++;
                    } else if (d == '"') {
                        inString = false;
                    }
                } else if (d == '"') {
                    inString = true;
                } else if (d == '{' || d == '[') {
                    depth++;
                } else if (d == '}' || d == ']') {
                    if (--depth == 0) {
                        return j + 1;
                    }
                }
            }
            return s.length();
        }
        int j = i;
        while (j < s.length() && ",}]".indexOf(s.charAt(j)) < 0) {
            j++;
        }
        return j;
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'u' && i + 4 < s.length()) {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
