package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a service method's form fields as a multipart/form-data body, one text part per field,
 * separated by the boundary that getBoundary gives for the Content-Type.
 */
public final class MultipartConverter extends BodyWriter<Map<String, Object>> {

    private final String boundary = UUID.randomUUID().toString().replace("-", "");

    public String getBoundary() {
        return boundary;
    }

    @Override
    public InputStream toStream(Map<String, Object> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
                    .append(field.getValue()).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        return new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
