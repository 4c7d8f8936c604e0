/*
 * Gives typed access to the activity_registration_smoke_preferences layout: a logo, a continue
 * button and a settings list. The inflate overloads route to ViewDataBinding.inflateInternal with
 * that layout id, and the bind overloads wrap a view tree that is already inflated. Overloads that
 * take no component use DataBindingUtil.getDefaultComponent(). No bindable variable is declared,
 * so the binding only holds view references, each set once in the constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.smokebeat.R;

public abstract class ActivityRegistrationSmokePreferencesBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final AppCompatButton continueButton;

  /**
   * Nothing in this binding sets an adapter on the list; the code that uses the binding must
   * supply one.
   */
  @NonNull
  public final RecyclerView settingsList;

  /**
   * _localFieldCount reserves the observed slots that the concrete subclass needs.
   */
  protected ActivityRegistrationSmokePreferencesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appLogo, AppCompatButton continueButton,
      RecyclerView settingsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appLogo = appLogo;
    this.continueButton = continueButton;
    this.settingsList = settingsList;
  }

  /**
   * When attachToRoot is true and root is non-null, the inflated tree is added to root, as with
   * LayoutInflater.
   */
  @NonNull
  public static ActivityRegistrationSmokePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegistrationSmokePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is handed to inflateInternal along with the fixed layout id, so the returned
    // binding always matches activity_registration_smoke_preferences.
    return ViewDataBinding.<ActivityRegistrationSmokePreferencesBinding>inflateInternal(inflater, R.layout.activity_registration_smoke_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegistrationSmokePreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegistrationSmokePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityRegistrationSmokePreferencesBinding>inflateInternal(inflater, R.layout.activity_registration_smoke_preferences, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from activity_registration_smoke_preferences,
   * using the default component.
   */
  public static ActivityRegistrationSmokePreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegistrationSmokePreferencesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityRegistrationSmokePreferencesBinding)bind(component, view, R.layout.activity_registration_smoke_preferences);
  }
}
