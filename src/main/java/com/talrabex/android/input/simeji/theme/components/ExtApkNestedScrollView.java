/*
 * Scroll view that leaves mostly horizontal drags to its children: it sums each axis's travel
 * since the last press and does not intercept while horizontal travel leads; otherwise it defers
 * to NestedScrollView, and it also intercepts any event with exactly two pointers.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtApkNestedScrollView extends NestedScrollView {

    public ExtApkNestedScrollView(Context context) {
        super(context);
    }

    public ExtApkNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtApkNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Running absolute travel on each axis, reset on every ACTION_DOWN; lastX and lastY hold the
     * previous touch point.
     */
    private float lastX, lastY, totalDx, totalDy;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Absolute values make back-and-forth motion add up rather than cancel out; moves
                // of (5,2) then (3,4) give 8 against 6, so the children keep the gesture.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                // Mostly horizontal movement: leave the event to the children
                if (totalDx > totalDy) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(ev) || ev.getPointerCount() == 2;
    }
}
