/*
 * Supplies an identifier string for a given Android context.
 */
package com.fenrano.api;

import android.content.Context;

public interface IdProvider {

    String fetchId(Context context);

}
