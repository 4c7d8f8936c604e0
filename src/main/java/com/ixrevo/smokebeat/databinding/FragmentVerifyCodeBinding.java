/*
 * Exposes the views of the code verification layout (the code input field and its TextInputLayout,
 * the resend text and the message text) and inflates that layout through data binding.
 * FragmentVerifyCodeBindingImpl supplies the widgets to the constructor, which stores them in
 * final fields.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixrevo.smokebeat.R;

public abstract class FragmentVerifyCodeBinding extends ViewDataBinding {
  /**
   * The edit text and the TextInputLayout are kept as separate fields, so callers can reach either
   * one directly.
   */
  @NonNull public final TextInputEditText otpCode;
  @NonNull public final TextInputLayout registrationOtpInputLayout;
  @NonNull public final TextView resendCode;
  @NonNull public final TextView weSendMsg;

  protected FragmentVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText otpCode, TextInputLayout registrationOtpInputLayout, TextView resendCode, TextView weSendMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.otpCode = otpCode;
    this.registrationOtpInputLayout = registrationOtpInputLayout;
    this.resendCode = resendCode;
    this.weSendMsg = weSendMsg;
  }

  @NonNull
  public static FragmentVerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_verify_code, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
