/*
 * String constants for the two install states, installed and updated, grouped under a source-only
 * annotation.
 */
package com.fenrano.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InstallState {
    String INSTALLED = "installed";
    String UPDATED = "updated";
}
