/*
 * Gives typed access to the views of the band_and_steps layout, a battery group and a steps group,
 * each made of an icon and a text inside a row container. The inflate overloads route to
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap a view tree
 * that is already inflated. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). No bindable variable is declared, so the texts and icons
 * are set by whatever code holds the binding.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public abstract class BandAndStepsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView batteryIcon;

  /**
   * This container groups the battery icon and the battery level text, so showing or hiding it
   * affects both.
   */
  @NonNull
  public final LinearLayout batteryLayout;

  @NonNull
  public final TextView steps;

  @NonNull
  public final AppCompatImageView stepsIcon;

  /**
   * This container groups the steps icon and the steps text.
   */
  @NonNull
  public final LinearLayout stepsLayout;

  @NonNull
  public final TextView txtViewBatLevel;

  /**
   * The views arrive already located by the concrete subclass; this constructor only stores them.
   */
  protected BandAndStepsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView batteryIcon, LinearLayout batteryLayout, TextView steps,
      AppCompatImageView stepsIcon, LinearLayout stepsLayout, TextView txtViewBatLevel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryIcon = batteryIcon;
    this.batteryLayout = batteryLayout;
    this.steps = steps;
    this.stepsIcon = stepsIcon;
    this.stepsLayout = stepsLayout;
    this.txtViewBatLevel = txtViewBatLevel;
  }

  /**
   * When attachToRoot is true and root is non-null, the tree is added to root, as with
   * LayoutInflater.
   */
  @NonNull
  public static BandAndStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BandAndStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BandAndStepsBinding>inflateInternal(inflater, R.layout.band_and_steps, root, attachToRoot, component);
  }

  @NonNull
  public static BandAndStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BandAndStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view.
    return ViewDataBinding.<BandAndStepsBinding>inflateInternal(inflater, R.layout.band_and_steps, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from band_and_steps instead of inflating a new
   * one.
   */
  public static BandAndStepsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BandAndStepsBinding bind(@NonNull View view, @Nullable Object component) {
    return (BandAndStepsBinding)bind(component, view, R.layout.band_and_steps);
  }
}
