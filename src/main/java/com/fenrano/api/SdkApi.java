package com.fenrano.api;

/**
 * Marks the interfaces through which the SDK reaches services that the host app provides.
 */
public interface SdkApi {
}
