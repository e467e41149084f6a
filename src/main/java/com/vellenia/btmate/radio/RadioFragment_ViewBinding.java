/*
 * Connects a RadioFragment to its inflated views: the constructor finds each required view by id,
 * casts it, stores it in the fragment's fields and attaches click listeners that call the
 * fragment's @OnClick methods. RadioFragment.onCreateView obtains this object through
 * ButterKnife.bind and keeps it as its Unbinder, and onDestroyView calls unbind, which reverses
 * each step. A view missing from the layout makes the constructor throw, with the quoted field or
 * method name in the message.
 */
package com.vellenia.btmate.radio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class RadioFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as already released.
   */
  private RadioFragment target;

  /**
   * Click-bound views are kept here only so unbind can remove their listeners.
   */
  private View ibtnRadioPlayOrPauseView;
  private View ivRadioRigthView;
  private View ibtnDownFreqView;
  private View ibtnLastChannleView;
  private View ibtnNextChannleView;
  private View ibtnAddFreqView;
  private View btnRadioScanForwardView;
  private View ibtnRadioScanView;
  private View btnRadioScanBackView;

  @UiThread
  public RadioFragment_ViewBinding(final RadioFragment target, View source) {
    this.target = target;

    // Views with no click handler are found and cast in one step and need no field of their own in
    // this class.
    target.tvCurFreq = Utils.findRequiredViewAsType(source, R.id.tv_cur_freq, "field 'tvCurFreq'", TextView.class);
    target.rcRadioChannle = Utils.findRequiredViewAsType(source, R.id.rc_radio_channle, "field 'rcRadioChannle'", RecyclerView.class);
    target.freqView = Utils.findRequiredViewAsType(source, R.id.freq_view, "field 'freqView'", JL_ScrollRadioView.class);
    View view;
    // Views that are both a field and a click target are looked up once, then cast separately so a
    // type mismatch names the field.
    view = Utils.findRequiredView(source, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause' and method 'onIbtnRadioPlayOrPauseClicked'");
    target.ibtnRadioPlayOrPause = Utils.castView(view, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause'", ImageButton.class);
    ibtnRadioPlayOrPauseView = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap runs the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnRadioPlayOrPauseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_radio_rigth, "field 'ivRadioRigth' and method 'onBtnRadioToMusicDetail'");
    target.ivRadioRigth = Utils.castView(view, R.id.iv_radio_rigth, "field 'ivRadioRigth'", ImageView.class);
    ivRadioRigthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioToMusicDetail();
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
    // Method-only bindings put nothing on the fragment; the view is kept only for cleanup in
    // unbind.
    view = Utils.findRequiredView(source, R.id.ibtn_down_freq, "method 'onIbtnDownFreqClicked'");
    ibtnDownFreqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnDownFreqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_last_channle, "method 'onIbtnLastChannleClicked'");
    ibtnLastChannleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnLastChannleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_next_channle, "method 'onIbtnNextChannleClicked'");
    ibtnNextChannleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnNextChannleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_add_freq, "method 'onIbtnAddFreqClicked'");
    ibtnAddFreqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnAddFreqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_radio_scan_forward, "method 'onBtnRadioScanForwardClicked'");
    btnRadioScanForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioScanForwardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_radio_scan, "method 'onIbtnRadioScanClicked'");
    ibtnRadioScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbtnRadioScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_radio_scan_back, "method 'onBtnRadioScanBackClicked'");
    btnRadioScanBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRadioScanBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first, so any later use of them in the fragment, such as from a
    // late device event, meets null.
    target.tvCurFreq = null;
    target.rcRadioChannle = null;
    target.freqView = null;
    target.ibtnRadioPlayOrPause = null;
    target.ivRadioRigth = null;
    target.voiceSeekBar = null;

    // Removing the listeners stops these views from holding the anonymous classes, and through
    // them the fragment, after unbinding.
    ibtnRadioPlayOrPauseView.setOnClickListener(null);
    ibtnRadioPlayOrPauseView = null;
    ivRadioRigthView.setOnClickListener(null);
    ivRadioRigthView = null;
    ibtnDownFreqView.setOnClickListener(null);
    ibtnDownFreqView = null;
    ibtnLastChannleView.setOnClickListener(null);
    ibtnLastChannleView = null;
    ibtnNextChannleView.setOnClickListener(null);
    ibtnNextChannleView = null;
    ibtnAddFreqView.setOnClickListener(null);
    ibtnAddFreqView = null;
    btnRadioScanForwardView.setOnClickListener(null);
    btnRadioScanForwardView = null;
    ibtnRadioScanView.setOnClickListener(null);
    ibtnRadioScanView = null;
    btnRadioScanBackView.setOnClickListener(null);
    btnRadioScanBackView = null;
  }
}
