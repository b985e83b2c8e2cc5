/*
 * Cell network kinds as bare enum constants: unknown, GSM, CDMA, 3G and LTE.
 */
package com.fenrano.api;

enum CellNetworkType {
    unknown,
    gsm,
    cdma,
    _3g,
    lte
}
