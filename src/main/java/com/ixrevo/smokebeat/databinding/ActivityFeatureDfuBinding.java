/*
 * Typed view holder for the activity_feature_dfu layout: file detail text views, an upload button,
 * a progress bar with progress and uploading labels, a frame layout for a fragment, and the nested
 * toolbar binding. The static inflate method builds it from the layout resource, and the protected
 * constructor only stores the views it is given.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.ixrevo.smokebeat.R;

public abstract class ActivityFeatureDfuBinding extends ViewDataBinding {
  @NonNull public final Button actionUpload;
  @NonNull public final TextView fileName;
  @NonNull public final TextView fileScope;
  @NonNull public final TextView fileSize;
  @NonNull public final TextView fileStatus;
  @NonNull public final TextView fileType;
  @NonNull public final FrameLayout fragmentFrameLayout;
  @NonNull public final ProgressBar progressbarFile;
  @NonNull public final TextView textviewProgress;
  @NonNull public final TextView textviewUploading;
  /**
   * A binding, not a View, because the toolbar comes from an included layout.
   */
  @NonNull public final ToolbarBinding toolbar;

  /**
   * Parameters follow alphabetical field order, not layout order. The Impl subclass maps each
   * binding array slot to the matching parameter, so the two must change together.
   */
  protected ActivityFeatureDfuBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionUpload, TextView fileName, TextView fileScope, TextView fileSize, TextView fileStatus, TextView fileType, FrameLayout fragmentFrameLayout, ProgressBar progressbarFile, TextView textviewProgress, TextView textviewUploading, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionUpload = actionUpload;
    this.fileName = fileName;
    this.fileScope = fileScope;
    this.fileSize = fileSize;
    this.fileStatus = fileStatus;
    this.fileType = fileType;
    this.fragmentFrameLayout = fragmentFrameLayout;
    this.progressbarFile = progressbarFile;
    this.textviewProgress = textviewProgress;
    this.textviewUploading = textviewUploading;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityFeatureDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.activity_feature_dfu, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
