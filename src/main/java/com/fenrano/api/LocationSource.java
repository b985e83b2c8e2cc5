/*
 * Enumerates location or time sources; the constants carry no data or behavior.
 */
package com.fenrano.api;

public enum LocationSource {

    PHONE,

    GPS,

    NTP,

    HTTP
}
