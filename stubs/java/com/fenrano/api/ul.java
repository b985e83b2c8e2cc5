/*
 * Stand-in for the analytics SDK's event-filter listener type (omega, obfuscated as ul; outside
 * code that can't be had here): SdkInfoFacade.registerListener hands it to EventFilter.
 */
package com.fenrano.api;

public interface ul extends FilterListener {
}
