package com.fenrano.api;

/**
 * Where a network-derived fix came from.
 */
enum LocationSourceType {
    nlp,
    wifi,
    cell
}
