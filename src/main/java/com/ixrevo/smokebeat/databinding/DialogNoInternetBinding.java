/*
 * Gives typed access to the OK button and the title of the no-internet dialog; inflate creates the
 * dialog_no_internet view tree together with its binding using the default binding component.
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

public abstract class DialogNoInternetBinding extends ViewDataBinding {
  @NonNull public final Button btnOk;
  @NonNull public final TextView tvTitle;

  /**
   * Stores the views found by the subclass after handing the component, the root and the number of
   * observed local fields to the base constructor.
   */
  protected DialogNoInternetBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnOk, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogNoInternetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.dialog_no_internet, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
