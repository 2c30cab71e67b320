package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;

/**
 * Follows a download to a file: the length, then the bytes written so far, then finish or error.
 */
public interface DownloadToFileListener {
    void progressError(DownloadError error);

    void progressFinish();

    void progressStart(long contentLengthBytes);

    void progressUpdate(long bytesDownloaded);
}
