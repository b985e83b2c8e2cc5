/*
 * Response parser that reads nothing from the stream and always yields null, used for void or
 * unparsed results.
 */
package com.fenrano.api;

import java.io.IOException;
import java.io.InputStream;

class EmptyResponseConverter extends ParamRequest<Object> {

    public EmptyResponseConverter() {
    }

    @Override
    public Object parse(InputStream in) throws IOException {
        return null;
    }
}
