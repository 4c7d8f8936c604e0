/*
 * Gives the statistics chart screen typed fields for its TabLayout and its SwitchCompat; inflate
 * builds the fragment_statistics_chart view tree and its binding through the default binding
 * component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.smokebeat.R;

public abstract class FragmentStatisticsChartBinding extends ViewDataBinding {
  @NonNull public final TabLayout tabLayout;
  @NonNull public final SwitchCompat unitSwitch;

  /**
   * Stores the two views found by the subclass after passing the component, the root and the local
   * field count to the base class.
   */
  protected FragmentStatisticsChartBinding(Object _bindingComponent, View _root, int _localFieldCount, TabLayout tabLayout, SwitchCompat unitSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.unitSwitch = unitSwitch;
  }

  @NonNull
  public static FragmentStatisticsChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_statistics_chart, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
