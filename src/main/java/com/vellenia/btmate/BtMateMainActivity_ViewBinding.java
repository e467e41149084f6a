/*
 * Binds the main activity's view fields and the header icon's click handler, and later releases
 * them. The one-argument constructor uses the window's decor view as the root. Each field is
 * looked up as a required view of its declared type. The header icon also gets a debouncing
 * listener that calls onViewClicked with no argument. unbind nulls the activity's fields and
 * removes that listener, and it can succeed only once.
 */
package com.vellenia.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.roughike.bottombar.BottomBar;
import com.vellenia.aimate.R;
import com.vellenia.btmate.ui.RightMenuView;

public class BtMateMainActivity_ViewBinding implements Unbinder {
  private BtMateMainActivity target;

  private View ivBtmateCommonRigthView;

  @UiThread
  public BtMateMainActivity_ViewBinding(BtMateMainActivity target) {
    // Uses the whole window, so it works once setContentView has run; ButterKnife.bind(this) in
    // onCreate relies on that order.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BtMateMainActivity_ViewBinding(final BtMateMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not of the named type, so a layout change fails at bind
    // time rather than at first use.
    target.barBtmateMain = Utils.findRequiredViewAsType(source, R.id.bar_btmate_main, "field 'barBtmateMain'", BottomBar.class);
    target.viewpageBtmateMain = Utils.findRequiredViewAsType(source, R.id.viewpage_btmate_main, "field 'viewpageBtmateMain'", ViewPager.class);
    target.tvBtmateCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_btmate_common_title, "field 'tvBtmateCommonTitle'", TextView.class);
    // The icon is both a field and a click target, so it is found once, then cast and kept for
    // later listener removal.
    view = Utils.findRequiredView(source, R.id.iv_btmate_common_rigth, "field 'ivBtmateCommonRigth' and method 'onViewClicked'");
    target.ivBtmateCommonRigth = Utils.castView(view, R.id.iv_btmate_common_rigth, "field 'ivBtmateCommonRigth'", ImageView.class);
    ivBtmateCommonRigthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rightMenuView = Utils.findRequiredViewAsType(source, R.id.right_menu_view, "field 'rightMenuView'", RightMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the activity's fields can be cleared after the binding itself is
    // marked as released.
    BtMateMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barBtmateMain = null;
    target.viewpageBtmateMain = null;
    target.tvBtmateCommonTitle = null;
    target.ivBtmateCommonRigth = null;
    target.rightMenuView = null;

    // The listener captures the activity, so it is removed to avoid keeping it reachable through
    // the view.
    ivBtmateCommonRigthView.setOnClickListener(null);
    ivBtmateCommonRigthView = null;
  }
}
