/*
 * Builds a gallery list screen from two inflated layouts and switches it between three states:
 * CONTENT, ERROR and LOADING. createView must run first: it stores the adapter and callback, wires
 * the retry button, starts the loading animation, hides both status views and sets localized
 * texts. setState then shows at most one of the two status views and records the loading flag that
 * isLoading reports. setStateDelayed posts a task on a main-thread handler that later moves the
 * panel to ERROR.
 */
package com.talrabex.android.input.simeji.theme.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;

/**
 * A list panel that displays a list of
 * items with the display states CONTENT, LOADING and ERROR.
 *
 */
public class GalleryListPanel {
    /**
     * Error view holding the retry button; setState makes it visible only in the ERROR state.
     */
    private View refreshView;
    /**
     * Loading view with the animated progress image; setState makes it visible only in the LOADING
     * state.
     */
    private View refreshingView;
    private ListView listView;
    private TextView refreshButton;
    private LinearLayout headerView;
    /**
     * setState sets this to true for LOADING and to false for CONTENT and ERROR.
     */
    private boolean loading = false;
    /**
     * Bound to the main looper, so tasks posted by setStateDelayed run on the UI thread whichever
     * thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    GalleryCallback callback;
    private ThemeListAdapter adapter;
    /**
     * Created once with this panel and attached to each retry button that createView wires.
     */
    private final View.OnClickListener refreshClickListener = new RefreshClickListener(this);

    public View createView(Context context,
                           ThemeListAdapter listAdapter,
                           GalleryCallback galleryCallback) {

        adapter = listAdapter;
        callback = galleryCallback;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflated without a parent; it becomes the list's header view further down.
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.gallery_list_header_view, null, false);
        View v = layoutInflater.inflate(R.layout.layout_gallery_list, null, false);

        // Setup the refresh button
        refreshView = v.findViewById(R.id.refresh_view);
        // The button is looked up inside refreshView rather than in the whole layout.
        refreshButton = (TextView) refreshView.findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(refreshClickListener);
        refreshView.setVisibility(View.GONE);

        // Setup the refreshing view
        refreshingView = v.findViewById(R.id.refreshing_view);

        ImageView progressView  = (ImageView) v.findViewById(R.id.refresh_progressBar);
        // The frame animation is started once here; whether it can be seen depends only on
        // refreshingView's visibility.
        progressView.setBackgroundResource(R.drawable.loading_anim);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) progressView.getBackground();
        frameAnimation.start();
        // Both status views start hidden, so the panel looks like CONTENT until setState is
        // called.
        refreshingView.setVisibility(View.GONE);

        // Setup the list view
        listView = (ListView) v.findViewById(R.id.gallery_list);
        // The header is added before setAdapter, which ListView required for header views on older
        // Android releases.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // Locale based strings
        TextView retryTip = (TextView) v.findViewById(R.id.retry_tip);
        TextView refreshText = (TextView) v.findViewById(R.id.refreshing_text);
        TextView guess = (TextView) headerView.findViewById(R.id.guess);
        Resources res = context.getResources();
        guess.setText(res.getString(R.string.gallery_list_text_guess));
        retryTip.setText(res.getString(R.string.gallery_refresh_text));
        refreshButton.setText(res.getString(R.string.gallery_refresh_btn));
        refreshText.setText(res.getString(R.string.gallery_refreshing_text));

        // Add some top padding to the error/loading views
        refreshingView.setPadding(refreshingView.getPaddingLeft(),
                (int)context.getResources().getDimension(R.dimen.refresh_views_padding_top),
                refreshingView.getPaddingRight(),
                refreshingView.getPaddingBottom());

        // Only the top padding is replaced with the dimension value; the left, right and bottom
        // padding keep their layout values.
        refreshView.setPadding(refreshView.getPaddingLeft(),
                (int)context.getResources().getDimension(R.dimen.refresh_views_padding_top),
                refreshView.getPaddingRight(),
                refreshView.getPaddingBottom());

        return v;
    }

    // The panel can be in one of three states while the user is browsing
    // either CONTENT, LOADING or ERROR.

    public static final int CONTENT = 0;
    /**
     * The three constants must stay distinct; setState throws for any other value.
     */
    public static final int ERROR = 1;
    public static final int LOADING = 2;

    /**
     * For example, setState(ERROR) clears the loading flag, hides the loading view and shows the
     * retry view.
     */
    public void setState(int targetState) {

        final int statusVisibility;
        final int refreshVisibility;

        switch(targetState) {
            case CONTENT:
                setLoading(false);
                statusVisibility = View.GONE;
                refreshVisibility = View.GONE;
                break;
            case ERROR:
                setLoading(false);
                statusVisibility = View.GONE;
                refreshVisibility = View.VISIBLE;
                break;
            case LOADING:
                setLoading(true);
                statusVisibility = View.VISIBLE;
                refreshVisibility = View.GONE;
                break;
            default:
                // The loading flag is only set inside a matching case, so an invalid state leaves
                // the panel unchanged.
                throw new IllegalArgumentException();
        }
        // The retry view's visibility comes first in the argument list and the loading view's
        // second.
        setPanelVisibility(refreshVisibility, statusVisibility);
    }


    private void setPanelVisibility(int refreshVisibility, int statusVisibility){
        // The null checks let setState run before createView; in that case only the loading flag
        // changes.
        if (refreshingView != null) {
            refreshingView.setVisibility(statusVisibility);
        }

        if (refreshView != null) {
            refreshView.setVisibility(refreshVisibility);
        }
    }

    public void setLoading(boolean targetState) {
        loading = targetState;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * After millis milliseconds the panel switches to ERROR. Each call posts a separate task, and
     * a later setState does not cancel tasks that are already pending.
     */
    public void setStateDelayed(int millis) {
        handler.postDelayed(new StateChangeTask(this), millis);
    }

}
