/*
 * Binds AuxActivity's back button, play/pause button and volume bar from a root view. Clicks on
 * both buttons go to the activity's onClick with the clicked view, which switches on its id. The
 * one-argument constructor uses the activity window's decor view as root. The two clickable views
 * are also kept here so unbind can detach their listeners; unbind nulls the activity's fields and
 * throws if called again.
 */
package com.vellenia.aimate.music.linein;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class AuxActivity_ViewBinding implements Unbinder {
  private AuxActivity target;

  private View circleIvBackView;

  private View ivPlayOrPauseView;

  @UiThread
  public AuxActivity_ViewBinding(AuxActivity target) {
    // The decor view contains the content view, so this works only after the activity has set its
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuxActivity_ViewBinding(final AuxActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView then checks that it is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.circle_iv_back, "field 'circleIvBack' and method 'onClick'");
    target.circleIvBack = Utils.castView(view, R.id.circle_iv_back, "field 'circleIvBack'", ImageView.class);
    circleIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivPlayOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuxActivity target = this.target;
    // A null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleIvBack = null;
    target.ivPlayOrPause = null;
    target.voiceSeekBar = null;

    circleIvBackView.setOnClickListener(null);
    circleIvBackView = null;
    ivPlayOrPauseView.setOnClickListener(null);
    ivPlayOrPauseView = null;
  }
}
