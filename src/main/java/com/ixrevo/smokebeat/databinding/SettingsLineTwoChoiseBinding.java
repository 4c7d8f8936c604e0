/*
 * Holds the two radio buttons, their radio group and the title view of the
 * settings_line_two_choise layout. inflate builds the concrete binding from that layout, and the
 * protected constructor stores first button, second button, group and title in that order. The
 * buttons are separate fields, so callers can reach them without searching the group's children.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsLineTwoChoiseBinding extends ViewDataBinding {
  @NonNull public final RadioButton rbFirst;
  @NonNull public final RadioButton rbSecond;
  @NonNull public final RadioGroup rgChoices;
  @NonNull public final TextView tvTitle;

  protected SettingsLineTwoChoiseBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton rbFirst, RadioButton rbSecond, RadioGroup rgChoices, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbFirst = rbFirst;
    this.rbSecond = rbSecond;
    this.rgChoices = rgChoices;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsLineTwoChoiseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned binding already holds all four views.
    return inflateInternal(inflater, R.layout.settings_line_two_choise, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
