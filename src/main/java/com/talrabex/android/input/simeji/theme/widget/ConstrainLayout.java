/*
 * A FrameLayout that forces its size to an aspect ratio read from XML attributes. It measures
 * normally first, derives one side from the other, and then measures again with both sides exact.
 * Mode 1 derives height from width, mode 2 derives width from height, and any other mode keeps the
 * first measurement.
 */
package com.talrabex.android.input.simeji.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

public class ConstrainLayout extends FrameLayout {
    private int aspectWidth;
    private int aspectHeight;
    private int aspectMode;

    public ConstrainLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ConstrainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstrainLayout,
                defStyle, 0);

        // Each attribute defaults to 1, so with no attributes set the view is square and its
        // height follows its width. The side used as a divisor must be nonzero.
        aspectWidth = a.getInt(R.styleable.ConstrainLayout_aspectWidth, 1);
        aspectHeight = a.getInt(R.styleable.ConstrainLayout_aspectHeight, 1);
        aspectMode = a.getInt(R.styleable.ConstrainLayout_aspectMode, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the size the parent's constraints allow before the ratio is
        // applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();

        if(aspectMode == 1)  //height from width
        {
            // Integer division truncates: width 1080 with aspect 16:9 gives 1080*9/16 = 607.
            measuredHeight = measuredWidth * aspectHeight / aspectWidth;
        }
        else if(aspectMode == 2)    //width from height
        {
            measuredWidth = measuredHeight * aspectWidth / aspectHeight;
        }

        // This second pass uses EXACTLY specs so the children are laid out against the final size.
        // The derived side is not clamped to the parent's limit.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}
