/*
 * Gives typed access to the views of the device_connecion_fragment layout, which are mostly
 * buttons plus a checkbox, a text, an image, a container and a guideline. The inflate overloads
 * route to ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap a view
 * tree that is already inflated. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). No bindable variable is declared, so click handling and
 * state are wired up by the code that holds the binding, through these fields.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixrevo.smokebeat.R;

public abstract class DeviceConnecionFragmentBinding extends ViewDataBinding {
  /**
   * This is a checkbox; the code holding the binding reads its checked state, because nothing here
   * acts on it.
   */
  @NonNull
  public final AppCompatCheckBox clearBandData;

  @NonNull
  public final AppCompatButton deviceConnectionBand;

  @NonNull
  public final AppCompatButton deviceConnectionNotNow;

  @NonNull
  public final AppCompatButton deviceV2Btn;

  /**
   * A Guideline is a ConstraintLayout positioning aid that draws nothing; it is exposed in case
   * code needs to move it at runtime.
   */
  @NonNull
  public final Guideline guideline4;

  /**
   * This container can be used to show or hide the fragment's main content as one group.
   */
  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final AppCompatTextView selectDeviceText;

  @NonNull
  public final ImageView watchBandImage;

  /**
   * The views arrive already located by the concrete subclass; this constructor only stores them.
   */
  protected DeviceConnecionFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox clearBandData,
      AppCompatButton deviceConnectionBand, AppCompatButton deviceConnectionNotNow,
      AppCompatButton deviceV2Btn, Guideline guideline4, LinearLayout mainContainer,
      AppCompatTextView selectDeviceText, ImageView watchBandImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearBandData = clearBandData;
    this.deviceConnectionBand = deviceConnectionBand;
    this.deviceConnectionNotNow = deviceConnectionNotNow;
    this.deviceV2Btn = deviceV2Btn;
    this.guideline4 = guideline4;
    this.mainContainer = mainContainer;
    this.selectDeviceText = selectDeviceText;
    this.watchBandImage = watchBandImage;
  }

  /**
   * When attachToRoot is true and root is non-null, the tree is added to root, as with
   * LayoutInflater.
   */
  @NonNull
  public static DeviceConnecionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceConnecionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so the returned binding always matches
    // device_connecion_fragment.
    return ViewDataBinding.<DeviceConnecionFragmentBinding>inflateInternal(inflater, R.layout.device_connecion_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DeviceConnecionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeviceConnecionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; in a fragment the root view is then returned
    // to the host, which attaches it.
    return ViewDataBinding.<DeviceConnecionFragmentBinding>inflateInternal(inflater, R.layout.device_connecion_fragment, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from device_connecion_fragment, using the default
   * component.
   */
  public static DeviceConnecionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceConnecionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (DeviceConnecionFragmentBinding)bind(component, view, R.layout.device_connecion_fragment);
  }
}
