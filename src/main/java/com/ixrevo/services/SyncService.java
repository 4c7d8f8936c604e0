/*
 * Runs as a foreground service that turns each started intent into server requests chosen by the
 * intent's action. onCreate puts the service in the foreground with a shared notification.
 * onStartCommand then holds the sync lock, raises mWaitingCounter, dispatches the action to
 * NetworkSender or LocalDbManager, and calls handleRequestEnded. handleRequestEnded lowers the
 * counter and stops the service once it is zero or less. Each command adds one and removes one
 * within the same call, so a command that completes normally leaves the counter back at zero and
 * the service stops itself after it. Log requests zip files on a separate thread before handing
 * the archive to NetworkSender.
 */
package com.ixrevo.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.Notifications;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.model.EventDTO;
import com.ixrevo.utils.GeneralUtils;

import java.io.File;
import java.util.Date;

import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * Sync data with server service
 * This service runs in the foreground
 * We send commands to this service via intent, according to the action we send in the intent,
 * we will call the appropriate web service (see onStartCommand method)
 */
public class SyncService extends Service {

    // Action we send to this service, each Action indicates to which web service we send the post request
    public final static String ACTION_DAILY_DATA = "daily_data";
    public final static String ACTION_UPDATE_CFG = "update_cfg";
    public final static String ACTION_DAILY_DATA_AND_CFG = "daily_data_and_cfg";
    public final static String ACTION_SEND_EVENT = "send_event";
    public final static String ACTION_SEND_LOG = "send_log";
    public final static String ACTION_SEND_WEAR_LOG = "send_wear_log";
    public final static String ACTION_USER_EVENT = "action_user_event";

    // The following constants are the keys we will hold in the intent we send to this service,
    // with the data that will be sent to the web service
    public final static String EXTRA_EVENT_DATA = "event_data";
    public final static String EXTRA_EVENT_DATA_TAG = "event_data_tag";
    public final static String EXTRA_WEAR_FILE_PATH = "wear_file_path";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TIME_OF_EVENT = "time_of_event";
    public static final String EXTRA_BAND_TIME_OF_EVENT = "band_time_of_event";
    public static final String EXTRA_IS_EXTERNAL_SESSION = "is_external_session";
    public static final String EXTRA_IS_MANUAL = "is_manual";
    /**
     * Both log actions read this as a long with a default of 0 and pass it through to
     * NetworkSender.sendLogMessage.
     */
    public static final String REQUEST_ID = "REQUEST_ID";

    // Log file name
    public static final String LOG_FILE_PATH = "log.zip";
    private final String TAG = "SyncService";
    /**
     * Id under which moveToForeground posts the foreground notification.
     */
    private static final int NOTIFICATION_ID = 123;

    /**
     * Count of commands in progress; it changes only while sync is held, and handleRequestEnded
     * stops the service when it drops to zero or below.
     */
    private Integer mWaitingCounter = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: returning null means clients can only reach this service
        // through started intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes to the foreground as soon as the service is created, before any command is handled.
        moveToForeground();
    }

    /**
     * Lock guarding mWaitingCounter. onStartCommand holds it for the whole dispatch, and
     * handleRequestEnded takes it again, which Java allows because the same thread already owns
     * it.
     */
    private final Object sync = new Object();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, or an intent without an action, only logs; the counter is untouched and
        // the service is not stopped here.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Logger.d(TAG, "onStartCommand Action = " + action);
            // Commands are dispatched one at a time under the lock. An action that matches no case
            // still passes through the increment and handleRequestEnded.
            synchronized (sync) {
                mWaitingCounter++;
                switch (action) {
                    case ACTION_UPDATE_CFG:
                        Timber.i("SyncService onStartCommand ACTION_UPDATE_CFG");
                        // Refreshes general, user and band configuration and reports device info;
                        // getBandConfig is given the application instance rather than this
                        // service.
                        NetworkSender.getInstance().getCFG(this);
                        NetworkSender.getInstance().getUserConfig(this);
                        NetworkSender.getInstance().sendDeviceInfo(this);
                        Timber.i("SyncService onStartCommand ACTION_UPDATE_CFG getBandConfig");
                        NetworkSender.getInstance().getBandConfig(MyApp.instance);
                        break;
                    case ACTION_DAILY_DATA_AND_CFG:
                        Timber.i("SyncService onStartCommand ACTION_DAILY_DATA_AND_CFG");
                        NetworkSender.getInstance().getCFG(this);
                        NetworkSender.getInstance().getUserConfig(this);
                        NetworkSender.getInstance().getUserDetails();
                        // Steps history spans from 30 days back to 0 days back, that is, up to
                        // today.
                        NetworkSender.getInstance().getStepsHistory(MyApp.instance, GeneralUtils.getDateXDaysBack(30), GeneralUtils.getDateXDaysBack(0), false);
                        // The medication, smoking and liquids stats each cover the window from one
                        // day back to today.
                        NetworkSender.getInstance().getPatientMedicationStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1), GeneralUtils.getDateXDaysBack(0));
                        NetworkSender.getInstance().getPatientSmokingStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1), GeneralUtils.getDateXDaysBack(0));
                        NetworkSender.getInstance().getPatientLiquidsStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1), GeneralUtils.getDateXDaysBack(0));
                        Timber.i("SyncService onStartCommand ACTION_DAILY_DATA_AND_CFG getBandConfig");
                        NetworkSender.getInstance().getBandConfig(MyApp.instance);
                        // Only a positive count changes how many log files Logger keeps; zero or a
                        // negative value keeps the current setting.
                        if (Configuration.getInstance().getGenerealConfig().getNumberOfLogsToStore() > 0) {
                            Logger.setNumOfFilesToStore(Configuration.getInstance().getGenerealConfig().getNumberOfLogsToStore());
                        }
                        // falls through to ACTION_DAILY_DATA
                    case ACTION_DAILY_DATA:
                        // On its own this action does nothing but log.
                        Timber.i("SyncService onStartCommand ACTION_DAILY_DATA");
                        break;
                    case ACTION_SEND_LOG:
                        Timber.i("SyncService onStartCommand ACTION_SEND_LOG");
                        // Zipping and sending run off the calling thread; the lambda can read the
                        // intent because the parameter is final.
                        new Thread(() -> {
                            // The archive name holds only the current date, so every log request
                            // on the same day targets the same zip path in the logs storage
                            // folder.
                            String logZipPath = GeneralUtils.getStorageForFilesDir(MyApp.instance, "logs").getAbsolutePath() + "/" + ExtensionsKt.formattedDate("yyyy_MM_dd") + "_logs.zip";
                            storeLogFileToDb(logZipPath, intent.getLongExtra(REQUEST_ID, 0), ACTION_SEND_LOG);
                        }).start();
                        break;
                    case ACTION_USER_EVENT:
                        Timber.i("SyncService onStartCommand ACTION_USER_EVENT");
                        // -1 marks a missing type or time; isExternal defaults to true and
                        // isManual to false when those extras are absent.
                        int type = intent.getIntExtra(EXTRA_TYPE, -1);
                        long timeOfEvent = intent.getLongExtra(EXTRA_TIME_OF_EVENT, -1);
                        long bandTimeOfEvent = intent.getLongExtra(EXTRA_BAND_TIME_OF_EVENT, -1);
                        boolean isExternal = intent.getBooleanExtra(EXTRA_IS_EXTERNAL_SESSION, true);
                        boolean isManual = intent.getBooleanExtra(EXTRA_IS_MANUAL, false);
                        String label = null;
                        if (intent.hasExtra(EXTRA_EVENT_DATA))
                            label = intent.getStringExtra(EXTRA_EVENT_DATA);

                        // Only type and time are required; a missing band time still goes out as
                        // -1 and a missing label as null.
                        if (type != -1 && timeOfEvent != -1) {
                            LocalDbManager.getInstance().sendSessionToServer(timeOfEvent, type, bandTimeOfEvent, label, isExternal, isManual);
                        }
                        break;
                    case ACTION_SEND_EVENT:
                        Timber.i("SyncService onStartCommand ACTION_SEND_EVENT");
                        // Both the message and the tag must be present; otherwise nothing is sent
                        // and no error is logged.
                        if (intent.hasExtra(EXTRA_EVENT_DATA) && intent.hasExtra(EXTRA_EVENT_DATA_TAG)) {
                            String eventData = intent.getStringExtra(EXTRA_EVENT_DATA);
                            // createEventData stamps the event with the current time, not with a
                            // time taken from the intent.
                            EventDTO event = createEventData(intent.getStringExtra(EXTRA_EVENT_DATA_TAG), eventData);
                            NetworkSender.getInstance().storeAndSendEvent(SyncService.this, event);
                        }
                        break;
                    case ACTION_SEND_WEAR_LOG:
                        Timber.i("SyncService onStartCommand ACTION_SEND_WEAR_LOG");
                        if (intent.hasExtra(EXTRA_WEAR_FILE_PATH)) {
                            // getExtras is non-null here because hasExtra has just found a key.
                            String wearLogPath = intent.getExtras().getString(EXTRA_WEAR_FILE_PATH);
                            File file = new File(wearLogPath);
                            // File.length returns 0 for a missing file as well as an empty one, so
                            // both cases are skipped with the same log line.
                            if (file.length() > 0) {
                                NetworkSender.getInstance().sendLogMessage(SyncService.this, file, ACTION_SEND_WEAR_LOG, intent.getLongExtra(REQUEST_ID, 0));
                            } else {
                                Logger.d(TAG, "Not sending log file. Size is 0");
                            }
                        }
                        break;
                }
                // Runs for every action, including unknown ones, and balances the increment above.
                handleRequestEnded();
            }
        } else {
            Logger.d(TAG, "onStartCommand SyncService Action is NULL");
        }
        // Returns the default Service restart mode for every command.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Move service to Foreground
     */
    private void moveToForeground() {
        // Posts the notification that Notifications builds or reuses, under NOTIFICATION_ID;
        // onDestroy releases it again.
        startForeground(NOTIFICATION_ID, Notifications.createOrGetForegroundNotification(this));
    }

    /**
     * Called on service destroy
     * release the foreground notification
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets Notifications release the notification that moveToForeground obtained.
        Notifications.releaseForegroundNotification(this);
    }

    /**
     * Dismiss currently presented notification
     *
     * @param notificationId - Id of the notification to dismiss
     */
    private void dismissNotification(int notificationId) {
        try {
            //cancel the notification
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double check the service can be destroyed
     */
    private void handleRequestEnded() {
        Timber.i("SyncService handleRequestEnded");
        // Reentrant when called from onStartCommand, which already holds sync.
        synchronized (sync) {
            mWaitingCounter--;
            Logger.d(TAG, "handleRequestEnded, waiting requests number is : " + mWaitingCounter);
        }
        // Example: with the counter at 0, a command raises it to 1 and this lowers it back to 0,
        // so the notification is removed and the service stops.
        if (mWaitingCounter <= 0) {
            // STOP_FOREGROUND_REMOVE also removes the foreground notification before the service
            // stops itself.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    /**
     * create an eventDTO from the specified event data
     *
     * @param tag       - The event tag
     * @param eventData - The event message
     * @return EventDTO
     */
    private EventDTO createEventData(String tag, String eventData) {
        EventDTO event = new EventDTO();
        event.setMessage(eventData);
        // Stamps the event with the moment it is built, at millisecond precision.
        event.setTime(new Date(System.currentTimeMillis()));
        event.setTag(tag);
        return event;
    }

    /**
     * Zip the logs into the given file path and send them to the server
     *
     * @param logZipPath - Where to store the logs to
     */
    private void storeLogFileToDb(String logZipPath, long requestId, String action) {
        // Creating the File touches no disk; its length is read only after zipFolder has written
        // the archive.
        File file = new File(logZipPath);
        // Writes the zip to logZipPath, limited by the configured number of logs to send.
        Logger.zipFolder(logZipPath, Configuration.getInstance().getGenerealConfig().getNumberOfLogsToSend());

        // An empty or missing archive is not sent.
        if (file.length() > 0) {
            NetworkSender.getInstance().sendLogMessage(SyncService.this, file, action, requestId);
        } else {
            Logger.d(TAG, "Not sending log file. Size is 0");
        }
    }

}
