/*
 * Connects the fragment's play/pause image view to the fragment and sends its clicks to the
 * fragment's onClick through a debouncing listener. The constructor sets up both the field and the
 * listener. unbind undoes them, and it keeps the view reference so it can clear the listener.
 */
package com.vellenia.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class LineinFragment_ViewBinding implements Unbinder {
  private LineinFragment target;

  private View ivMusicPlayPauseView;

  @UiThread
  public LineinFragment_ViewBinding(final LineinFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivMusicPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineinFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayOrPause = null;

    ivMusicPlayPauseView.setOnClickListener(null);
    ivMusicPlayPauseView = null;
  }
}
