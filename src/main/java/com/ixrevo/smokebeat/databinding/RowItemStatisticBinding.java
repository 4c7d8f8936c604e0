/*
 * Exposes the single text view of the statistic row layout and inflates that layout through data
 * binding. RowItemStatisticBindingImpl passes the view in when it constructs the binding.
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

public abstract class RowItemStatisticBinding extends ViewDataBinding {
  /**
   * This is the row's root view, so it is the whole row, not a child inside it.
   */
  @NonNull public final TextView tvItem;

  protected RowItemStatisticBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItem = tvItem;
  }

  @NonNull
  public static RowItemStatisticBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.row_item_statistic, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
