/*
 * Exposes a URL's host, its query parameters as a map, and its path.
 */
package com.fenrano.api;

import java.util.Map;

public interface UrlParts {

    String getHost();

    Map<String, String> getQuery();

    String getPath();

}
