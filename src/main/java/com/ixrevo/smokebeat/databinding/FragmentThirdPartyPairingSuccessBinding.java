/*
 * Holds the done button, the success image and the title text of the pairing success layout, and
 * inflates that layout through data binding, returning the binding object created for it.
 * FragmentThirdPartyPairingSuccessBindingImpl sets these final fields in its constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class FragmentThirdPartyPairingSuccessBinding extends ViewDataBinding {
  @NonNull public final Button btnDone;
  @NonNull public final ImageView ivSuccess;
  @NonNull public final TextView tvTitle;

  protected FragmentThirdPartyPairingSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnDone, ImageView ivSuccess, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.ivSuccess = ivSuccess;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentThirdPartyPairingSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflation uses the default DataBindingComponent. If root is null, the view is not attached
    // and gets no layout params from a parent.
    return inflateInternal(inflater, R.layout.fragment_third_party_pairing_success, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
