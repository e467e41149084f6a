/*
 * Connects SdMusicActivity's annotated fields and click methods to views found under a root view,
 * and reverses that in unbind. The constructor looks up each required view, casts it to its field
 * type and stores it on the target. The four clickable views also get debounced listeners that
 * call onBackClick or onItemClick, and are kept here so unbind can detach those listeners. unbind
 * nulls every field it set and may run only once per binding.
 */
package com.vellenia.aimate.usb;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class SdMusicActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and a later unbind sees null and throws.
   */
  private SdMusicActivity target;

  private View backImageClick;
  private View playOrPauseClick;
  private View playPrevClick;
  private View playNextClick;

  @UiThread
  public SdMusicActivity_ViewBinding(SdMusicActivity target) {
    // Binds against the window's decor view, so lookups cover the whole content set by
    // setContentView, which must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SdMusicActivity_ViewBinding(final SdMusicActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is absent or of the wrong type throws during binding rather than
    // leaving the field null.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_image, "field 'backImage' and method 'onBackClick'");
    target.backImage = Utils.castView(view, R.id.back_image, "field 'backImage'", ImageView.class);
    backImageClick = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onItemClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    playOrPauseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The three playback buttons share onItemClick, which tells them apart by view id.
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev' and method 'onItemClick'");
    target.ivMusicPlayPrev = Utils.castView(view, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev'", ImageView.class);
    playPrevClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_next, "field 'ivMusicPlayNext' and method 'onItemClick'");
    target.ivMusicPlayNext = Utils.castView(view, R.id.iv_music_play_next, "field 'ivMusicPlayNext'", ImageView.class);
    playNextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.currentValTv = Utils.findRequiredViewAsType(source, R.id.current_val, "field 'currentValTv'", TextView.class);
    target.totalValTv = Utils.findRequiredViewAsType(source, R.id.total_val, "field 'totalValTv'", TextView.class);
    target.playControlLayout = Utils.findRequiredViewAsType(source, R.id.play_control_layout, "field 'playControlLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SdMusicActivity target = this.target;
    // The target is cleared first, so a second unbind fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.backImage = null;
    target.tvMusicTitle = null;
    target.ivPlayOrPause = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.seekBar = null;
    target.currentValTv = null;
    target.totalValTv = null;
    target.playControlLayout = null;

    // Each listener is detached before the reference is dropped, so the views no longer hold
    // callbacks into the activity.
    backImageClick.setOnClickListener(null);
    backImageClick = null;
    playOrPauseClick.setOnClickListener(null);
    playOrPauseClick = null;
    playPrevClick.setOnClickListener(null);
    playPrevClick = null;
    playNextClick.setOnClickListener(null);
    playNextClick = null;
  }
}
