package com.talrabex.android.input.simeji.theme.components;

import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

/**
 * OnClickListener implementation that responds to a user clicking
 * the refresh button in a GalleryListPanel.
 */
class RefreshClickListener implements View.OnClickListener {
    final GalleryListPanel owner;

    RefreshClickListener(GalleryListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_btn &&
            owner.callback != null) {
            owner.callback.onRefresh();
        }
    }
}
