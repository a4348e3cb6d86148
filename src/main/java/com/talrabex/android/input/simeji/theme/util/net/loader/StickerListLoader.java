/*
 * Sticker tab source. RemoteListLoader fetches and delivers pages; this class only builds each
 * page's URL.
 */
package com.talrabex.android.input.simeji.theme.util.net.loader;

/**
 * The Stickers tab's list.
 */
public class StickerListLoader extends RemoteListLoader {
    @Override
    protected String getPageUrl(int page) {
        return "https://api.example/smallapp/sticker/androidI18n/getStickerRec?page=" + page;
    }
}
