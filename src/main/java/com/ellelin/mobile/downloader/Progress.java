package com.ellelin.mobile.downloader;

public interface Progress {
    /**
     * Called when progress starts
     *
     * @param contentLength expected length of content that is being downloaded
     */
    void progressStart(long contentLength);

    /**
     * Called during progress by update
     *
     * @param bytes bytes received during download
     */
    void progressUpdate(byte[] bytes);

    /**
     * Called when progress finished successfully
     */
    void progressFinish();

    /**
     * Called if any error occurs
     *
     */
    void progressError(Error error);

    /**
     * Error of progress
     */
    enum Error {
        /**
         * Native code receives these as ordinals, so reordering or inserting constants changes
         * their meaning there.
         */
        UNKNOWN, TIMED_OUT, INVALID_URI, IO_EXCEPTION, INTERNAL_ERROR, UNEXPECTED_STATUS_CODE;

        private String message = "";

        Error() {
        }

        Error(String message) {
            this.message = message;
        }

        public Error setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Maps an ordinal back to a constant. Any code outside the range gives UNKNOWN.
         */
        public static Error cast(int code) {
            for (Error e : values()) {
                if (e.ordinal() == code) {
                    return e;
                }
            }

            return UNKNOWN;
        }
    }

}
