package com.talrabex.android.input.simeji.theme.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewDecorator
{
    // Prepares a gallery page view to fill its pager
    public static void decorate(View view)
    {
        view.setLayoutParams(new ViewPager.LayoutParams());
    }
}
