/*
 * Content body that also exposes a file name for multipart parts.
 */
package com.fenrano.api;

public interface FileBody2 extends ContentBody{
    public String getFileName();
}
