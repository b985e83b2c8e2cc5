/*
 * Empty class with no fields or methods.
 */
package com.fenrano.api;

public class EmptyHolder {
}
