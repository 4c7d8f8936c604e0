/*
 * Exposes the single ProgressBar of the spinner animation dialog as a field; inflate builds the
 * dialog_spinner_animation layout and its binding through the default binding component.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class DialogSpinnerAnimationBinding extends ViewDataBinding {
  @NonNull public final ProgressBar spinner;

  /**
   * Keeps the progress bar that the subclass passes in after finding it in the view tree.
   */
  protected DialogSpinnerAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinner = spinner;
  }

  @NonNull
  public static DialogSpinnerAnimationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.dialog_spinner_animation, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
