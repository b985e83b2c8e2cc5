/*
 * Names two popup styles, Normal and Global, as enum constants.
 */
package com.fenrano.api;

public enum PopupStyle {
    Normal,
    Global
}
