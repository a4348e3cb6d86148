/*
 * Process-wide singleton that tracks one theme download at a time. Its DownloadInfo is restored
 * from a JSON preference string when the instance is built, written back by saveInfo and wiped by
 * clear. startDownload uses that info to choose between starting a new request, repeating the same
 * one and reporting an existing file. ThemeDownloadListener relays the request's events to the
 * ProgressListener set here, so set it before startDownload.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;
import com.baidu.cache.FileUtils;
import com.baidu.download.core.DownloadListener;
import com.baidu.download.core.DownloadRequest;
import com.baidu.download.core.NetworkHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager {

    private DownloadInfo info;
    /**
     * Package-private so ThemeDownloadListener can read it; may be null.
     */
    ProgressListener listener;
    private static ThemeManager instance;
    private DownloadRequest request;

    private ThemeManager() {
        loadSavedInfo();
    }

    private DownloadListener downloadListener = new ThemeDownloadListener(this);

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private void loadSavedInfo() {
        App app = App.instance;
        if (app == null) {
            return;
        }
        // info is created empty before the string is read, so a missing or malformed value leaves
        // a blank record with status 0; info stays null only when App.instance is null.
        info = new DownloadInfo();
        String metaData = PreferenceUtils.getString(app, "sp_key_dm_meta_data", null);
        if(TextUtils.isEmpty(metaData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(metaData);
            info.appName = jsonObject.optString("dm_key_app_name", null);
            info.downloadUrl = jsonObject.optString("dm_key_download_url", null);
            info.localPath = jsonObject.optString("dm_key_local_path", null);
            info.packageName = jsonObject.optString("dm_key_package_name", null);
            info.previewImageUrl = jsonObject.optString("dm_key_preview_img_url", null);
            info.status = jsonObject.optInt("dm_key_status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cancelRequest() {
        if (request != null) {
            NetworkHelper.removeTask(request);
        }
    }

    /**
     * Replaces the in-memory info and stores all six fields as one JSON string; with no
     * App.instance, neither happens.
     */
    public void saveInfo(DownloadInfo info) {
        App app = App.instance;
        if (app == null) {
            return;
        }
        this.info = info;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dm_key_app_name", info.appName);
            jsonObject.put("dm_key_download_url", info.downloadUrl);
            jsonObject.put("dm_key_local_path", info.localPath);
            jsonObject.put("dm_key_package_name", info.packageName);
            jsonObject.put("dm_key_preview_img_url", info.previewImageUrl);
            jsonObject.put("dm_key_status", info.status);
            PreferenceUtils.putString(app, "sp_key_dm_meta_data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListener(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    /**
     * With no pending download, the old record's files are deleted and a new request starts. With
     * a pending download for the same URL, a status-1 record whose file exists only reports 100.0;
     * otherwise the request is built again. A pending download for a different URL is ignored.
     */
    public void startDownload(DownloadInfo downloadInfo) {
        if (!hasPendingDownload()) {
            if (info != null && !TextUtils.isEmpty(info.localPath)) {
                File file = new File(info.localPath);
                FileUtils.deleteRecursively(file);
            }
            info = downloadInfo;
            request = new DownloadRequest(null, downloadListener);
            request.url = downloadInfo.downloadUrl;
            request.path = downloadInfo.localPath;
            request.highPriority = true;
            NetworkHelper.addTask(request);
        } else if (info != null && info.isSameDownload(downloadInfo)) {
            if (info.status == 1) {
                File file = new File(info.localPath);
                if (file.exists()) {
                    if (listener != null) {
                        listener.onProgress(100.0);
                    }
                } else {
                    request = new DownloadRequest(null, downloadListener);
                    request.url = downloadInfo.downloadUrl;
                    request.path = downloadInfo.localPath;
                    request.highPriority = true;
                    NetworkHelper.addTask(request);
                }
            } else {
                request = new DownloadRequest(null, downloadListener);
                request.url = downloadInfo.downloadUrl;
                request.path = downloadInfo.localPath;
                request.highPriority = true;
                NetworkHelper.addTask(request);
            }
        }
    }

    /**
     * Re-queues the last request unchanged; does nothing before any request exists or after clear.
     */
    public void resumeDownload() {
        if (request != null) {
            NetworkHelper.addTask(request);
        }
    }

    /**
     * Removes the queued task, drops both the request and the info, and stores an empty string,
     * which loadSavedInfo treats as no saved data.
     */
    public void clear() {
        cancelRequest();
        request = null;
        info = null;
        if (App.instance != null) {
            PreferenceUtils.putString(App.instance, "sp_key_dm_meta_data", "");
        }
    }
    /**
     * Needs a URL, local path and package name and a status other than 2. For example, a status-1
     * record with all three strings set still counts as pending.
     */
    public boolean hasPendingDownload() {
        return info != null && !TextUtils.isEmpty(info.downloadUrl)
                && !TextUtils.isEmpty(info.localPath) && !TextUtils.isEmpty(info.packageName)
                && info.status != 2;
    }
}
