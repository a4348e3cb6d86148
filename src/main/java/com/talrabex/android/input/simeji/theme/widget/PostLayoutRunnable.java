/*
 * When run, makes the ViewPagerTabs tab strip visible and requests a new layout pass for it.
 */
package com.talrabex.android.input.simeji.theme.widget;

import android.view.View;

class PostLayoutRunnable implements Runnable {
    final ViewPagerTabs tabs;

    PostLayoutRunnable(ViewPagerTabs tabs) {
        this.tabs = tabs;
    }

    public void run() {
        this.tabs.tabStripView.setVisibility(View.VISIBLE);
        this.tabs.tabStripView.requestLayout();
    }
}
