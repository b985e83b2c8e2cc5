package com.fenrano.api;

/**
 * Why a location request failed: a code (101 no permission, 103 no cell or Wi-Fi data, 202 not
 * authorised, 301 no network, 306 queue full, 1000 other) with its message and the source asked.
 */
public class NlpParams {
    private int errorCode;
    private String errorMessage = "";
    private String source = "";

    public NlpParams() {
    }

    public NlpParams(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "NlpParams{" + errorCode + ", " + errorMessage + ", " + source + "}";
    }
}
