/*
 * Typed view holder for the activity_manual_glucometer layout: one EditText for the value and the
 * nested toolbar binding. inflate builds it from the layout with the default binding component,
 * and the protected constructor only stores the views.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ActivityManualGlucometerBinding extends ViewDataBinding {
  @NonNull public final EditText etValue;
  @NonNull public final ToolbarBinding toolbar;

  protected ActivityManualGlucometerBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etValue, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etValue = etValue;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityManualGlucometerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true, the inflated view is added to root.
    return inflateInternal(inflater, R.layout.activity_manual_glucometer, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
