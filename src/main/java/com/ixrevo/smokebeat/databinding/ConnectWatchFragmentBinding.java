/*
 * Exposes the done and not-now buttons, the status text, the done image and the progress bar of a
 * watch connection screen as final typed fields. inflate passes the layout resource and the
 * default binding component to inflateInternal. The inflated views are attached to root only when
 * attachToRoot is true.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ConnectWatchFragmentBinding extends ViewDataBinding {
  @NonNull public final Button connectWatchDone;
  @NonNull public final Button connectWatchNotNow;
  @NonNull public final TextView connectWatchText;
  @NonNull public final ImageView connectionDone;
  @NonNull public final ProgressBar connectionProgress;

  /**
   * There are two Button parameters next to each other, so the compiler cannot catch a
   * done/not-now swap. Subclasses must keep the done button first.
   */
  protected ConnectWatchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button connectWatchDone, Button connectWatchNotNow, TextView connectWatchText, ImageView connectionDone, ProgressBar connectionProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectWatchDone = connectWatchDone;
    this.connectWatchNotNow = connectWatchNotNow;
    this.connectWatchText = connectWatchText;
    this.connectionDone = connectionDone;
    this.connectionProgress = connectionProgress;
  }

  @NonNull
  public static ConnectWatchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.connect_watch_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
