/*
 * Defines a reporting sink taking a single label, a tag and value pair, or a category and action
 * with a parameter map; NOOP ignores every call so holders can default to it instead of null.
 */
package com.fenrano.api;

import java.util.Map;

public interface Reporter {

    void reportSingle(final String label);

    void reportPair(final String tag, final String value);

    void report(final String category, final String action, final Map params);



    /**
     * The "null object" implementation of the {@link com.fenrano.api.Reporter} interface.
     */
    public static final Reporter NOOP = new Reporter() {
        @Override
        public void reportSingle(String label) {

        }

        @Override
        public void reportPair(String tag, String value) {

        }

        @Override
        public void report(String category, String action, Map params) {

        }

    };
}
