/*
 * Shows a statistics web page in a WebView and bridges its JavaScript to a native interface.
 * onCreate builds the address from the configured statistics base plus an optional suffix extra,
 * loads it, and then attaches a chrome client that logs console output and progress and toasts JS
 * alerts. It also attaches a view client that sets the toolbar title and hides the loading
 * indicator once the page finishes. The STATISTICS_TYPE extra must be present, because the bridge
 * creation asserts statisticsType is non-null.
 */
package com.ixrevo.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.android.material.appbar.AppBarLayout
import com.ixrevo.configuration.Configuration
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.WebPageViewerActivityBinding
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.extensions.logi
import ixrevo.com.comutils.extensions.logw
import ixrevo.com.comutils.extensions.toast
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class StatisicsWebViewActivity:BaseActivity(){

    /**
     * Holds the text form of the STATISTICS_TYPE extra, set in onCreate and passed to the
     * JavaScript bridge.
     */
    var statisticsType:String? = null

    /**
     * Intent extra keys and the known statistics type values.
     */
    companion object{
        //Extras
        const val ACTIVITY_TITLE = "stat_title"
        const val URL_RESOURCE = "url_resource"
        const val STATISTICS_TYPE = "stat_type"
        const val USER_ID = "user_id"
        const val STATISTICS_TYPE_SLEEP = "sleep"
        const val STATISTICS_TYPE_STEPS = "steps"
    }

    lateinit var binding: WebPageViewerActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.web_page_viewer_activity)
        setContentView(binding.root)

        setUpToolbar(binding.toolbar,true)

        // The suffix is appended with no separator, so a base "B" and extra "x" give "Bx"; without
        // the extra the bare base is loaded.
        var targetUrl:String = Configuration.getInstance().generealConfig.statisticsUrls
        intent?.getStringExtra(URL_RESOURCE)?.let{
            targetUrl += it
        }

        binding.contentWebView.loadUrl(targetUrl)

        // Read as any Serializable and converted with toString, so a String extra "sleep" yields
        // "sleep".
        intent?.getSerializableExtra(STATISTICS_TYPE)?.let{ statT ->
            statisticsType = statT.toString()
        }

        binding.contentWebView.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {

                val message = consoleMessage?.message() ?: "no message"
                logw("FROM STAT",message)

                // Returning the superclass result keeps the default console handling after
                // logging.
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                logw("FROM STAT", "progress: $newProgress")
                super.onProgressChanged(view, newProgress)
            }
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {

                toast("FROM STAT: ${message}")

                // The toast is shown in addition to the default alert handling, since the
                // superclass result is returned.
                return super.onJsAlert(view, url, message, result)
            }

        }

        binding.contentWebView.webViewClient = object :WebViewClient(){

            // The title and the loading indicator are both updated only when a non-null view is
            // passed.
            override fun onPageFinished(view: WebView?, url: String?) {
                view?.let {
                    intent?.getStringExtra(ACTIVITY_TITLE)?.let{ activityTitle->
                        logd("STAT",activityTitle)
                        binding.toolbar.toolbar.title = activityTitle
                    }
                    binding.pageLoading.hide()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                logi("StatisicsWebViewActivity", error?.description.toString())
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)

                logi("StatisicsWebViewActivity","Open url: $url")
            }
        }

        // Falls back to -1 when the USER_ID extra is absent.
        val userId = intent.getLongExtra(USER_ID, -1)
        with(binding.contentWebView) {
            // Page scripts reach this object under the name "android".
            addJavascriptInterface(WebAppInterface(getApplicationContext(), userId, statisticsType!!), "android")
            settings.javaScriptEnabled = true
            // LOAD_NO_CACHE fetches from the network on every load instead of using cached copies.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            isVerticalScrollBarEnabled = false
            isScrollContainer = false
            settings.domStorageEnabled = true

            /**
             * Consume move events so they are not handled by the WebView itself
             */
            setOnTouchListener { _: View, motionEvent: MotionEvent ->
                motionEvent.action == MotionEvent.ACTION_MOVE
            }
        }

        // The cast requires the toolbar to sit directly inside an AppBarLayout, otherwise it
        // throws ClassCastException.
        val params = binding.toolbar.toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags =  AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    }
}
