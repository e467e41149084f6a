/*
 * Shows a full-screen, non-focusable popup over the current activity that plays a looping speech
 * animation GIF chosen by the active skin. A lazily created shared instance holds the popup, the
 * image view and the last loaded GifDrawable. showView and dismissView only post work to the main
 * handler, first removing any still-pending copy of the same task, so at most one show and one
 * dismiss are queued at a time. The posted actions do the actual window work. Showing always
 * dismisses first, so a repeated show restarts the animation instead of stacking popups.
 */
package com.vellenia.aimate.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.HandlerManager;
import com.jieli.jlAI.util.Debug;
import com.vellenia.aimate.R;
import com.vellenia.aimate.utils.ContextUtil;

import skin.support.utils.SkinPreference;

public class RadioAnimView {
    private String TAG = "RadioAnimView";
    private Context mContext;
    private ImageView ivAnim;
    private GifDrawable gifDrawable;
    private PopupWindow mPopupWindow;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RadioAnimView mInstance;

    public static RadioAnimView getInstance() {
        if (mInstance == null) {
            synchronized (RadioAnimView.class) {
                if (mInstance == null) {
                    // Built once with the context that ContextUtil supplies; later calls return
                    // the same object.
                    mInstance = new RadioAnimView(ContextUtil.getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Inflates the animation layout without a parent and wraps it in a full-screen popup, which is
     * built here but only shown by showViewAction.
     */
    public RadioAnimView(@NonNull Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_radio_anim, null);
        ivAnim = view.findViewById(R.id.radio_anim);
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so the window underneath keeps key focus while the animation is up.
        mPopupWindow.setFocusable(false);
        int backColor = context.getResources().getColor(R.color.bg_speech_anim);
        ColorDrawable cd = new ColorDrawable(backColor);
        // Fills the popup with the speech animation background colour behind the GIF.
        mPopupWindow.setBackgroundDrawable(cd);
    }


    public void loadGif() {
        Debug.e(TAG, "----------loadGif  --------");
        String skinName = SkinPreference.getInstance().getSkinName();
        int resId;
        // Any skin other than blue, including a null skin name, falls back to the default GIF.
        if (skinName != null && skinName.equals("blue")) {
            resId = R.mipmap.gif_new_speech_anim_blue;
        } else {
            resId = R.mipmap.gif_new_speech_anim;
        }
        Glide.with(mContext).asGif()
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .load(resId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif failed--------");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif successed--------");
                        // Kept so that stopAnim can halt this drawable later.
                        gifDrawable = resource;
                        // -1 is Glide's loop-forever value, so the animation runs until stopAnim
                        // stops it.
                        resource.setLoopCount(-1);
                        resource.startFromFirstFrame();
                        // Returning false lets Glide still place the drawable into ivAnim.
                        return false;
                    }
                }).into(ivAnim);
    }

    private void stopAnim() {
        Debug.e(TAG, "----------stopAnim  --------" + (gifDrawable == null));
        if (gifDrawable != null) {
            try {
                gifDrawable.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even when stop throws, so a second call does nothing until the next
                // load.
                gifDrawable = null;
            }
        }
    }

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            showViewAction();
        }
    };
    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            dismissViewAction();
        }
    };

    public void showView() {
        Debug.e(TAG, "----------showView  --------" + (gifDrawable == null));
        // Removing a queued startTask before posting collapses rapid calls into a single show.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(startTask);
        HandlerManager.getInstance().getMainHandler().post(startTask);
    }

    public void showViewAction() {
        // Clears any popup and animation still showing before showing again.
        dismissViewAction();
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        Debug.e(TAG, "----------showViewAction  --------" + activity.getClass().getName());
        View parentView = activity.getWindow().getDecorView();
        if (parentView == null || mPopupWindow == null) return;
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        // Anchored to the activity's decor view at the top edge; because the popup is full-screen,
        // it covers the whole window.
        mPopupWindow.showAtLocation(parentView, Gravity.TOP, 0,0);
        // The GIF is loaded after the popup is shown, so every show reloads it and restarts from
        // the first frame.
        loadGif();
    }

    public void dismissView() {
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
        HandlerManager.getInstance().getMainHandler().post(stopTask);
    }

    /**
     * Stops the animation before hiding; dismiss is skipped when the popup is not showing, so
     * repeated calls are harmless.
     */
    public void dismissViewAction() {
        if (mPopupWindow != null) {
            stopAnim();
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Hides at once on the calling thread and drops a pending stopTask that would otherwise run
     * afterwards.
     */
    public void release() {
        dismissViewAction();
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
    }
}
