/*
 * Two modes, normal and navi; the enum holds no other state.
 */
package com.fenrano.api;

enum LocationMode {
    normal,
    navi
}
