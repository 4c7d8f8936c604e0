/*
 * Exposes the views of the fragment_third_party_pairing_discovering layout, a cancel button, a
 * ProgressBar and a status text view, as final fields. inflate builds that view tree and returns
 * its binding created with the default binding component, so callers can update the status text or
 * handle the cancel button without view lookups.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class FragmentThirdPartyPairingDiscoveringBinding extends ViewDataBinding {
  @NonNull public final Button btnCancel;
  @NonNull public final ProgressBar pbDiscovering;
  @NonNull public final TextView tvStatus;

  /**
   * Stores the three views in alphabetical field order after the base class receives the
   * component, the root and the local field count.
   */
  protected FragmentThirdPartyPairingDiscoveringBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCancel, ProgressBar pbDiscovering, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.pbDiscovering = pbDiscovering;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static FragmentThirdPartyPairingDiscoveringBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_third_party_pairing_discovering, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
