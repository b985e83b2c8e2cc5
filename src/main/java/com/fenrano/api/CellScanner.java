package com.fenrano.api;

/**
 * The radio type of a scanned cell, as the older CellInfo2 records it.
 */
class CellScanner {

    static class Cell {

        enum RadioType {
            UNKNOWN
        }
    }
}
