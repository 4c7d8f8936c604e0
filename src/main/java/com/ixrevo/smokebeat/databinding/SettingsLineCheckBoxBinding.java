/*
 * Gives typed access to the check box and title of the settings_line_check_box layout. inflate
 * produces the concrete binding for that layout, and that binding hands the check box first and
 * the title second to the protected constructor that stores them.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineCheckBoxBinding extends ViewDataBinding {
  @NonNull public final CheckBox cbValue;
  @NonNull public final TextView tvTitle;

  protected SettingsLineCheckBoxBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbValue, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbValue = cbValue;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineCheckBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The library inflates the layout and returns the binding registered for it, cast to this
    // type.
    return inflateInternal(inflater, R.layout.settings_line_check_box, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
