/*
 * Holds an immutable request built from a RequestBuilder2: URL, protocol, optional body, and a
 * header list copied at construction. Header lookups ignore case. getHeader returns the most
 * recently added match, while getHeaderValues returns every match in insertion order. Subclasses
 * supply the owning client and a builder for deriving a modified copy.
 */
package com.fenrano.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class Request3 implements HttpMessage, ProtocolMessage {
    public final String mUrl;
    public final ContentBody body; // Nullable
    public final Headers3 protocol;
    public final List<Header> headers;

    public Request3(RequestBuilder2<? extends Request3> builder) {
        this.mUrl = builder.mUrl;
        this.protocol = builder.protocol;
        // Copies the builder's headers, so later builder edits do not change this request.
        this.headers = Collections.unmodifiableList(new ArrayList<Header>(builder.headers));
        this.body = builder.body;
    }

    public abstract Client client();

    @Override
    public final Headers3 protocol() {
        return protocol;
    }

    @Override
    public ContentBody getBody() {
        return body;
    }

    @Override
    public String getHeader(String name) {
        int size = headers.size();
        // Walks from the end so the last added header wins: after adding "Accept: a" and then
        // "accept: b", getHeader("ACCEPT") returns "b". A header with a null name throws
        // NullPointerException here.
        for (ListIterator<Header> i = headers.listIterator(size); i.hasPrevious(); ) {
            Header header = i.previous();
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public List<String> getHeaderValues(String name) {
        // Returns a new list on each call, empty when nothing matches.
        List<String> result = new ArrayList<String>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                result.add(header.getValue());
            }
        }
        return result;
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    public abstract RequestBuilder2<? extends Request3> newBuilder();

    public static abstract class RequestBuilder2<T extends ProtocolMessage> {

        /**
         * These fields are public and read directly by the Request3 constructor; protocol defaults
         * to HTTP_1_1.
         */
        public String mUrl;
        public final List<Header> headers;
        public ContentBody body;
        public Headers3 protocol = Headers3.HTTP_1_1;

        public RequestBuilder2<T> addHeader(String name, String value) {
            headers.add(new Header2(name, value));
            return this;
        }

        public RequestBuilder2<T> addHeaders(Header... headers) {
            // A null array is ignored, but a null Iterable passed to the other overload throws
            // NullPointerException.
            if (null != headers) {
                for (Header header : headers) {
                    this.headers.add(header);
                }
            }
            return this;
        }

        public RequestBuilder2<T> addHeaders(Iterable<Header> headers) {
            for (Header header : headers) {
                this.headers.add(header);
            }
            return this;
        }

        /**
         * Removes every header whose name matches ignoring case, going through the iterator so the
         * list can change during the walk.
         */
        public RequestBuilder2<T> removeHeader(String name) {
            for (Iterator<Header> i = headers.iterator(); i.hasNext(); ) {
                if (i.next().getName().equalsIgnoreCase(name)) {
                    i.remove();
                }
            }
            return this;
        }

        public RequestBuilder2<T> protocol(Headers3 protocol) {
            this.protocol = protocol;
            return this;
        }

        public RequestBuilder2() {
            this.headers = new ArrayList<Header>();
        }


        public RequestBuilder2<T> body(ContentBody body) {
            this.body = body;
            return this;
        }
    }
}
