/*
 * Holds typed references to the five views of the toolbar layout, which other bindings embed as
 * their toolbar field. inflate builds it on its own, and a subclass fills the fields through the
 * protected constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull public final TextView startText;
  @NonNull public final TextView statusText;
  @NonNull public final TextView titleText;
  /**
   * The toolbar widget itself; screens hand it to a drawer toggle or similar code.
   */
  @NonNull public final Toolbar toolbar;
  @NonNull public final AppCompatImageView toolbarLabel;

  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView startText, TextView statusText, TextView titleText, Toolbar toolbar, AppCompatImageView toolbarLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startText = startText;
    this.statusText = statusText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.toolbarLabel = toolbarLabel;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.toolbar with the default binding component; attachToRoot decides whether
    // the view is added to root.
    return inflateInternal(inflater, R.layout.toolbar, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
