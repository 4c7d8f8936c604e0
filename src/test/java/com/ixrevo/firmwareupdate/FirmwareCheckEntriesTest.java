/*
 * Drives the firmware check through its other entry points once pairing a band on 24.1.0 has
 * produced the first offer. Each path leads to a new update dialog, which the test declines: a
 * FirebaseMessagesService push of type UPDATE_BAND_VERSION, then a SyncService start with the
 * daily data-and-config action. The test then queues a firmware download whose MD5 is set by hand.
 * After the network sender has handled it, the package must not exist and no offer may be showing.
 */
package com.ixrevo.firmwareupdate;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.network.data.DownloadFirmwareData;
import com.ixrevo.preferences.StateManager;
import com.ixrevo.services.FirebaseMessagesService;
import com.ixrevo.services.SyncService;
import com.ixrevo.services.model.BandDownloadReq;
import com.ixrevo.services.model.UpgradeMode;
import com.ixrevo.ui.DeviceInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper;

/** The other ways to a check: push UPDATE_BAND_VERSION and the daily sync; a wrong checksum; no check before the band's report. */
public class FirmwareCheckEntriesTest extends FirmwareTestBase {

    @Test
    public void pushAndDailySyncCheckAgainAndAWrongChecksumIsRefused() {
        registerUser("+15550001803");
        Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        pairOldBand(2);
        answerOffer(AlertDialog.BUTTON_NEGATIVE);

        Robolectric.buildService(FirebaseMessagesService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").addData("notificationType", "UPDATE_BAND_VERSION").build());
        answerOffer(AlertDialog.BUTTON_NEGATIVE);

        Robolectric.buildService(SyncService.class, new Intent(app(), SyncService.class).setAction(SyncService.ACTION_DAILY_DATA_AND_CFG))
                .create().startCommand(0, 1);
        answerOffer(AlertDialog.BUTTON_NEGATIVE);

        // ota_path in the "safebeing" preferences names the package that the earlier checks saved.
        // Deleting it first means a file found there afterwards could only come from the download
        // queued below.
        File ota = new File(app().getSharedPreferences("safebeing", 0).getString("ota_path", null));
        ota.delete();
        DownloadFirmwareData data = new DownloadFirmwareData();
        // The app compares this checksum with the downloaded bytes, and this value is not the
        // served package's MD5.
        data.setMD5("0123456789abcdef0123456789abcdef");
        data.setMode(UpgradeMode.OPTIONAL);
        data.setDto(new BandDownloadReq());
        data.getDto().setVersion("24.2.0");
        NetworkSender.getInstance().downLatestFirmwareRequest(app(), data);
        NetworkSender.getInstance().startSendingNetworkMessages(app());
        // The queued DOWNLOAD_FIRMWARE message leaves the message database once the sender has
        // dealt with it, so this wait covers the whole download attempt.
        await("the download", () -> !MessagesDBHelper.getInstance(app()).hasMessage(NetworkSender.DOWNLOAD_FIRMWARE));
        assertFalse(ota.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resets the flag to its value at app start. getBandLatestFirmwareName must then refuse to
        // check, because the band has not yet reported its version.
        StateManager.INSTANCE.setShouldDownloadBandFirmware(false); // as at the app's start
        assertFalse(NetworkSender.getInstance().getBandLatestFirmwareName(app()));
    }
}
