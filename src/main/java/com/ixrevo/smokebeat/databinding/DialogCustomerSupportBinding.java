/*
 * Holds direct references to the OK button and the three text views of the customer support
 * dialog, so callers reach them as fields instead of looking them up by id. The static inflate
 * method builds the dialog_customer_support view tree with the default binding component and
 * returns the concrete binding for it.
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

public abstract class DialogCustomerSupportBinding extends ViewDataBinding {
  @NonNull public final Button btnOk;
  @NonNull public final TextView tvEmail;
  @NonNull public final TextView tvPhone;
  @NonNull public final TextView tvTitle;

  /**
   * Stores views that the subclass has already located; _localFieldCount tells the base class how
   * many observed objects to track, and the implementation passes zero.
   */
  protected DialogCustomerSupportBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnOk, TextView tvEmail, TextView tvPhone, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.tvEmail = tvEmail;
    this.tvPhone = tvPhone;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogCustomerSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.dialog_customer_support, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
