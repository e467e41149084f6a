/*
 * Binds and clears DeviceListFragment's list view. The constructor finds R.id.rc_device_list in
 * the inflated layout and assigns it to the fragment, and unbind nulls both that field and the
 * target. A second call to unbind throws, since the first call already cleared the target.
 */
package com.vellenia.aimate.music.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellenia.aimate.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  private DeviceListFragment target;

  @UiThread
  public DeviceListFragment_ViewBinding(DeviceListFragment target, View source) {
    this.target = target;

    target.rcDeviceList = Utils.findRequiredViewAsType(source, R.id.rc_device_list, "field 'rcDeviceList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcDeviceList = null;
  }
}
