/*
 * A ListView that, unless given an exact height, measures itself as tall as all its rows together.
 * It measures the header children directly and a fresh adapter view for every other position.
 * onMeasure lets ListView measure first, then replaces only the height and keeps the width
 * ListView chose.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView {
	
	public NestedListView(Context context) {
		super(context);
	}

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


    /**
     * Sums the row heights plus one divider per row: three 50px rows with 2px dividers give 3*50 +
     * 3*2 = 156. Under AT_MOST the sum is capped at the given size; under UNSPECIFIED it is not. A
     * missing or empty adapter yields 0.
     */
    private int measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // EXACTLY keeps the height ListView's own onMeasure already set, which is why the
            // superclass call must come first in onMeasure.
            result = getMeasuredHeight();
        } else {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            final ListAdapter adapter = getAdapter();
            if (adapter != null && !adapter.isEmpty()) {
                int count = adapter.getCount();

                int offset = getHeaderViewsCount();
                for (int child = 0; child < count; ++child) {
                    // Positions below the header count are measured from the existing child views
                    // rather than built by the adapter.
                    if (child < offset) {
                        View view = getChildAt(child);
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        result += view.getMeasuredHeight();
                    } else {
                        // No recycled view is offered, so the adapter builds each row anew on
                        // every measure pass.
                        View view = adapter.getView(child, null, this);
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        result += view.getMeasuredHeight();
                    }

                }

                result += getDividerHeight() * count;

                if (specMode == MeasureSpec.AT_MOST && result > size) {
                    result = size;
                }
            }
        }

        return result;
    }

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = measureHeight(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				getMeasuredWidth(),
				height);
	}
}
