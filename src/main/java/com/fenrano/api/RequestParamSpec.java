package com.fenrano.api;

/**
 * One named argument of a service method (query, form or path parameter).
 */
public interface RequestParamSpec {

    String getName();

    Object getValue();
}
