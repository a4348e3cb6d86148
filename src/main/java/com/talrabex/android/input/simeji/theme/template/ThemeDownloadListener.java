/*
 * Relays download events to ThemeManager's progress listener. The listener field is read again on
 * each event, so a listener set after the download starts still gets updates, and a null listener
 * is skipped.
 */
package com.talrabex.android.input.simeji.theme.template;

import com.baidu.download.core.DownloadListener;
import com.baidu.download.core.DownloadRequest;

class ThemeDownloadListener implements DownloadListener {

    final ThemeManager manager;

    ThemeDownloadListener(ThemeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(DownloadRequest request) {

    }

    @Override
    public void onProgress(DownloadRequest request, double progress) {
        if (manager.listener != null) {
            manager.listener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(DownloadRequest request) {

    }

    /**
     * Failure is reported as progress -1; start, success and cancel send nothing, so listeners see
     * only progress values.
     */
    @Override
    public void onFailure(DownloadRequest request) {
        if (manager.listener != null) {
            manager.listener.onProgress(-1);
        }
    }

    @Override
    public void onCancel(DownloadRequest request) {

    }
}
