/*
 * Click handler that logs a statistic event and opens a new sticker share dialog on the owner's
 * activity.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import android.view.View;

import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.StickerShareDialog;

class ShareClickListener implements View.OnClickListener {

    final MainFragment owner;

    ShareClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View clickedView) {
        StatisticLogger.logId(100012);
        // Replaces any earlier dialog reference held by the owner.
        owner.shareDialog = new StickerShareDialog(owner.getActivity());
        owner.shareDialog.show();
    }
}
