/*
 * Butter Knife view binder for ProductSelectActivity: it looks up the required views in a source
 * view, assigns the annotated fields and routes debounced clicks to onBackClicked and
 * onViewClicked. The one-argument constructor binds against the window's decor view. unbind clears
 * the fields and listeners, and a second call throws.
 */
package com.vellenia.aimate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductSelectActivity_ViewBinding implements Unbinder {
  private ProductSelectActivity target;

  /**
   * Both clicked views are kept so that unbind can detach their listeners.
   */
  private View view2131296473;

  private View view2131296343;

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSelectActivity_ViewBinding(final ProductSelectActivity target, View source) {
    this.target = target;

    View view;
    target.rgProduct = Utils.findRequiredViewAsType(source, R.id.rg_product, "field 'rgProduct'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_product_back, "field 'ivProductBack' and method 'onBackClicked'");
    target.ivProductBack = Utils.castView(view, R.id.iv_product_back, "field 'ivProductBack'", ImageView.class);
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_product_confirm, "method 'onViewClicked'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSelectActivity target = this.target;
    // A null target means unbind already ran; this guard makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgProduct = null;
    target.ivProductBack = null;

    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
  }
}
