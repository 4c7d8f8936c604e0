/*
 * Holds typed references to the views of the syncing_activity layout, plus the included toolbar's
 * own binding, so screen code reaches them without view lookups. The static inflate method builds
 * a binding for that layout, and a subclass fills every field once through the protected
 * constructor. Screen code then reads the fields directly.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SyncingActivityBinding extends ViewDataBinding {
  @NonNull public final ProgressBar bandAvailableDevices;
  @NonNull public final RelativeLayout bandConnectionGuide;
  @NonNull public final AppCompatButton connectBandDone;
  @NonNull public final AppCompatImageView deviceIcon;
  @NonNull public final TextView percentageText;
  @NonNull public final TextView progressText;
  @NonNull public final View signal;
  @NonNull public final View signalLeft;
  /**
   * A binding for the included toolbar layout rather than a plain view, so its views are reached
   * as toolbar.titleText and so on.
   */
  @NonNull public final ToolbarBinding toolbar;

  /**
   * Receives the views in the order the subclass passes them; _localFieldCount goes to the base
   * binding unchanged.
   */
  protected SyncingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar bandAvailableDevices, RelativeLayout bandConnectionGuide, AppCompatButton connectBandDone, AppCompatImageView deviceIcon, TextView percentageText, TextView progressText, View signal, View signalLeft, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandAvailableDevices = bandAvailableDevices;
    this.bandConnectionGuide = bandConnectionGuide;
    this.connectBandDone = connectBandDone;
    this.deviceIcon = deviceIcon;
    this.percentageText = percentageText;
    this.progressText = progressText;
    this.signal = signal;
    this.signalLeft = signalLeft;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SyncingActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.syncing_activity with the default binding component; attachToRoot decides
    // whether the new view is added to root.
    return inflateInternal(inflater, R.layout.syncing_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
