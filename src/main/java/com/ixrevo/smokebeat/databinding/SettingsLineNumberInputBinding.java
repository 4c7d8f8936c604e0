/*
 * Holds the editable value field plus the details and title text views of the
 * settings_line_number_input layout. inflate creates the concrete binding from that layout. The
 * protected constructor takes the edit text, details and title in that order and keeps them as
 * final fields, so they cannot be swapped after construction.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineNumberInputBinding extends ViewDataBinding {
  @NonNull public final EditText etValue;
  @NonNull public final TextView tvDetails;
  @NonNull public final TextView tvTitle;

  protected SettingsLineNumberInputBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etValue, TextView tvDetails, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etValue = etValue;
    this.tvDetails = tvDetails;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineNumberInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.settings_line_number_input, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
