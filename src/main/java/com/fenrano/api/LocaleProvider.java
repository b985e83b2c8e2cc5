/*
 * Supplies the locale for dialog text; DialogManager falls back to Locale.getDefault().
 */
package com.fenrano.api;

import java.util.Locale;

public interface LocaleProvider {
    public Locale getLocale();
}
