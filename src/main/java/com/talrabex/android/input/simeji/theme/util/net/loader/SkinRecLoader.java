package com.talrabex.android.input.simeji.theme.util.net.loader;

import android.content.Context;

import com.baidu.cache.TaskExecutor;

import org.json.JSONObject;

/**
 * The Themes tab's list: pages of the recommendation URL that the splash hands over.
 */
public class SkinRecLoader extends RemoteListLoader {
    private static String listUrl;
    private static JSONObject firstPage;

    // Keeps the list URL and fetches its first page ahead
    public static void loadSkinRecommendations(Context context, final String url) {
        listUrl = url;
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                firstPage = fetch(url + "page=1");
            }
        }, false);
    }

    @Override
    protected String getPageUrl(int page) {
        return listUrl + "page=" + page;
    }

    @Override
    JSONObject fetchPage(int page) {
        JSONObject ahead = firstPage;
        firstPage = null;
        return page == 1 && ahead != null ? ahead : super.fetchPage(page);
    }
}
