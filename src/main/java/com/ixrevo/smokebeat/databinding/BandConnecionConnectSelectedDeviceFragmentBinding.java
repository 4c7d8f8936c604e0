/*
 * Declares typed handles for the four views of the screen that shows pairing with a chosen device,
 * along with a static inflate entry point. Subclasses assign the final fields once, so each field
 * refers to the same view for the whole life of the binding. inflate passes the layout resource
 * and the default binding component to inflateInternal, and the data binding library then picks
 * the concrete binding class for that layout.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class BandConnecionConnectSelectedDeviceFragmentBinding extends ViewDataBinding {
  @NonNull public final ProgressBar bandAvailableDevices;
  @NonNull public final TextView bandConnectPairingText;
  @NonNull public final ImageView bandConnectionDone;
  @NonNull public final Button connectBandDone;

  /**
   * The local field count goes to ViewDataBinding and sizes its table of observed fields; the
   * views must arrive in this parameter order.
   */
  protected BandConnecionConnectSelectedDeviceFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar bandAvailableDevices, TextView bandConnectPairingText, ImageView bandConnectionDone, Button connectBandDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandAvailableDevices = bandAvailableDevices;
    this.bandConnectPairingText = bandConnectPairingText;
    this.bandConnectionDone = bandConnectionDone;
    this.connectBandDone = connectBandDone;
  }

  @NonNull
  public static BandConnecionConnectSelectedDeviceFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.band_connecion_connect_selected_device_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
