/*
 * Typed view holder for the activity_status layout: an additional-data text, a config file name
 * text, a connection status view, four buttons (band debug, config, events, share) and the nested
 * toolbar binding. inflate builds it from the layout resource with the default binding component.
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
import com.ixrevo.smokebeat.R;

public abstract class ActivityStatusBinding extends ViewDataBinding {
  @NonNull public final TextView additionalData;
  @NonNull public final Button bandDebug;
  @NonNull public final Button configButton;
  @NonNull public final TextView configFileName;
  /**
   * Typed as a plain View, so only View methods are usable on it without a cast.
   */
  @NonNull public final View connectionStatus;
  @NonNull public final Button eventsButton;
  @NonNull public final Button shareButton;
  @NonNull public final ToolbarBinding toolbar;

  /**
   * Parameters follow alphabetical field order; the Impl constructor passes slots 4, 6, 8, 3, 2,
   * 5, 7 and 1 to match.
   */
  protected ActivityStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView additionalData, Button bandDebug, Button configButton, TextView configFileName, View connectionStatus, Button eventsButton, Button shareButton, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalData = additionalData;
    this.bandDebug = bandDebug;
    this.configButton = configButton;
    this.configFileName = configFileName;
    this.connectionStatus = connectionStatus;
    this.eventsButton = eventsButton;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.activity_status, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
