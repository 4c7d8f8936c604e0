/*
 * Declares the handles of the main drawer screen (the drawer layout itself, the navigation view
 * and the embedded main content binding) and inflates it through data binding.
 * MainDrawerLayoutBindingImpl creates it, and the content's tab layout and fragment frame are
 * reached through mainView.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.ixrevo.smokebeat.R;

public abstract class MainDrawerLayoutBinding extends ViewDataBinding {
  @NonNull public final DrawerLayout drawerLayout;
  /**
   * Nested views are reached through this binding, for example mainView.tabLayout or
   * mainView.toolbar.
   */
  @NonNull public final LayoutMainViewNewBinding mainView;
  @NonNull public final NavigationView navigationView;

  protected MainDrawerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawerLayout, LayoutMainViewNewBinding mainView, NavigationView navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.mainView = mainView;
    this.navigationView = navigationView;
  }

  @NonNull
  public static MainDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.main_drawer_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
