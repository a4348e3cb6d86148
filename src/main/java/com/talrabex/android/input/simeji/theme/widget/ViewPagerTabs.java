/*
 * A tab row for a ViewPager: it builds one equal-width text tab per adapter page, highlights the
 * selected tab and slides an indicator strip under it. setupWithViewPager registers this view as
 * the pager's page-change listener, and each callback is forwarded to an optional outer listener.
 * populateTabs rebuilds the tabs on setup and on every size change, because tab width is the
 * measured width divided by the page count. A selection requested before that width is known is
 * kept as pending and applied on the next rebuild. onFinishInflate must run before any of this,
 * since it creates the tab list and finds the container, strip and indicator views.
 */
package com.talrabex.android.input.simeji.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener {
    View tabStripView;
    ViewPager viewPager;
    private LinearLayout tabContainer;
    private LinearLayout tabStrip;
    private List<View> tabViews;
    private PagerAdapter adapter;
    private int tabWidth;
    /**
     * A value of -1 means none. pendingSelection holds a position that was requested while
     * tabWidth was still 0.
     */
    private int previousSelection = -1;
    private int selection = -1;
    private int pendingSelection = -1;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Scroller scroller;
    private int tabLayoutRes = -1;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs);

        // Every tab is inflated from this layout, which must produce a TextView because addTab and
        // onPageSelected cast to it.
        tabLayoutRes = a.getResourceId(R.styleable.ViewPagerTabs_tabTitleLayout, R.layout.include_view_pager_title_view);
        a.recycle();
    }

    /**
     * Restarts the indicator animation from one tab to another over 800 ms, and computeScroll
     * applies each frame. Offsets are negative because a negative scrollTo X shifts content right.
     * For example, tabWidth 270 moving from tab 0 to tab 2 scrolls from 0 to -540.
     */
    private void animateScroll(int from, int to) {
        if (scroller != null) {
            scroller.abortAnimation();
        }
        scroller = new Scroller(getContext());
        int fromX = -tabWidth * from;
        int toX = -tabWidth * to;

        scroller.startScroll(fromX, 0, toX - fromX, 0, 800);

        invalidate();
    }

    private void addTab(int position, CharSequence title) {
        final TextView tab;
        // Tab views are reused by index, because removeTabs clears only the container and not
        // tabViews, so each tab gets its click listener only once.
        if (position < tabViews.size()) {
            tab = (TextView) tabViews.get(position);
        } else {
            tab = (TextView) View.inflate(getContext(), tabLayoutRes, null);
            tab.setOnClickListener(tabClickListener);
            tabViews.add(tab);
        }
        tab.setTag(position);
        tab.setText(title);
        tab.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        // Zero width with weight 1 splits the container's width evenly among the tabs.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        tabContainer.addView(tab, lp);
    }

    private void removeTabs() {
        tabContainer.removeAllViews();
    }

    public void populateTabs() {
        removeTabs();

        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 0) {
                // For example, a width of 1080 with 3 pages gives 360 per tab. Before the first
                // layout the measured width is 0, so the indicator is hidden and onSizeChanged
                // repopulates once a real width exists.
                int w = this.getMeasuredWidth() / count;
                if (tabWidth != w && w != 0) {
                    tabWidth = w;
                    ViewGroup.LayoutParams lp = tabStripView.getLayoutParams();
                    lp.width = tabWidth;
                    tabStripView.setLayoutParams(lp);
                    // Work that depends on the indicator's new width is deferred to the view's
                    // message queue.
                    tabStripView.post(new PostLayoutRunnable(this));
                } else if (w == 0) {
                    //Hide the stripview until the layout has been done.
                    tabStripView.setVisibility(INVISIBLE);
                }
            }

            // With zero pages no tabs are added, but setSelection(0) still runs below.
            for (int i = 0; i < count; ++i) {
                addTab(i, adapter.getPageTitle(i));
            }

            // A pending selection takes priority over the current one; with neither, the first tab
            // is chosen.
            int position = 0;
            if (pendingSelection != -1) {
                position = pendingSelection;
            } else if (selection != -1) {
                position = selection;
            }
            setSelection(position);
        }
    }

    public final View.OnClickListener tabClickListener = new TabClickListener(this);

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        // Restyles every tab so only the selected one has the medium typeface and darker text.
        for (int i = 0; i < tabViews.size(); i++) {

            TextView tab = (TextView) tabViews.get(i);
            if (position == i) {
                tab.setSelected(true);
                Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                tab.setTypeface(typeface);
                tab.setTextColor(Color.parseColor("#BD000000"));
            } else {
                tab.setSelected(false);
                Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                tab.setTypeface(typeface);
                tab.setTextColor(Color.parseColor("#4D000000"));
            }
        }

        setSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void updateTabSelection(int position) {

        for (int i = 0; tabViews != null && i < tabViews.size(); i++) {
            ((TextView) tabViews.get(i)).setSelected(false);
            if(position < tabViews.size() && 0 <= position) {
                ((TextView) tabViews.get(position)).setSelected(true);
            }
        }

    }

    /**
     * Called each frame while the indicator animates, and postInvalidate keeps it being called
     * until the scroller finishes.
     */
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                int fromX = scroller.getCurrX();
                int toX = scroller.getCurrY();

                tabStrip.scrollTo(fromX, toX);
                postInvalidate();
            }
        }
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        tabViews = new ArrayList<View>();
        this.setOrientation(LinearLayout.VERTICAL);
        tabContainer = (LinearLayout) findViewById(R.id.view_pager_tab_container);
        tabStrip = (LinearLayout) findViewById(R.id.view_pager_tab_strip);
        tabStripView = findViewById(R.id.view_pager_tab_strip_view);
    }

    /**
     * A size change alters the per-tab width, so the tabs and indicator are rebuilt.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        populateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * While tabWidth is 0, this only records the position as pending. On the first real selection
     * previousSelection is -1 and is set to the target, so the indicator animates from the target
     * to itself and jumps straight there. The styling at the end applies only to the chosen tab
     * and runs even when the selection is unchanged.
     */
    public void setSelection(int position) {
        if (selection != position) {
            if (tabWidth != 0) {
                previousSelection = selection;
                selection = position;
                pendingSelection = -1;
                if (previousSelection == -1) {
                    previousSelection = position;
                }
                animateScroll(previousSelection, position);
            } else {
                pendingSelection = position;
            }

        }

        if (position >= 0 && position < tabViews.size()) {
            Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            ((TextView) tabViews.get(position)).setTypeface(typeface);
            ((TextView) tabViews.get(position)).setTextColor(Color.parseColor("#BD000000"));
        }

    }

    public void setupWithViewPager(ViewPager viewPager, PagerAdapter adapter) {

        // Detaches from the previous pager so it no longer sends page callbacks here.
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }

        this.viewPager = viewPager;
        this.viewPager.setOnPageChangeListener(this);
        this.adapter = adapter;

        // Needs onFinishInflate to have run first, because populateTabs uses tabContainer and
        // tabViews.
        populateTabs();
    }
}
