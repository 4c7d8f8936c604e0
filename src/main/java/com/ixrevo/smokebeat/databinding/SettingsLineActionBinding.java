/*
 * Exposes the action, details and title text views of the settings_line_action layout as final
 * fields. inflate builds the concrete binding from that layout, and the protected constructor
 * stores the views it receives in the order action, details, title.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineActionBinding extends ViewDataBinding {
  @NonNull public final TextView tvAction;
  @NonNull public final TextView tvDetails;
  @NonNull public final TextView tvTitle;

  protected SettingsLineActionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvAction, TextView tvDetails, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAction = tvAction;
    this.tvDetails = tvDetails;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the returned row is detached, and its root layout parameters are not
    // resolved against any parent.
    return inflateInternal(inflater, R.layout.settings_line_action, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
