package com.talrabex.android.input.simeji.theme.components;

import android.view.View;

/**
 * Base ViewHolder class that stores itself in its View's "tag" field.
 */
public class ViewTagHolder {
    public View view;

    /**
     * Construct a ViewTagHolder for the specified View and set its OnClickListener.
     *
     * @param view the View to be decorated
     * @param listener an OnClickListener to handle user clicks
     */
    public ViewTagHolder(View view, View.OnClickListener listener) {
        // Set the view in its holder
        this.view = view;

        // Initialize the view's tag field
        this.view.setTag(this);

        // Set the view's click handler
        this.view.setOnClickListener(listener);
    }
}
