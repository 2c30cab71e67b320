/*
 * Builds stream chains that pair compression with encryption over a raw stream. Reading decrypts
 * and then decompresses, and writing compresses and then encrypts, so each chain undoes the other.
 */
package com.ellelin.mobile.utils;

import com.ellelin.mobile.security.EncryptedInputStream;
import com.ellelin.mobile.security.EncryptedOutputStream;
import com.ellelin.mobile.utils.compress.CompressedInputStream;
import com.ellelin.mobile.utils.compress.CompressedOutputStream;
import com.ellelin.mobile.utils.compress.Compressor;
import com.ellelin.mobile.utils.compress.Decompressor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseEncryptionFlow {
    public static InputStream encryptedCompressedInput(InputStream raw,
                                                       Decompressor decompressor) throws IOException {
        // Decryption sits next to the raw stream and decompression on top, so callers read plain
        // data.
        return new CompressedInputStream(new EncryptedInputStream(raw), decompressor);
    }

    public static OutputStream encryptedCompressedOutput(OutputStream raw,
                                                         Compressor compressor) throws IOException {
        // Written bytes pass through the compressor first and are encrypted before they reach raw;
        // this order mirrors the input chain.
        return new CompressedOutputStream(new EncryptedOutputStream(raw), compressor);
    }
}
