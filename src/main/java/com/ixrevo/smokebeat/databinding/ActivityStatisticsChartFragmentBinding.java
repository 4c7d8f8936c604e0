/*
 * Typed view holder for the activity_statistics_chart_fragment layout: a CandleMedicationChart, a
 * TabLayout and the nested toolbar binding. inflate builds it from the layout with the default
 * binding component, and the protected constructor only stores the views its subclass found.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.smokebeat.R;
import com.ixrevo.ui.components.CandleMedicationChart;

public abstract class ActivityStatisticsChartFragmentBinding extends ViewDataBinding {
  @NonNull public final CandleMedicationChart candleChart;
  @NonNull public final TabLayout tabLayout;
  /**
   * A binding rather than a View, since the toolbar is an included layout with its own views.
   */
  @NonNull public final ToolbarBinding toolbar;

  protected ActivityStatisticsChartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, CandleMedicationChart candleChart, TabLayout tabLayout, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.candleChart = candleChart;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityStatisticsChartFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.activity_statistics_chart_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
