/*
 * ButterKnife binding for the connect screen. The constructor finds each view under the given root
 * and assigns it to the activity's fields, then attaches click listeners that call `onClick`
 * (back) and `onScanClick` (refresh). `unbind` clears every field, removes both listeners, and may
 * be called only once.
 */
package com.vellenia.aimate.bluetooth.connect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class BluetoothConnectActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by `unbind`; a null value means the bindings are already gone.
   */
  private BluetoothConnectActivity target;

  /**
   * Kept so that `unbind` can remove the back button's listener.
   */
  private View view2131296686;

  /**
   * Kept so that `unbind` can remove the refresh button's listener.
   */
  private View view2131296687;

  @UiThread
  public BluetoothConnectActivity_ViewBinding(BluetoothConnectActivity target) {
    // Uses the window's decor view as the root, so every bound view must exist in the layout set
    // by `setContentView`.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothConnectActivity_ViewBinding(final BluetoothConnectActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when a view is missing or has the wrong type, so a change to the
    // layout must keep these ids.
    target.rcDefaultBluetooth = Utils.findRequiredViewAsType(source, R.id.rc_default_bluetooth, "field 'rcDefaultBluetooth'", RecyclerView.class);
    target.barDefaultSeacher = Utils.findRequiredViewAsType(source, R.id.bar_default_seacher, "field 'barDefaultSeacher'", ProgressBar.class);
    target.tvDefaultSeacherTip = Utils.findRequiredViewAsType(source, R.id.tv_default_seacher_tip, "field 'tvDefaultSeacherTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'onClick'");
    target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
    view2131296686 = view;
    // `DebouncingOnClickListener` ignores a second click that arrives before the first one has
    // been handled, so a quick double tap does not trigger the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_view, "field 'topRightView' and method 'onScanClick'");
    target.topRightView = Utils.castView(view, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothConnectActivity target = this.target;
    // A second call to `unbind` fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcDefaultBluetooth = null;
    target.barDefaultSeacher = null;
    target.tvDefaultSeacherTip = null;
    target.topLeftView = null;
    target.topRightView = null;
    target.topCenterTv = null;
    target.topCenterView = null;

    // Removes the listeners, which hold a reference to the activity, so that the activity is no
    // longer referenced through its views.
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
  }
}
