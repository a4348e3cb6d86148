package com.talrabex.android.input.simeji.theme.share;

/**
 * 封装分享所用到的数据，能够支持扩展分享的字段
 */

public interface ShareData {
    /**
     * 根据key值获得对应的字段，未赋值过字段返回null
     */
    String get(String key);

    /**
     * 对字段赋值
     */
    void put(String key, String value);
}
