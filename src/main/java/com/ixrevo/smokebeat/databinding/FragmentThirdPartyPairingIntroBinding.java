/*
 * Declares the view handles for the pairing intro screen (a start button, a device image, and
 * title and instruction texts) and the method that inflates that layout through data binding.
 * FragmentThirdPartyPairingIntroBindingImpl fills these final fields once, in its constructor,
 * from the inflated view tree.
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

public abstract class FragmentThirdPartyPairingIntroBinding extends ViewDataBinding {
  @NonNull public final Button btnStart;
  @NonNull public final ImageView ivDevice;
  @NonNull public final TextView tvInstructions;
  @NonNull public final TextView tvTitle;

  protected FragmentThirdPartyPairingIntroBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnStart, ImageView ivDevice, TextView tvInstructions, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.ivDevice = ivDevice;
    this.tvInstructions = tvInstructions;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentThirdPartyPairingIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. When attachToRoot is false, root only supplies layout
    // params and may be null.
    return inflateInternal(inflater, R.layout.fragment_third_party_pairing_intro, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
