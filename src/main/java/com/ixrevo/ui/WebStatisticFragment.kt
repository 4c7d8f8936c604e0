/*
 * Shows a statistics web page in a WebView and links it to the host through a JavaScript bridge
 * named android. The URL is the configured statistics base with an optional resource suffix from
 * the arguments. The page reads and writes the from date, to date and range through the bridge,
 * and all of these live on the listener, so the listener is the state shared between page and
 * host. When the fragment becomes visible it sets the toolbar title and asks the page to reload
 * with the current range.
 */
package com.ixrevo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.ixrevo.configuration.Configuration
import com.ixrevo.interfaces.IstatisticFragment
import com.ixrevo.smokebeat.databinding.WebViewFragmentBinding
import ixrevo.com.comutils.extensions.executeOnUiThread
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.extensions.logi
import ixrevo.com.comutils.extensions.logw

class WebStatisticFragment : Fragment() {
    /**
     * Assigned in onCreateView. setUserVisibleHint reads it, so a visibility call before the view
     * exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: WebViewFragmentBinding

    /**
     * Must be non-null by the time the bridge is built further down, either from the arguments or
     * set beforehand, or the !! there throws.
     */
    var statisticsType: String? = null
    /**
     * Holds the date and range values the page reads and writes. While it is null the bridge
     * getters return null and the setters do nothing.
     */
    var listener: IstatisticFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebViewFragmentBinding.inflate(inflater, container, false)

        var targetUrl = Configuration.getInstance().generealConfig.statisticsUrls

        // The suffix is concatenated directly with no separator added, so the configured base must
        // already end where the resource name belongs.
        arguments?.getString(URL_RESOURCE)?.let {
            targetUrl = "${targetUrl}${it}"
        }

        binding.contentWebView.loadUrl(targetUrl)

        // The argument only overwrites the field when the key is present. Otherwise a value
        // assigned earlier is kept.
        arguments?.getString(STATISTICS_TYPE)?.let {
            statisticsType = it
        }

        binding.contentWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                logw(this, "FROM STAT", consoleMessage?.message() ?: "no message" )
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                logw(this, "FROM STAT", "progress: $newProgress")
                super.onProgressChanged(view, newProgress)
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return super.onJsAlert(view, url, message, result)
            }
        }

        binding.contentWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The loading indicator stays visible until the first finished page with a
                // non-null view.
                if (view != null) {
                    binding.pageLoading.hide()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                logi(this,"StatisicsWebViewActivity", error?.description.toString())
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                logi(this,"StatisicsWebViewActivity", "Open url: $url")
            }
        }

        // A missing key gives -1, but a fragment with no arguments gives null, and the !! below
        // then throws.
        val userIdValue: Long? = arguments?.getLong(USER_ID, -1)
        val webAppInterface =
            object : WebAppInterface(
                requireActivity().applicationContext,
                userIdValue!!,
                statisticsType!!
            ) {
                // The page can call only methods carrying @JavascriptInterface. WebView runs them
                // on its own background thread, not the UI thread.
                @JavascriptInterface
                override fun getFromDate(): String? {
                    return listener?.fromDate
                }

                @JavascriptInterface
                override fun getToDate(): String? {
                    return listener?.toDate
                }

                @JavascriptInterface
                override fun setToDate(toDate: String?) {
                    logd(this, "StatisicsWebViewActivity", "setToDate $toDate")
                    listener?.toDate = toDate
                }

                @JavascriptInterface
                override fun setFromDate(fromDate: String?) {
                    logd(this, "StatisicsWebViewActivity", "setFromDate $fromDate")
                    listener?.fromDate = fromDate
                }

                @JavascriptInterface
                override fun getRange(): String? {
                    return listener?.range
                }

                @JavascriptInterface
                override fun setRange(range: String?) {
                    listener?.range = range
                }
            }

        binding.contentWebView.apply {
            // The page reaches this object as the global named android.
            addJavascriptInterface(webAppInterface, "android")
            settings.javaScriptEnabled = true
            // Every load goes to the network instead of the HTTP cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            isVerticalScrollBarEnabled = false
            // Scrolling is turned off here. The touch listener below swallows only move events, so
            // taps and other actions still reach the page.
            isScrollContainer = false

            settings.apply {
                domStorageEnabled = true
            }

            // Consume move events so the page itself does not scroll
            setOnTouchListener { _, motionEvent -> motionEvent.action == MotionEvent.ACTION_MOVE }
        }

        return binding.root
    }

    /**
     * When the fragment becomes visible and has a title argument, the title goes onto the
     * listener's toolbar. The page is then told to reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            arguments?.getString(ACTIVITY_TITLE)?.let {
                logd(this, "STAT", it)
                listener?.toolbar?.title = it
            }

            executeOnUiThread {
                // Runs reloadData in the page with the range as a quoted string. A null listener
                // or range is written by the string template as the text 'null', giving
                // reloadData('null').
                binding.contentWebView.loadUrl("javascript:reloadData('${listener?.range}')")
            }
        }
    }

    /**
     * Must be called before the page uses the bridge or the fragment becomes visible for dates,
     * range and title to take effect.
     */
    fun setIstatisticFragmentListener(listener: IstatisticFragment) {
        this.listener = listener
    }

    /**
     * Argument keys read in onCreateView and setUserVisibleHint.
     */
    companion object {
        const val ACTIVITY_TITLE = "stat_title"
        const val URL_RESOURCE = "url_resource"
        const val STATISTICS_TYPE = "stat_type"

        const val USER_ID = "user_id"

        /**
         * Values passed under STATISTICS_TYPE, which the bridge receives.
         */
        const val STATISTICS_TYPE_SLEEP = "sleep"
        const val STATISTICS_TYPE_STEPS = "steps"
    }
}
