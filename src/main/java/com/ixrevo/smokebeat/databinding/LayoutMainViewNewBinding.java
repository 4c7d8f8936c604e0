/*
 * Declares the handles of the main content view (a frame for fragments, a tab layout and the
 * embedded toolbar binding) and inflates that layout through data binding.
 * LayoutMainViewNewBindingImpl constructs it and passes updates on to the toolbar binding.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.smokebeat.R;

public abstract class LayoutMainViewNewBinding extends ViewDataBinding {
  @NonNull public final FrameLayout fragmentPlaceholder;
  @NonNull public final TabLayout tabLayout;
  /**
   * Held as the included layout's ToolbarBinding, not as a view.
   */
  @NonNull public final ToolbarBinding toolbar;

  protected LayoutMainViewNewBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout fragmentPlaceholder, TabLayout tabLayout, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentPlaceholder = fragmentPlaceholder;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static LayoutMainViewNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.layout_main_view_new, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
