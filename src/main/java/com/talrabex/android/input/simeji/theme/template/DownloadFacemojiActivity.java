/*
 * Screen asking the user to install the keyboard app. It logs a view event, fills the description
 * with "theme" or "sticker" by package type, and sends the download button to the market. Because
 * it checks again for the keyboard on every resume, a user who installs it and comes back is moved
 * on to MainFragment, and this screen closes.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.fragment.MainFragment;
import com.talrabex.android.input.simeji.theme.util.MarketLauncher;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;

public class DownloadFacemojiActivity extends AppCompatActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent i = new Intent(context, DownloadFacemojiActivity.class);
        // NEW_TASK lets callers pass a non-activity context, and CLEAR_TOP drops activities above
        // an existing instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_download) {
            StatisticLogger.logId(100017);
            MarketLauncher.launch(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_facemoji);

        findViewById(R.id.btn_download).setOnClickListener(this);

        StatisticLogger.logId(100016);
        TextView textView = (TextView) findViewById(R.id.textView);

        int packageType = PackageUtils.getPackageType(this);
        // Only type 0 gets "theme"; every other value is treated as "sticker".
        if (packageType == 0) { //theme
            textView.setText(String.format(getResources().getString(R.string.download_facemoji_des), "theme"));
        } else {
            textView.setText(String.format(getResources().getString(R.string.download_facemoji_des), "sticker"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Either a preinstalled package or an available guiding activity counts as the keyboard
        // being present.
        if (PackageUtils.hasPreinstalledPackage(this)
                || PackageUtils.isKeyboardActivityAvailable(this, "com.baidu.simeji.settings.guide.GuidingForUserActivity")) {
            MainFragment.launch(this);
            finish();
        }
    }
}
