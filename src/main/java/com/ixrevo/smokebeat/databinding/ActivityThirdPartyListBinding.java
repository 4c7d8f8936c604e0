/*
 * Declares the view fields of activity_third_party_list together with a bindable
 * ThirdPartyListViewModel slot that the layout's expressions read. Subclasses implement
 * setViewModel to store the model and schedule a rebind, while getViewModel only returns the
 * stored field. The static inflate and bind overloads produce the binding for that layout id,
 * using DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixrevo.smokebeat.R;
import com.ixrevo.ui.thirdpartylist.ThirdPartyListViewModel;

public abstract class ActivityThirdPartyListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * The implementation shows or hides this container from the view model's loading state, so the
   * progress bar appears with it.
   */
  @NonNull
  public final FrameLayout containerPb;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvThirdPartyDevices;

  /**
   * This is the nested binding of the included toolbar layout; its views are reached through its
   * own fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected ThirdPartyListViewModel mViewModel;

  protected ActivityThirdPartyListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, FrameLayout containerPb, ConstraintLayout main,
      ProgressBar progressBar, RecyclerView rvThirdPartyDevices, ToolbarBinding toolbar,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.containerPb = containerPb;
    this.main = main;
    this.progressBar = progressBar;
    this.rvThirdPartyDevices = rvThirdPartyDevices;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * It is abstract so the implementation can mark the model dirty and request a rebind; assigning
   * mViewModel directly would not refresh any view.
   */
  public abstract void setViewModel(@Nullable ThirdPartyListViewModel viewModel);

  @Nullable
  public ThirdPartyListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityThirdPartyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root and attachToRoot follow LayoutInflater rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityThirdPartyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityThirdPartyListBinding>inflateInternal(inflater, R.layout.activity_third_party_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThirdPartyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityThirdPartyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view.
    return ViewDataBinding.<ActivityThirdPartyListBinding>inflateInternal(inflater, R.layout.activity_third_party_list, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated from activity_third_party_list instead of
   * inflating a new one.
   */
  public static ActivityThirdPartyListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThirdPartyListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityThirdPartyListBinding)bind(component, view, R.layout.activity_third_party_list);
  }
}
