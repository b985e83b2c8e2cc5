/*
 * Callback contract for receiving a single BusinessInfo location fix.
 */
package com.fenrano.api;

interface LocationConsumer {
    void onLocationReceived(BusinessInfo locationFix);
}
