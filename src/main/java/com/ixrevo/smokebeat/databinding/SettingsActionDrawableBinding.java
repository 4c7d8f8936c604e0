/*
 * Holds typed references to the image and title views of the settings_action_drawable layout, so
 * callers can reach them without lookups. inflate is the entry point: it builds the concrete
 * binding from that layout, and the protected constructor stores the two views it receives, which
 * then stay fixed for the binding's life.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class SettingsActionDrawableBinding extends ViewDataBinding {
  @NonNull public final ImageView ivAction;
  @NonNull public final TextView tvTitle;

  protected SettingsActionDrawableBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivAction, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAction = ivAction;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static SettingsActionDrawableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.settings_action_drawable, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
