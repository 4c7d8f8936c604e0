/*
 * Holds the seek bar plus the title and value text views of the settings_line_slider_input layout.
 * inflate builds the concrete binding from that layout, and the protected constructor stores the
 * seek bar, title and value views, in that order, as final fields.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineSliderInputBinding extends ViewDataBinding {
  @NonNull public final SeekBar sbValue;
  @NonNull public final TextView tvTitle;
  @NonNull public final TextView tvValue;

  protected SettingsLineSliderInputBinding(Object _bindingComponent, View _root, int _localFieldCount, SeekBar sbValue, TextView tvTitle, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sbValue = sbValue;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @NonNull
  public static SettingsLineSliderInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot only has an effect when root is non-null.
    return inflateInternal(inflater, R.layout.settings_line_slider_input, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
