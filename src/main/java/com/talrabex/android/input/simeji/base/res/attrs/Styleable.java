package com.talrabex.android.input.simeji.base.res.attrs;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

/**
 * The attribute arrays of the custom views, as aapt declares them in R.styleable.
 */
public class Styleable {
    public static final int[] ConstrainLayout = R.styleable.ConstrainLayout;
    public static final int[] ViewPagerTabs = R.styleable.ViewPagerTabs;
}
