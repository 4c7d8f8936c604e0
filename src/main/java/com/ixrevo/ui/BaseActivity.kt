/*
 * Base activity that screens extend to get a shared app language, analytics, toolbar handling,
 * dialogs and in-app update checks. onCreate applies the stored language and then creates the
 * analytics instance. setUpToolbar stores the toolbar binding, and the later toolbar helpers read
 * that stored binding. checkForUpdate assigns appUpdateManager before its async listener calls
 * requestUpdate. Loading dialogs are kept on a stack so that each close dismisses the most recent
 * one, and the broadcast receiver sends connection actions to the overridable setConnectionStatus.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.ConfigurationCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.dialogs.LoadingDialog
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ToolbarBinding

import java.util.EmptyStackException
import java.util.Locale
import java.util.Stack

import timber.log.Timber

abstract class BaseActivity : PermissionsActivity() {

    /**
     * Only setUpToolbar assigns this. disableBackButton, removeStatusText, showStatusText and the
     * label branch of showAppLabel use !! on it, so they throw NullPointerException if called
     * before setUpToolbar.
     */
    private var toolbarBinding: ToolbarBinding? = null

    protected lateinit var mFirebaseAnalytics: FirebaseAnalytics
    protected var connectedSinceLastTimer = false
    /**
     * Last in, first out: show A, show B, then one close dismisses B and leaves A on screen.
     */
    private val stackOfLoadingDialogs = Stack<LoadingDialog>()

    companion object {
        const val REQUEST_CODE_FLEXIBLE_UPDATE = 17362
    }

    /**
     * checkForUpdate assigns this. requestUpdate is only reached from that method's success
     * listener, so the field is set by then.
     */
    protected lateinit var appUpdateManager: AppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so resources looked up during and after creation use the
        // chosen language.
        loadLocaleLanguage()
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }


    /**
     * Uses the stored app language value when it is non-null and otherwise the first system
     * locale, then writes the locale back into the activity's resources configuration.
     */
    private fun loadLocaleLanguage() {
        val locale = if (Configuration.getInstance().userConfig.getLangApp()?.value == null) {
            ConfigurationCompat.getLocales(resources.configuration).get(0)
        } else {
            Locale(Configuration.getInstance().userConfig.getLangApp()!!.value)
        }
        val configuration: android.content.res.Configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }


    /**
     * Checks for available app updates using Google Play's In-App Update API.
     * Specify [type] as [AppUpdateType.FLEXIBLE] for a non-intrusive in-the-background update,
     * or [AppUpdateType.IMMEDIATE] for a full-screen blocking update.
     */
    fun checkForUpdate(type: Int) {
        // Each call creates and stores a new manager. The update-info query is asynchronous, so
        // the listener runs after this method returns.
        appUpdateManager = AppUpdateManagerFactory.create(this).also { manager ->
            manager.appUpdateInfo.addOnSuccessListener {
                // The flow starts only if an update is available and Play allows the requested
                // type for it; in every other case nothing happens.
                if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    it.isUpdateTypeAllowed(type)
                ) {
                    requestUpdate(appUpdateInfo = it, type = type)
                }
            }
        }
    }

    /**
     * Starts the update flow for the given update info.
     */
    private fun requestUpdate(appUpdateInfo: AppUpdateInfo?, type: Int) {
        // A null info returns without starting any flow.
        appUpdateInfo ?: return
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo, type, this, REQUEST_CODE_FLEXIBLE_UPDATE
        )
    }

    /**
     * Generates Java overloads for the default arguments.
     */
    @JvmOverloads
    fun setUpToolbar(
        toolbarBinding: ToolbarBinding, showTitle: Boolean = false, overrideBack: Boolean = true
    ) {
        setSupportActionBar(toolbarBinding.toolbar)
        this.toolbarBinding = toolbarBinding
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(showTitle)
        // The custom toolbarLabel and the action bar title are exclusive: showTitle=false shows
        // the label and hides the title, and true does the reverse.
        if (!showTitle) {
            toolbarBinding.toolbarLabel.visibility = View.VISIBLE
        } else {
            toolbarBinding.toolbarLabel.visibility = View.GONE
        }
        // With overrideBack=false no navigation listener is set here.
        if (overrideBack) {
            toolbarBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }
    }

    /**
     * The as? cast gives null unless the fragment in fragment_placeholder is a MainFragment, and
     * in that case the call does nothing.
     */
    fun setStatusTextAndColor(text: String, color: String, icon: Int) {
        (supportFragmentManager.findFragmentById(R.id.fragment_placeholder) as? MainFragment)
            ?.setStatusTextAndColor(text, color, icon)
    }

    /**
     * txt is used only when showLabel is false. The color is applied to the toolbar title in both
     * branches.
     */
    fun showAppLabel(showLabel: Boolean, txt: String, color: Int) {
        if (showLabel) {
            toolbarBinding!!.toolbarLabel.visibility = View.VISIBLE
            supportActionBar?.setDisplayShowTitleEnabled(false)
            toolbarBinding?.toolbar?.setTitleTextColor(color)
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.title = txt
            toolbarBinding?.toolbar?.let {
                toolbarBinding!!.toolbarLabel.visibility = View.GONE
                toolbarBinding!!.toolbar.setTitleTextColor(color)

            }
        }
    }

    protected fun disableBackButton() {
        // Removes the up arrow. Any navigation listener set by setUpToolbar stays attached.
        toolbarBinding!!.toolbar.navigationIcon = null
    }

    fun removeStatusText() {
        toolbarBinding!!.statusText.visibility = View.GONE
    }

    fun showStatusText() {
        toolbarBinding!!.statusText.visibility = View.VISIBLE
    }

    /**
     * getAbsoluteGravity turns START/END into a physical side using the layout direction. With
     * reverse=false in a left-to-right layout the fragment slides in from the right, and in a
     * right-to-left layout from the left.
     */
    fun setupTransition(fragment: Fragment, reverse: Boolean = false) {
        fragment.enterTransition = Slide(
            GravityCompat.getAbsoluteGravity(
                if (reverse) Gravity.START else Gravity.END, resources.configuration.layoutDirection
            )
        )
        fragment.exitTransition = Fade(Fade.OUT)
    }

    protected fun restartApplication() {
        // Starts this package's launch activity with FLAG_ACTIVITY_CLEAR_TASK.
        val launchIntent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)?.also {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(launchIntent)
    }

    fun showDialog(
        title: String,
        msg: String,
        onPositiveClick: DialogInterface.OnClickListener,
        onNegativeClick: DialogInterface.OnClickListener,
        positiveText: String = getString(android.R.string.ok),
        negativeText: String = getString(android.R.string.cancel),
        showNegative: Boolean
    ): AlertDialog {
        // Passes style 0, which the other overload treats as "use the activity's default dialog
        // theme".
        return showDialog(
            title, msg, onPositiveClick, onNegativeClick, positiveText, negativeText, showNegative, 0
        )
    }

    fun showDialog(
        title: String,
        msg: String,
        onPositiveClick: DialogInterface.OnClickListener,
        onNegativeClick: DialogInterface.OnClickListener,
        positiveText: String = getString(android.R.string.ok),
        negativeText: String = getString(android.R.string.cancel),
        showNegative: Boolean,
        style: Int
    ): AlertDialog {
        // Any non-zero style is passed to AlertDialog.Builder as a theme resource id.
        val builder = when (style) {
            0 -> AlertDialog.Builder(this)
            else -> AlertDialog.Builder(this, style)
        }
        builder.setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(positiveText, onPositiveClick)
        // When showNegative is false there is no negative button, and onNegativeClick is never
        // called.
        if (showNegative) {
            builder.setNegativeButton(negativeText, onNegativeClick)
        }
        val dialog = builder.create()

        // The dialog is already visible when returned, so the caller can dismiss it directly.
        dialog.show()
        return dialog
    }

    /**
     * Both actions match the branches in broadcastReceiver. Subclasses can override this to add
     * actions.
     */
    protected open fun createIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ixrevo.smokebeat.connection_changed")
        intentFilter.addAction("connection_lost")
        return intentFilter
    }

    @JvmField protected val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.ixrevo.smokebeat.connection_changed" -> setConnectionStatus()
                "connection_lost" -> setConnectionStatus()
            }
        }
    }

    /**
     * No-op by default, so connection broadcasts have no effect unless a subclass overrides this.
     */
    protected open fun setConnectionStatus() {
        // Override in subclasses
    }

    /**
     * Builds a horizontal row in code: an indeterminate spinner, then black 20sp message text,
     * with 30px padding on the row and between spinner and text.
     */
    fun setProgressDialog(msg: String): AlertDialog {
        val llPadding = 30
        val ll = LinearLayout(this)
        ll.orientation = LinearLayout.HORIZONTAL
        ll.setPadding(llPadding, llPadding, llPadding, llPadding)
        ll.gravity = Gravity.START
        var llParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        ll.layoutParams = llParam
        val progressBar = ProgressBar(this)
        progressBar.isIndeterminate = true
        progressBar.setPadding(0, 0, llPadding, 0)
        progressBar.layoutParams = llParam
        // A fresh params object, so the text view does not share the progress bar's params
        // instance.
        llParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        val tvText = TextView(this)
        tvText.text = msg
        tvText.setTextColor(Color.parseColor("#000000"))
        tvText.textSize = 20.toFloat()
        tvText.layoutParams = llParam
        ll.addView(progressBar)
        ll.addView(tvText)
        val builder = AlertDialog.Builder(this)
        // Cancelable, unlike showDialog.
        builder.setCancelable(true)
        builder.setView(ll)
        val dialog = builder.create()
        dialog.show()
        // The size is changed after show(). The current window attributes are copied and only
        // width and height are set to wrap content, so the dialog fits the row.
        if (dialog.window != null) {
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window!!.attributes)
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = layoutParams
        }
        return dialog
    }


    override fun onResume() {
        Timber.i("BaseActivity onResume $localClassName")
        // The resume broadcast goes out before super.onResume runs.
        MyApp.sendAppBroadcast(Intent("com.ixrevo.bandconnection.ACTION_ACTIVITY_RESUME"))
        super.onResume()
    }

    protected open fun showLoadingDialog() {
        LoadingDialog.newInstance().also { dialog ->
            dialog.showNow(supportFragmentManager, null)
            stackOfLoadingDialogs.push(dialog)
        }
    }

    protected open fun closeLoadingDialog() {
        // Popping an empty stack throws EmptyStackException, which is caught, so extra closes do
        // nothing.
        try {
            // The dialog is popped even when it is no longer added. Only added dialogs are
            // dismissed, and executePendingTransactions applies the dismissal immediately.
            stackOfLoadingDialogs.pop().let { dialog ->
                if (dialog.isAdded) {
                    dialog.dismissAllowingStateLoss()
                    supportFragmentManager.executePendingTransactions()
                }
            }
        } catch (_: EmptyStackException) {
        }
    }

}
