/*
 * Base for tests that need a band. Before each test Bluetooth is enabled both in Robolectric's
 * adapter and in the comutils BLECommunicationManager, and the band is placed in range; after each
 * test the link is dropped and pending main-looper work runs. pair and syncToEnd play the band's
 * side: they feed messages in on the three characteristic UUIDs and read back what the app last
 * wrote. bandOnBackend, next, text, confirmDialog and shown are shared checks used by the band and
 * settings tests.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.bluetooth.model.SmallBLEMessage;

/** A registered user, Bluetooth on and a band in range that the test plays through the comutils stand-in. */
public abstract class BandTestBase extends AppTestBase {

    /**
     * UUIDs of the characteristics the band's messages are delivered on: status, objects and
     * acknowledgements.
     */
    static final UUID STATUS = UUID.fromString("563F0002-7469-7853-6D6F-6B6542656174");
    static final UUID OBJECTS = UUID.fromString("563F0003-7469-7853-6D6F-6B6542656174");
    static final UUID ACK = UUID.fromString("563F0004-7469-7853-6D6F-6B6542656174");

    @Before
    public void bluetoothOnAndBandNear() {
        shadowOf(adapter()).setEnabled(true);
        BLECommunicationManager.INSTANCE.switchBluetooth(true);
        BLECommunicationManager.setBandInRange(true);
    }

    @After
    public void dropTheLink() {
        CommunicationManager.getInstance().disconnect();
        // Idling runs the callbacks the disconnect posted, so they do not spill into the next
        // test.
        ShadowLooper.idleMainLooper();
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The band reports itself as the app pairs it the way the pairing screen does. */
    protected static void pair(String serial) {
        RemoteDeviceInfo.setDeviceInfo(serial, "SB2", "Ixrevo", "HW1", "2.4.0", 80);
        // The address is built from the serial's last two characters, so SN-711 gives
        // AA:BB:CC:DD:EE:11.
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:DD:EE:" + serial.substring(serial.length() - 2));
        // The serial is compared too, so a band the backend already holds from an earlier pairing
        // does not end the wait.
        await("the pairing on the backend", () -> bandOnBackend() != null && serial.equals(bandOnBackend().get("serialNo").getAsString()));
    }

    /** The band sends its status, answers each request and write until the app ends the sync, then leaves. */
    static void syncToEnd(byte[] status) {
        BLECommunicationManager.deliverFromBand(STATUS, status);
        answerToTheEnd();
    }

    static void answerToTheEnd() {
        // Answers the app's last write until it writes a message starting with 16, for at most 50
        // rounds, so a sync that never ends fails the assert below instead of hanging. A write
        // starting with 31 gets an objects reply that echoes its second byte, and any other write
        // gets an ACK of 1.
        for (int i = 0; i < 50 && lastWrite()[0] != 16; i++) {
            byte[] w = lastWrite();
            if (w[0] == 31) BLECommunicationManager.deliverFromBand(OBJECTS, new byte[]{31, w[1], 5, 0, 0, 0});
            else BLECommunicationManager.deliverFromBand(ACK, new byte[]{1});
        }
        assertEquals(16, lastWrite()[0]);
        // The band then leaves range; a caller that pairs again has to put it back in range first.
        BLECommunicationManager.setBandInRange(false);
        ShadowLooper.idleMainLooper();
    }

    static byte[] lastWrite() {
        List<SmallBLEMessage> written = BLECommunicationManager.getWrittenMessages();
        // List.get throws if nothing has been written yet, so this is only called once the app has
        // started writing.
        return written.get(written.size() - 1).getDataToSend();
    }

    /** The band the backend holds for the last registered user, or null. */
    static JsonObject bandOnBackend() {
        JsonObject user = lastBackendUser();
        return user.has("band") ? user.getAsJsonObject("band") : null;
    }

    /** Starts the activity the given one asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on the wrong screen before building the activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work of the confirm button run before the caller checks its outcome.
        ShadowLooper.idleMainLooper();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view counts as not shown, so a step not yet on screen reads false.
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
