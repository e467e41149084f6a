/*
 * Connects UserAgreementActivity's annotated fields to views found by id under a root view, and
 * routes back-icon clicks to leftViewClick; unbind undoes both. The one-argument constructor uses
 * the window's decor view as root, so it only finds the views once setContentView has run.
 */
package com.vellenia.aimate.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class UserAgreementActivity_ViewBinding implements Unbinder {
    private UserAgreementActivity target;

    /**
     * Held so unbind can remove the click listener it set.
     */
    private View topLeftClickView;

    @UiThread
    public UserAgreementActivity_ViewBinding(UserAgreementActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout, naming the field and method in the message.
        view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'leftViewClick'");
        target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
        topLeftClickView = view;
        // Rapid repeated taps are dropped by the debouncing listener, so finish is not triggered
        // twice from one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.leftViewClick(clickedView);
            }
        });
        target.topRightView = Utils.findRequiredViewAsType(source, R.id.top_right_view, "field 'topRightView'", ImageView.class);
        target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
        target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
        target.topCenterLayout = Utils.findRequiredViewAsType(source, R.id.top_center_layout, "field 'topCenterLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementActivity target = this.target;
        // A second unbind call fails here, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLeftView = null;
        target.topRightView = null;
        target.topCenterTv = null;
        target.topCenterView = null;
        target.topCenterLayout = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        topLeftClickView.setOnClickListener(null);
        topLeftClickView = null;
    }
}
