/*
 * Exposes three signal image views of a connection search layout as final fields and inflates that
 * layout through inflateInternal with the default binding component. Either of the two subclasses
 * shown can back it, depending on which layout variant the library inflates.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ConnectionSearchViewBinding extends ViewDataBinding {
  @NonNull public final ImageView signal1;
  @NonNull public final ImageView signal2;
  @NonNull public final ImageView signal3;

  /**
   * The signal images are passed in order 1, 2, 3. Each subclass maps its own slots onto this
   * order.
   */
  protected ConnectionSearchViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView signal1, ImageView signal2, ImageView signal3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signal1 = signal1;
    this.signal2 = signal2;
    this.signal3 = signal3;
  }

  @NonNull
  public static ConnectionSearchViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.connection_search_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
