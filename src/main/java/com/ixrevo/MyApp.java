/*
 * Boots app-wide singletons in a fixed order when the process starts, tracks the foreground
 * activity through lifecycle callbacks, and offers helpers that report permission state or start
 * SyncService. onCreate publishes the static instance and resources, then sets up preferences,
 * remote logging, network-log filtering, the dependency container, configuration and the logger.
 * After that it runs the one-time security upgrade check, applies a stored base URL, starts a sync
 * if the user is registered, and starts the network sender. A connection-changed receiver cancels
 * the watch-update notification once the communication manager reports CONNECTED.
 */
package com.ixrevo;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.communication.CommunicationManagerBase;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.UserConfig;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.encryption.KeyStoreHelper;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.Notifications;
import com.ixrevo.managers.SbdnManager;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.receivers.SystemLocationToggleReceiver;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.SyncService;
import com.ixrevo.services.api.invoker.ApiClient;
import com.ixrevo.ui.SplashActivity;
import com.ixrevo.utils.DependenciesSettingKt;
import com.ixrevo.utils.DependencyFactory;

import java.io.File;
import java.util.HashMap;

import kotlin.Unit;

import ixrevo.com.comutils.application.IxrevoApp;
import ixrevo.com.comutils.bluetooth.extensions.BroadcastKt;
import ixrevo.com.comutils.bluetooth.preferences.GeneralSharedPreferences;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * The class registers itself as its own lifecycle callback in onCreate, so the activity counter
 * and current-activity field follow every activity in the process.
 */
public class MyApp extends IxrevoApp implements Application.ActivityLifecycleCallbacks {

    public static final String VERSION_NAME = "version_name";
    /**
     * Both key strings are what is written to the "safebeing" preferences file as written, so
     * editing their text orphans flags already saved on devices.
     */
    public static final String SHOW_UPGRADE_NOTIFICATION = "show_upgrade_notificaiton";
    public static final String SHOW_UPGRADE_SECURITY_NOTIFICATION = "show_upgrade_security_notificaiton";
    /**
     * Notification id that updateConnectionStatus cancels when the connection comes back.
     */
    public static final int VERSION_UPDATE_ID = 11;
    /**
     * Assigned in onCreate; static helpers such as sendAppBroadcast dereference it and so need
     * onCreate to have run.
     */
    public static Application instance;
    public static Resources resourses;

    /**
     * Count of activities started but not yet stopped, e.g. A starts (1), B starts (2), A stops
     * (1).
     */
    private int numStarted = 0;
    /**
     * The activity most recently resumed, or null once that same activity pauses.
     */
    private Activity currentActivity;

    /**
     * Registered as a non-exported receiver for the connection-changed action; each matching
     * broadcast makes updateConnectionStatus re-check the link.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the literal keeps an intent with no action from throwing.
            if ("com.ixrevo.smokebeat.connection_changed".equals(intent.getAction())) {
                updateConnectionStatus();
            }
        }
    };

    @Override
    public void onActivityPostStarted(Activity activity) {
        Timber.i("MyApp onActivityPostStarted");
        Application.ActivityLifecycleCallbacks.super.onActivityPostStarted(activity);
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        Timber.i("MyApp onActivityPostStopped");
        Application.ActivityLifecycleCallbacks.super.onActivityPostStopped(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before anything else so the counters see the first activity.
        registerActivityLifecycleCallbacks(this);

        resourses = getResources();

        MyApp.instance = this;

        GeneralSharedPreferences.Companion.initiate(this);

        setDatadog();

        setNetworkLogs();

        DependencyFactory.Companion.getContainer().init(DependenciesSettingKt.getDependencies());

        System.currentTimeMillis();

        Configuration.getInstance().getGenerealConfig().loadDataFromPrefs(this);

        setupLogger();

        // Called only to create the communication singleton early; the returned object is not
        // kept.
        CommunicationManager.getInstance();

        handleVersionNumberNotification();

        handleCustomUrl(this);

        // Sync is skipped while unregistered or while no communication link is defined;
        // onRegistered starts it later.
        if (Configuration.getInstance().getUserConfig().isRegistered() &&
                CommunicationManager.getInstance().isCommunicationDefined()) {
            Timber.i("MyApp onCreate syncWithServer");
            syncWithServer();
        }

        LocalDbManager.getInstance();

        // Call this to cache the number of SBDNs on existence.
        SbdnManager.INSTANCE.getNumberOfSbdns();
        scheduleRetrierJob();

        // A failure to create keys is logged and startup continues without them.
        try {
            KeyStoreHelper.createKeys(this, this.getString(R.string.app_name_alias));
        } catch (Exception e) {
            Logger.d("Error creating keys");
            e.printStackTrace();


        }

        // Each toggle of the system location providers re-sends device info; the lambda returns
        // Unit because the receiver takes a Kotlin function.
        BroadcastKt.registerIxrevoNotExportedReceiver(this, new SystemLocationToggleReceiver(it->{
            NetworkSender.getInstance().sendDeviceInfo(this);
            return Unit.INSTANCE;
        }), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    }

    /**
     * Returns two entries: "Location" holds the sentence built by checkLocationPermissionState,
     * and "PhoneCall" holds "true" or "false".
     */
    public HashMap<String, String> getPermissions() {
        HashMap<String, String> permissionsMap = new HashMap<>();
        String locationState = checkLocationPermissionState(MyApp.instance);
        boolean phoneCallGranted = checkPhoneCallPermission();

        permissionsMap.put("Location", locationState);
        permissionsMap.put("PhoneCall", String.valueOf(phoneCallGranted));

        return permissionsMap;
    }

    private boolean checkPhoneCallPermission() {
        int callPermissionState = ContextCompat.checkSelfPermission(MyApp.instance,
                android.Manifest.permission.CALL_PHONE);
        return callPermissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void setNetworkLogs() {
        // Every path returns null. Empty lines, request/response end markers and the listed header
        // lines are dropped before logging. Prefix matches are case-sensitive, which is why
        // Content-Length and Content-Type are checked in both cases. A line starting "Date:" still
        // gets logged, because only "date:" is filtered.
        ApiClient.logHandler = (String message) -> {

            String msg = message;

            if (message.isEmpty())
                return null;

            if (message.startsWith("date:"))
                return null;

            if (message.startsWith("Content-Length:"))
                return null;

            if (message.startsWith("content-length:"))
                return null;

            if (message.startsWith("Content-Type:"))
                return null;

            if (message.startsWith("--> END"))
                return null;

            if (message.startsWith("content-type:"))
                return null;

            if (message.startsWith("server:"))
                return null;

            if (message.startsWith("set-cookie:"))
                return null;

            if (message.startsWith("x-content-type-options:"))
                return null;

            if (message.startsWith("x-xss-protection:"))
                return null;

            if (message.startsWith("cache-control:"))
                return null;

            if (message.startsWith("pragma:"))
                return null;

            if (message.startsWith("expires:"))
                return null;

            if (message.startsWith("x-frame-options:"))
                return null;

            if (message.startsWith("<-- END"))
                return null;

            // The whole line is replaced, not just the header value.
            if (message.contains("Authorization:")) {
                // The credential itself is never written to the log
                msg = "Authorization: ...";
            }

            // Lines that look like JSON get their quotes escaped, e.g. {"a":1} becomes {\"a\":1}.
            if (message.contains("{") && message.contains("}")) {
                try {
                    msg = message.replace("\"", "\\\"");
                } catch (StringIndexOutOfBoundsException e) {

                }

            }

            Logger.i("Networking", msg, true);

            return null;
        };

    }

    public void setDatadog() {
        String Id = "safebeing";
        // Id is a constant, so role always resolves to "patient".
        String role = Id.equals("safebeing") ? "patient" : "caretaker";
        // The band serial number and the user id are read once at startup and passed to the
        // logger's remote configuration.
        String serialNumber = PrefsHelper.INSTANCE.getBandSerialNB();

        Logger.INSTANCE.configureDatadog(this, "prod", Id, role,
                Configuration.getInstance().getUserConfig().getUserId(), serialNumber, null);

    }

    public void syncWithServer() {
        Timber.i("MyApp syncWithServer");
        Intent intent = new Intent(this, SyncService.class);
        intent.setAction("daily_data_and_cfg");
        // A service started this way must call startForeground shortly after starting, or the
        // platform stops the app. From the background (API 31+) the start is refused; the sync
        // then waits for the next start from a screen.
        try {
            // A service started this way must call startForeground soon after it starts.
            ActivityCompat.startForegroundService(this,intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point once registration finishes; it starts the sync that onCreate skipped while the
     * user was unregistered.
     */
    public void onRegistered() {
        Timber.i("MyApp onRegistered");
        syncWithServer();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void setupLogger() {
        Logger.setPackageName(getPackageName());
        // Logs are enabled, but the level set below lets only WARNING and above through.
        Logger.setShouldShowLogs(true);
        File file = getDataDir();
        // Logs go under the app's private data directory when the platform returns one.
        if (file != null) {
            Logger.setStorageDirectory(file.getAbsolutePath());
        }
        Logger.setLogLevel(Logger.Level.WARNING);
    }

    /* If the stored base url (endpoint url) differs from the default one -> set the base url
     in Network Manager */
    private void handleCustomUrl(Context context) {
        // Only a stored value that differs from the built-in default is pushed to NetworkManager;
        // otherwise NetworkManager keeps its own base URL.
        String url = Configuration.getInstance().getUserConfig().getStoredBaseUrl();
        String defaultUrl = "https://app.vendor.example/service/api/v1.0";
        if (!url.equals(defaultUrl)) {
            NetworkManager.getInstance().setBaseUrl(url);
        }
    }

    private void scheduleRetrierJob() {
        NetworkSender.getInstance().startSendingNetworkMessages(this);
    }

    /**
     * The security flag defaults to true, so this check runs on the first launch and is then
     * committed as false. Example: stored version "3.2", installed "3.3.1", stored uid present.
     * The uid is removed, the user is marked unregistered with id -1, and a register-again
     * notification opening SplashActivity is posted. A stored version of exactly "3.3" skips the
     * reset.
     */
    private void handleVersionNumberNotification() {

        SharedPreferences settings = getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        settings.getBoolean(SHOW_UPGRADE_NOTIFICATION, false);
        boolean showSecurityUpdate = settings.getBoolean(SHOW_UPGRADE_SECURITY_NOTIFICATION, true);
        settings.getBoolean("ota_notification", false);

        PackageInfo pInfo = null;
        try {
            pInfo = MyApp.this.getPackageManager().getPackageInfo(MyApp.this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty version never starts with "3.3", so a failed package lookup never triggers the
        // reset.
        String currentAppVersion = pInfo != null ? pInfo.versionName : "";

        if (showSecurityUpdate) {
            String prevNubmer = settings.getString(MyApp.VERSION_NAME, "");
            String prevUid = settings.getString("uid", "");
            String v33 = "3.3";
            if (!prevNubmer.equals(v33) && currentAppVersion.startsWith(v33)) {
                if (!prevUid.equals("")) {
                    settings.edit().remove("uid").apply();
                    Configuration.getInstance().getUserConfig().storeRegistrationState(UserConfig.getUNREGISTERED());
                    Configuration.getInstance().getUserConfig().storeUserId(-1L);
                    Notifications.createTextNotification(MyApp.this, getString(R.string.register_again), SplashActivity.class, true, false,-1);
                }
            }
            // commit writes synchronously, so the flag is on disk before startup goes on.
            settings.edit().putBoolean(MyApp.SHOW_UPGRADE_SECURITY_NOTIFICATION, false).commit();
        }
    }


    /**
     * When the flag is true, posts the update-watch notification and starts listening for
     * connection changes. Otherwise it does the same only if a uid is stored, the stored version
     * is empty or differs from the current one, and the watch is NOT_CONNECTED. In those version
     * cases it first reports a versionUpdate event. Example: stored "3.2", current "3.4", uid set,
     * disconnected gives an event, the flag set true, a notification and a receiver.
     */
    private void showNoConnectionToWatchNotification(boolean needToshowNotification, String currentAppVersion, SharedPreferences settings) {
        if (needToshowNotification) {
            Notifications.createTextNotification(MyApp.this, String.format(getString(R.string.update_watch), currentAppVersion), true, false, null,-1);
            ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            String oldVersion = settings.getString(MyApp.VERSION_NAME, "");
            String uid = settings.getString("uid", "");

            if (oldVersion.equals("") && !uid.equals("")) {
                sendEventToServer("versionUpdate", "Upgrade. Old version not stored " + ", " + " new version = " + currentAppVersion, uid);
                if (CommunicationManager.getInstance().connectionStatus == CommunicationManagerBase.ConnectionStatus.NOT_CONNECTED) {
                    settings.edit().putBoolean(MyApp.SHOW_UPGRADE_NOTIFICATION, true).apply();
                    Notifications.createTextNotification(MyApp.this, String.format(getString(R.string.update_watch), currentAppVersion), true, false, null,-1);
                    ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
                }
            } else if (!oldVersion.equals(currentAppVersion) && !uid.equals("")) {
                sendEventToServer("versionUpdate", "Upgrade. Old version = " + oldVersion + " , " + " new version = " + currentAppVersion, uid);
                if (CommunicationManager.getInstance().connectionStatus == CommunicationManagerBase.ConnectionStatus.NOT_CONNECTED) {
                    settings.edit().putBoolean(MyApp.SHOW_UPGRADE_NOTIFICATION, true).apply();
                    Notifications.createTextNotification(MyApp.this, String.format(getString(R.string.update_watch), currentAppVersion), true, false, null,-1);
                    ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
                }
            }
        }

        // The current version is stored in every case, so the next launch compares against it.
        settings.edit().putString(MyApp.VERSION_NAME, currentAppVersion).apply();
    }



    /**
     * Starts SyncService with the send_event action, passing the tag and message as extras.
     */
    private void sendEventToServer(String tag, String message, String uid) {
        Intent intent = new Intent(this, SyncService.class);
        intent.setAction("send_event");
        intent.putExtra("event_data_tag", tag);
        intent.putExtra("event_data", message);
        ContextCompat.startForegroundService(this,intent);
    }


    /**
     * Only CONNECTED unregisters the receiver and cancels the notification; any other status
     * leaves it listening for the next change.
     */
    public void updateConnectionStatus() {
        if (CommunicationManager.getInstance().connectionStatus == CommunicationManagerBase.ConnectionStatus.CONNECTED) {
            unregisterReceiver(broadcastReceiver);
            dismissNotification(VERSION_UPDATE_ID);
        }
    }

    private IntentFilter createIntentFilter() {
        // Matches the action the receiver checks in onReceive.
        return new IntentFilter(new IntentFilter("com.ixrevo.smokebeat.connection_changed"));
    }

    /**
     * The upgrade flag is cleared before cancelling, so a relaunch does not re-show the notice;
     * any exception is only printed.
     */
    public void dismissNotification(int id) {
        try {
            getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putBoolean(SHOW_UPGRADE_NOTIFICATION, false).apply();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        numStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;


    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the field only if it still points at this activity, so a newer resumed activity
        // is not lost.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        numStarted--;
    }


    /**
     * Null between one activity's pause and the next one's resume.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private boolean isLocationEnabled() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // From API 28 the system-wide location switch counts; on any version, an enabled GPS or
        // network provider also counts.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && locationManager.isLocationEnabled()) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Builds one sentence, e.g. "Android device Location is Enabled. Fine Location Permission
     * Granted. Coarse Location Permission NOT Granted. Foreground Service Location Permission Not
     * Needed." on a device below API 34.
     */
    private String checkLocationPermissionState(Context context) {

        String permissionsState = "";

        int fineLocationPermissionState = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION);

        boolean fineLocationPermissionSet = fineLocationPermissionState ==
                PackageManager.PERMISSION_GRANTED;

        permissionsState = isLocationEnabled() ?
                permissionsState + "Android device Location is Enabled." :
                permissionsState + "Android device  Location is NOT Enabled.";
        permissionsState = fineLocationPermissionSet ?
                permissionsState + " Fine Location Permission Granted." :
                permissionsState + " Fine Location Permission NOT Granted.";
        int coarseLocationPermissionState = ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        boolean coarseLocationPermissionSet = coarseLocationPermissionState ==
                PackageManager.PERMISSION_GRANTED;
        permissionsState = coarseLocationPermissionSet ?
                permissionsState + " Coarse Location Permission Granted." :
                permissionsState + " Coarse Location Permission NOT Granted.";

        // FOREGROUND_SERVICE_LOCATION only exists from API 34, so older devices report it as not
        // needed instead of checking it.
        permissionsState = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ?
                (ContextCompat.checkSelfPermission(context, android.Manifest.permission.FOREGROUND_SERVICE_LOCATION) == PackageManager.PERMISSION_GRANTED ?
                        permissionsState + " Foreground Service Location Permission Granted." :
                        permissionsState + " Foreground Service Location Permission NOT Granted.") :
                permissionsState + " Foreground Service Location Permission Not Needed.";

        return permissionsState;

    }

    public static void sendAppBroadcast(Intent intent) {
        // Setting the package limits delivery to this app's own receivers; this needs instance to
        // be set in onCreate.
        intent.setPackage(MyApp.instance.getPackageName());
        MyApp.instance.getApplicationContext().sendBroadcast(intent);
    }
}
