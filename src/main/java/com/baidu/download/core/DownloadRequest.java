/*
 * Describes one download by URL and target path, holding its owner and listener only weakly so the
 * request never keeps them alive.
 */
package com.baidu.download.core;

import java.lang.ref.WeakReference;

public class DownloadRequest {

    public DownloadRequest() {
    }

    public DownloadRequest(Object owner, DownloadListener listener) {
        if(owner!=null) {
            hostRef = new WeakReference(owner);
        }
        if(listener!=null) {
            this.listener = new WeakReference(listener);
        }
    }

    public String url;
    public String path;
    public boolean highPriority;
    public boolean uniqueName;
    public String checksum;
    public boolean verifyChecksum = false;

    private WeakReference hostRef;
    WeakReference listener;

    @Override
    public boolean equals(Object object) {
        if(object instanceof DownloadRequest) {
            DownloadRequest o = (DownloadRequest)object;
            // Equality compares URL and path only; both must be non-null on this side or a
            // NullPointerException follows.
            return url.equals(o.url) && path.equals(o.path);
        }
        return false;
    }

}
