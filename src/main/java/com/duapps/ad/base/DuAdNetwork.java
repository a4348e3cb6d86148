/*
 * Stores the placement configuration string in the PlacementIdStore for the given context.
 */
package com.duapps.ad.base;

import android.content.Context;

/**
 * 广告SDK初始化.
 */
public class DuAdNetwork {

    /**
     * 保存广告位配置.
     */
    public static void init(Context context, String config) {
        PlacementIdStore.getInstance(context).setConfig(config);
    }
}
