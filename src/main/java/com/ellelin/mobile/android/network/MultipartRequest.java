/*
 * Builds a multipart/form-data POST body in memory. The constructor picks one random boundary and
 * puts it in the content type. Each add call then appends one part framed by that boundary, in
 * call order. closeBody appends the terminating boundary and passes a snapshot of the bytes to
 * setContent, so a part added after closeBody is not in the content unless closeBody runs again.
 */
package com.ellelin.mobile.android.network;

import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A POST request with a multipart/form-data body. Fields are added in order; closeBody() writes
 * the closing boundary and makes the body the request's content.
 */
public class MultipartRequest extends HttpRequest {
    private static final String LINE_END = "\r\n";

    /**
     * A random UUID makes it unlikely that field text or binary data contains the boundary string.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartRequest() {
        super(HttpMethodType.POST);
        setType("multipart/form-data; boundary=" + boundary);
    }

    public void addFormField(String name, String value) {
        writeText("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                + value + LINE_END);
    }

    public void addBinaryField(String name, byte[] data) throws IOException {
        // The field name doubles as the filename, so the server sees a file part with raw
        // octet-stream bytes.
        writeText("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
        // OutputStream.write(byte[]) declares IOException, which is why this method declares it.
        body.write(data);
        // The CRLF ends the data so the next delimiter starts on its own line.
        writeText(LINE_END);
    }

    public void closeBody() {
        writeText("--" + boundary + "--" + LINE_END);
        setContent(body.toByteArray());
    }

    private void writeText(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The offset-length write of ByteArrayOutputStream declares no IOException, so writeText
        // needs no throws clause.
        body.write(bytes, 0, bytes.length);
    }
}
