/*
 * Gives typed access to the views of the activity_my_goal layout, so callers read fields instead
 * of looking views up by id. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout id, and each bind overload wraps a view tree that is already inflated. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). A concrete subclass locates the
 * views and hands them to the protected constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.smokebeat.R;

public abstract class ActivityMyGoalBinding extends ViewDataBinding {
  @NonNull
  public final TextView amountCigLbl;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleTxt;

  /**
   * This is the nested binding of the included toolbar layout, not a View; the toolbar's own views
   * are reached through its fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * _localFieldCount tells ViewDataBinding how many observed slots to reserve; the implementation
   * passes 1, for the toolbar.
   */
  protected ActivityMyGoalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amountCigLbl, AppBarLayout appBar, SeekBar seekbar, TabLayout tabLayout,
      TextView titleTxt, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountCigLbl = amountCigLbl;
    this.appBar = appBar;
    this.seekbar = seekbar;
    this.tabLayout = tabLayout;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
  }

  /**
   * attachToRoot follows LayoutInflater rules: when it is true and root is non-null, the inflated
   * tree is added to root.
   */
  @NonNull
  public static ActivityMyGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMyGoalBinding>inflateInternal(inflater, R.layout.activity_my_goal, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root element's layout params are not resolved against any
    // parent.
    return ViewDataBinding.<ActivityMyGoalBinding>inflateInternal(inflater, R.layout.activity_my_goal, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_my_goal instead of inflating a new tree.
   */
  public static ActivityMyGoalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyGoalBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMyGoalBinding)bind(component, view, R.layout.activity_my_goal);
  }
}
