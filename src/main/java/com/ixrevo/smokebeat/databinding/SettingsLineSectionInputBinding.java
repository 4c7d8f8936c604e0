/*
 * Keeps a single typed reference to the title text view of the settings_line_section_input layout.
 * inflate builds the concrete binding from that layout, and the protected constructor stores the
 * title it is given.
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

public abstract class SettingsLineSectionInputBinding extends ViewDataBinding {
  @NonNull public final TextView tvTitle;

  protected SettingsLineSectionInputBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineSectionInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot only takes effect when root is non-null.
    return inflateInternal(inflater, R.layout.settings_line_section_input, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
