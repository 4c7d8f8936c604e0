/*
 * Holds typed references to the web view and loading bar of the web_view_fragment layout. The
 * static inflate builds the binding, and a subclass sets both fields once through the protected
 * constructor.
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
import com.ixrevo.smokebeat.R;

public abstract class WebViewFragmentBinding extends ViewDataBinding {
  @NonNull public final WebView contentWebView;
  @NonNull public final ContentLoadingProgressBar pageLoading;

  protected WebViewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView contentWebView, ContentLoadingProgressBar pageLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentWebView = contentWebView;
    this.pageLoading = pageLoading;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates R.layout.web_view_fragment with the default binding component; attachToRoot decides
    // whether the view is added to root.
    return inflateInternal(inflater, R.layout.web_view_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
