/*
 * Call specialised to Request2 and Response2, which runs through a matching factory.
 */
package com.fenrano.api;

public interface Call2 extends Call<Request2, Response2> {
    Request2 request();

    interface Factory extends Call.Factory<Request2, Response2> {
    }

    Object execute(final Factory factory);
}
