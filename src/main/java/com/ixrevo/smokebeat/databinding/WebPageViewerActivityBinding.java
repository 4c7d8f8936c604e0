/*
 * Holds typed references to the web page screen's app bar, web view and loading bar, plus the
 * binding of the toolbar included in the app bar. The static inflate method builds the binding,
 * and a subclass fills the fields once through the protected constructor.
 */
package com.ixrevo.smokebeat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.ixrevo.smokebeat.R;

public abstract class WebPageViewerActivityBinding extends ViewDataBinding {
  @NonNull public final AppBarLayout appBar;
  @NonNull public final WebView contentWebView;
  @NonNull public final ContentLoadingProgressBar pageLoading;
  /**
   * A nested binding, so the toolbar's own views are reached through it.
   */
  @NonNull public final ToolbarBinding toolbar;

  protected WebPageViewerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, WebView contentWebView, ContentLoadingProgressBar pageLoading, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.contentWebView = contentWebView;
    this.pageLoading = pageLoading;
    this.toolbar = toolbar;
  }

  @NonNull
  public static WebPageViewerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.web_page_viewer_activity with the default binding component.
    return inflateInternal(inflater, R.layout.web_page_viewer_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
