/*
 * Fetches this package's record on the serial background queue and stores its min_support_version
 * in preferences. A failed fetch or a missing field leaves the stored value as it was.
 */
package com.talrabex.android.input.simeji.theme.util.net.loader;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.util.ApiUrls;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;
import com.baidu.cache.TaskExecutor;

import org.json.JSONObject;

/**
 * Reads this package's record and keeps the keyboard's minimum version for it.
 */
public class AppVersionLoader {
    public static void checkAppVersion(Context context) {
        // The application context outlives any activity, so the queued task holds no screen in
        // memory.
        final Context app = context.getApplicationContext();
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                JSONObject record = RemoteListLoader.fetch(ApiUrls.apiUrl + app.getPackageName());
                // optInt gives 0 when the field is present but is not a number.
                if (record != null && record.has("min_support_version")) {
                    PreferenceUtils.putInt(app, "key_support_keyboard_min_version", record.optInt("min_support_version"));
                }
            }
        }, false);
    }
}
