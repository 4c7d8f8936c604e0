/*
 * Gives the phone entry screen typed fields for the TextInputLayout wrapper, the TextInputEditText
 * inside it and the send button. inflate builds the fragment_incert_phone view tree and its
 * binding through the default binding component, so callers can read and adjust these views
 * without id lookups.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixrevo.smokebeat.R;

public abstract class FragmentIncertPhoneBinding extends ViewDataBinding {
  @NonNull public final TextInputLayout phoneInputLayout;
  @NonNull public final TextInputEditText phoneNumber;
  @NonNull public final Button sendButton;

  /**
   * Parameter order here matches the subclass's slot order of 1, 2 and 3.
   */
  protected FragmentIncertPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputLayout phoneInputLayout, TextInputEditText phoneNumber, Button sendButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneInputLayout = phoneInputLayout;
    this.phoneNumber = phoneNumber;
    this.sendButton = sendButton;
  }

  @NonNull
  public static FragmentIncertPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_incert_phone, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
