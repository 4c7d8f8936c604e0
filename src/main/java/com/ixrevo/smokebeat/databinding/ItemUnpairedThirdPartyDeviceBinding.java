/*
 * Holds the unpaired-device row: the embedded image-with-label binding and the pair container. It
 * also inflates the row layout through data binding. ItemUnpairedThirdPartyDeviceBindingImpl
 * supplies both values when it constructs the binding.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ItemUnpairedThirdPartyDeviceBinding extends ViewDataBinding {
  @NonNull public final ItemImageTextBinding llDevice;
  /**
   * In ItemUnpairedThirdPartyDeviceBindingImpl this is the row's root view, bindings[0], so it is
   * the whole row rather than a child inside it.
   */
  @NonNull public final LinearLayout llPair;

  protected ItemUnpairedThirdPartyDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, ItemImageTextBinding llDevice, LinearLayout llPair) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDevice = llDevice;
    this.llPair = llPair;
  }

  @NonNull
  public static ItemUnpairedThirdPartyDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.item_unpaired_third_party_device, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
