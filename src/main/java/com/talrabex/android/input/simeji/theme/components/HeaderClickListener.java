/*
 * Routes clicks from the header's views to the owning MainHeaderView's listener. The header and
 * the preview button record this app's package as pending and then request a download. The
 * set-wallpapers button requests activation. When no listener is set, clicks do nothing.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.view.View;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

class HeaderClickListener implements View.OnClickListener {

    final MainHeaderView owner;

    HeaderClickListener(MainHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_view:
            case R.id.gallery_list_preview_btn:
                if (owner.clickListener != null) {
                    // Stored in the shared static before the callback, so it is already set when
                    // onDownloadRequested runs.
                    PagedItemComponent.pendingPackage = owner.getContext().getPackageName();
                    owner.clickListener.onDownloadRequested(owner.getContext());
                }
                break;
            case R.id.gallery_list_set_wallpapers:
                if (owner.clickListener != null) {
                    owner.clickListener.onActivateRequested(owner.getContext());
                }
                break;
        }
    }
}
