/*
 * Connects the settings fragment's five rows to its onViewClicked handler and detaches them again.
 * The constructor looks up each row in the inflated view, keeps a reference and installs a
 * debouncing click listener that forwards the clicked view. unbind clears the target first, so a
 * second call fails. It then drops every listener and reference so the fragment view can be
 * released.
 */
package com.vellenia.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class BTMateSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it as the marker that bindings are still
   * live.
   */
  private BTMateSettingFragment target;

  private View tvBtmateConnectView;

  private View tvBtmateAboutView;

  private View tvBtmateProductChoseView;

  private View tvBtmateAlarmView;

  private View tvBtmateLoadAllFileView;

  @UiThread
  public BTMateSettingFragment_ViewBinding(final BTMateSettingFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description text becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.tv_btmate_connect, "method 'onViewClicked'");
    tvBtmateConnectView = view;
    // ButterKnife's debouncing listener ignores a click that follows another one too quickly, so a
    // double tap cannot start the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_about, "method 'onViewClicked'");
    tvBtmateAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_product_chose, "method 'onViewClicked'");
    tvBtmateProductChoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_alarm, "method 'onViewClicked'");
    tvBtmateAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_load_all_file, "method 'onViewClicked'");
    tvBtmateLoadAllFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a second unbind, for example if onDestroyView runs twice for the same
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed because each anonymous listener holds the fragment through the
    // captured target.
    tvBtmateConnectView.setOnClickListener(null);
    tvBtmateConnectView = null;
    tvBtmateAboutView.setOnClickListener(null);
    tvBtmateAboutView = null;
    tvBtmateProductChoseView.setOnClickListener(null);
    tvBtmateProductChoseView = null;
    tvBtmateAlarmView.setOnClickListener(null);
    tvBtmateAlarmView = null;
    tvBtmateLoadAllFileView.setOnClickListener(null);
    tvBtmateLoadAllFileView = null;
  }
}
