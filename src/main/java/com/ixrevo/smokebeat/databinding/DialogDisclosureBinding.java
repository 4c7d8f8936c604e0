/*
 * Exposes the disclosure dialog's two buttons, its message view and its title view as final
 * fields, so callers skip view lookups. inflate builds the dialog_disclosure view tree with the
 * default binding component and returns the concrete binding for it.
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

public abstract class DialogDisclosureBinding extends ViewDataBinding {
  @NonNull public final Button btnCancel;
  @NonNull public final Button btnOk;
  @NonNull public final TextView tvMessage;
  @NonNull public final TextView tvTitle;

  /**
   * Receives views already located by the subclass, in alphabetical field order; _localFieldCount
   * is passed straight to the base class.
   */
  protected DialogDisclosureBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCancel, Button btnOk, TextView tvMessage, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogDisclosureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.dialog_disclosure, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
