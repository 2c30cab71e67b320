/*
 * Builds hex MD5 digests of strings encoded with the platform default charset.
 */
package com.ellelin.mobile.utils.security;

import com.ellelin.mobile.digest.Digest;
import com.ellelin.mobile.digest.MD5;

public final class Crypto {

    @Deprecated
    public static String md5Hex(String hex) {
        Digest md5 = new MD5();
        md5.update(hex.getBytes());
        return md5.hexDigest();
    }

     public static String getCRC(String data) {
        Digest md5 = new MD5();
        byte[] bytes  = data.getBytes();
        md5.update(bytes);
        // Second update makes the digest that of the bytes repeated twice, e.g. "ab" hashed as
        // "abab".
        md5.update(bytes);
        return md5.hexDigest();
     }
}
