/*
 * Builds the main screen of a keyboard add-on package: a collapsing header, a row of tabs over a
 * pager whose pages depend on Constants.keyPackageType, and a share button. User requests arrive
 * through the callback interfaces the class implements; a download request either shows an install
 * prompt or passes a Bundle from createThemeArgs to ThemeApplier. Results come back through
 * onIntentResult, onResult and onChoice, which create or update dialogs held in fields. onStart
 * registers the fragment with ThemeBroadcastReceiver and as a layout listener, and it may offer to
 * resume a pending download; onStop undoes both registrations and closes dialogs through
 * dismissDialogs. Setting the wallpaper may have to wait for the storage permission, and
 * pendingWallpaper carries that request across the permission result.
 */
package com.talrabex.android.input.simeji.theme.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.components.ExtApkNestedScrollView;
import com.talrabex.android.input.simeji.theme.components.GalleryPagerAdapter;
import com.talrabex.android.input.simeji.theme.components.MainHeaderView;
import com.talrabex.android.input.simeji.theme.components.NestedViewPager;
import com.talrabex.android.input.simeji.theme.components.PagedItemComponent;
import com.talrabex.android.input.simeji.theme.statistics.StatisticLogger;
import com.talrabex.android.input.simeji.theme.template.ApplyingDialog;
import com.talrabex.android.input.simeji.theme.template.DownloadInfo;
import com.talrabex.android.input.simeji.theme.template.EmojisTab;
import com.talrabex.android.input.simeji.theme.template.InstallPopupDialog;
import com.talrabex.android.input.simeji.theme.template.MainActivity;
import com.talrabex.android.input.simeji.theme.template.ResumeDownloadDialog;
import com.talrabex.android.input.simeji.theme.template.StickersTab;
import com.talrabex.android.input.simeji.theme.template.StickerShareDialog;
import com.talrabex.android.input.simeji.theme.template.ThemeActionCallback;
import com.talrabex.android.input.simeji.theme.template.ThemeApplyDialog;
import com.talrabex.android.input.simeji.theme.template.ThemeBroadcastReceiver;
import com.talrabex.android.input.simeji.theme.template.ThemeManager;
import com.talrabex.android.input.simeji.theme.template.ThemesTab;
import com.talrabex.android.input.simeji.theme.template.ActionCallback;
import com.talrabex.android.input.simeji.theme.template.ResumeChoiceCallback;
import com.talrabex.android.input.simeji.theme.template.ResultCallback;
import com.talrabex.android.input.simeji.theme.util.Constants;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;
import com.talrabex.android.input.simeji.theme.util.PreferenceUtils;
import com.talrabex.android.input.simeji.theme.util.ResourceUtils;
import com.talrabex.android.input.simeji.theme.util.ThemeApplier;
import com.talrabex.android.input.simeji.theme.util.ThemeApplierCallback;
import com.talrabex.android.input.simeji.theme.widget.ClickThrottle;
import com.talrabex.android.input.simeji.theme.widget.ViewPagerTabs;
import com.talrabex.android.input.simeji.theme.ads.manager.AdManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnLayoutChangeListener, ThemeApplierCallback,
        ThemeActionCallback, ActionCallback, ResumeChoiceCallback, ResultCallback<DownloadInfo> {

    private MainHeaderView headerView;
    private ViewPagerTabs tabs;
    NestedViewPager viewPager;
    GalleryPagerAdapter pagerAdapter;
    private ApplyingDialog loadingDialog;
    private InstallPopupDialog installDialog;
    StickerShareDialog shareDialog;
    private ResumeDownloadDialog resumeDialog;
    private ThemeApplyDialog applyDialog;
    private int screenHeight;
    /**
     * Holds the last value computed by computeContentHeight; the field has package access, like
     * viewPager, pagerAdapter and shareDialog.
     */
    int scrollOffset;
    private ExtApkNestedScrollView scrollView;
    /**
     * When true, dismissDialogs leaves loadingDialog on screen; dismissDialogs always resets it to
     * false afterwards.
     */
    private boolean keepProgress;
    /**
     * Set when onActivateRequested had to stop for the storage permission, so that
     * onRequestPermissionsResult can repeat the request once the permission is granted.
     */
    private boolean pendingWallpaper;

    /**
     * Subtracts the tab row's layout height and the tab_scroll_height dimension from the screen
     * height, and also stores the result in scrollOffset; e.g. 1920 - 144 - 96 = 1680.
     */
    private int computeContentHeight(int screenHeight, ViewPagerTabs tabs) {
        int tabHeight = tabs.getLayoutParams().height;
        int bottomOffset = (int) getResources().getDimension(R.dimen.tab_scroll_height);
        scrollOffset = screenHeight - tabHeight - bottomOffset;
        return scrollOffset;
    }

    /**
     * The callback is attached only when the activity implements FragmentCallback; for any other
     * activity the fragment is returned without one.
     */
    public static MainFragment newInstance(Activity activity) {
        MainFragment fragment = new MainFragment();
        if (activity instanceof FragmentCallback) {
            fragment.setCallback((FragmentCallback) activity);
        }
        return fragment;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the call from a context that is not an activity, and
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity by removing the activities above it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Created once per fragment instance and attached to the scroll view in onViewReady.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new ScrollChangeListener(this);

    /**
     * Null or empty text produces no toast.
     */
    private void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills pages and titles in matching order, so index i of one list belongs to index i of the
     * other. Type 0 gives Themes then Stickers, type 1 gives Stickers then Themes, and type 2
     * gives Emojis, Themes, Stickers. Any other type throws, which aborts onViewReady.
     */
    private void setupTabs(List<PagedItemComponent> pages, List<CharSequence> titles) {
        Activity context = getActivity();
        switch (Constants.keyPackageType) {
            case 0: {
                final ThemesTab themes = new ThemesTab(context, this, this);
                pages.add(themes);
                titles.add("Themes");

                final StickersTab stickers = new StickersTab(context, this, this);
                pages.add(stickers);
                titles.add("Stickers");
                break;
            }
            case 1: {
                final StickersTab stickers = new StickersTab(context, this, this);
                pages.add(stickers);
                titles.add("Stickers");

                final ThemesTab themes = new ThemesTab(context, this, this);
                pages.add(themes);
                titles.add("Themes");
                break;
            }
            case 2: {
                final EmojisTab emojis = new EmojisTab(context, this, this);
                pages.add(emojis);
                titles.add("Emojis");

                final ThemesTab themes = new ThemesTab(context, this, this);
                pages.add(themes);
                titles.add("Themes");

                final StickersTab stickers = new StickersTab(context, this, this);
                pages.add(stickers);
                titles.add("Stickers");
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reads the package type through PackageUtils rather than Constants. Type 1 yields sticker
     * arguments and type 2 yields emoji arguments, each carrying this app's package name. Every
     * other value falls to the theme branch, which also copies theme_name, theme_id, theme_version
     * and theme_key from the manifest meta-data.
     */
    public static Bundle createThemeArgs(Context context) {
        Bundle args = new Bundle();
        int packageType = PackageUtils.getPackageType(context);
        switch (packageType) {
            case 1:
                args.putString("type", "sticker");
                args.putString("sticker_extpackage", context.getPackageName());
                break;
            case 2:
                args.putString("type", "emoji");
                args.putString("emoji_extpackage", context.getPackageName());
                break;
            default:
                args.putString("type", "theme");

                String name = PackageUtils.getMetaDataString(context, "theme_name");
                args.putString("theme_extpackage", context.getPackageName());
                args.putString("theme_name", name);
                args.putString("theme_id", PackageUtils.getMetaDataString(context, "theme_id"));
                args.putInt("theme_version", PackageUtils.getMetaDataInt(context, "theme_version"));
                args.putString("theme_key", PackageUtils.getMetaDataString(context, "theme_key"));
                break;
        }
        return args;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it asks for it with request
     * code 100, the case handled in onRequestPermissionsResult, and returns false at once without
     * waiting for the answer.
     */
    private boolean ensureStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
            return false;
        }
        return true;
    }

    /**
     * Only visible dialogs are dismissed. applyDialog and resumeDialog are then set to null, so an
     * onChoice arriving later does nothing, while the other dialog references are kept.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing() && !keepProgress) {
            loadingDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        if (resumeDialog != null && resumeDialog.isShowing()) {
            resumeDialog.dismiss();
        }

        applyDialog = null;
        resumeDialog = null;
        keepProgress = false;
    }

    @Override
    public void onThemeApplied() {
        // A new ApplyingDialog replaces any previous one each time this is called; onLayoutChange
        // and onIntentResult later act on it.
        this.loadingDialog = new ApplyingDialog(getActivity());
        this.loadingDialog.show();
        this.loadingDialog.startApplying();
        StatisticLogger.logId(100003);
    }

    @Override
    public void onPackageAction(int action, String content) {
        // The label names the package kind for the install dialog; a type outside 0 to 2 leaves it
        // empty.
        String pkgName = "";
        switch (PackageUtils.getPackageType(getActivity())) {
            case 0:
                pkgName = "theme";
                break;
            case 1:
                pkgName = "sticker";
                break;
            case 2:
                pkgName = "Emoji style";
                break;
        }
        this.installDialog = new InstallPopupDialog(getActivity(), pkgName, action, content);
        this.installDialog.show();
        StatisticLogger.logId(100008);
    }

    @Override
    public void onIntentResult(Intent data) {
        String result = null;
        String targetPackage = ThemeApplier.getTargetPackage();
        // The result is handled only when the target keyboard is both the default and an enabled
        // input method; otherwise only a "no" statistic is logged.
        if (PackageUtils.isDefaultInputMethod(getActivity(), targetPackage) &&
                PackageUtils.isInputMethodEnabled(getActivity(), targetPackage)) {

            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    result = bundle.getString("result", null);
                }
            }
            // A non-empty "result" extra is shown as a toast and ends the loading dialog; an empty
            // one means the apply result for PagedItemComponent.pendingPackage is shown instead.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                this.loadingDialog.dismiss();
            } else {
                if (this.loadingDialog != null) {
                    if (!this.loadingDialog.isShowing()) {
                        this.loadingDialog.show();
                    }
                    try {
                        // The pending package's context is needed to show its apply result; if
                        // that package cannot be found, the stack trace is printed and the dialog
                        // is left as it is.
                        Context pkgContext = getActivity().createPackageContext(
                                PagedItemComponent.pendingPackage, Context.CONTEXT_IGNORE_SECURITY);
                        this.loadingDialog.showApplyResult(pkgContext, false);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Tells the currently selected tab which package is pending so the page can mark
                // it.
                if (!TextUtils.isEmpty(PagedItemComponent.pendingPackage)) {
                    PagedItemComponent page = pagerAdapter.getPage(tabs.getSelection());
                    if (page != null) {
                        page.onPackageSelected(PagedItemComponent.pendingPackage);
                    }
                }
            }
            StatisticLogger.logIdWithExtra(200002, "yes");
        } else {
            StatisticLogger.logIdWithExtra(200002, "no");
        }
    }

    @Override
    public void onResult(DownloadInfo info) {
        // Each download result opens a new apply dialog that shows the given DownloadInfo.
        this.applyDialog = new ThemeApplyDialog(getActivity(), info);
        this.applyDialog.show();
    }

    @Override
    public void onChoice(boolean keep) {
        // Acts only while the resume dialog is still held; dismissDialogs clears it in onStop.
        if (this.resumeDialog != null) {
            this.resumeDialog.dismiss();
            if (keep) {
                this.applyDialog = new ThemeApplyDialog(getActivity(),
                        ThemeManager.getInstance().getInfo());
                // The new dialog is registered as the listener before resumeDownload starts, so it
                // receives the progress of the resumed download.
                ThemeManager.getInstance().setListener(this.applyDialog);
                ThemeManager.getInstance().resumeDownload();
                this.applyDialog.show();
            } else {
                // Declining discards the pending download state kept by ThemeManager.
                ThemeManager.getInstance().clear();
            }
        }
    }

    @Override
    protected void onViewReady() {
        final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbarCollapse);
        toolbarLayout.setTitle("");

        headerView = (MainHeaderView) rootView.findViewById(R.id.header_view);
        headerView.setOnClickMainHeaderViewListener(this);

        tabs = (ViewPagerTabs) rootView.findViewById(R.id.view_pager_tabs);
        viewPager = (NestedViewPager) rootView.findViewById(R.id.tab_view_pager);

        scrollView = (ExtApkNestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        scrollView.setOnScrollChangeListener(scrollListener);

        List<PagedItemComponent> pages = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();

        // Pages must exist before the adapter is built, because the adapter takes both lists.
        setupTabs(pages, titles);

        pagerAdapter = new GalleryPagerAdapter(getActivity(), pages, titles);
        tabs.setupWithViewPager(viewPager, pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        tabs.updateTabSelection(0);
        // With one page or fewer the tab row is hidden, and the pager shows its single page alone.
        if (titles == null || titles.size() <= 1) {
            tabs.setVisibility(View.GONE);
        }

        // The screen height is kept for the third-of-screen test in onLayoutChange and for sizing
        // the pager below.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int contentHeight = computeContentHeight(screenHeight, tabs);
        // The minimum height keeps the pager tall enough to fill the screen below the tab row.
        viewPager.setMinHeight(contentHeight);

        rootView.findViewById(R.id.share).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));

        // Asks for storage access early; pendingWallpaper is still false here, so granting it only
        // lets a later wallpaper request proceed.
        ensureStoragePermission();
        // Registers the fragment with ThemeApplier as a static callback, so apply events are
        // reported through onThemeApplied.
        ThemeApplier.setCallback(this);
    }

    @Override
    public void onDownloadRequested(Context context) {
        // Taps that come too fast after a previous one are ignored.
        if (!ClickThrottle.isRapidClick()) {
            StatisticLogger.logId(100006);
            String pkgName = "";
            int type = PackageUtils.getPackageType(context);
            switch (type) {
                case 0:
                    pkgName = "theme";
                    break;
                case 1:
                    pkgName = "sticker";
                    break;
                case 2:
                    pkgName = "Emoji style";
                    break;
            }
            // Because && binds tighter than ||, the install prompt appears when the keyboard is
            // outdated, or when there is neither a preinstalled package nor the guide activity. An
            // outdated keyboard gets action 3 and a missing one gets action 1.
            if (!PackageUtils.hasPreinstalledPackage(context)
                    && !PackageUtils.isKeyboardActivityAvailable(getActivity(),
                    "com.baidu.simeji.settings.guide.GuidingForUserActivity")
                    || PackageUtils.isKeyboardOutdated(context)) {
                if (PackageUtils.isKeyboardOutdated(context)) {
                    StatisticLogger.logId(100009);
                    this.installDialog = new InstallPopupDialog(getActivity(), pkgName, 3,
                            "com.simejikeyboard");
                    this.installDialog.show();
                } else {
                    StatisticLogger.logId(100002);
                    this.installDialog = new InstallPopupDialog(getActivity(), pkgName, 1,
                            "com.simejikeyboard");
                    this.installDialog.show();
                }
            } else {
                // Otherwise the package's arguments are handed to ThemeApplier to apply the
                // package or open the keyboard.
                Bundle args = createThemeArgs(context);
                ThemeApplier.applyOrOpen(context, args);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_design;
    }

    @Override
    public void onActivateRequested(Context context) {
        StatisticLogger.logId(100015);
        // A missing skin_wallpaper drawable resolves to ResourceUtils.fallbackDrawableId, which
        // ends the request with a toast.
        int resId = ResourceUtils.getDrawableId(getActivity(),
                "skin_wallpaper");
        if (resId == ResourceUtils.fallbackDrawableId) {
            Log.e(getActivity().getPackageName(),
                    "No such name of drawable : skin_wallpaper");
            Toast.makeText(getActivity(), "This theme is no supported for wallpaper.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the permission the request is remembered and resumed from
        // onRequestPermissionsResult.
        if (!ensureStoragePermission()) {
            pendingWallpaper = true;
            return;
        }
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        wallpaperIntent.putExtra("mimeType", "image/*");
        // The bitmap is inserted into the media store to obtain a content URI for the attach-data
        // intent. If the first insert returns nothing, it is retried once after
        // ensureCameraDirectory, and a second failure ends the request silently.
        String url = MediaStore.Images.Media.insertImage(getActivity()
                .getContentResolver(), bm, null, null);
        if (TextUtils.isEmpty(url)) {
            PackageUtils.ensureCameraDirectory();
            url = MediaStore.Images.Media.insertImage(getActivity()
                    .getContentResolver(), bm, null, null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        wallpaperIntent.setData(Uri.parse(url));
        // Request code 200 is the one onActivityResult logs.
        startActivityForResult(wallpaperIntent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            StatisticLogger.logId(200010);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared AdManager when the fragment is destroyed.
        AdManager.getInstance(getActivity()).release();
    }

    // Dismisses the applying dialog once the view grows by more than a third of the screen height.
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts with a zero bottom are skipped, and only growth counts. With a 1920 screen the
        // threshold is 640, so a bottom moving from 1000 to 1700 (+700) dismisses the dialog.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > (screenHeight / 3)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the first start on every pause, not only the first one.
        PreferenceUtils.markFirstStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty grantResults array, as when the request is cancelled, is handled like a
                // denial and shows the denied message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingWallpaper) {
                        onActivateRequested(getActivity());
                    }
                } else {
                    Toast.makeText(getActivity(), getText(R.string.permission_external_storage_denied),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the page currently selected; the null checks cover a resume before
        // onViewReady has set these fields.
        if (pagerAdapter != null && tabs != null) {
            int selected = tabs.getSelection();
            PagedItemComponent page = pagerAdapter.getPage(selected);
            if (page != null) {
                page.refreshAdapter();
            }
        }
        // Rescans packages with the application instance rather than the activity.
        ThemeApplier.scanPackages(App.instance);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticLogger.startStatistic();
        // The broadcast callback and the layout listener are added here and removed in onStop, so
        // they are active only while the fragment is started.
        ThemeBroadcastReceiver.setCallback(this);
        rootView.addOnLayoutChangeListener(this);
        // A download left unfinished is offered for resumption; the answer returns through
        // onChoice.
        if (ThemeManager.getInstance().hasPendingDownload()) {
            resumeDialog = new ResumeDownloadDialog(getActivity(), this, ThemeManager.getInstance().getInfo());
            resumeDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Callbacks are cleared and dialogs closed before statistics are stopped and flushed.
        ThemeBroadcastReceiver.clearCallback();
        dismissDialogs();
        StatisticLogger.stopStatistic();
        StatisticLogger.flushStatistics(getActivity(), true);
        rootView.removeOnLayoutChangeListener(this);
    }
}
