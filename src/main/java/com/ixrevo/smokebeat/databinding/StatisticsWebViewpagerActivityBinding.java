/*
 * Exposes the view pager of the statistics_web_viewpager_activity layout together with two nested
 * bindings for its toolbar and band_and_steps sections. inflate builds the concrete binding from
 * that layout, and the protected constructor stores the nested bindings and the pager. Callers
 * reach the views inside those sections through the nested binding objects.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.ixrevo.smokebeat.R;

public abstract class StatisticsWebViewpagerActivityBinding extends ViewDataBinding {
  @NonNull public final BandAndStepsBinding bandAndSteps;
  @NonNull public final ToolbarBinding toolbar;
  @NonNull public final ViewPager viewPager;

  protected StatisticsWebViewpagerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, BandAndStepsBinding bandAndSteps, ToolbarBinding toolbar, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandAndSteps = bandAndSteps;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static StatisticsWebViewpagerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The nested bindings are already created when this returns.
    return inflateInternal(inflater, R.layout.statistics_web_viewpager_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
