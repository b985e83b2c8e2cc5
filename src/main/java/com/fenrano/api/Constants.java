/*
 * An empty final class that declares no fields or methods.
 */
package com.fenrano.api;

public final class Constants {
}
