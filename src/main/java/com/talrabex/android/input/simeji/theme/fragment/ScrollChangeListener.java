/*
 * Scroll listener that loads more items for whichever tab the owner's view pager is showing.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import android.support.v4.widget.NestedScrollView;

import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;

class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

    final MainFragment owner;

    ScrollChangeListener(MainFragment owner) {
        this.owner = owner;
    }

    // Loads the next page of the current tab when scrolling down near the bottom.
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        int viewHeight = owner.viewPager.getMeasuredHeight();
        // Fires only on a downward scroll, once scrollOffset plus scrollY passes the pager height
        // minus 30% of scrollOffset; for example, with offset 100 and height 1000 it triggers when
        // scrollY exceeds 870.
        if (scrollY > oldY && (owner.scrollOffset + scrollY) > (viewHeight - owner.scrollOffset * 0.3)) {
            PagedItemComponent page = owner.pagerAdapter.getPage(owner.viewPager.getCurrentItem());
            if (page != null) {
                page.loadNextPage();
            }
        }
    }
}
