package com.duapps.ad;

/**
 * 插屏广告监听.
 */
public interface q {

    /** 广告已加载. */
    void a();

    /** 加载失败. */
    void a(int errorCode);

    /** 广告关闭. */
    void b();

    /** 广告展示. */
    void c();

    /** 广告点击. */
    void d();
}
