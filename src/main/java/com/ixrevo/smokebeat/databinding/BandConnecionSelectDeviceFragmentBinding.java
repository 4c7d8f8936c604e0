/*
 * Gives typed access to the device list, the cancel button and the title of a device selection
 * screen, and inflates that layout through inflateInternal with the default binding component. The
 * fields are final and are assigned once by the subclass constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrevo.smokebeat.R;

public abstract class BandConnecionSelectDeviceFragmentBinding extends ViewDataBinding {
  @NonNull public final RecyclerView devicesList;
  @NonNull public final Button selectDeviceCancel;
  @NonNull public final TextView selectDeviceTitle;

  /**
   * The RecyclerView comes first, then the button, then the title; the subclass must pass its
   * views in this order.
   */
  protected BandConnecionSelectDeviceFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView devicesList, Button selectDeviceCancel, TextView selectDeviceTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devicesList = devicesList;
    this.selectDeviceCancel = selectDeviceCancel;
    this.selectDeviceTitle = selectDeviceTitle;
  }

  @NonNull
  public static BandConnecionSelectDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.band_connecion_select_device_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
