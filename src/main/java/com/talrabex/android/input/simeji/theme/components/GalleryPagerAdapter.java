/*
 * Supplies ViewPager pages from a list of PagedItemComponent objects, with optional titles at
 * matching positions. instantiateItem asks the component for a new view, tags the view with that
 * component, decorates it and adds it to the container. getItemPosition uses the tag to look up
 * the component's current index, so a page whose component is no longer in the list reports
 * POSITION_NONE. setPrimaryItem records the most recent primary view, which getCurrentView
 * returns.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.theme.util.ViewDecorator;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
	
	private Context context;
	private List pageViews;
	private List titles;
	private View currentView;
	
	public GalleryPagerAdapter(Context context, List pageViews, List titles) {
		this.context = context;
		this.pageViews = pageViews;
		this.titles = titles;
	}

	@Override
	public int getItemPosition(Object object) {
		if (object instanceof View) {
			Object tag = ((View)object).getTag();
			if (tag instanceof PagedItemComponent) {
				// For example, if the component is now third in the list, the page moves to index
				// 2.
				int index = pageViews.indexOf(tag);
				if (index != -1) {
					return index;
				}
			}
		}
		return POSITION_NONE;
	}

	public final PagedItemComponent getPage(int position) {
		// Returns null when the list is null or the position is out of range.
		return ( pageViews != null && position >= 0 && position < pageViews.size() ) ? (PagedItemComponent)pageViews.get(position) : null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PagedItemComponent comp = (PagedItemComponent)pageViews.get(position);
		View pageView = comp.createView();

		pageView.setTag(comp);
		
		ViewDecorator.decorate(pageView);
		
		container.addView(pageView);
		return pageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Each page object is the view itself, so the two match only if they are the same
		// instance.
		return v == o;
	}
	
	@Override
	public int getCount() {
		return (pageViews == null) ? 0 : pageViews.size();
	}

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    @Override
	public CharSequence getPageTitle(int position) {
		return (titles == null || position < 0 || position >= titles.size()) ? null : (CharSequence)titles.get(position);
	}

    public View getCurrentView() {
        return currentView;
    }
}
