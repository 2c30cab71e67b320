/*
 * Wraps an HttpResponse and decompresses its body once, at construction, through the given
 * Decompressor. Content type is kept from the source. A decompression failure does not throw; it
 * becomes status -1, with the exception text as the message and a null body.
 */
package com.ellelin.mobile.network;

import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.compress.CompressedInputStream;
import com.ellelin.mobile.utils.compress.Decompressor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class UnzippedHttpResponse implements HttpResponse {
    private final byte[] bytes;
    private final String contentType;
    private final int statusCode;
    private final String statusMessage;

    public UnzippedHttpResponse(HttpResponse httpResponse, Decompressor decompressor) {
        this.contentType = httpResponse.contentType();
        int statusCode = httpResponse.statusCode();
        String statusMessage = httpResponse.statusMessage();
        byte[] bytes = httpResponse.getResult();
        // The whole source body is already in memory, and its compressed length is passed to
        // streamToByteArray along with the stream.
        CompressedInputStream byteArrayInputStream = new CompressedInputStream(new ByteArrayInputStream(bytes), decompressor);
        byte[] tempBytes = null;
        try {
            try {
                tempBytes = StreamUtils.streamToByteArray(byteArrayInputStream, bytes.length);
            } catch (IOException e) {
                e.printStackTrace();
                // On this path tempBytes stays null, so getResult returns null.
                statusCode = -1;
                statusMessage = e.toString();
            }
        } finally {
            // Closed in finally so the stream is released on both success and failure.
            StreamUtils.close(byteArrayInputStream);
        }
        this.statusMessage = statusMessage;
        this.statusCode = statusCode;
        this.bytes = tempBytes;
    }

    @Override // com.ellelin.mobile.network.HttpResponse
    public String contentType() {
        return this.contentType;
    }

    @Override // com.ellelin.mobile.network.HttpResponse
    public byte[] getResult() {
        return this.bytes;
    }

    @Override // com.ellelin.mobile.network.HttpResponse
    @Deprecated
    public String getResultAsString() {
        // Decodes the bytes with the platform default charset; a null body gives null.
        byte[] result = getResult();
        return result == null ? null : new String(result);
    }

    @Override // com.ellelin.mobile.network.HttpResponse
    public int statusCode() {
        return this.statusCode;
    }

    @Override // com.ellelin.mobile.network.HttpResponse
    public String statusMessage() {
        return this.statusMessage;
    }
}
