/*
 * Emoji tab source. RemoteListLoader fetches and delivers pages; this class only builds each
 * page's URL.
 */
package com.talrabex.android.input.simeji.theme.util.net.loader;

/**
 * The Emojis tab's list.
 */
public class EmojiListLoader extends RemoteListLoader {
    @Override
    protected String getPageUrl(int page) {
        return "https://api.example/smallapp/emoji/androidI18n/getEmojiRec?page=" + page;
    }
}
