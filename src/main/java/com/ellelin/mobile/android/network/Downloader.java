/*
 * Downloads an HTTP resource on a background task, either streaming the body to a
 * DownloadProgressListener as byte arrays or writing it to a temporary file beside the target,
 * which is hash-checked and then renamed into place. Both paths build a per-call client from the
 * current okHttp field, with all four timeouts set to the caller's value, and report the outcome
 * through the listener. Temporary paths and their start times are kept in a private
 * SharedPreferences store. All writes to that store go through one single-thread executor, so they
 * run in the order they were queued, starting with the expiry sweep queued by the constructor.
 */
package com.ellelin.mobile.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.android.digest.DigestFactory;
import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.network.DownloadProgressListener;
import com.ellelin.mobile.api.network.DownloadToFileListener;
import com.ellelin.mobile.api.network.HashEntry;
import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.digest.Digest;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class Downloader {
    /**
     * When updateDownloaderConfig receives exactly these values, it reuses the base client's
     * connection pool instead of creating one; 1000 * 60 * 5 is five minutes in milliseconds.
     */
    private static final int DEFAULT_POOL_SIZE = 5;
    private static final int DEFAULT_POOL_TIMEOUT_MS = 1000 * 60 * 5;

    @NonNull
    private final OkHttpClient baseOkHttpClient;
    @NonNull
    private final SharedPreferences sharedPrefs;
    /**
     * Has a single worker, so a file's storeTmpFileStart always runs before the forget call queued
     * later for the same file.
     */
    @NonNull
    private final Executor sharedPrefsExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced as a whole by updateDownloaderConfig; each download reads it once when it builds
     * its per-call client.
     */
    private OkHttpClient okHttp;

    public Downloader(
            @NonNull Context context,
            @NonNull Configuration apiConfig,
            @NonNull OkHttpClient baseOkHttpClient
    ) {
        this.baseOkHttpClient = baseOkHttpClient;
        // newBuilder shares the base client's connection pool, so until updateDownloaderConfig
        // picks another pool, eviction here also affects the base client.
        okHttp = baseOkHttpClient.newBuilder()
                .retryOnConnectionFailure(apiConfig.retryOnConnectionFailure)
                .addInterceptor(new CustomHeadersInterceptor(apiConfig.headers)).build();
        sharedPrefs = context.getSharedPreferences("mf_downloader_tmp_files", Context.MODE_PRIVATE);
        // Queued first on the single thread, so the sweep finishes before any start record from a
        // download begun after construction.
        sharedPrefsExecutor.execute(this::cleanupExpiredTmpFiles);
    }

    private void download(@NonNull String url,
                  long chunkSize, long callTimeout, @NonNull DownloadProgressListener listener) {
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();

            OkHttpClient customClient = createClient(this.okHttp, callTimeout);

            response = customClient.newCall(request).execute();

            ResponseBody body = null;
            if (response.isSuccessful()) {
                body = response.body();
            }

            if (body != null) {
                long contentLength = getContentLength(response, body);
                listener.progressStart(contentLength);

                // An unknown length is -1, so with a positive chunkSize it takes the single-array
                // branch below; for example, -1 is not greater than 65536.
                if (contentLength > chunkSize) {
                    BufferedSource source = body.source();
                    // request returns true while at least chunkSize bytes can be buffered, so each
                    // update carries exactly chunkSize bytes; a 250 KB body with 100 KB chunks
                    // gives two full updates, then a 50 KB tail.
                    while (source.request(chunkSize)) {
                        listener.progressUpdate(source.readByteArray(chunkSize));
                    }

                    byte[] lastBytes = source.readByteArray();
                    if (lastBytes.length > 0) {
                        listener.progressUpdate(lastBytes);
                    }
                } else {
                    listener.progressUpdate(body.bytes());
                }

                listener.progressFinish();
            } else {
                listener.progressError(new DownloadError(response.toString(),
                        DownloadErrorType.UNEXPECTED_STATUS_CODE));
            }
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            listener.progressError(new DownloadError(e.getMessage(), DownloadErrorType.TIMED_OUT));
        } catch (IOException e) {
            e.printStackTrace();
            listener.progressError(parseIOException(e));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.progressError(new DownloadError(e.getMessage(), DownloadErrorType.IO_EXCEPTION));
        } finally {
            // response is still null when execute threw; otherwise closing it also releases the
            // body and its connection.
            closeSilently(response);
        }
    }

    /**
     * Writes the body to a temporary file, optionally checking a digest, and renames the file onto
     * filePath only if no error occurred. On failure the temporary file is deleted and filePath is
     * left untouched.
     */
    private void download(@NonNull String filePath, @NonNull String url,
                  @Nullable HashEntry hashEntry, long callTimeout,
                  @NonNull DownloadToFileListener listener) {
        Digest digest = (hashEntry != null) ? DigestFactory.createDigest(hashEntry.getType()) : null;
        File targetFile = new File(filePath);
        // The temporary file is placed in the target's own directory, so the final renameTo stays
        // within that directory.
        File tmpFile = createTmpFile(targetFile);
        sharedPrefsExecutor.execute(() -> storeTmpFileStart(tmpFile));
        DownloadError downloadError = null;
        Response response = null;
        FileOutputStream fos = null;

        try {
            // Opened before the request, so a temporary file that can't be created fails as an
            // IOException without any network traffic.
            fos = new FileOutputStream(tmpFile, false);
            OkHttpClient customClient = createClient(this.okHttp, callTimeout);
            Request request = new Request.Builder().url(url).build();

            response = customClient.newCall(request).execute();

            ResponseBody body = null;
            if (response.isSuccessful()) {
                body = response.body();
            }

            if (body != null) {
                long contentLength = getContentLength(response, body);
                listener.progressStart(contentLength);

                BufferedSource bufferedSource = body.source();
                final int BUFFER_SIZE = 64 * 1024;
                byte[] data = new byte[BUFFER_SIZE];
                int length = 0;
                long downloadedSize = 0;
                long lastNotifiedSize = 0;
                long updateChunkSize = 1024 * 1024;

                while ((length = bufferedSource.read(data)) != -1) {
                    downloadedSize += length;
                    fos.write(data, 0, length);
                    if (digest != null) {
                        digest.update(data, 0, length);
                    }

                    // Reports cumulative bytes at most once per MiB crossed; with full 64 KiB
                    // reads, the 16th read reaches 1,048,576 and triggers the first update.
                    if (downloadedSize - lastNotifiedSize >= updateChunkSize) {
                        lastNotifiedSize = downloadedSize;
                        listener.progressUpdate(downloadedSize);
                    }
                }

                // Reports the final total unless it was just reported; a zero-byte body gets no
                // progressUpdate at all.
                if (downloadedSize > lastNotifiedSize) {
                    listener.progressUpdate(downloadedSize);
                }
                fos.flush();

                if (digest != null) {
                    String calculatedHash = digest.hexDigest();
                    // Compared case-insensitively against the hex digest; a mismatch is recorded
                    // as an error, so the file is discarded below.
                    if (!hashEntry.getValue().equalsIgnoreCase(calculatedHash)) {
                        downloadError = new DownloadError(
                                "Hashes are different. Expected: " + hashEntry.getValue() + ", actual: " + calculatedHash,
                                DownloadErrorType.VALIDATION_ERROR);
                    }
                }
            } else {
                downloadError = new DownloadError(response.toString(),
                        DownloadErrorType.UNEXPECTED_STATUS_CODE);
            }
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            downloadError = new DownloadError(e.getMessage(), DownloadErrorType.TIMED_OUT);
        } catch (IOException e) {
            e.printStackTrace();
            downloadError = parseIOException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            downloadError = new DownloadError(e.getMessage(), DownloadErrorType.IO_EXCEPTION);
        } finally {
            // Both are closed before the rename or delete below; reset clears the digest's
            // accumulated state.
            closeSilently(response);
            closeSilently(fos);

            if (digest != null) {
                digest.reset();
            }
        }
        if (downloadError != null) {
            deleteFileSilently(tmpFile);
            sharedPrefsExecutor.execute(() -> forgetTmpFileAfterFailure(tmpFile));
            listener.progressError(downloadError);
        } else {
            try {
                if (tmpFile.renameTo(targetFile)) {
                    sharedPrefsExecutor.execute(() -> forgetTmpFileAfterRename(tmpFile));
                    listener.progressFinish();
                } else {
                    deleteFileSilently(tmpFile);
                    sharedPrefsExecutor.execute(() -> forgetTmpFileAfterCleanup(tmpFile));
                    listener.progressError(new DownloadError("Renaming failed", DownloadErrorType.IO_EXCEPTION));
                }
            } catch (SecurityException e) {
                deleteFileSilently(tmpFile);
                sharedPrefsExecutor.execute(() -> forgetTmpFileAfterSecurityError(tmpFile));
                listener.progressError(new DownloadError(
                        "Renaming failed due to SecurityException: " + e.getMessage(),
                        DownloadErrorType.IO_EXCEPTION));
            }
        }
    }

    /**
     * One value sets the call, connect, read and write timeouts; in OkHttp 0 means no timeout and
     * a negative value throws IllegalArgumentException, which the callers catch.
     */
    private static OkHttpClient createClient(OkHttpClient client, long callTimeout) {
        return client.newBuilder()
                .callTimeout(callTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(callTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(callTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(callTimeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Builds "tmp_<hash>_<name>" in the target's directory; the random int mixed into the hash
     * gives repeated downloads of the same target different temporary names unless the hashes
     * collide.
     */
    @NonNull
    private File createTmpFile(@NonNull File targetFile) {
        String fileName = targetFile.getName();
        String parentPath = targetFile.getParent();
        int rand = ThreadLocalRandom.current().nextInt();
        String tmpPrefix = "tmp_" + (targetFile.getAbsolutePath() + rand).hashCode() + "_";
        return new File(parentPath + File.separator + tmpPrefix + fileName);
    }

    /**
     * Key is the absolute path, value the start time in milliseconds; cleanupExpiredTmpFiles
     * relies on every value being a Long.
     */
    private void storeTmpFileStart(File tmpFile) {
        sharedPrefs.edit().putLong(tmpFile.getAbsolutePath(), System.currentTimeMillis()).apply();
    }

    /**
     * All four forget methods remove the same key; they differ only in which download outcome
     * queues them.
     */
    private void forgetTmpFileAfterSecurityError(File tmpFile) {
        sharedPrefs.edit().remove(tmpFile.getAbsolutePath()).apply();
    }

    private void forgetTmpFileAfterFailure(File tmpFile) {
        sharedPrefs.edit().remove(tmpFile.getAbsolutePath()).apply();
    }

    private void forgetTmpFileAfterRename(File tmpFile) {
        sharedPrefs.edit().remove(tmpFile.getAbsolutePath()).apply();
    }

    private void forgetTmpFileAfterCleanup(File tmpFile) {
        sharedPrefs.edit().remove(tmpFile.getAbsolutePath()).apply();
    }

    /**
     * Deletes each recorded file whose start time is at least an hour old and drops its key;
     * younger entries stay until a later sweep. For example, an entry from 90 minutes ago is
     * removed and one from 30 minutes ago is kept.
     */
    private void cleanupExpiredTmpFiles() {
        Map<String, ?> tmpFilePaths = sharedPrefs.getAll();
        if (tmpFilePaths.isEmpty()) {
            return;
        }

        final long maxAgeMs = 1000 * 60 * 60; // one hour
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        for (String path : tmpFilePaths.keySet()) {
            long startTimestamp = (long) tmpFilePaths.get(path);
            if (System.currentTimeMillis() - startTimestamp >= maxAgeMs) {
                deleteFileSilently(new File(path));
                prefsEditor.remove(path);
            }
        }
        prefsEditor.apply();
    }

    /**
     * Swallows close failures so cleanup in a finally block can't replace the outcome already
     * decided.
     */
    private void closeSilently(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The boolean result is ignored, so an already missing file is not an error.
     */
    private void deleteFileSilently(@NonNull File file) {
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the direct cause is checked; an ENOSPC errno there maps to NOT_ENOUGH_SPACE, and
     * anything else maps to IO_EXCEPTION.
     */
    private DownloadError parseIOException(IOException e) {
        DownloadErrorType type = DownloadErrorType.IO_EXCEPTION;
        Throwable cause = e.getCause();
        if (cause instanceof ErrnoException
                && ((ErrnoException) cause).errno == OsConstants.ENOSPC) {
            type = DownloadErrorType.NOT_ENOUGH_SPACE;
        }
        return new DownloadError(e.getMessage(), type);
    }

    /**
     * Falls back to the Custom-Decompressed-Length header when the body length is unknown (-1), as
     * happens after OkHttp transparently decompresses gzip; a header of "1048576" yields 1048576.
     */
    private long getContentLength(@NonNull Response response, @NonNull ResponseBody body) {
        long contentLength = body.contentLength();
        if (contentLength == -1 && response.header("Custom-Decompressed-Length") != null) {
            String decompressedLength = response.header("Custom-Decompressed-Length", null);
            contentLength = Long.parseLong(decompressedLength);
        }
        return contentLength;
    }

    /**
     * Returns at once; the result is delivered only through the listener, on an AsyncExecutor
     * LONG-class task.
     */
    public void downloadAsync(@NonNull String url,
                              long maxDownloadBytesChunkSize,
                              long callTimeout,
                              @NonNull DownloadProgressListener listener) {
        AsyncExecutor.INSTANCE.submit(() -> {
            download(url, maxDownloadBytesChunkSize, callTimeout, listener);
            return null;
        }, AsyncExecutor.TaskClass.LONG);
    }

    /**
     * Closes only idle connections in the current client's pool, which may be the pool shared with
     * the base client.
     */
    public void evictAllDownloaderConnections() {
        okHttp.connectionPool().evictAll();
    }

    public void updateDownloaderConfig(boolean retryOnConnectionFailure,
                                       int maxPoolSize,
                                       int keepAliveMillis,
                                       Map<String, String> customHeaders) {
        ConnectionPool oldPool = baseOkHttpClient.connectionPool();
        // Evicts only when the current pool is a private pool created by an earlier update, so the
        // base client's shared pool is not emptied.
        if (okHttp.connectionPool() != oldPool) {
            evictAllDownloaderConnections();
        }

        // For example, (5, 300000) reuses the base pool, while (10, 300000) creates a new pool.
        ConnectionPool newPool = maxPoolSize == DEFAULT_POOL_SIZE && keepAliveMillis == DEFAULT_POOL_TIMEOUT_MS ?
                oldPool :
                new ConnectionPool(maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS);
        // Built from the base client rather than from okHttp, so the new header map replaces the
        // previous interceptor instead of adding to it.
        okHttp = baseOkHttpClient.newBuilder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .connectionPool(newPool)
                .addInterceptor(new CustomHeadersInterceptor(customHeaders)).build();
    }

    /**
     * Returns at once; the result is delivered only through the listener, on an AsyncExecutor
     * LONG-class task.
     */
    public void downloadAsync(@NonNull String filePath, @NonNull String url,
                              @Nullable HashEntry hashEntry, long callTimeout,
                              @NonNull DownloadToFileListener listener) {
        AsyncExecutor.INSTANCE.submit(() -> {
            download(filePath, url, hashEntry, callTimeout, listener);
            return null;
        }, AsyncExecutor.TaskClass.LONG);
    }
}
