/*
 * Callbacks for a download's lifecycle: start, progress as an amount written against a total,
 * completion, or failure with a message.
 */
package com.valretix.adutil.network;

public interface DownloadListener {

    /**
     * 开始下载
     */
    void onDownloadStarted();

    /**
     * 下载完成
     */
    void onDownloadCompleted();

    /**
     *  下载失败
     * @param errorMessage
     */
    void onDownloadFailed(String errorMessage);

    /**
     * 下载的当前进度
     * @param numWritten
     * @param totalNum
     */
    void onDownloadProcess(double numWritten, long totalNum);
}
