/*
 * Drives SyncService through Robolectric with real intents, the way the system would start it, and
 * checks what reaches the backend and what comes back into the local database, Configuration and
 * shared preferences. Each test registers a user with the base-class helpers, starts one command
 * with run on an intent from command, and then polls with await until the asynchronous network
 * work has landed. count reads the length of a list on the backend user's JSON, and today sums the
 * local daily events of one type. The @Before reset clears the state of the NetworkSender
 * singleton, which every test shares.
 */
package com.ixrevo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.AppDatabase;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.model.HeartbeatDTO;
import com.ixrevo.ui.BandTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

/** SyncService's commands as the system runs them for a registered user with a paired band (J29, J30). */
public class SyncServiceJobTest extends BandTestBase {

    @Before
    public void freshQueue() {
        // NetworkSender is one instance for the whole run, so its sending status is reset before
        // each test rather than carried over from the test before.
        NetworkSender.getInstance().resetSendingStatus();
    }

    private static ServiceController<SyncService> run(Intent intent) {
        // Builds the service with the intent, runs onCreate, then delivers the intent through
        // onStartCommand with flags 0 and start id 1, as the system does; the returned controller
        // lets a test inspect the service afterwards, for example whether it stopped itself.
        return Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
    }

    private static Intent command(String action) {
        // An explicit intent to SyncService carrying only the action; callers chain putExtra for
        // the extras their command needs.
        return new Intent(MyApp.instance, SyncService.class).setAction(action);
    }

    private static int count(String list) {
        // Returns 0 while the backend has not yet created the list, so await conditions can poll
        // from before the first upload.
        return lastBackendUser().has(list) ? lastBackendUser().getAsJsonArray(list).size() : 0;
    }

    private static int today(int type) {
        // Sums the values of today's local events of one type; for example, step events of 400,
        // 500 and 334 give 1234.
        return LocalDbManager.getInstance().getTodayDailyEvents(type).stream().mapToInt(e -> e.getValue()).sum();
    }

    @Test
    public void theDailySyncBringsTheBackendsConfigAndStatistics() {
        registerUser("+15550300001");
        pair("SB0300001");
        // Reports one user event each of types 1, 3 and 4, which the await below expects on the
        // backend as three sessions.
        for (int type : new int[]{1, 3, 4})
            run(command(SyncService.ACTION_USER_EVENT).putExtra(SyncService.EXTRA_TYPE, type)
                    .putExtra(SyncService.EXTRA_TIME_OF_EVENT, System.currentTimeMillis()));
        // A heartbeat with 1234 steps, which the daily sync must bring back as today's type 8
        // total.
        HeartbeatDTO beat = new HeartbeatDTO();
        beat.setStepsCount(1234);
        beat.setMobileTimeUTC(new Date());
        NetworkSender.getInstance().sendHeartBeat(MyApp.instance, beat);
        await("the sessions and steps on the backend", () -> count("sessions") == 3 && count("heartbeats") == 1);
        // Wipes the local database once the backend holds the data, so the totals checked below
        // can only come from the daily download.
        AppDatabase.getAppDatabase(MyApp.instance).clearAllTables();

        ServiceController<SyncService> sync = run(command(SyncService.ACTION_DAILY_DATA_AND_CFG));
        // The service has stopped itself, while the downloads it started still finish later, so
        // the results are polled with await.
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        // Types 1, 3 and 4 each come back with a total of 1, and type 8 with the heartbeat's 1234
        // steps; the config name, first name and band threshold must be the backend's values.
        await("the daily data", () -> today(1) == 1 && today(3) == 1 && today(4) == 1 && today(8) == 1234
                && "cfg-default-1".equals(Configuration.getInstance().getCfgConfig().getCfgName())
                && "Dana".equals(Configuration.getInstance().getUserConfig().getFirstName())
                && PreferenceManager.getDefaultSharedPreferences(MyApp.instance).getFloat("bandthreshold", 0) == 2.5f);
        // Read only after the await, once the user config and its customer support state have been
        // loaded.
        assertEquals("support@example.org", Configuration.getInstance().getUserConfig().getCustomerSupportState().getEmail());
    }

    @Test
    public void aConfigUpdateSendsThePhonesDetailsAndTakesTheConfig() {
        registerUser("+15550300002");
        // One command both uploads the phone's details and fetches the config, and the two awaits
        // check each half.
        run(command(SyncService.ACTION_UPDATE_CFG));
        await("the phone on the backend", () -> lastBackendUser().has("phoneDevice"));
        assertEquals("ANDROID", lastBackendUser().getAsJsonObject("phoneDevice").get("os").getAsString());
        await("the config", () -> "cfg-default-1".equals(Configuration.getInstance().getCfgConfig().getCfgName()));
    }

    @Test
    public void aLogRequestEndsWithTheLogOnTheBackend() {
        registerUser("+15550300003");
        // Writes a log line so that there is a log file for the upload to collect.
        ixrevo.com.comutils.logger.Logger.w("SyncServiceJobTest", "a line for the support team", true);
        // A SEND_PHONE_LOGS push with a logRequestId in its metadata; the messaging service
        // answers it by starting a service.
        Robolectric.setupService(FirebaseMessagesService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("notificationType", "SEND_PHONE_LOGS").addData("metadata", "{\"logRequestId\":77}").build());
        // Robolectric only records the service the push handler started, so the test runs that
        // intent itself.
        run(shadowOf((Application) MyApp.instance).getNextStartedService());
        await("the log on the backend", () -> count("logs") == 1);
        JsonObject log = lastBackendUser().getAsJsonArray("logs").get(0).getAsJsonObject();
        // The requestId comes from the push's metadata, the upload is a zip, and its text names at
        // least one .log file.
        assertEquals("77", log.get("requestId").getAsString());
        assertTrue(log.get("fileName").getAsString().endsWith("_logs.zip"));
        assertTrue(log.get("text").getAsString().contains(".log"));
    }
}
