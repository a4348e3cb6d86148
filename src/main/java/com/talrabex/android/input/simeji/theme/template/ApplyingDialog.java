/*
 * A dialog shows progress while a theme is being applied, then shows the outcome and offers a text
 * box to try the keyboard in. The expected sequence is startApplying, then showApplyResult.
 * startApplying starts a rotating animation and arms a five second timeout. showApplyResult
 * cancels that timeout, shows the edit box, asks for the soft keyboard and plays a frame
 * animation. Separately, a layout listener on the root view treats a large drop in its bottom edge
 * as the keyboard appearing. All delayed work goes through one Handler, which is emptied in
 * onStop.
 */
package com.talrabex.android.input.simeji.theme.template;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.global.theme.blue3dwolf.R;
import com.talrabex.android.input.simeji.theme.components.ShareHelper;
import com.talrabex.android.input.simeji.theme.graphics.ScreenUtil;
import com.talrabex.android.input.simeji.theme.util.PackageUtils;

public class ApplyingDialog extends Dialog implements View.OnLayoutChangeListener {


    Context context;
    ImageView animationImage;
    TextView enableText;
    private ImageView previewImage;
    private LinearLayout previewEditLayout;
    EditText inputEdit;
    private LinearLayout shareLayout;
    private LinearLayout enableAnimLayout;
    private TextView cancelButton;
    private View rootLayout;
    Handler handler = new Handler();
    /**
     * Copied from ScreenUtil so the keyboard threshold can be derived from it.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;
    /**
     * Posted after showApplyResult, and again when the keyboard is detected, so it can be
     * scheduled more than once.
     */
    private final Runnable resultRunnable = new HideViewsTask(this);
    /**
     * Armed by startApplying and removed by showApplyResult; it only runs if no result arrives
     * within five seconds.
     */
    private final Runnable timeoutRunnable = new ApplyResultTask(this);
    private final View.OnClickListener clickListener = new DialogClickListener(this);

    public ApplyingDialog(Context context) {
        super(context, R.style.NoTitlePopupDialog);
        this.initViews();
        // ADJUST_RESIZE makes the window shrink when the keyboard opens. That shrink is the layout
        // change onLayoutChange relies on to detect the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    final boolean showKeyboard(EditText editText) {
        // The returned boolean is whether the input method accepted the request; showApplyResult
        // uses it to decide whether to poll again.
        return ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_applying_dialog, null);
        this.shareLayout = view.findViewById(R.id.share_layout);
        this.shareLayout.setVisibility(View.GONE);
        ShareHelper.bindShareButtons(this.shareLayout, this.clickListener);
        this.previewImage = view.findViewById(R.id.preview_img);
        this.previewImage.setVisibility(View.GONE);
        this.enableAnimLayout = view.findViewById(R.id.enable_anim_layout);
        this.enableAnimLayout.setOnClickListener(this.clickListener);
        this.animationImage = view.findViewById(R.id.animation);
        this.enableText = view.findViewById(R.id.enable);
        this.enableText.setVisibility(View.GONE);
        this.previewEditLayout = view.findViewById(R.id.preview_edit_layout);
        this.inputEdit = view.findViewById(R.id.preview_edit_text);
        this.cancelButton = view.findViewById(R.id.preview_cancel);
        this.rootLayout = view.findViewById(R.id.root_layout);
        this.screenHeight = ScreenUtil.screenHeight;
        // Example: with a 1920-pixel screen height the threshold is 640, so the root must shrink
        // by more than 640 pixels to count as a keyboard opening.
        this.keyboardThreshold = this.screenHeight / 3;
        this.previewEditLayout.setVisibility(View.INVISIBLE);
        this.cancelButton.setOnClickListener(new DismissClickListener(this));
        // The root layout listener is attached only after the content is added, so it sees the
        // dialog's real layout passes.
        this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.rootLayout.addOnLayoutChangeListener(this);
    }

    public void startApplying() {
        if (this.previewEditLayout != null) {
            this.previewEditLayout.setVisibility(View.INVISIBLE);
        }

        if (this.animationImage != null) {

            this.animationImage.setBackgroundResource(R.drawable.applying);
            Animation rotation = AnimationUtils.loadAnimation(this.getContext(), R.anim.applying_anim);
            rotation.setInterpolator(new LinearInterpolator());
            this.animationImage.startAnimation(rotation);
        }

        if (this.enableText != null) {
            this.enableText.setVisibility(View.GONE);
        }

        // If showApplyResult is not called within 5000 ms, timeoutRunnable runs instead.
        this.handler.postDelayed(this.timeoutRunnable, 5000L);
    }

    public void showApplyResult(Context context, boolean result) {
        this.context = context;
        // Cancelling first keeps the timeout from firing after a real result has been shown.
        this.handler.removeCallbacks(this.timeoutRunnable);
        ShareHelper.setViewVisible(this.shareLayout, true);
        if (this.previewEditLayout != null) {
            this.previewEditLayout.setVisibility(View.VISIBLE);
        }
        if (this.inputEdit != null) {

            // Type 2 and type 1 each tag the edit box with a different private IME option string,
            // and type 1 also appends this app's package name. Any other type leaves the options
            // unchanged.
            final int packageType = PackageUtils.getPackageType(context);
            if (packageType == 2) {
                this.inputEdit.setPrivateImeOptions("simejiglobal_extapk_emoji");
            } else if (packageType == 1) {
                this.inputEdit.setPrivateImeOptions("simejiglobal_extapk_sticker:" + context.getPackageName());
            }
            this.inputEdit.setText("");
            this.inputEdit.setFocusable(true);
            this.inputEdit.setFocusableInTouchMode(true);
            this.inputEdit.requestFocus();

            // retry in 500ms if the keyboard was not shown
            showKeyboard(this.inputEdit);
            if (!showKeyboard(this.inputEdit)) {
                this.handler.postDelayed(new KeyboardPollTask(this), 500L);
            }
        }

        if (this.animationImage != null) {
            this.animationImage.clearAnimation();
            if (result) {
                this.animationImage.setBackgroundResource(R.drawable.applyover_anim_normal);
            } else {
                this.animationImage.setBackgroundResource(R.drawable.applyover_anim);
            }

            ((AnimationDrawable) this.animationImage.getBackground()).start();
        }
        if (this.enableText != null) {
            this.enableText.setVisibility(View.VISIBLE);
        }
        // Gives the result animation 1500 ms to play before resultRunnable runs.
        this.handler.postDelayed(this.resultRunnable, 1500L);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the context passed to showApplyResult keeps the dismissed dialog from holding
        // on to it.
        this.context = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero values are skipped so the first layout pass, where oldBottom is 0, is not mistaken
        // for a resize. Example: a threshold of 640 with bottom moving from 1800 to 1000 gives a
        // drop of 800, which passes the check; a drop of 300, as for a toolbar, does not.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > this.keyboardThreshold) {
            if (this.animationImage != null) {
                this.animationImage.clearAnimation();
                this.animationImage.setBackgroundResource(R.drawable.applyover_anim_normal);
                ((AnimationDrawable) this.animationImage.getBackground()).start();
            }

            if (this.enableText != null) {
                this.enableText.setVisibility(View.VISIBLE);
            }

            // The shorter 800 ms delay applies when the keyboard is seen opening. This is in
            // addition to any resultRunnable already posted by showApplyResult.
            this.handler.postDelayed(this.resultRunnable, 800L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback and message, so the timeout, result and
        // keyboard poll tasks cannot run after the dialog stops.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch without calling super bypasses Dialog's own touch handling, so a
        // tap outside the content does not cancel the dialog.
        return true;
    }
}
