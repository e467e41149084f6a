/*
 * Connects the fragment's seven preset views, its reset button and its save button to
 * EqFragment.onViewClicked, and disconnects them again. The constructor looks up each of these
 * nine views in the source view, keeps a reference to it, and installs a debounced click listener
 * that forwards the clicked view to the target. unbind clears the target, removes every listener
 * and drops each view reference, so the views no longer point back to the fragment.
 */
package com.vellenia.aimate.eq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class EqFragment_ViewBinding implements Unbinder {
  private EqFragment target;

  /**
   * Each bound view has one field, kept only so unbind can remove its listener.
   */
  private View normalTvView;

  private View rockTvView;

  private View classicTvView;

  private View jazzTvView;

  private View countryTvView;

  private View popTvView;

  private View userTvView;

  private View resetBtnView;

  private View saveBtnView;

  /**
   * Utils.findRequiredView throws if an id is missing from source, so the layout must contain all
   * nine ids.
   */
  @UiThread
  public EqFragment_ViewBinding(final EqFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.normal_tv, "method 'onViewClicked'");
    normalTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a preset does
    // not send its command twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rock_tv, "method 'onViewClicked'");
    rockTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.classic_tv, "method 'onViewClicked'");
    classicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jazz_tv, "method 'onViewClicked'");
    jazzTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.country_tv, "method 'onViewClicked'");
    countryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_tv, "method 'onViewClicked'");
    popTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_tv, "method 'onViewClicked'");
    userTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_reset, "method 'onViewClicked'");
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_save, "method 'onViewClicked'");
    saveBtnView = view;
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
    // A second call to unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Setting each listener to null releases the anonymous listener, which holds a reference to
    // the fragment.
    normalTvView.setOnClickListener(null);
    normalTvView = null;
    rockTvView.setOnClickListener(null);
    rockTvView = null;
    classicTvView.setOnClickListener(null);
    classicTvView = null;
    jazzTvView.setOnClickListener(null);
    jazzTvView = null;
    countryTvView.setOnClickListener(null);
    countryTvView = null;
    popTvView.setOnClickListener(null);
    popTvView = null;
    userTvView.setOnClickListener(null);
    userTvView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
