/*
 * Works the update screens end to end against the test backend. In the first test, a positive
 * answer from device info downloads the package and opens DfuActivityV2, which uploads to the band
 * and shows success; the band's reconnection then carries the new version to the backend. The
 * second test walks three other outcomes: a package whose name does not end in zip, a transfer
 * aborted by callbacks from another thread, and an update that ends while the screen is paused.
 * Both tests rely on FirmwareTestBase: pairOldBand's version report starts the first check,
 * answerOffer waits for and clicks the dialog, and upload takes the band out of range around the
 * upload click.
 */
package com.ixrevo.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixrevo.communication.BLEMessageHandler;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.DfuV2Service;
import com.ixrevo.ui.DeviceInfoActivity;
import com.ixrevo.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;

/** J18: device info's "check for update" puts the backend's newer firmware on the band. */
public class FirmwareUpdateJobTest extends FirmwareTestBase {

    @Test
    public void checkForUpdateFromDeviceInfoUpdatesTheBand() throws Exception {
        long user = registerUser("+15550001801");
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        pairOldBand(2);
        answerOffer(AlertDialog.BUTTON_NEGATIVE); // the check that the band's version report started: later

        info.findViewById(R.id.check_for_update_btn).performClick();
        answerOffer(AlertDialog.BUTTON_POSITIVE);
        // The package was saved where ota_path points. Comparing its MD5 with that of the stub
        // file the backend serves proves the whole download arrived.
        String ota = app().getSharedPreferences("safebeing", 0).getString("ota_path", null);
        assertEquals(FileUtils.getMD5String(Files.readAllBytes(Path.of("stubs/backend/firmware.zip"))),
                FileUtils.getMD5String(Files.readAllBytes(Path.of(ota))));
        Intent next = nextScreen();
        assertEquals(DfuActivityV2.class.getName(), next.getComponent().getClassName());
        ActivityController<DfuActivityV2> dfu = Robolectric.buildActivity(DfuActivityV2.class, next).setup();
        // The later button is shown because the stub settings mark this update OPTIONAL;
        // ForcedUpdateFailureTest rewrites that to FORCE to hide it.
        assertEquals(View.VISIBLE, screen(dfu, R.id.action_later).getVisibility());
        upload(dfu);
        assertEquals(app().getString(R.string.dfu_uploading_percentage, 100), ((TextView) screen(dfu, R.id.textviewProgress)).getText());
        // Advances the main looper by 300 ms so the success screen, which appears after a delay,
        // is in place before its text is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app().getString(R.string.firmware_update_success_text, "24.2.0"), ((TextView) screen(dfu, R.id.top_text)).getText());
        // A successful transfer removes the package it sent.
        assertFalse(new File(ota).exists());

        // Started-service intents are queued in start order, so earlier ones are skipped until
        // DfuV2Service's intent comes up.
        Intent service = shadowOf(app()).getNextStartedService();
        while (!DfuV2Service.class.getName().equals(service.getComponent().getClassName())) service = shadowOf(app()).getNextStartedService();
        // Creating the service posts a foreground notification. The assertion checks that the
        // channel it names was actually created in the NotificationManager.
        Notification held = shadowOf(Robolectric.buildService(DfuV2Service.class, service).create().get()).getLastForegroundNotification();
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(held.getChannelId()));

        // the band restarts on its new firmware and reports it
        BLECommunicationManager.setBandInRange(false);
        // Idling between going out of range and coming back lets the disconnect be handled before
        // the reconnection that carries the new version report.
        ShadowLooper.idleMainLooper();
        BLECommunicationManager.setBandInRange(true);
        await("the new band version at the backend",
                () -> "24.2.0".equals(backendUser(user).getAsJsonObject("band").get("firmwareRevision").getAsString()));
    }

    @Test
    public void aRefusedAbortedOrPausedUpdateLeavesTheScreenAsTheUserExpects() throws Exception {
        registerUser("+15550001803");
        // what an earlier test may have left: its band connected and its last firmware check open
        BLECommunicationManager.setBandInRange(false);
        // Clears the in-DFU flag an earlier test may have left set, so this test's check is not
        // treated as an update already under way.
        CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        pairOldBand(2);
        answerOffer(AlertDialog.BUTTON_NEGATIVE);
        SharedPreferences prefs = app().getSharedPreferences("safebeing", 0);
        String ota = prefs.getString("ota_path", null);

        // a package that is no zip is not sent, and Back then leaves the screen
        prefs.edit().putString("ota_path", Files.copy(Path.of(ota), Path.of(ota + ".bin")).toString()).commit();
        // The screen takes its package from ota_path, which now names the .bin copy. The upload
        // below must therefore refuse to start the OTA transfer.
        ActivityController<DfuActivityV2> refused = Robolectric.buildActivity(DfuActivityV2.class).setup();
        upload(refused);
        assertFalse(BLEMessageHandler.INSTANCE.isOTARunning());
        refused.get().onBackPressed();
        assertTrue(refused.get().isFinishing());
        // The screen is torn down completely before the next one is built, so only one update
        // screen listens for results at a time.
        refused.pause().stop().destroy();

        // the update service reports from its own thread that it connects, then that it aborted
        prefs.edit().putString("ota_path", ota).commit();
        ActivityController<DfuActivityV2> aborted = Robolectric.buildActivity(DfuActivityV2.class).setup();
        // Puts the band out of range before the click, so the transfer waits for a connection that
        // never comes in this part. Only the callbacks below drive the screen.
        BLECommunicationManager.setBandInRange(false);
        await("upload enabled", () -> screen(aborted, R.id.action_upload).isEnabled());
        screen(aborted, R.id.action_upload).performClick();
        ShadowLooper.idleMainLooper();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The two callbacks arrive off the main thread, as the update service sends them. Any
        // exception is captured rather than lost with the thread, so assertNull can fail the test.
        Thread service = new Thread(() -> {
            aborted.get().onDeviceConnecting("AA:BB:CC:DD:EE:02");
            aborted.get().onDfuAborted("AA:BB:CC:DD:EE:02");
        });
        service.setUncaughtExceptionHandler((t, e) -> thrown.set(e));
        service.start();
        service.join();
        assertNull(thrown.get());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app().getString(R.string.firmware_update_fail_text), ((TextView) screen(aborted, R.id.top_text)).getText());
        aborted.pause().stop().destroy();

        // the update ends while the screen is paused: its result is shown at the next resume only
        ActivityController<DfuActivityV2> paused = Robolectric.buildActivity(DfuActivityV2.class).setup();
        await("upload enabled", () -> screen(paused, R.id.action_upload).isEnabled());
        screen(paused, R.id.action_upload).performClick();
        ShadowLooper.idleMainLooper();
        paused.pause();
        BLECommunicationManager.setBandInRange(true);
        ShadowLooper.idleMainLooper();
        paused.resume();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app().getString(R.string.firmware_update_success_text, "24.2.0"), ((TextView) screen(paused, R.id.top_text)).getText());
        // The result fragment is kept so assertSame can prove that a further pause and resume
        // shows the same result rather than building it again.
        Fragment done = paused.get().getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
        paused.pause().resume();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(done, paused.get().getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout));
    }
}
