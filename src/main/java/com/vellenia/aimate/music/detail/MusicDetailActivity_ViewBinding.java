/*
 * Wires MusicDetailActivity's fields and click handling to its layout. Starting from a root view,
 * it finds each bound view, casts it to the field's type and stores it in the activity. It
 * attaches debounced click listeners to six of them, each forwarding to the activity's onClick.
 * unbind reverses all of this and may run only once.
 */
package com.vellenia.aimate.music.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.widget.DefaultMusicSeekBar;

import me.wcy.lrcview.LrcView;

public class MusicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. This is the marker that makes a second unbind fail.
   */
  private MusicDetailActivity target;

  /**
   * The six clickable views are kept here so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View circleIvBackClickView;

  private View ivPlayOrPauseClickView;

  private View ivPlayModeClickView;

  private View ivMusicPlayPrevClickView;

  private View ivMusicPlayNextClickView;

  private View ivMusicCollectClickView;

  @UiThread
  public MusicDetailActivity_ViewBinding(MusicDetailActivity target) {
    // Searches the window's decor view, so the layout must already be set, as onCreate does before
    // ButterKnife.bind. Any required id not found makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicDetailActivity_ViewBinding(final MusicDetailActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step. The quoted text names the field in the error raised if the view
    // is missing or has the wrong type.
    target.ivAblumCover = Utils.findRequiredViewAsType(source, R.id.iv_ablum_cover, "field 'ivAblumCover'", ImageView.class);
    // Clickable views are first fetched as plain View so the same instance can be cast into the
    // field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.circle_iv_back, "field 'circleIvBack' and method 'onClick'");
    target.circleIvBack = Utils.castView(view, R.id.circle_iv_back, "field 'circleIvBack'", ImageView.class);
    circleIvBackClickView = view;
    // ButterKnife's debouncing listener drops further clicks until a posted re-enable has run on
    // the main thread, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and onClick chooses the action by its id.
        target.onClick(p0);
      }
    });
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seek_bar, "field 'musicSeekBar'", DefaultMusicSeekBar.class);
    target.tvMusicStartPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_start_position, "field 'tvMusicStartPosition'", TextView.class);
    target.tvMusicEndPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_end_position, "field 'tvMusicEndPosition'", TextView.class);
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.tvMusicArtist = Utils.findRequiredViewAsType(source, R.id.tv_music_artist, "field 'tvMusicArtist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivPlayOrPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_mode, "field 'ivPlayMode' and method 'onClick'");
    target.ivPlayMode = Utils.castView(view, R.id.iv_play_mode, "field 'ivPlayMode'", ImageView.class);
    ivPlayModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
    target.llPlayTimeText = Utils.findRequiredViewAsType(source, R.id.ll_play_time_text, "field 'llPlayTimeText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev' and method 'onClick'");
    target.ivMusicPlayPrev = Utils.castView(view, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev'", ImageView.class);
    ivMusicPlayPrevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_next, "field 'ivMusicPlayNext' and method 'onClick'");
    target.ivMusicPlayNext = Utils.castView(view, R.id.iv_music_play_next, "field 'ivMusicPlayNext'", ImageView.class);
    ivMusicPlayNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'lrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_collect, "field 'ivMusicCollect' and method 'onClick'");
    target.ivMusicCollect = Utils.castView(view, R.id.iv_music_collect, "field 'ivMusicCollect'", ImageView.class);
    ivMusicCollectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Containers and volume icons are only stored in fields and get no listener.
    target.playControl = Utils.findRequiredViewAsType(source, R.id.play_control, "field 'playControl'", RelativeLayout.class);
    target.voiceDec = Utils.findRequiredViewAsType(source, R.id.voice_dec, "field 'voiceDec'", ImageView.class);
    target.voiceInc = Utils.findRequiredViewAsType(source, R.id.voice_inc, "field 'voiceInc'", ImageView.class);
    target.voiceControl = Utils.findRequiredViewAsType(source, R.id.voice_control, "field 'voiceControl'", RelativeLayout.class);
  }

  /**
   * CallSuper requires any override to call this method as well.
   */
  @Override
  @CallSuper
  public void unbind() {
    MusicDetailActivity target = this.target;
    // A second call fails here rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a re-entrant call also throws.
    this.target = null;

    // Nulls every bound field so the activity no longer references its views.
    target.ivAblumCover = null;
    target.circleIvBack = null;
    target.musicSeekBar = null;
    target.tvMusicStartPosition = null;
    target.tvMusicEndPosition = null;
    target.tvMusicTitle = null;
    target.tvMusicArtist = null;
    target.ivPlayOrPause = null;
    target.ivPlayMode = null;
    target.voiceSeekBar = null;
    target.llPlayTimeText = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.lrcView = null;
    target.ivMusicCollect = null;
    target.playControl = null;
    target.voiceDec = null;
    target.voiceInc = null;
    target.voiceControl = null;

    // Each listener captures target, so removing it stops the views from holding on to the
    // activity.
    circleIvBackClickView.setOnClickListener(null);
    circleIvBackClickView = null;
    ivPlayOrPauseClickView.setOnClickListener(null);
    ivPlayOrPauseClickView = null;
    ivPlayModeClickView.setOnClickListener(null);
    ivPlayModeClickView = null;
    ivMusicPlayPrevClickView.setOnClickListener(null);
    ivMusicPlayPrevClickView = null;
    ivMusicPlayNextClickView.setOnClickListener(null);
    ivMusicPlayNextClickView = null;
    ivMusicCollectClickView.setOnClickListener(null);
    ivMusicCollectClickView = null;
  }
}
