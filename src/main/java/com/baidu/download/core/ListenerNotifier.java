/*
 * Runnable that delivers one lifecycle event to a listener; the event code picks the callback, and
 * the three terminal events then call the worker's removeFromTasks after the callback returns.
 */
package com.baidu.download.core;

class ListenerNotifier implements Runnable {

    final DownloadWorker worker;
    final DownloadListener listener;
    final int eventType;
    final double progressValue;

    ListenerNotifier(DownloadWorker worker, int eventType, DownloadListener listener, double progressValue) {
        this.worker = worker;
        this.eventType = eventType;
        this.listener = listener;
        this.progressValue = progressValue;
    }

    @Override
    public void run() {
        // Codes: 0 start, 1 progress (the only case using progressValue), 2 success, 3 failure, 4
        // cancel; any other code does nothing.
        switch (eventType) {
            case 0:
                listener.onStart(worker.request);
                break;
            case 1:
                listener.onProgress(worker.request, progressValue);
                break;
            case 2:
                listener.onSuccess(worker.request);
                worker.removeFromTasks();
                break;
            case 3:
                listener.onFailure(worker.request);
                worker.removeFromTasks();
                break;
            case 4:
                listener.onCancel(worker.request);
                worker.removeFromTasks();
                break;
            default:
                break;
        }
    }
}
