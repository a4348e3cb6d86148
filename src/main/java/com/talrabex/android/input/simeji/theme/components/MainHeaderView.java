/*
 * Header layout whose three child views are looked up after inflation and share one click handler;
 * the wallpaper button is shown only when a skin_wallpaper drawable resolves to an id other than
 * the fallback one.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.template.ActionCallback;
import com.talrabex.android.input.simeji.theme.util.ResourceUtils;

public class MainHeaderView extends FrameLayout {

    private View headerView;
    private Button wallpaperButton;
    private TextView previewText;

    public MainHeaderView(Context context) {
        super(context);
    }

    public MainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only when the lookup found a drawable id that differs from
     * ResourceUtils.fallbackDrawableId.
     */
    private boolean isWallpaperSet() {
        return ResourceUtils.getDrawableId(getContext(), "skin_wallpaper") != ResourceUtils.fallbackDrawableId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.header_view);
        wallpaperButton = (Button) findViewById(R.id.gallery_list_set_wallpapers);
        previewText = (TextView) findViewById(R.id.gallery_list_preview_btn);

        headerView.setOnClickListener(clickHandler);
        wallpaperButton.setOnClickListener(clickHandler);
        previewText.setOnClickListener(clickHandler);
        previewText.setText(getResources().getString(
                (R.string.gallery_list_preview_bottom_btn_text)));
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the header does not
        // shift.
        wallpaperButton.setVisibility(isWallpaperSet() ? VISIBLE : INVISIBLE);
    }

    /**
     * Stays null until setOnClickMainHeaderViewListener is called.
     */
    ActionCallback clickListener;

    public void setOnClickMainHeaderViewListener(ActionCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Field initializers run during construction, so this handler already exists when
     * onFinishInflate attaches it to the three views.
     */
    private final OnClickListener clickHandler = new HeaderClickListener(this);
}
