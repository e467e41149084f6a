/*
 * Links AboutActivity's annotated view fields to views in its layout and sends back-button clicks
 * to leftViewClick. The one-argument constructor searches the window's decor view. Each lookup
 * fails with the given description if the view is missing or has the wrong type. unbind undoes all
 * of this and may run only once.
 */
package com.vellenia.aimate.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Keeps the back button so unbind can detach its click listener.
   */
  private View view2131296686;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'leftViewClick'");
    target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
    view2131296686 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
    // calling leftViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.leftViewClick(clicked);
      }
    });
    target.topRightView = Utils.findRequiredViewAsType(source, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    target.topCenterLayout = Utils.findRequiredViewAsType(source, R.id.top_center_layout, "field 'topCenterLayout'", RelativeLayout.class);
    target.aboutLogo = Utils.findRequiredViewAsType(source, R.id.about_logo, "field 'aboutLogo'", ImageView.class);
    target.aboutVersionTv = Utils.findRequiredViewAsType(source, R.id.about_version_tv, "field 'aboutVersionTv'", TextView.class);
    target.firmwareVersionTv = Utils.findRequiredViewAsType(source, R.id.about_firmware_version_tv, "field 'firmwareVersionTv'", TextView.class);
    target.mFunctionView = Utils.findRequiredViewAsType(source, R.id.about_function_view, "field 'mFunctionView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call hits the IllegalStateException above.
    this.target = null;

    target.topLeftView = null;
    target.topRightView = null;
    target.topCenterTv = null;
    target.topCenterView = null;
    target.topCenterLayout = null;
    target.aboutLogo = null;
    target.aboutVersionTv = null;
    target.firmwareVersionTv = null;
    target.mFunctionView = null;

    // Removing the listener stops the view from holding a reference to the activity after
    // unbinding.
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
  }
}
