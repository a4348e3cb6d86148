/*
 * Moves the tabs' ViewPager to the clicked view's Integer tag; a view without a tag fails on
 * unboxing.
 */
package com.talrabex.android.input.simeji.theme.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final ViewPagerTabs tabs;

    TabClickListener(ViewPagerTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(View v) {
        // The tab's tag is its position
        tabs.viewPager.setCurrentItem((Integer) v.getTag());
    }
}
