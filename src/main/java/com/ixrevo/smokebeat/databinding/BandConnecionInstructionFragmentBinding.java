/*
 * Exposes the image, the next button and the text of an instruction screen as final typed fields.
 * It also offers an inflate method that hands the layout resource and the default binding
 * component to inflateInternal. attachToRoot behaves as it does in LayoutInflater: when it is
 * true, the inflated views are added to root.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class BandConnecionInstructionFragmentBinding extends ViewDataBinding {
  @NonNull public final ImageView bandInstructionImage;
  @NonNull public final Button bandInstructionNext;
  @NonNull public final TextView bandInstructionText;

  /**
   * The parameters run image, button, text, while the ID table in the subclass runs image, text,
   * button, so subclasses must follow this signature rather than the view order.
   */
  protected BandConnecionInstructionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView bandInstructionImage, Button bandInstructionNext, TextView bandInstructionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bandInstructionImage = bandInstructionImage;
    this.bandInstructionNext = bandInstructionNext;
    this.bandInstructionText = bandInstructionText;
  }

  @NonNull
  public static BandConnecionInstructionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.band_connecion_instruction_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
