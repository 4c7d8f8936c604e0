/*
 * Exposes the spinner and title view of the settings_line_spinner layout. inflate creates the
 * concrete binding from that layout, and the protected constructor stores the spinner first and
 * the title second as final fields.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineSpinnerBinding extends ViewDataBinding {
  @NonNull public final Spinner spValue;
  @NonNull public final TextView tvTitle;

  protected SettingsLineSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner spValue, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spValue = spValue;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned object is the layout's concrete binding, typed here as the abstract class.
    return inflateInternal(inflater, R.layout.settings_line_spinner, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
