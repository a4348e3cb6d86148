/*
 * View pager that sizes its height to the current page of a GalleryPagerAdapter instead of the
 * height its parent offers; it measures once normally, then measures that page and measures again
 * with the result.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NestedViewPager extends ViewPager {
	/**
	 * Natural height of the current page from the last measure, before the minHeight floor is
	 * applied.
	 */
	private int calculatedHeight;
	private int minHeight;

	public NestedViewPager(Context context) {
		super(context);
	}

	public NestedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCalculateHeight() {
		return calculatedHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		PagerAdapter adapter = this.getAdapter();
		if (adapter != null && adapter instanceof GalleryPagerAdapter) {
			View view = ((GalleryPagerAdapter) adapter).getCurrentView();
			if (view != null) {
				// An UNSPECIFIED height lets the page report its full content height.
				view.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				calculatedHeight = view.getMeasuredHeight();
				
				// Clamped to minHeight: a 300px page with minHeight 400 gives an exact height of
				// 400.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						calculatedHeight < minHeight ? minHeight : calculatedHeight, MeasureSpec.EXACTLY);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
}
