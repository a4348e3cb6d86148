/*
 * Static network helpers for an Android app. One part is a Wi-Fi check and four blocking HTTP
 * calls that post text, gzip data or JSON, or GET a text body. The other part is a download
 * registry: addTask wraps a request in a DownloadWorker, lists it in tasks under the write lock
 * and submits it to TaskExecutor. Workers use openConnection, openRangeConnection and
 * supportsRange, post their callbacks through mainHandler, and leave tasks through
 * removeFromTasks. removeTask cancels the first listed worker whose request matches.
 */
package com.baidu.download.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cache.IoUtils;
import com.baidu.cache.TaskExecutor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPOutputStream;

public class NetworkHelper {

    /**
     * Used only as config.debug in the four HTTP helpers, so setConfig must run before any of them
     * gets a 200 reply.
     */
    private static DownloadConfig config;

    public static void setConfig(DownloadConfig config) {
        NetworkHelper.config = config;
    }

    /**
     * 检查网络环境（仅当已连接WiFi时返回true）
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Mobile data and other network types return false even when connected.
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * POST方式上传文字
     * @param url 路径
     * @param json 传输源数据
     */
    public static boolean postText(String url, String json){
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        BufferedReader reader = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("POST"); // 设置请求方式
            conn.setReadTimeout(15 * 1000); // 设置读取超时：15秒
            conn.setConnectTimeout(15 * 1000); // 设置连接超时：15秒
            conn.setRequestProperty("Content-Type", "text/plain; charset=" + "UTF-8");
            conn.setDoOutput(true);
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            output.write(json.getBytes("UTF-8"));
            output.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 如果请求成功，则获取服务器返回的数据
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String line;
                // 读取数据
                while ((line = reader.readLine()) != null) {
                    line = new String(line.getBytes(), "UTF-8");
                    buffer.append(line);
                }
                String result = buffer.toString();
                if (config.debug) Log.d("NetworkHelper", result);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(reader);
            if (conn!=null) conn.disconnect();
        }
        return false;
    }

    /**
     * POST上传gzip压缩文件
     * @param url 服务器路径
     * @param data 文件内容
     */
    public static boolean postGzip(String url, byte[] data) {
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        BufferedReader reader = null;
        ByteArrayOutputStream baos = null;
        OutputStream os = null;
        try {
            baos = new ByteArrayOutputStream();
            try {
                os = new GZIPOutputStream(baos);
                os.write(data);
                // Closing the gzip stream writes its trailer into baos, so this must happen before
                // toByteArray is called below.
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("POST"); // 设置请求方式
            conn.setReadTimeout(15 * 1000); // 设置读取超时：15秒
            conn.setConnectTimeout(15 * 1000); // 设置连接超时：15秒
            conn.setRequestProperty("Content-Type", "multipart/form-data");
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setDoOutput(true);
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            output.write(baos.toByteArray());
            output.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 如果请求成功，则获取服务器返回的数据
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String line;
                // 读取数据
                while ((line = reader.readLine()) != null) {
                    line = new String(line.getBytes(), "UTF-8");
                    buffer.append(line);
                }
                String result = buffer.toString();
                if (config.debug) Log.d("NetworkHelper", result);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(reader);
            if (conn!=null) conn.disconnect();
        }
        return false;
    }

    /**
     * POST方式上传json
     * @param url 路径
     * @param json 传输源数据
     */
    public static String postJson(String url, String json) {
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        BufferedReader reader = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("POST"); // 设置请求方式
            conn.setReadTimeout(15 * 1000); // 设置读取超时：15秒
            conn.setConnectTimeout(15 * 1000); // 设置连接超时：15秒
            conn.setRequestProperty("Content-Type", "application/json; charset=" + "UTF-8");
            conn.setDoOutput(true);
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            output.write(json.getBytes("UTF-8"));
            output.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 如果请求成功，则获取服务器返回的数据
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String line;
                // 读取数据
                while ((line = reader.readLine()) != null) {
                    line = new String(line.getBytes(), "UTF-8");
                    buffer.append(line);
                }
                String result = buffer.toString();
                if (config.debug) Log.d("NetworkHelper", result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(reader);
            if (conn!=null) conn.disconnect();
        }
        return null;
    }

    /**
     * GET方式下载网络资料（json或文本）
     * @param url 路径
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(15 * 1000); // 设置读取超时：15秒
            conn.setConnectTimeout(15 * 1000); // 设置连接超时：15秒
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    line = new String(line.getBytes(), "UTF-8");
                    buffer.append(line);
                }
                String result = buffer.toString();
                if (config.debug) Log.d("NetworkHelper", result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            if (conn!=null) conn.disconnect();
        }
        return null;
    }

    // 利用数据存储文件下载操作
    final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Workers that are queued or running; DownloadWorker.equals makes two entries equal when their
     * requests are equal.
     */
    final static List<DownloadWorker> tasks = new ArrayList<>();
    /**
     * Bound to the main looper, so the listener notifications that workers post run on the main
     * thread.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns an unconnected GET; the request is sent when the caller first reads the response
     * code.
     */
    static HttpURLConnection openConnection(String url) throws IOException {
        URL urlVal = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlVal.openConnection();
        conn.setRequestMethod("GET");
        return conn;
    }

    static HttpURLConnection openRangeConnection(String url, long offset) throws IOException {
        HttpURLConnection conn = openConnection(url);
        // The range has no end: offset 1000 gives bytes=1000-, the rest of the file from byte
        // 1000.
        conn.setRequestProperty("Range", "bytes=" + offset + "-");
        return conn;
    }

    /**
     * 是否支持断点续传
     */
    static boolean supportsRange(String urlIn) {
        boolean res = false;
        try {
            // 通过Range头向服务器请求文件的一部分
            if (openRangeConnection(urlIn, 0L).getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                res = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 利用数据存储文件下载操作
     */
    public static boolean addTask(DownloadRequest request) {
        boolean res = false;
        // Requests missing a url or a path are rejected with false.
        if(request!=null && !TextUtils.isEmpty(request.url) && !TextUtils.isEmpty(request.path)) {
            DownloadWorker worker = new DownloadWorker(request);
            lock.writeLock().lock();
            try {
                // Duplicates are matched by request equality; requests with uniqueName skip the
                // check and are always added.
                if (tasks.contains(worker) && !request.uniqueName) {
                    return res;
                }
                // Posted before submission, so the state 0 notification is queued on the main
                // thread ahead of anything the worker posts.
                worker.postCallback();
                TaskExecutor.getInstance().submit(worker, worker.request.highPriority);
                // The worker is listed while the write lock is still held, so a worker that
                // finishes early waits in removeFromTasks until it is in the list.
                tasks.add(worker);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning false here still releases the lock in finally.
                return res;
            } finally{
                lock.writeLock().unlock();
            }
            res = true;
        }
        return res;
    }

    /**
     * Returns true for any request that has a url and a path, whether or not a matching worker was
     * found.
     */
    public static boolean removeTask(DownloadRequest request) {
        boolean res = false;
        if(request!=null && !TextUtils.isEmpty(request.url) && !TextUtils.isEmpty(request.path)) {
            res = true;
            lock.writeLock().lock();
            try {
                for(DownloadWorker worker : tasks) {
                    if(worker.request.equals(request)) {
                        // cancel can remove this worker from tasks through postCallback; the break
                        // right after it keeps the loop from moving on through a list that has
                        // just changed.
                        worker.cancel();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                lock.writeLock().unlock();
            }
        }
        return res;
    }

}
