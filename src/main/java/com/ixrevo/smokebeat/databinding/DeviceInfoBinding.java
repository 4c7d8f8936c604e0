/*
 * Declares typed fields for a device detail screen: name, manufacturer, connection, battery and
 * last-connected texts, the device image, an update button, unpair and pair buttons, and a nested
 * ToolbarBinding for an included toolbar layout. The fields are final and set once by the subclass
 * constructor. Because the toolbar is a binding, not a view, the screen's invalidation, pending
 * checks, lifecycle owner and binding passes can be passed on to it. inflate loads the layout
 * through inflateInternal with the default binding component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;
import com.ixrevo.ui.components.SBUpdateButton;

public abstract class DeviceInfoBinding extends ViewDataBinding {
  @NonNull public final SBUpdateButton checkForUpdateBtn;
  @NonNull public final TextView deviceBatteryStatus;
  @NonNull public final TextView deviceConnectionStatus;
  @NonNull public final ImageView deviceImage;
  @NonNull public final Button deviceInfoUpair;
  @NonNull public final TextView deviceLastConnected;
  @NonNull public final TextView deviceManufacture;
  @NonNull public final TextView deviceName;
  @NonNull public final Button pairV1Btn;
  /**
   * Holds the binding of the included toolbar layout, not a view; the toolbar's own views are
   * reached through it.
   */
  @NonNull public final ToolbarBinding toolbar;

  /**
   * The local field count is passed through, and the toolbar binding comes last after nine views;
   * subclasses must follow this order.
   */
  protected DeviceInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, SBUpdateButton checkForUpdateBtn, TextView deviceBatteryStatus, TextView deviceConnectionStatus, ImageView deviceImage, Button deviceInfoUpair, TextView deviceLastConnected, TextView deviceManufacture, TextView deviceName, Button pairV1Btn, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkForUpdateBtn = checkForUpdateBtn;
    this.deviceBatteryStatus = deviceBatteryStatus;
    this.deviceConnectionStatus = deviceConnectionStatus;
    this.deviceImage = deviceImage;
    this.deviceInfoUpair = deviceInfoUpair;
    this.deviceLastConnected = deviceLastConnected;
    this.deviceManufacture = deviceManufacture;
    this.deviceName = deviceName;
    this.pairV1Btn = pairV1Btn;
    this.toolbar = toolbar;
  }

  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.device_info, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
