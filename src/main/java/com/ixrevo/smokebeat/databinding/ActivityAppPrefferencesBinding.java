/*
 * Typed view holder for the activity_app_prefferences layout: an app bar, a coordinator root, a
 * scroll view, a settings RecyclerView, a progress bar and the nested toolbar binding. A subclass
 * passes the views it has already found into the protected constructor, which only stores them.
 * Callers get an instance through inflate, which inflates the layout with the default binding
 * component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.ixrevo.smokebeat.R;

public abstract class ActivityAppPrefferencesBinding extends ViewDataBinding {
  @NonNull public final AppBarLayout appBar;
  @NonNull public final CoordinatorLayout rootView;
  @NonNull public final NestedScrollView scroll;
  @NonNull public final RecyclerView settingsList;
  @NonNull public final ProgressBar settingsProgressBar;
  /**
   * A binding of the included toolbar layout rather than a plain View, so the toolbar's own views
   * are reached through it.
   */
  @NonNull public final ToolbarBinding toolbar;

  protected ActivityAppPrefferencesBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, CoordinatorLayout rootView, NestedScrollView scroll, RecyclerView settingsList, ProgressBar settingsProgressBar, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.rootView = rootView;
    this.scroll = scroll;
    this.settingsList = settingsList;
    this.settingsProgressBar = settingsProgressBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAppPrefferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true, the inflated view is added to root.
    return inflateInternal(inflater, R.layout.activity_app_prefferences, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
