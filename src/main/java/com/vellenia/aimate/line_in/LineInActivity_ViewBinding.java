/*
 * Connects LineInActivity's two ImageView fields to views in the layout and sends clicks on both
 * to the activity's single onClick, which tells them apart by view id. The one-argument
 * constructor searches the window's decor view. unbind undoes the wiring once and throws if called
 * again.
 */
package com.vellenia.aimate.line_in;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class LineInActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  private LineInActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the activity
   * fields are cleared.
   */
  private View ivMusicPlayPauseView;

  private View backImageView;

  @UiThread
  public LineInActivity_ViewBinding(LineInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LineInActivity_ViewBinding(final LineInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivMusicPlayPauseView = view;
    // The debouncing listener lets rapid repeat taps collapse into one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_image, "field 'backImage' and method 'onClick'");
    target.backImage = Utils.castView(view, R.id.back_image, "field 'backImage'", ImageView.class);
    backImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineInActivity target = this.target;
    // A second unbind fails here instead of dereferencing the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayOrPause = null;
    target.backImage = null;

    // Removing the listeners stops the views from holding a reference back to the activity through
    // the click closures.
    ivMusicPlayPauseView.setOnClickListener(null);
    ivMusicPlayPauseView = null;
    backImageView.setOnClickListener(null);
    backImageView = null;
  }
}
