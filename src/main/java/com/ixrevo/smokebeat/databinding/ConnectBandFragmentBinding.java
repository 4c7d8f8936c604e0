/*
 * Exposes the band image, the connect button, a progress bar and a status text of a band
 * connection screen as final fields. inflate loads that layout through inflateInternal with the
 * default binding component, and the data binding library then picks the matching concrete class.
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

public abstract class ConnectBandFragmentBinding extends ViewDataBinding {
  @NonNull public final ImageView bandImage;
  @NonNull public final Button connectBandButton;
  @NonNull public final ProgressBar connectBandProgress;
  @NonNull public final TextView connectBandText;

  /**
   * The field order here is image, button, progress, text. Subclasses must pass their array slots
   * to match it, not in view order.
   */
  protected ConnectBandFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView bandImage, Button connectBandButton, ProgressBar connectBandProgress, TextView connectBandText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandImage = bandImage;
    this.connectBandButton = connectBandButton;
    this.connectBandProgress = connectBandProgress;
    this.connectBandText = connectBandText;
  }

  @NonNull
  public static ConnectBandFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.connect_band_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
