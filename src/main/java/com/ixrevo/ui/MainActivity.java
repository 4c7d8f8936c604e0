/*
 * Provides the shared base for the main screen: the drawer, toolbar and tabs, plus the
 * connection-status display. On each resume it registers broadcastReceiver, updates the connection
 * status and, for band communication, warns the user when Bluetooth is unavailable; onPause
 * unregisters the receiver. getConnectionIndicator and getConnectionMsg follow the same order of
 * checks on CommunicationManager and BLEMessageHandler to pick an icon and a message. The toolbar
 * and status bar color helpers let fragments such as the emergency screen restyle the activity and
 * restore it afterwards.
 */
package com.ixrevo.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.communication.BLEMessageHandler;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher;
import ixrevo.com.comutils.extensions.Versions;

public abstract class MainActivity extends BaseActivity {

    public static final String IS_SMOKED_NOTIFICATION = "is_smoked_notification";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds. The product is computed in int arithmetic but
     * stays below 2^31, so it does not overflow.
     */
    public static final long TWENTY_FOUR_HOURS = 1000 * 60 * 60 * 24;
    public static final long CONNECTION_CHECK_INTERVAL = 5;
    public static final String ORGANIZATION_READ = "organization_read";
    public static final String SHOW_TUTORIAL = "show_tutorial";
    public static final String FIRST_RUN = "first_run";

    protected DrawerLayout mDrawerLayout;
    protected NavigationView mNavigationView;
    protected Toolbar toolbar;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected TabLayout mTabLayout;

    private final int permissionRequestCode = 123;
    protected boolean isShowingTutorial;
    protected boolean isLoadingFragmentForTutorial;

    @Override
    public void onResume() {
        super.onResume();
        // This registers broadcastReceiver again on every resume, which is why onPause must
        // unregister it.
        handleBluetooth();
        invalidateOptionsMenu();
    }

    public void handleBluetooth() {
        // Before Android O the receiver is registered without flags; on newer versions it is
        // registered as not exported.
        if (Versions.Companion.isPreAndroidO()) {
            registerReceiver(broadcastReceiver, createIntentFilter());
        } else {
            registerReceiver(broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // setConnectionStatus invalidates the options menu, so the connection indicator is
        // redrawn.
        setConnectionStatus();

        // The dialog appears only for band communication with Bluetooth unavailable, and it is
        // shown again on every resume while both conditions hold.
        if (CommunicationDispatcher.INSTANCE.isCommunicationDefined("band")) {
            if (!CommunicationManager.getInstance().isBluetoothAvailable()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.missing_bluetooth)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK passes false to handleBlueToothStaus before closing; cancel
                                // only closes the dialog.
                                CommunicationManager.getInstance().handleBlueToothStaus(false);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.app_name)
                        .show();
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mDrawerToggle must be assigned by the subclass before this point. syncState makes the
        // drawer icon match the drawer state after a restore.
        mDrawerToggle.syncState();
    }

    public void setHamburgerColorFromEnvironment() {
        // The stored base URL is compared with each environment string in turn; any URL that
        // matches none of them gets the last color.
        if (Configuration.getInstance().getUserConfig().getStoredBaseUrl().equals(
                getString(R.string.prod_env))) {
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));

        } else if (Configuration.getInstance().getUserConfig().getStoredBaseUrl().equals(
                getString(R.string.stg_env))) {
            mDrawerToggle.getDrawerArrowDrawable().setColor(Color.parseColor("#f7941d"));

        } else if (Configuration.getInstance().getUserConfig().getStoredBaseUrl().equals(
                getString(R.string.dev_env))) {
            mDrawerToggle.getDrawerArrowDrawable().setColor(Color.parseColor("#00cbff"));

        } else {
            mDrawerToggle.getDrawerArrowDrawable().setColor(Color.parseColor("#00ff00"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_new, menu);
        return true;
    }

    /**
     * Picks the icon in this order: no communication defined gives the pair icon. A remote
     * connection gives the syncing icon for band and the connected icon otherwise. Failing that, a
     * connection by app logic gives the connected icon; otherwise the disconnected icon is used.
     * Each call also updates the status text and color, so callers such as EmergencyFragment call
     * it for that side effect too.
     */
    public int getConnectionIndicator() {
        int resId;

        if (!CommunicationManager.getInstance().isCommunicationDefined()) {
            resId = R.drawable.ic_pair_device;
        } else if (CommunicationManager.getInstance().isRemoteConnected()) {
            if (CommunicationManager.getInstance().isBandCommunication()) {
                resId = R.drawable.ic_device_connected_syncing;
            } else {
                resId = R.drawable.ic_device_connected;
            }
        } else {
            if (BLEMessageHandler.INSTANCE.isConnectedBYAppLogic()) {
                resId = R.drawable.ic_device_connected;
            } else {
                resId = R.drawable.ic_device_disconnected_alpha;
            }
        }

        setStatusTextAndColor(resId);
        return resId;
    }

    /**
     * Follows the same branch order as getConnectionIndicator and returns the message for the
     * branch that matches.
     */
    public String getConnectionMsg() {
        if (!CommunicationManager.getInstance().isCommunicationDefined()) {
            return getString(R.string.not_paired);
        } else if (CommunicationManager.getInstance().isRemoteConnected()) {
            if (CommunicationManager.getInstance().isBandCommunication()) {
                return getString(R.string.syncing);
            } else {
                return getString(R.string.connected);
            }
        } else {
            if (BLEMessageHandler.INSTANCE.isConnectedBYAppLogic()) {
                return getString(R.string.connected);
            } else {
                return getString(R.string.not_paired);
            }
        }
    }

    public void setStatusTextAndColor(int resId) {
        String text;
        String color;

        // While emergency mode is running, every branch below uses "#ffffff" instead of its normal
        // color.
        boolean isEmergencyModeRunning = EmergencyManager.getInstance().isEmergencyModeRunning();

        if (!CommunicationManager.getInstance().isCommunicationDefined()) {
            text = getString(R.string.not_paired);
            color = isEmergencyModeRunning ? "#ffffff" : "#D64700";
            setStatusTextAndColor(text, color, resId);
            // The early return stops the connected and disconnected branches below from
            // overwriting the "not paired" status.
            return;
        }
        if (CommunicationManager.getInstance().isRemoteConnected()) {

            if (CommunicationManager.getInstance().isBandCommunication()) {
                text = getString(R.string.syncing);
                color = isEmergencyModeRunning ? "#ffffff" : "#888888";
                setStatusTextAndColor(text, color, resId);

                Configuration.getInstance().getGenerealConfig().getIsSmokingEnabled();

                return;
            }
            text = getString(R.string.connected);
            color = isEmergencyModeRunning ? "#ffffff" : "#63801E";
            setStatusTextAndColor(text, color, resId);
        } else {
            if (BLEMessageHandler.INSTANCE.isConnectedBYAppLogic()) {
                text = getString(R.string.connected);
                color = isEmergencyModeRunning ? "#ffffff" : "#63801E";
                setStatusTextAndColor(text, color, resId);
            } else {
                // When the device is neither remotely connected nor connected by app logic, the
                // status text is empty.
                text = "";
                color = isEmergencyModeRunning ? "#ffffff" : "#38b71b";
                setStatusTextAndColor(text, color, resId);
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            // With the drawer closed, back sends the task to the background instead of finishing
            // the activity.
            moveTaskToBack(true);
        }
    }

    public void changeToolbarColor(String color) {
        // With no action bar this does nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }

    public void changeToolbarColorToDefault() {
        int color = ContextCompat.getColor(this, R.color.toolbarColor);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
        // This resets the status bar as well, whereas changeToolbarColor changes only the toolbar,
        // so callers recolor the status bar separately.
        changeStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColor));
    }

    public void changeStatusBarColor(String color) {
        // Paint the status bar background with the given color
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.parseColor throws IllegalArgumentException if the string is not a valid color.
        window.setStatusBarColor(Color.parseColor(color));
    }

    public void changeStatusBarColor(int color) {
        // Paint the status bar background with the given color
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @Override
    protected void setConnectionStatus() {
        invalidateOptionsMenu();
    }

    protected boolean checkIfDialogFragmentIsShowing(DialogFragment dialogFragment) {
        // Returns false for a null fragment, a fragment with no dialog, a dialog that is hidden,
        // or a fragment that is being removed.
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()
                && !dialogFragment.isRemoving();
    }
}
