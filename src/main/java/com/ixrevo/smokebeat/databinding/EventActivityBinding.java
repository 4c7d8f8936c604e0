/*
 * Exposes the event screen's RecyclerView and SwipeRefreshLayout, plus the binding of the included
 * toolbar layout, so toolbar views are reached through that binding's own fields. inflate builds
 * the event_activity view tree and its binding with the default binding component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ixrevo.smokebeat.R;

public abstract class EventActivityBinding extends ViewDataBinding {
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final SwipeRefreshLayout refresh;
  @NonNull public final ToolbarBinding toolbar;

  /**
   * The toolbar arrives as a ToolbarBinding rather than a View; the subclass passes one local
   * field so that this nested binding can be observed.
   */
  protected EventActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, SwipeRefreshLayout refresh, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refresh = refresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public static EventActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.event_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
