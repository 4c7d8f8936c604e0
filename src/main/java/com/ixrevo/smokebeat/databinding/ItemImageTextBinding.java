/*
 * Declares the device image and label text of the image-with-label layout and inflates it through
 * data binding. The paired and unpaired device row bindings embed it as an included layout and
 * expose it as their llDevice field.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ItemImageTextBinding extends ViewDataBinding {
  @NonNull public final ImageView ivDevice;
  @NonNull public final TextView tvLabel;

  protected ItemImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDevice, TextView tvLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDevice = ivDevice;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public static ItemImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Returns the binding object that DataBindingUtil creates for this layout, cast to this type.
    return inflateInternal(inflater, R.layout.item_image_text, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
