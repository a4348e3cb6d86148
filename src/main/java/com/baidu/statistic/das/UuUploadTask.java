/*
 * Wraps a context and an extra string so that UuUploader.doUuUpload runs on the configured
 * executor instead of on the caller's thread.
 */
package com.baidu.statistic.das;

import android.content.Context;

final class UuUploadTask implements Runnable {
    final Context context;
    final String extra;

    UuUploadTask(Context context, String extra) {
        this.context = context;
        this.extra = extra;
    }
    @Override
    public void run() {
        UuUploader.doUuUpload(context, extra);
    }
}
