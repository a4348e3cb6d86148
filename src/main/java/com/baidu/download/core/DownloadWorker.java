/*
 * Runs one download request on an executor thread and reports its progress to a listener. run
 * checks whether the server honours byte ranges, streams the response into a temporary file next
 * to the target, and reports percentage progress. It can verify an MD5 checksum, then renames the
 * temporary file onto the target path. The state moves from 0 to 1 and then to 2 or 3, or to 4
 * when cancel is called from another thread. Each change goes through postCallback, which posts to
 * the main thread or, when no listener is left, drops a finished worker from NetworkHelper.tasks.
 */
package com.baidu.download.core;

import com.baidu.cache.FileUtils;
import com.baidu.cache.IoUtils;
import com.baidu.cache.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载任务：根据请求执行下载
 */
class DownloadWorker implements Runnable {

    DownloadRequest request; // 下载请求
    /**
     * volatile because cancel writes 4 from a caller thread while the read loop in run checks it
     * between chunks.
     */
    private volatile int state; // 下载任务当前运行的下载状态：0已添加，1下载中，2成功，3失败，4已取消
    /**
     * Counts failed attempts of run; the retry block recurses until this reaches 3, so a request
     * is tried at most three times.
     */
    private int retryCount = 0; // 自动重试次数
    /**
     * Last reported percentage, or -1.0 when the size is unknown; a callback is posted only when a
     * new value differs from this one.
     */
    private double progress = 0.0; // 已下载的进度，避免重复回调

    public DownloadWorker(DownloadRequest request) {
        this.request = request;
        state = 0;
    }

    /**
     * 从tasks队列中删除
     */
    final void removeFromTasks() {
        // The lock is reentrant, so this also works when removeTask, which already holds the write
        // lock, reaches here through cancel and postCallback.
        NetworkHelper.lock.writeLock().lock();
        try {
            NetworkHelper.tasks.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NetworkHelper.lock.writeLock().unlock();
        }
    }

    /**
     * 回调处理
     */
    final void postCallback() {
        if (request.listener != null) {
            DownloadListener listener = (DownloadListener) request.listener.get();
            if (listener != null) {
                // State and progress are passed as values, so the posted notifier sees this
                // snapshot rather than later changes.
                NetworkHelper.mainHandler.post(new ListenerNotifier(this, state, listener, progress));
                return;
            }
        }
        if (state >= 2) removeFromTasks(); // 无回调接收者：结束的任务直接从tasks中删除
    }

    /**
     * 取消下载任务，并删除临时文件
     */
    public void cancel() {
        // Set first so a running loop stops at its next check and the retry block skips this
        // worker.
        state = 4;
        String tmpPath = request.path; // 所删除的临时文件关联目标文件
        tmpPath += request.uniqueName ? "."+System.currentTimeMillis() : ".temp"; // 临时文件
        try {
            FileUtils.touchFile(tmpPath);
            new File(tmpPath).delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        postCallback();
    }

    @Override
    public boolean equals(Object object) {
        boolean res = false;
        if (object instanceof DownloadWorker) {
            DownloadWorker o = (DownloadWorker) object;
            res = request.equals(o.request);
        }
        return res;
    }

    @Override
    public void run() {
        if(state == 4) return; // 下载任务已停止

        state = 1;
        // Reset because a retry enters run again while the previous attempt's progress is still
        // stored.
        progress = 0.0;
        postCallback();
        FileOutputStream output = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        try {
            boolean isBreakpoint = NetworkHelper.supportsRange(request.url); // 是否支持断点续传
            String originPath = request.path; // 原始目标文件
            String cachePath = originPath;
            cachePath += request.uniqueName ? "."+System.currentTimeMillis() : ".temp"; // 临时文件
            FileUtils.touchFile(cachePath);
            File cacheFile = new File(cachePath);
            // The stream is opened before the length is read: without append it truncates the
            // file, so offset becomes 0 and the download starts over.
            output = new FileOutputStream(cachePath, isBreakpoint); // 通知文件追加
            long offset = cacheFile.length();
            if (isBreakpoint) { // 断点
                conn = NetworkHelper.openRangeConnection(request.url, offset);
            } else { // 重头下载
                conn = NetworkHelper.openConnection(request.url);
            }
            // Any code other than 200 or 206 skips the loop with state still 1, which the retry
            // block treats as a failure.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) { // 200：请求全部资源成功，206代表部分资源请求成功
                // For a 206 reply this is the remaining length only; -1 when the length is
                // unknown.
                long max = conn.getContentLength(); // 下载任务需要的大小
                input = conn.getInputStream();
                byte[] buffer = new byte[1024 * 4]; // 4KB buffer
                long downloaded = 0;
                double temp;
                int len;
                while (true) {
                    if (state == 4) {
                        break;
                    }
                    len = input.read(buffer);
                    if (len == -1) {
                        if (request.verifyChecksum && !Md5Util.getFileMd5(cacheFile).equals(request.checksum)) {
                            // Returning here still closes the streams in finally but skips the
                            // retry block.
                            state = 3;
                            postCallback();
                            return; // 校验失败：不重试，回调失败
                        }
                        FileUtils.renameFile(cachePath, originPath); // 重命名临时文件
                        state = 2;
                        progress = 100.0;
                        postCallback();
                        break;
                    } else {
                        if (max != -1) {
                            downloaded += len;
                            // Bytes already on disk are added to both sides: with offset 1000, max
                            // 3000 and 1500 bytes read, progress is 2500 * 100 / 4000 = 62.5.
                            temp = (downloaded + offset) * 100.0
                                    / (max + offset);
                        } else {
                            temp = -1.0;
                        }
                        if (progress != temp) {
                            progress = temp;
                            postCallback();
                        }
                        output.write(buffer, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from the range check, the checksum or the rename, marks failure and
            // falls through to the retry block.
            state = 3;
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
            if (conn!=null) conn.disconnect();
        }
        if (state != 2 && state != 4) { // 下载失败后，自动重试，最多尝试3次
            retryCount++;
            // Retries recurse on the same thread; the third failure posts state 3.
            if (retryCount < 3) {
                run();
            } else {
                state = 3;
                postCallback();
            }
        }
    }

}
