/*
 * Process-wide map from a placement sid to its Facebook placement id list, filled by setConfig
 * from the init JSON and read through getFacebookIds.
 */
package com.duapps.ad.base;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各广告位的FB Placement id, 来自初始化时给出的配置.
 */
public class PlacementIdStore {

    private static final PlacementIdStore instance = new PlacementIdStore();

    private final Map<Integer, List<String>> facebookIds = new HashMap<>();

    /**
     * The context is ignored, and every caller gets the same instance.
     */
    public static PlacementIdStore getInstance(Context context) {
        return instance;
    }

    /**
     * @param config 形如 {"native":[{"pid":"123","fbids":["fb id"]}]}
     */
    void setConfig(String config) {
        try {
            // A config without a "native" array, or with a malformed entry, lands in the catch.
            // Entries parsed before the failure stay stored.
            JSONArray placements = new JSONObject(config).getJSONArray("native");
            for (int i = 0; i < placements.length(); i++) {
                JSONObject placement = placements.getJSONObject(i);
                JSONArray fbids = placement.getJSONArray("fbids");
                List<String> ids = new ArrayList<>();
                for (int k = 0; k < fbids.length(); k++) {
                    ids.add(fbids.getString(k));
                }
                // getInt also accepts numeric strings such as "123". A repeated pid replaces the
                // earlier list.
                facebookIds.put(placement.getInt("pid"), ids);
            }
        } catch (JSONException e) {
            LogHelper.error("PlacementIdStore", "Invalid ad config", e);
        }
    }

    public List<String> getFacebookIds(int sid) {
        // Null for a sid that has no configured entry.
        return facebookIds.get(sid);
    }
}
