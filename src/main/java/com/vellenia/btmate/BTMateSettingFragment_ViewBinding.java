package com.vellenia.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

/**
 * Wires the five setting rows to onViewClicked; each view is kept in a field only so unbind can
 * detach its listener.
 */
public class BTMateSettingFragment_ViewBinding implements Unbinder {
  private BTMateSettingFragment target;

  private View view2131296707;

  private View view2131296703;

  private View view2131296709;

  private View view2131296704;

  private View view2131296708;

  @UiThread
  public BTMateSettingFragment_ViewBinding(final BTMateSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so every id in the @OnClick list must
    // exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.tv_btmate_connect, "method 'onViewClicked'");
    view2131296707 = view;
    // DebouncingOnClickListener drops a second click that arrives straight after the first, so one
    // tap opens one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_about, "method 'onViewClicked'");
    view2131296703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_product_chose, "method 'onViewClicked'");
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_alarm, "method 'onViewClicked'");
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_load_all_file, "method 'onViewClicked'");
    view2131296708 = view;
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
    // A second unbind throws; the target is cleared first so the fragment is no longer referenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296707.setOnClickListener(null);
    view2131296707 = null;
    view2131296703.setOnClickListener(null);
    view2131296703 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
