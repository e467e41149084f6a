/*
 * Binds a FileListFragment's views from a given root view. It looks up the current-device icon,
 * the current-device label and the file-list RecyclerView by id and stores them in the fragment's
 * fields. It also sends clicks on the current-device row to the fragment's onViewClicked through a
 * debouncing listener. unbind clears all of this and can run only once after construction.
 */
package com.vellenia.aimate.music.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  /**
   * Only the listener's view is kept here, not on the fragment, so unbind can detach the click
   * listener.
   */
  private View llDeviceCurrentView;

  @UiThread
  public FileListFragment_ViewBinding(final FileListFragment target, View source) {
    this.target = target;

    target.ivDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.iv_device_current, "field 'ivDeviceCurrent'", ImageView.class);
    target.tvDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.tv_device_current, "field 'tvDeviceCurrent'", TextView.class);
    target.rcFileList = Utils.findRequiredViewAsType(source, R.id.rc_file_list, "field 'rcFileList'", RecyclerView.class);
    View view;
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
    FileListFragment target = this.target;
    // A null target means unbind already ran; a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceCurrent = null;
    target.tvDeviceCurrent = null;
    target.rcFileList = null;

    llDeviceCurrentView.setOnClickListener(null);
    llDeviceCurrentView = null;
  }
}
