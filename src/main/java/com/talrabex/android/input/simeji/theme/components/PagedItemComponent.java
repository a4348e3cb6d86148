package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.template.DownloadInfo;
import com.talrabex.android.input.simeji.theme.template.ActionCallback;
import com.talrabex.android.input.simeji.theme.util.MarketLauncher;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.talrabex.android.input.simeji.theme.template.ResultCallback;
import com.talrabex.android.input.simeji.theme.util.data.source.PageDataSource;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.baidu.cache.Md5Util;
import com.baidu.cache.StorageDirs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base class implements common behavior of a paged
 * gallery view component.
 *
 */
public abstract class PagedItemComponent implements View.OnAttachStateChangeListener, GalleryCallback {
    JSONArray items;
    /**
     * Pages are 1-based: currentPage is the last page loaded, 0 meaning none, and loadNextPage
     * asks for currentPage + 1.
     */
    int totalPages = 1;
    int currentPage = 0;

    Context context;

    GalleryListPanel galleryView;
    ThemeListAdapter listAdapter;

    private PageDataSource dataSource;
    private final ResultCallback loadCallback = new PageLoadListener(this);

    private ActionCallback actionCallback;
    private ResultCallback resultCallback;

    /**
     * Static and shared by every instance; holds the package last handed to actionCallback.
     */
    public static String pendingPackage;

    /**
     * Construct a PagedItemComponent.
     *
     * @param context a Context used to load resources
     * @param resultCallback ResultCallback that takes the DownloadInfo of an item to fetch
     * @param actionCallback ActionCallback used to handle download requests
     */
    public PagedItemComponent(Context context, ResultCallback resultCallback, ActionCallback actionCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
        this.actionCallback = actionCallback;
    }

    /**
     * Create the view representing this component and initialize it.
     *
     * @return the View representing this component
     */
    public View createView() {
        galleryView = new GalleryListPanel();
        listAdapter = createAdapter();

        View v = buildView(galleryView, listAdapter);

        // Setup item attach/detach callback handlers
        v.addOnAttachStateChangeListener(this);

        return v;
    }

    /**
     * Build and initialize this component's view.
     *
     * Called from createView to construct and initialize this component's view.
     *
     * @param panel the component's GalleryListPanel instance
     * @param adapter the component's ThemeListAdapter instance
     * @return the new view instance
     */
    protected abstract View buildView(GalleryListPanel panel, ThemeListAdapter adapter);

    public abstract void onPackageSelected(String packageName);

    @Override
    public void onItemClick(JSONObject item, int position) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        String pkg = item.optString("package", null);
        int downloadType = item.optInt("download_type", 0);
        int apkVersion = item.optInt("apk_version", 0);
        int localVersion = PackageUtils.getVersionCode(context, pkg);

        if (!TextUtils.isEmpty(pkg)) {
            // Report the click on this package
            StatisticLogger.logIdWithExtra(200001, pkg);

            // Treated as ready when download_type is 0, or 1 with the installed version at least
            // apk_version; e.g. apk_version 5 with local 4 goes to the fetch path. Any other type
            // is always fetched.
            if ((!TextUtils.isEmpty(pkg) && PackageUtils.isPackageInstalled(getContext(), pkg)) &&
                    ((downloadType == 0) || (downloadType == 1 && localVersion >= apkVersion))) {
                // If the package is already installed, hand it off to the action callback.
                // Otherwise, launch the market to view the page.
                try {
                    // If the package cannot be resolved, the callback is skipped but 200004 is
                    // still logged.
                    Context ctx = getContext().createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                    if(actionCallback != null){
                        pendingPackage = pkg;
                        actionCallback.onDownloadRequested(ctx);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                StatisticLogger.logIdWithExtra(200004, pkg);
                return;
            } else {
                StringBuilder ref = new StringBuilder();
                ref.append("referrer=");
                ref.append(getContext().getPackageName());
                // Type 0 opens the market with "referrer=<own package>"; every other type is
                // fetched through resultCallback.
                if(downloadType == 0){
                    // Report that we are launching the app market
                    StatisticLogger.logId(100014);
                    MarketLauncher.openMarket(getContext(), pkg, ref.toString());
                } else {
                    DownloadInfo dl = new DownloadInfo();
                    dl.appName = item.optString("title", "");
                    dl.packageName = item.optString("package", "");
                    dl.previewImageUrl = item.optString("apk_pop_img", "");
                    dl.downloadUrl = item.optString("apk", "");

                    File file = StorageDirs.getCacheDir(context, "temp");
                    String md5 = Md5Util.getMd5(item.optString("apk", ""));
                    // The file is named by the MD5 of the apk URL, so the same URL always maps to
                    // <cache>/temp/<md5>.apk.
                    dl.localPath = file.getAbsolutePath() + "/" + md5 + ".apk";
                    dl.status = 0;
                    // resultCallback is not null-checked here; components reaching this path need
                    // one.
                    resultCallback.onResult(dl);
                }
                // Report that this item has to be fetched first
                StatisticLogger.logIdWithExtra(200003, pkg);
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void loadDownloadImage(JSONObject item, ImageView target) {
        if (TextUtils.isEmpty(item.optString("package", null))) {
            target.setImageResource(R.drawable.img_download);
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void setDownloadText(JSONObject item, TextView textView, int position) {
        if (TextUtils.isEmpty(item.optString("package", null))) {
            textView.setText("DOWNLOAD");
        } else {
            textView.setText("DOWNLOAD");
        }
    }

    /**
     * Does nothing unless attached (dataSource set), not already loading, and pages remain.
     */
    public void loadNextPage() {
        if (dataSource != null &&
                galleryView != null &&
                !galleryView.isLoading() &&
                currentPage < totalPages) {

            galleryView.setLoading(true);
            galleryView.setState(GalleryListPanel.LOADING);

            dataSource.loadPage(currentPage + 1);
        }
    }

    protected Context getContext() {
        return context;
    }

    protected abstract PageDataSource createDataSource();

    protected abstract ThemeListAdapter createAdapter();

    public void refreshAdapter() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every attach discards earlier items and reloads from page 1.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (dataSource == null) {
            dataSource = createDataSource();
        }

        // The listener is registered before any page is requested, so a result delivered during
        // loadPage is not missed.
        dataSource.addListener(loadCallback);

        // Reset state and reload data
        currentPage = 0;
        // A fresh array is needed because PageLoadListener appends to items.
        items = new JSONArray();
        if (listAdapter != null) {
            listAdapter.setData(items);
            listAdapter.notifyDataSetChanged();
        }

        if (galleryView != null) {
            loadNextPage();
            galleryView.setState(GalleryListPanel.LOADING);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (dataSource != null) {
            dataSource.removeListener(loadCallback);
            dataSource = null;
        }
    }
}
