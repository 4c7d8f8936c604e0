/*
 * Holds the switch plus the details and title text views of the settings_line_switch layout.
 * inflate builds the concrete binding from that layout, and the protected constructor stores
 * switch, details and title in that order. The switch is typed as the AppCompat SwitchCompat
 * widget, so the layout must declare that type for the cast to hold.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineSwitchBinding extends ViewDataBinding {
  @NonNull public final SwitchCompat swValue;
  @NonNull public final TextView tvDetails;
  @NonNull public final TextView tvTitle;

  protected SettingsLineSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchCompat swValue, TextView tvDetails, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swValue = swValue;
    this.tvDetails = tvDetails;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.settings_line_switch, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
