/*
 * Receives each loaded page from the data source and merges it into the owning PagedItemComponent:
 * it records the page count, appends usable items to the shared items array, and advances
 * currentPage. It then switches the gallery panel to content, or to a delayed state change when
 * nothing is listed.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.template.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class that listens for page loaded messages.
 *
 */
class PageLoadListener implements ResultCallback<JSONObject> {
    final PagedItemComponent owner;

    PageLoadListener(PagedItemComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject data) {
        onPageLoaded(data);
    }

    public void onPageLoaded(JSONObject data) {
        if (data != null) {
            // A missing total_page defaults to 1, so after the first page loadNextPage sees
            // currentPage 1 < 1 as false and stops.
            owner.totalPages = data.optInt("total_page", 1);
            JSONArray list = data.optJSONArray("list");
            if (owner.listAdapter != null && list != null) {
                // Append the new items, skipping entries without a package
                // and entries for this app itself.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        String itemPackage = item.optString("package", null);
                        String myPackage = owner.context.getPackageName();

                        if ( !TextUtils.isEmpty(itemPackage) && !itemPackage.equals(myPackage)) {
                            owner.items.put(item);
                        }
                    }
                }

                owner.listAdapter.setData(owner.items);
                // This only advances when items were applied, so a null list or adapter leaves
                // currentPage unchanged and the next load requests the same page again.
                owner.currentPage++;
            }
        }

        if (owner.galleryView != null) {
            if (owner.items == null || owner.items.length() == 0) {
                owner.galleryView.setStateDelayed(3000);
            } else {
                owner.galleryView.setState(GalleryListPanel.CONTENT);
            }
        }
    }
}
