/*
 * Holds the string keys used to report HTTP DNS response problems: one event id, four failure
 * labels and one attribute for the exception detail.
 */
package com.fenrano.api;

public final class HttpDnsErrorKeys {
    public static final String ID_RESP_EXCEPTION = "id_http_dns_resp_exception";
    public static final String LABEL_RESP_FAILURE = "label_http_dns_resp_failure";
    public static final String LABEL_PARSE_EXCEPTION = "label_http_dns_resp_parse_exception";
    public static final String LABEL_CODE_ABNORMAL = "label_http_dns_resp_code_abnormal";
    public static final String LABEL_HOST_ERR = "label_http_dns_resp_host_err";
    public static final String ATTR_EXCEPTION_DETAIL = "attr_http_dns_resp_exception_detail";

    private HttpDnsErrorKeys() {
        // Throwing here stops instantiation, even through reflection.
        throw new AssertionError();
    }
}
