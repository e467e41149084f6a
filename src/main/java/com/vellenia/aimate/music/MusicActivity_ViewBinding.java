/*
 * Connects MusicActivity's eight annotated view fields to the layout and sends clicks on
 * play/pause, previous and next to onItemClick, which switches on the view id. The one-argument
 * constructor searches the window's decor view. unbind clears every field, detaches the three
 * click listeners and nulls the target, so a second call throws.
 */
package com.vellenia.aimate.music;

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

public class MusicActivity_ViewBinding implements Unbinder {
  private MusicActivity target;

  /**
   * Only the three clickable views are kept, since only they carry listeners that unbind must
   * remove.
   */
  private View ivPlayOrPauseView;

  private View ivMusicPlayPrevView;

  private View ivMusicPlayNextView;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field and method, if the layout has no view with this id. castView then
    // checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onItemClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivPlayOrPauseView = view;
    // Each debouncing listener forwards the tapped view itself, so onItemClick can choose the
    // action by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // For fields without a click handler, the lookup and type check happen in one call and no view
    // reference is kept.
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev' and method 'onItemClick'");
    target.ivMusicPlayPrev = Utils.castView(view, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev'", ImageView.class);
    ivMusicPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_next, "field 'ivMusicPlayNext' and method 'onItemClick'");
    target.ivMusicPlayNext = Utils.castView(view, R.id.iv_music_play_next, "field 'ivMusicPlayNext'", ImageView.class);
    ivMusicPlayNextView = view;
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
    MusicActivity target = this.target;
    // Guards against a repeated unbind. The target is nulled before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayOrPause = null;
    target.tvMusicTitle = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.seekBar = null;
    target.currentValTv = null;
    target.totalValTv = null;
    target.playControlLayout = null;

    // The listeners are removed after the fields are cleared, and each saved view reference is
    // dropped so the views no longer point back to the activity.
    ivPlayOrPauseView.setOnClickListener(null);
    ivPlayOrPauseView = null;
    ivMusicPlayPrevView.setOnClickListener(null);
    ivMusicPlayPrevView = null;
    ivMusicPlayNextView.setOnClickListener(null);
    ivMusicPlayNextView = null;
  }
}
