/*
 * Typed view holder for the activity_registration layout: an app logo image, a fragment container
 * frame layout, and two link text views for the terms and the privacy policy. It includes no other
 * bindings. inflate builds it from the layout resource with the default binding component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ActivityRegistrationBinding extends ViewDataBinding {
  @NonNull public final AppCompatImageView appLogo;
  @NonNull public final FrameLayout fragmentContainer;
  @NonNull public final TextView privacyPolicyLink;
  @NonNull public final TextView termsAndConditionsLink;

  /**
   * Parameters follow alphabetical field order, so privacyPolicyLink comes before
   * termsAndConditionsLink even though their Impl slots are 4 and 3.
   */
  protected ActivityRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView appLogo, FrameLayout fragmentContainer, TextView privacyPolicyLink, TextView termsAndConditionsLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appLogo = appLogo;
    this.fragmentContainer = fragmentContainer;
    this.privacyPolicyLink = privacyPolicyLink;
    this.termsAndConditionsLink = termsAndConditionsLink;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.activity_registration, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
