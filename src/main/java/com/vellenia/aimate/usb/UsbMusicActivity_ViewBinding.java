/*
 * Links UsbMusicActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. It
 * also attaches debouncing click listeners that forward to onBackClick, onItemClick and
 * onViewClicked, and keeps each clicked view so unbind can detach it. unbind clears the activity's
 * view fields and those listeners, and may be called only once.
 */
package com.vellenia.aimate.usb;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class UsbMusicActivity_ViewBinding implements Unbinder {
  private UsbMusicActivity target;

  /**
   * Views that carry listeners, kept so unbind can clear them; the ll_device_current view has no
   * field on the activity, so this is its only reference here.
   */
  private View backImageView;
  private View ivMusicPlayPauseView;
  private View ivMusicPlayPrevView;
  private View ivMusicPlayNextView;
  private View llDeviceCurrentView;

  @UiThread
  public UsbMusicActivity_ViewBinding(UsbMusicActivity target) {
    // Searches from the window's decor view, so the layout must be set before binding, as onCreate
    // does with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsbMusicActivity_ViewBinding(final UsbMusicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.ivDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.iv_device_current, "field 'ivDeviceCurrent'", ImageView.class);
    target.tvDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.tv_device_current, "field 'tvDeviceCurrent'", TextView.class);
    target.rcFileList = Utils.findRequiredViewAsType(source, R.id.rc_file_list, "field 'rcFileList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_image, "field 'backImage' and method 'onBackClick'");
    target.backImage = Utils.castView(view, R.id.back_image, "field 'backImage'", ImageView.class);
    backImageView = view;
    // The debouncing listener drops repeated clicks that arrive before the main thread's next
    // loop, so a double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onItemClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivMusicPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Pause, previous and next all share onItemClick(View), which switches on the view id.
        target.onItemClick(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.ll_device_current, "method 'onViewClicked'");
    llDeviceCurrentView = view;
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
    UsbMusicActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceCurrent = null;
    target.tvDeviceCurrent = null;
    target.rcFileList = null;
    target.backImage = null;
    target.tvMusicTitle = null;
    target.ivPlayOrPause = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.seekBar = null;
    target.currentValTv = null;
    target.totalValTv = null;
    target.playControlLayout = null;

    // Detaching the listeners leaves the views with no references back to the activity.
    backImageView.setOnClickListener(null);
    backImageView = null;
    ivMusicPlayPauseView.setOnClickListener(null);
    ivMusicPlayPauseView = null;
    ivMusicPlayPrevView.setOnClickListener(null);
    ivMusicPlayPrevView = null;
    ivMusicPlayNextView.setOnClickListener(null);
    ivMusicPlayNextView = null;
    llDeviceCurrentView.setOnClickListener(null);
    llDeviceCurrentView = null;
  }
}
