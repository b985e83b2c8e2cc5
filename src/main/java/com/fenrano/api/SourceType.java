/*
 * Enumerates four source kinds, with invalid declared first at ordinal 0.
 */
package com.fenrano.api;

enum SourceType {
    invalid,
    cell,
    wifi,
    mixed;
}
