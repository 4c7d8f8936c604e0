/*
 * Holds the paired-device row: the embedded image-with-label binding and an unpair text view. It
 * also inflates the row layout through data binding. ItemPairedThirdPartyDeviceBindingImpl fills
 * both fields and keeps the embedded binding in step with this one.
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
import com.ixrevo.smokebeat.R;

public abstract class ItemPairedThirdPartyDeviceBinding extends ViewDataBinding {
  /**
   * This is a binding rather than a view: reach the image and label through llDevice.ivDevice and
   * llDevice.tvLabel.
   */
  @NonNull public final ItemImageTextBinding llDevice;
  @NonNull public final TextView tvUnpair;

  protected ItemPairedThirdPartyDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, ItemImageTextBinding llDevice, TextView tvUnpair) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDevice = llDevice;
    this.tvUnpair = tvUnpair;
  }

  @NonNull
  public static ItemPairedThirdPartyDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.item_paired_third_party_device, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
