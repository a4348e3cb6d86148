/*
 * Plain record of one theme download, persisted as JSON by ThemeManager.
 */
package com.talrabex.android.input.simeji.theme.template;

public class DownloadInfo {
    public String appName;
    public String downloadUrl;
    public String localPath;
    public String packageName;
    public String previewImageUrl;
    // 0: none, 1: downloaded, 2: installed
    public int status;

    /**
     * True only when the argument and its URL are non-null and the URLs are equal.
     */
    public boolean isSameDownload(DownloadInfo downloadInfo) {
        return downloadInfo != null && downloadInfo.downloadUrl != null && downloadInfo.downloadUrl.equals(downloadUrl);
    }
}
