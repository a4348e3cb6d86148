/*
 * Forwards clicks on tagged gallery rows to the adapter's callback, using the row position stored
 * on the view under the adapter's position tag key to pick the JSON item.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

import org.json.JSONObject;

/**
 * OnClickListener that forwards item clicks to the
 * associated ThemeListAdapter's callback.
 *
 */
class ItemClickListener implements View.OnClickListener {
    final ThemeListAdapter adapter;

    ItemClickListener(ThemeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.tag_item_click) != null) {
            int appPosition = (Integer) v.getTag(adapter.positionTagKey);
            // The click is dropped without notice when there is no callback or data, or when the
            // stored position lies outside the data array.
            if (adapter.callback != null &&
                    adapter.data != null &&
                    appPosition >= 0 &&
                    appPosition < adapter.data.length()) {
                JSONObject app = adapter.data.optJSONObject(appPosition);
                if (app != null) {
                    adapter.callback.onItemClick(app, appPosition);
                }
            }
        }
    }
}
