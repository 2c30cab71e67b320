/*
 * Handles the outcome of an error report, using a file named error_log as a backlog. Any response
 * deletes that file. A failure writes the error into it, appending to what is already saved or
 * starting it with the full JSON body. An optional Extension is told of either outcome after the
 * file work is done.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.network.HttpResponse;
import com.ellelin.mobile.network.HttpResponseHandler;
import com.ellelin.mobile.network.errors.NetworkError;

class ServerLogResponseHandler implements HttpResponseHandler {

    private String uid;
    private String reason;
    private String message;
    private String throwable;
    private Extension extension;

    /**
     * Hook for extra work after success or failure; a null extension means none is run.
     */
    interface Extension {
        public void handleExtension();
        public void onFailedExtension();
    }

    ServerLogResponseHandler(String uid, String reason,
            String throwable, String message, Extension extension) {
        this.uid = uid;
        this.reason = reason;
        this.throwable = throwable;
        this.message = message;
        this.extension = extension;
    }

    @Override
    public void handle(HttpResponse response) {
        // Any response counts as delivered, whatever its content, so the saved backlog is cleared.
        if (NativeApp.fileExists("error_log", true)) {
            NativeApp.removeFile("error_log");
        }

        if (extension != null) {
            extension.handleExtension();
        }
    }

    @Override
    public void onFailed(NetworkError error) {
        try {
            // Only failures with throwable text are stored. ServerLogErrorRequest passes fields
            // that are already turned into empty strings; a null throwable would throw here and be
            // swallowed by the catch below.
            if (!throwable.isEmpty()) {
                byte[] content = null;
                if (NativeApp.fileExists("error_log", true)) {
                    content = NativeApp.loadData("error_log", true, false);
                }
                byte[] messageBody;
                if (content != null) {
                    int contentLength = content.length;
                    byte[] throwableBytes = throwable.getBytes();
                    byte[] eolnBytes = "\n".getBytes();

                    // The layout is the old content, two newlines, then the throwable bytes. With
                    // 10 saved bytes and a 5-byte throwable, the array holds 17 bytes and the
                    // throwable starts at index 12. Only the throwable text is appended, not a
                    // full JSON body.
                    messageBody = new byte[contentLength + throwableBytes.length + (eolnBytes.length * 2)];
                    System.arraycopy(content, 0, messageBody, 0, contentLength);
                    System.arraycopy(eolnBytes, 0, messageBody, contentLength, eolnBytes.length);
                    System.arraycopy(eolnBytes, 0, messageBody, contentLength + eolnBytes.length, eolnBytes.length);
                    System.arraycopy(throwableBytes, 0, messageBody, contentLength + (eolnBytes.length * 2), throwableBytes.length);
                } else {
                    // With no saved file, the first entry is the complete JSON body, so device
                    // details are written once at the top.
                    messageBody = ServerLogErrorRequest.getMessageBody(uid, reason, throwable, message).getBytes();
                }

                NativeApp.saveData("error_log", messageBody, true, false);
            }
        } catch (Exception e) { }

        // Exceptions from the file work are swallowed above, so the extension is still notified.
        if (extension != null) {
            extension.onFailedExtension();
        }
    }
}
