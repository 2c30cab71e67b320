/*
 * Base class for hash digests. Subclasses supply the raw append, the digest length, the digest
 * write and reset, while this class adds argument checks and convenience overloads. Data goes in
 * through update; any digest call then writes the result and resets the state, so the object can
 * start a new hash.
 */
package com.ellelin.mobile.digest;

import unnamed.DebugLog;

public abstract class Digest {
    public abstract void append(byte[] data, int offset, int length);
    public abstract int getDigestLength();
    public abstract void digest(byte[] result, int offset);
    public abstract void reset();

    public int digest(byte[] result, int offset, int length) {
        int cryptDigestLength = getDigestLength();
        // The check is written as offset > result.length - length so that offset + length cannot
        // overflow. The buffer must hold at least getDigestLength() bytes. When a check fails, the
        // method logs, returns 0 and does not reset.
        if (result == null || offset < 0 || length < cryptDigestLength
                || offset > result.length - length) {
            DebugLog.invalidBufferArguments();
            return 0;
        }
        digest(result, offset);
        reset();
        return cryptDigestLength;
    }

    /**
     * Like digest(), this consumes and resets the current state.
     */
    public String hexDigest() {
        return DigestUtils.encodeHex(digest());
    }

    public void update(byte[] data, int offset, int length) {
        // Invalid arguments are logged and the call is skipped without throwing.
        if (data == null || offset < 0 || length < 0 || offset > data.length - length) {
            DebugLog.invalidBufferArguments();
            return;
        }

        append(data, offset, length);
    }

    public void update(byte[] data, int length) {
        update(data, 0, length);
    }

    public void update(byte[] data) {
        if (data == null) {
            DebugLog.invalidBufferArguments();
            return;
        }
        update(data, 0, data.length);
    }

    public byte[] digest() {
        byte[] res = new byte[getDigestLength()];
        digest(res, 0, res.length);
        return res;
    }
}
