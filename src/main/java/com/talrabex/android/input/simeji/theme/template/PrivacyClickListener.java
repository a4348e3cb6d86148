/*
 * Opens the privacy page through the list adapter's context when the view is clicked.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talrabex.android.input.simeji.theme.components.ThemeListAdapter;

class PrivacyClickListener implements View.OnClickListener {
    final ThemeListAdapter adapter;

    PrivacyClickListener(ThemeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://skins.example/privacy.html"));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, whatever context the adapter holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
