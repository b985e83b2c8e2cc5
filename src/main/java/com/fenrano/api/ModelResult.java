package com.fenrano.api;

import java.io.Closeable;
import java.io.IOException;

/**
 * The response side of a Model: what a call brings back.
 */
public interface ModelResult extends Closeable {

    ModelParams getParams();

    boolean isSuccessful();

    <T> T getContent() throws IOException;

    interface ResponseBuilderSpec {

        ModelResult buildResult();

        ModelResult create();
    }
}
