/*
 * Base for paged list sources. loadPage fetches a page's JSON on TaskExecutor's serial queue, then
 * gives it, or null after a failure, to each listener on the main thread. Subclasses build URLs,
 * and may override fetchPage.
 */
package com.talrabex.android.input.simeji.theme.util.net.loader;

import android.os.Handler;
import android.os.Looper;

import com.talrabex.android.input.simeji.theme.template.ResultCallback;
import com.talrabex.android.input.simeji.theme.util.data.source.PageDataSource;
import com.baidu.cache.TaskExecutor;
import com.baidu.download.core.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches page N of a list URL off the main thread and hands the JSON object
 * (total_page, list), or null on failure, to its listeners on the main thread.
 */
public abstract class RemoteListLoader implements PageDataSource {
    private final List<ResultCallback> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract String getPageUrl(int page);

    static JSONObject fetch(String url) {
        String text = NetworkHelper.httpGet(url);
        try {
            // Both httpGet's null and text that is not JSON become null, so listeners see a single
            // failure value.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    JSONObject fetchPage(int page) {
        return fetch(getPageUrl(page));
    }

    @Override
    public void loadPage(final int page) {
        // Low priority puts the load in one FIFO queue behind other low-priority work, so pages
        // arrive in the order they were requested.
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = fetchPage(page);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating a copy lets onResult add or remove listeners without a
                        // ConcurrentModificationException.
                        for (ResultCallback listener : new ArrayList<>(listeners)) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }, false);
    }

    @Override
    public void addListener(ResultCallback listener) {
        // A listener added twice is called twice per page, and each remove drops one occurrence.
        listeners.add(listener);
    }

    @Override
    public void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }
}
