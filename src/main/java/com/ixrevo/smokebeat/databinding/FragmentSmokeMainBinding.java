/*
 * Exposes the main smoking screen's circular ProgressBar, its progress TextView, the report
 * button, the TabLayout and the nested binding of the included band_and_steps layout. inflate
 * builds the fragment_smoke_main view tree and its binding with the default binding component;
 * views inside the included layout are reached through bandAndSteps, not directly.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.smokebeat.R;

public abstract class FragmentSmokeMainBinding extends ViewDataBinding {
  @NonNull public final BandAndStepsBinding bandAndSteps;
  @NonNull public final ProgressBar circularProgressbar;
  @NonNull public final Button reportCigaretteBtn;
  @NonNull public final TabLayout tabLayout;
  @NonNull public final TextView textviewProgress;

  /**
   * bandAndSteps arrives as a binding object, and the subclass passes a local field count of 1 so
   * the base class can observe it.
   */
  protected FragmentSmokeMainBinding(Object _bindingComponent, View _root, int _localFieldCount, BandAndStepsBinding bandAndSteps, ProgressBar circularProgressbar, Button reportCigaretteBtn, TabLayout tabLayout, TextView textviewProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandAndSteps = bandAndSteps;
    this.circularProgressbar = circularProgressbar;
    this.reportCigaretteBtn = reportCigaretteBtn;
    this.tabLayout = tabLayout;
    this.textviewProgress = textviewProgress;
  }

  @NonNull
  public static FragmentSmokeMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_smoke_main, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
