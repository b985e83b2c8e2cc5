/*
 * WebViewClient subclass that passes only the WebResourceRequest form of shouldInterceptRequest on
 * to an optional wrapped client, or to WebViewClient itself when there is none. Every other
 * callback it overrides has an empty body or returns false, so the wrapped client never receives
 * those events. Tracker.createWebViewClient builds it with the no-argument constructor, so that
 * path always has a null delegate.
 */
package com.fenrano.api;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Null when the no-argument constructor is used; it is set only by a constructor and never
     * reassigned.
     */
    private WebViewClient delegate;

    public DelegatingWebViewClient() {
    }

    public DelegatingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    /**
     * TargetApi only tells lint which API level a method needs; it does not stop the WebView from
     * calling the method on other versions.
     */
    @Override
    @TargetApi(23)
    public void onPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    @TargetApi(21)
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    @TargetApi(12)
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    @Override
    @TargetApi(14)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Without a delegate this falls back to the base WebViewClient, whose default returns
        // null, so the WebView loads the resource over the network itself.
        return this.delegate == null ? super.shouldInterceptRequest(view, request) : this.delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returning false lets the WebView handle the key event itself.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false makes the WebView load the URL itself instead of handing it to the app.
        return false;
    }
}
