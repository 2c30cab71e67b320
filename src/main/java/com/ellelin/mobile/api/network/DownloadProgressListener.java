package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Follows a download to memory: the length, then the data in chunks, then finish or error.
 */
public interface DownloadProgressListener {
    void progressError(DownloadError error);

    void progressFinish();

    void progressStart(long contentLength);

    void progressUpdate(byte[] bytes);
}
