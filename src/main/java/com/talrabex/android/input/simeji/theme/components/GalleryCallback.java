package com.talrabex.android.input.simeji.theme.components;

import org.json.JSONObject;

/**
 * Theme gallery item listener callback interface.
 *
 */
public interface GalleryCallback {
    /**
     * Handle selection of the refresh button.
     *
     */
    void onRefresh();

    /**
     * Respond to a user selection of one of the gallery list items.
     *
     * @param item a JSONObject representing the item being selected
     */
    void onItemClick(JSONObject item, int position);
}
