/*
 * Declares a single-method contract for supplying the current Android Activity.
 */
package com.fenrano.api;

import android.app.Activity;

public interface ActivityProvider {
    Activity getCurrentActivity();
}
