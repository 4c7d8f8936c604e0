/*
 * Runs a foreground service that asks the fused location provider for periodic fixes and passes
 * each fix to NetworkSender, an app broadcast and LocationData. Shared fields hold the current
 * mode. Normal mode sends every fix at balanced priority and counts inaccurate ones. Improving
 * mode requests high accuracy after a run of bad fixes or a force action. Aggressive mode sends a
 * fixed number of high-accuracy pings. An emergency or wandering alert sends every fix at high
 * accuracy. onStartCommand actions and the wandering LiveData switch modes, and each switch
 * rebuilds the request through createLocationRequest. handleWakeLock keeps a partial wake lock
 * while an alert or aggressive mode is active.
 */
package com.ixrevo.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.LocationData;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.managers.Notifications;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.ui.MainActivityNew;
import com.ixrevo.utils.GeneralUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ixrevo.com.comutils.application.IxrevoApp;
import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

public class LocationUpdatesService extends Service {

    private static final String TAG = "LocationUpdatesService";

    private static final String CHANNEL_ID = "channel_location";

    private static final int NOTIFICATION_ID = 98798;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Replaced only when createLocationRequest passes its sharing and interval checks, just before
     * requestLocationUpdates registers it.
     */
    private LocationRequest mLocationRequest;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * One callback instance is reused for every request. The fused client replaces the earlier
     * request registered with the same callback, so a mode switch changes the request rather than
     * adding a second one.
     */
    private LocationCallback mLocationCallback;

    private Handler mServiceHandler;

    /**
     * Latest fix, written by onNewLocation and by the asynchronous result of getLastLocation.
     */
    private Location mLocation;

    private NotificationManager mNotificationManager;

    /**
     * Non-null only between acquireWakeLock and a release of a held lock. acquireWakeLock treats
     * non-null as already owned.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * mTimesOfBadLocation counts consecutive inaccurate fixes in normal mode.
     * mTriesWithHighAccuracy counts sends in aggressive mode and failed fixes in improving mode.
     * Both modes share it, so every mode change resets it.
     */
    private int mTimesOfBadLocation = 0, mTriesWithHighAccuracy = 0;

    public static final String ACTION_FORCE_GETTING_LOCATION = "force_getting_location";
    public static final String ACTION_AGGRESSIVE_LOCATION_MODE = "aggressive_location_mode";
    /**
     * Only unregisters the callback. The service and its notification keep running, and the next
     * createLocationRequest call registers again.
     */
    public static final String ACTION_STOP_LOCATION_UPDATES = "stop_and_keep_notification";
    public static final String ACTION_REFRESH_INTERVAL_AND_SEND = "change_interval";
    public static final String ACTION_POWER_ON = "ACTION_POWER_ON";
    public static final String ACTION_ACQUIRE_WAKELOCK = "acquire_wakelock";
    public static final String ACTION_RELEASE_WAKELOCK = "release_wakelock";
    public static final String ACTION_LOCATION_UPDATE = "action_location_update";

    public static final String EXTRA_LOCATION = "extra_location";
    public static final String EXTRA_LOCATION_INTERVAL_IN_SECONDS = "extra_location_interval";

    /**
     * Never both true. Each start method checks the other flag, and refresh clears both.
     */
    private boolean mImproveLocationMode = false, isAggressiveMode = false;

    /**
     * shouldStart is cleared when onCreate throws, and the next onStartCommand then stops the
     * service. isServiceAlreadyInitiated limits observer registration to the first start.
     */
    private AtomicBoolean shouldStart = new AtomicBoolean(true), isServiceAlreadyInitiated = new AtomicBoolean(false);

    /** Removed in onDestroy, so a destroyed service no longer follows the wandering alert. */
    private Observer<Boolean> wanderingAlertObserver;

    @Override
    public void onCreate() {
        Timber.i("LocationUpdatesService onCreate");

        try {
            // startForeground comes first so that a start through startForegroundService meets the
            // system's foreground deadline. The shared notification from Notifications is used,
            // not getNotification.
            startForeground(Notifications.getForegroundNotificationId(), Notifications.createOrGetForegroundNotification(MyApp.instance));

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // When a result carries a batch of fixes, only the most recent one is handled.
                    onNewLocation(locationResult.getLastLocation());
                }
            };

            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mServiceHandler = new Handler(handlerThread.getLooper());

            Logger.d(TAG, "getLocationInterval: " + getLocationInterval());

        } catch (Exception ex) {
            // Any exception here is caught, including one from startForeground, so onCreate itself
            // never throws.
            Logger.d("LocationUpdatesService exception appState: " + ((IxrevoApp) getApplicationContext()).getAppState().name());
            Logger.d(TAG, "LocationUpdatesService exception will not let it crash " + Log.getStackTraceString(ex));
            shouldStart.set(false);
        }
    }

    private void initObservers() {
        // Only a true value triggers refresh. A false value leaves the current request as it is
        // until another mode change rebuilds it.
        wanderingAlertObserver = (isWanderingAlertActive) -> {
            if (isWanderingAlertActive) {
                Timber.i("LocationUpdatesService initObservers before refresh isWanderingAlertActive");
                refresh();
            }
        };
        // observeForever keeps the observer registered until onDestroy removes it. If the LiveData
        // already holds a value, it is delivered at once, so an alert that is already active
        // refreshes right away.
        Configuration.getInstance().getUserConfig().getWanderingAlertActiveLiveData().observeForever(wanderingAlertObserver);
    }

    /**
     * Drops any improving or aggressive mode and rebuilds the request from the current alert
     * state. For example, during an emergency it uses high accuracy at the emergency interval.
     */
    private void refresh() {
        Timber.i("LocationUpdatesService refresh");
        int priority = (isEmergencyOrWanderingAlertActive()) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

        // clear flags
        mImproveLocationMode = false;
        mTimesOfBadLocation = 0;
        mTriesWithHighAccuracy = 0;
        isAggressiveMode = false;

        createLocationRequest(getLocationInterval(), priority);

        // The wake lock is adjusted here only when the emergency wakelock setting is on; otherwise
        // it is left as it was.
        if (Configuration.getInstance().getEmergencyConfig().getEmergencyWakelock()) {
            handleWakeLock();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("LocationUpdatesService onStartCommand");
        // The service is stopped here, after onCreate, because onCreate only records its failure.
        if (!shouldStart.get()) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            Logger.d(TAG, "Stopping the service before it continues, we will not crash");
            return START_NOT_STICKY;
        }

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Logger.d(TAG, "onStartCommand Action = " + action);
            switch (action) {
                case ACTION_FORCE_GETTING_LOCATION:
                    // During an emergency or wandering alert the request is already high accuracy,
                    // so the force action is ignored.
                    if (!isEmergencyOrWanderingAlertActive()) {
                        startImprovingMode();
                    }
                    break;
                case ACTION_AGGRESSIVE_LOCATION_MODE:
                    if (!isEmergencyOrWanderingAlertActive()) {
                        startAggressiveMode();
                    } else {
                        Logger.d(TAG, "Already in emergency mode. no need to switch to agressive mode");
                    }
                    break;
                case ACTION_REFRESH_INTERVAL_AND_SEND:
                case ACTION_POWER_ON:
                    refresh();
                    break;
                case ACTION_STOP_LOCATION_UPDATES:
                    Logger.d(TAG, "ACTION_STOP_AND_KEEP_NOTIFICATION");
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    break;
                case ACTION_ACQUIRE_WAKELOCK:
                    acquireWakeLock();
                    break;
                case ACTION_RELEASE_WAKELOCK:
                    releaseWakeLock();
                    break;
            }
        } else if (intent == null) {
            int priority = EmergencyManager.getInstance().isEmergencyModeRunning() ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            createLocationRequest(getLocationInterval(), priority);
        }

        // compareAndSet makes only the first start register the observer, even when start requests
        // repeat.
        if (isServiceAlreadyInitiated.compareAndSet(false, true)) {
            initObservers();
        }

        // Tells the system not to recreate the service after it has been killed
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.i(TAG, "LocationUpdatesService onTaskRemoved");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "LocationUpdatesService onDestroy");
        // May be null when onCreate threw before the handler thread was created.
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.getLooper().quitSafely();
        }
        Configuration.getInstance().getUserConfig().getWanderingAlertActiveLiveData().removeObserver(wanderingAlertObserver);
        removeLocationUpdates();
        releaseWakeLock();
        Notifications.releaseForegroundNotification(this);
    }

    /**
     * Returns seconds. createLocationRequest converts them, so a configured 60 becomes 60000 ms.
     */
    private long getLocationInterval() {
        return EmergencyManager.getInstance().isEmergencyModeRunning() ? Configuration.getInstance().getEmergencyConfig().getEmergencyLocationInterval() : Configuration.getInstance().getEmergencyConfig().getNormalLocationInterval();
    }

    /**
     * Makes a request for location updates. A {@link SecurityException} is only logged.
     */
    public void requestLocationUpdates() {
        Logger.i(TAG, "Requesting location updates");
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Logger.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    /**
     * Removes location updates. A {@link SecurityException} is only logged.
     */
    public void removeLocationUpdates() {
        try {
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (SecurityException unlikely) {
            Logger.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    private Notification getNotification() {
        Intent intent = new Intent(this, LocationUpdatesService.class);

        String text = "no location";
        // Until a fix arrives, the text stays "no location".
        if (mLocation != null) {
            text = mLocation.getLatitude() + " , " + mLocation.getLongitude() + " , acc =" + mLocation.getAccuracy();
        }

        PendingIntent stopLocationPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent openActivityPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivityNew.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentText(text).setContentTitle(getString(R.string.app_name) + " " + getString(R.string.is_running)).setContentIntent(openActivityPendingIntent).setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH).setSmallIcon(R.drawable.ic_notification_png).setTicker(text).setWhen(System.currentTimeMillis());

        // Channels exist only from Android 8, so the channel id and silent sound are set only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
            builder.setSound(null);
        }

        return builder.build();
    }

    private void getLastLocation() {
        try {
            // Only seeds mLocation with the cached fix. Nothing is sent or broadcast, and a failed
            // or empty result keeps the previous value.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        mLocation = task.getResult();
                    } else {
                        Logger.w(TAG, "Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            Logger.e(TAG, "Lost location permission." + unlikely);
        }
    }

    private void onNewLocation(Location location) {
        Timber.i("LocationUpdatesService onNewLocation");
        Logger.d(TAG, "New location: " + location);

        mLocation = location;

        // During an alert, every fix is sent whatever its accuracy.
        if (isEmergencyOrWanderingAlertActive()) {
            NetworkSender.getInstance().sendLocation(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAccuracy(), GeneralUtils.getBatteryPercentage(this), Calendar.getInstance().getTime(), ExtensionsKt.getTimeZone(), GeneralUtils.isCharging(this));

        } else if (isAggressiveMode) {
            // With a ping count of 3, fixes 1 to 3 are sent and the counter reaches 3. The fourth
            // fix is not sent and ends aggressive mode.
            if (mTriesWithHighAccuracy < LocationData.getInstance().getPingLocationTimes()) {
                NetworkSender.getInstance().sendLocation(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAccuracy(), GeneralUtils.getBatteryPercentage(this), Calendar.getInstance().getTime(), ExtensionsKt.getTimeZone(), GeneralUtils.isCharging(this));
                mTriesWithHighAccuracy++;
                Logger.d(TAG, "Aggressive mode, sending number :" + mTriesWithHighAccuracy);
            } else {
                stopAggressiveMode();
            }
        } else {

            // This value is only logged. The decisions below compare against the threshold again.
            boolean isAccuracyOK = mLocation.getAccuracy() < LocationData.getInstance().getBadAccuracy();
            Logger.d(TAG, "ImproveLocationMode =  " + mImproveLocationMode + " , isAccuracyOK = " + isAccuracyOK);

            if (!mImproveLocationMode) { // If we are not in improve location mode
                //send all location
                NetworkSender.getInstance().sendLocation(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAccuracy(), GeneralUtils.getBatteryPercentage(this), Calendar.getInstance().getTime(), ExtensionsKt.getTimeZone(), GeneralUtils.isCharging(this));

                // Only strictly greater counts as bad. With a threshold of 50, an accuracy of
                // exactly 50 takes the else branch and resets the counter, and one good fix
                // between bad ones restarts the count.
                if (mLocation.getAccuracy() > LocationData.getInstance().getBadAccuracy()) {
                    mTimesOfBadLocation++;
                    Logger.d(TAG, "Bad location. accuracy is: " + location.getAccuracy() + " , raising counter of bad locations to: " + mTimesOfBadLocation);
                    if (mTimesOfBadLocation >= LocationData.getInstance().getBadLocationBeforeRetry()) {
                        startImprovingMode();
                    }
                } else {
                    Logger.d(TAG, "Location is valid. accuracy is: " + location.getAccuracy() + " , Reseting mTimesOfBadLocation to " + 0);
                    mTimesOfBadLocation = 0;
                }

            } else { // trying to get better location

                // In improving mode only fixes better than the threshold are sent. With 5 retries,
                // five inaccurate fixes in a row return to normal mode without sending any.
                if(mLocation.getAccuracy()< LocationData.getInstance().getBadAccuracy()) {
                    // got a better location, send it and stop improving mode
                    Logger.d(TAG, "Got improved location with accuracy = " + mLocation.getAccuracy());

                    NetworkSender.getInstance().sendLocation(mLocation.getLatitude(), mLocation.getLongitude(), mLocation.getAccuracy(), GeneralUtils.getBatteryPercentage(this), Calendar.getInstance().getTime(), ExtensionsKt.getTimeZone(), GeneralUtils.isCharging(this));

                    stopImprovingMode();
                }else {
                    // didn't manage yet
                    mTriesWithHighAccuracy++;
                    Logger.d(TAG, "Trying to get better location failed. raise mTriesWithHighAccuracy counter to: " + mTriesWithHighAccuracy);

                    if (mTriesWithHighAccuracy >= LocationData.getInstance().getRetriesForBetterLoctaion()) {
                        Logger.d(TAG, "Stop trying to improve location");
                        stopImprovingMode();
                    }
                }
            }
        }

        // The broadcast and LocationData receive every fix in every mode, including fixes that
        // were not sent.
        Intent intent = new Intent(ACTION_LOCATION_UPDATE);
        intent.putExtra(EXTRA_LOCATION, location);
        MyApp.sendAppBroadcast(intent);

        LocationData.getInstance().setLocation(location);
    }

    /**
     * interval is in seconds and is used as both the desired and the minimum interval, so 30 gives
     * updates no more often than every 30000 ms. If sharing is off or the interval is zero or
     * negative, the previous registration is left running unchanged.
     */
    private void createLocationRequest(long interval, int priority) {

        boolean isShareLocation = Configuration.getInstance().getUserConfig().isShareLocation();

        if (isShareLocation && interval > 0) {
            long intervalInMs = TimeUnit.SECONDS.toMillis(interval);

            mLocationRequest = new LocationRequest.Builder(priority, intervalInMs).setMinUpdateIntervalMillis(intervalInMs).build();

            requestLocationUpdates();
            getLastLocation();
        } else {
            Logger.d(TAG, "createLocationRequest isShareLocation: " + isShareLocation + " interval: " + interval);
        }
    }

    private void startImprovingMode() {
        // The bad-fix count is cleared even when aggressive mode blocks the switch.
        mTimesOfBadLocation = 0;

        if (!isAggressiveMode) { //If already in agressive mode, need to stop agressive mode for improving location, and then start improving mode
            //if not in aggresive mode
            mTriesWithHighAccuracy = 0;
            createLocationRequest(LocationData.getInstance().getImproveLocationInterval(), LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The flag is set even when createLocationRequest skipped the request because sharing
            // was off.
            mImproveLocationMode = true;
            Logger.d(TAG, "starting improving mode");
        } else {
            Logger.d(TAG, "Already in aggressive mode");
        }
    }

    private void startAggressiveMode() {
        // Aggressive mode cannot start during improving mode or an alert, which keeps the two mode
        // flags exclusive.
        if (!mImproveLocationMode && !isEmergencyOrWanderingAlertActive()) { //if we are not in improving location and not in an emergency, Start aggresive mode
            isAggressiveMode = true;
            mTriesWithHighAccuracy = 0;
            createLocationRequest(LocationData.getInstance().getPingLocationInterval(), LocationRequest.PRIORITY_HIGH_ACCURACY);
            Logger.d(TAG, "starting aggressive mode");
            handleWakeLock();
        } else {
            Logger.d(TAG, "Already getting location with wakelock and high accuracy");
        }
    }

    private void stopAggressiveMode() {
        Logger.d(TAG, "Stopping aggressive mode");
        // The flag is cleared before handleWakeLock, so the lock is released unless an alert is
        // still active.
        isAggressiveMode = false;
        mTimesOfBadLocation = 0;
        mTriesWithHighAccuracy = 0;
        handleWakeLock();

        int priority = (isEmergencyOrWanderingAlertActive()) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        createLocationRequest(getLocationInterval(), priority);
    }

    private void stopImprovingMode() {
        Logger.d(TAG, "Stopping improving mode");
        mImproveLocationMode = false;
        mTimesOfBadLocation = 0;
        mTriesWithHighAccuracy = 0;
        int priority = (isEmergencyOrWanderingAlertActive()) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        createLocationRequest(getLocationInterval(), priority);
    }

    private boolean isEmergencyOrWanderingAlertActive() {
        // Both sources are read again on each call: the wandering flag from user config and the
        // emergency state from EmergencyManager.
        boolean isHighPriority = Configuration.getInstance().getUserConfig().getWanderingAlertActive() || EmergencyManager.getInstance().isEmergencyModeRunning();
        Timber.i("LocationUpdatesService isHighPriority: %s", isHighPriority);
        return isHighPriority;
    }

    /**
     * Class used for the client Binder. Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    /**
     * Returns true if this is a foreground service.
     *
     * @param context The {@link Context}.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    private void acquireWakeLock() {

        if (mWakeLock == null) {
            Logger.d(TAG, "No wakelock. Trying to acquire");
            PowerManager mgr = (PowerManager) MyApp.instance.getSystemService(Context.POWER_SERVICE);

            if (mgr != null) {
                // Acquired without a timeout, so it stays held until releaseWakeLock runs.
                mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ixrevo:safebeing");
                mWakeLock.acquire();
            }
        } else {
            Logger.d(TAG, "Already have wakelock. No need to acquire");
        }
    }

    private void releaseWakeLock() {
        // The field is cleared only after releasing a held lock, which lets the next acquire
        // create a new one.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void handleWakeLock() {
        // The lock follows the same rule as high-accuracy mode: held during an alert or aggressive
        // mode, released otherwise.
        if (isEmergencyOrWanderingAlertActive() || isAggressiveMode) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    public static void startLocationForegroundService(Context context, Intent intent) {
        // Logs the caller's stack before starting. The service then has to call startForeground,
        // which onCreate does first.
        Logger.d("startLocationForegroundService", "startLocationForegroundService just printing the stack trace: " + Log.getStackTraceString(new Throwable()));
        // On Android 8 and later this uses startForegroundService; earlier versions use a plain
        // startService.
        ActivityCompat.startForegroundService(context, intent);
    }

    public static Intent createIntent(Context context) {
        // The intent carries no action, so onStartCommand skips the action switch and only
        // registers the observer on first start.
        return new Intent(context, LocationUpdatesService.class);
    }
}
