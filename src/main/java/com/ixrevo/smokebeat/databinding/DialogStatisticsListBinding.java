/*
 * Holds the statistics list dialog's RecyclerView, its OK text view and its title as fields, so
 * callers can set an adapter or listeners on them without id lookups. inflate creates the
 * dialog_statistics_list view tree and its binding with the default binding component.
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
import androidx.recyclerview.widget.RecyclerView;
import com.ixrevo.smokebeat.R;

public abstract class DialogStatisticsListBinding extends ViewDataBinding {
  @NonNull public final RecyclerView rvListItems;
  @NonNull public final TextView tvOk;
  @NonNull public final TextView tvTitle;

  /**
   * Receives the views in alphabetical field order, which differs from their slot order in the
   * subclass's id table.
   */
  protected DialogStatisticsListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvListItems, TextView tvOk, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvListItems = rvListItems;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogStatisticsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.dialog_statistics_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
