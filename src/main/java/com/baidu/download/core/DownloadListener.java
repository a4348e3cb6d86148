/*
 * Callbacks for a download's lifecycle; each receives the request concerned, progress also a
 * value.
 */
package com.baidu.download.core;

public interface DownloadListener {
    void onStart(DownloadRequest request);
    void onProgress(DownloadRequest request, double progress);
    void onSuccess(DownloadRequest request);
    void onFailure(DownloadRequest request);
    void onCancel(DownloadRequest request);
}
