package com.lanvelor.fnsdk.core;

/**
 * File download helpers.
 */
class DownUtil {

    /** Result of downloading url into saveDir. */
    abstract static class DownloadCallback {
        final String url;
        final String saveDir;

        DownloadCallback(String url, String saveDir) {
            this.url = url;
            this.saveDir = saveDir;
        }

        public abstract void onSuccess(String savePath);

        public abstract void onFail(String err);

        public abstract void onProgress(int byteLen, int fileLen, int percent);
    }
}
