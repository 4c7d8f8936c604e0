/*
 * Builds the main screen inside the drawer layout, then keeps one fragment in
 * fragment_placeholder. Bottom navigation taps, resume and emergency broadcasts all decide which
 * fragment is shown. showCurrentScreen picks between the emergency screen and the selected tab,
 * and show replaces the placeholder's fragment. The emergency receiver is registered only between
 * onResume and onPause. The drawer either opens other activities or shows a statistics fragment in
 * the same placeholder.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.ixrevo.configuration.Configuration
import com.ixrevo.data.PushNotification
import com.ixrevo.managers.EmergencyManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityMainNewBinding
import com.ixrevo.smokebeat.databinding.MainDrawerLayoutBinding
import com.ixrevo.utils.notificationcenter.NCUserKey
import com.ixrevo.utils.notificationcenter.NotificationCenter

/**
 * The main screen: the bottom navigation switches between the home, smoking, daily and
 * statistics screens, the drawer opens the other screens, and the emergency screen takes over
 * while an emergency runs.
 */
class MainActivityNew : MainActivity(), DailyFragment.OnCompleteListener {

    private lateinit var binding: ActivityMainNewBinding

    /**
     * Each emergency broadcast re-checks which screen belongs in the placeholder.
     */
    private val emergencyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = showCurrentScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainNewBinding.inflate(layoutInflater)
        // The drawer holds this screen's own layout in place of its default main view.
        val drawer = MainDrawerLayoutBinding.inflate(layoutInflater, null, false)
        // The drawer's default main view is swapped for this screen's root, added at index 0 so it
        // is the drawer layout's content child beneath the navigation panel.
        drawer.drawerLayout.removeView(drawer.mainView.root)
        drawer.drawerLayout.addView(binding.root, 0)
        setContentView(drawer.root)
        // Inherited fields, set here before the toolbar and drawer toggle use them.
        mDrawerLayout = drawer.drawerLayout
        mNavigationView = drawer.navigationView

        setUpToolbar(binding.toolbar, showTitle = false, overrideBack = false)
        // Ties the toolbar's hamburger button to the drawer; as a drawer listener it follows the
        // drawer while it slides.
        mDrawerToggle = ActionBarDrawerToggle(this, mDrawerLayout, binding.toolbar.toolbar, R.string.drawer_open, R.string.drawer_close)
        mDrawerLayout.addDrawerListener(mDrawerToggle)
        setHamburgerColorFromEnvironment()

        val config = Configuration.getInstance().generealConfig
        binding.bottomNavigation.inflateMenu(R.menu.main_bottom_navigation)
        // Items are hidden rather than removed, following the general config.
        binding.bottomNavigation.menu.findItem(R.id.nav_smoking).isVisible = config.isSmokingEnabled
        binding.bottomNavigation.menu.findItem(R.id.nav_daily).isVisible = !config.hideDailyScreen
        // Returning false while an emergency runs also leaves the selected item unchanged.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            // While an emergency runs its screen stays.
            if (EmergencyManager.getInstance().isEmergencyModeRunning) return@setOnItemSelectedListener false
            // Every accepted tap builds a new fragment for that item.
            show(fragmentFor(item.itemId))
            true
        }

        mNavigationView.inflateMenu(R.menu.main_drawer)
        // The debug entry is shown only when the config allows the log.
        mNavigationView.menu.findItem(R.id.nav_debug).isVisible = config.showLog()
        mNavigationView.setNavigationItemSelectedListener { item ->
            mDrawerLayout.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                R.id.nav_preferences -> startActivity(Intent(this, AppPreferencesActivity::class.java))
                R.id.nav_alerts -> startActivity(Intent(this, AlertsListActivity::class.java))
                R.id.nav_statistics -> show(ChooseStatisticsFragment())
                R.id.nav_sync -> startActivity(Intent(this, SyncingActivity::class.java))
                R.id.nav_accessibility -> AccessibilityActivity.open(this)
                // Confirm sends the delete request and closes the dialog; the negative button only
                // closes it.
                R.id.nav_delete_account -> showDialog(getString(R.string.nav_delete_account),
                    getString(R.string.delete_account_question),
                    { dialog, _ ->
                        NetworkSender.getInstance().addDeleteUser()
                        dialog.dismiss()
                    },
                    { dialog, _ -> dialog.dismiss() },
                    showNegative = true)
                R.id.nav_debug -> startActivity(Intent(this, DebugStatusActivity::class.java))
            }
            // Returning false leaves no drawer item marked as selected.
            false
        }

        // The pushes the server still waits on come up in one dialog.
        NotificationCenter.addObserver(this, NCUserKey("com.safebeing.sentPushesFetched")) { pushes ->
            val list = (pushes as List<*>).filterIsInstance<PushNotification>()
            // Skipped when nothing is left, when the dialog is already showing, or after state is
            // saved, since showing a dialog then would throw.
            if (list.isNotEmpty() && !ShowAlertsFragment.isRunning && !supportFragmentManager.isStateSaved)
                ShowAlertsFragment().apply { setNotifications(list) }.show(supportFragmentManager, "sent_pushes")
        }
    }

    override fun onResume() {
        super.onResume()
        // Not exported, so only broadcasts from inside the app arrive. showCurrentScreen then
        // catches an emergency that started or ended while paused.
        ContextCompat.registerReceiver(this, emergencyReceiver, IntentFilter(EmergencyManager.EMERGENCY_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        showCurrentScreen()
    }

    override fun onPause() {
        // Unregisters in the reverse order of onResume, before the base pause.
        unregisterReceiver(emergencyReceiver)
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The indicator item may be absent, in which case nothing is updated.
        menu.findItem(R.id.connection_indicator)?.apply {
            setIcon(getConnectionIndicator())
            title = getConnectionMsg()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /** The daily screen has loaded; nothing here waits for it. */
    override fun onCompleteLoading() {
    }

    /** The emergency screen while an emergency runs, else the screen picked in the navigation. */
    private fun showCurrentScreen() {
        val emergency = EmergencyManager.getInstance().isEmergencyModeRunning
        val current = supportFragmentManager.findFragmentById(R.id.fragment_placeholder)
        // Three cases: an emergency without its screen shows it; no emergency while showing
        // nothing or the emergency screen goes back to the selected tab; any other case keeps the
        // current fragment, e.g. resuming on the home tab with no emergency changes nothing.
        if (emergency && current !is EmergencyFragment) {
            show(EmergencyFragment())
        } else if (!emergency && (current == null || current is EmergencyFragment)) {
            show(fragmentFor(binding.bottomNavigation.selectedItemId))
        }
    }

    /**
     * Any id not listed, the home item included, gives MainFragment.
     */
    private fun fragmentFor(itemId: Int): Fragment = when (itemId) {
        R.id.nav_smoking -> SmokeMainFragment()
        R.id.nav_daily -> DailyFragment()
        R.id.nav_statistics_tab -> ChooseStatisticsFragmentButtonsWithHeader()
        else -> MainFragment()
    }

    private fun show(fragment: Fragment) {
        // Replaces whatever is in the placeholder without a back stack entry; the commit runs
        // asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_placeholder, fragment).commit()
    }
}
