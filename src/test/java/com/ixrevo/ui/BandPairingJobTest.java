/*
 * Runs the band pairing flow under Robolectric with BandTestBase's Bluetooth setup. A scan result
 * is placed in the shadow LE scanner, the user goes from the dashboard's band card through the
 * instruction steps to the found device, and the test checks the link, the backend record and the
 * screens' results. A later firmware change then checks the band info update. Two shorter tests
 * cover the connection step surviving recreate and the prompt shown when Bluetooth is off, and
 * advertise builds the scan result from raw advertising bytes with the framework's parser.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.safebeing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

/** J14: pairing the band found by the scan, from the dashboard's band card. */
public class BandPairingJobTest extends BandTestBase {

    @Test
    public void pairsTheBandFoundByTheScanAndReportsItToTheBackend() {
        registerUser("+972500000701");
        // Sets what the band will report once it is connected, before the scan and the connection
        // start.
        RemoteDeviceInfo.setDeviceInfo("SN-701", "SB2", "Ixrevo", "HW1", "2.4.0", 80);
        // Added before the screen opens, so the scan can find it once it starts.
        advertise("AA:BB:CC:DD:EE:01");
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class).setup();
        main.get().findViewById(R.id.bandContainer).performClick();
        DeviceConnectionActivity a = next(main.get(), DeviceConnectionActivity.class);

        a.findViewById(R.id.device_v2_btn).performClick();
        // The next step of each click is posted to the main looper, so the looper is idled before
        // the next view is looked up.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.band_instruction_next).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = a.findViewById(R.id.devices_list);
        list.measure(0, 0);
        // Laying out the list creates its rows, and exactly one scanned band must be listed.
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();

        await("the band connected", () -> CommunicationManager.getInstance().isRemoteConnected());
        await("the pairing on the backend", () -> bandOnBackend() != null);
        assertEquals("SN-701", bandOnBackend().get("serialNo").getAsString());
        // A first pairing is reported to the backend as NEW.
        assertEquals("NEW", bandOnBackend().get("bandDeviceStatus").getAsString());
        // The sync is what lets the connection step show the band's name SB2.
        syncToEnd(new byte[12]);
        assertTrue(text(a, R.id.band_connect_pairing_text).contains("SB2"));
        a.findViewById(R.id.connect_band_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Pausing and resuming the dashboard makes it read the band status again.
        main.pause().resume();
        assertEquals(a.getString(R.string.connected), text(main.get(), R.id.bandStatus));

        // the band comes back with new firmware: the backend gets the band info update
        RemoteDeviceInfo.setDeviceInfo("SN-701", "SB2", "Ixrevo", "HW1", "2.5.0", 80);
        // The band comes back in range, because the sync left it out of range, and now reports
        // firmware 2.5.0, which the app must forward to the backend.
        BLECommunicationManager.setBandInRange(true);
        await("the band info update", () -> "2.5.0".equals(bandOnBackend().get("firmwareRevision").getAsString()));
    }

    /** The connection step of the chosen band survives the screen being rebuilt, as after a rotation. */
    @Test
    public void theConnectionStepKeepsItsBandWhenTheScreenIsRebuilt() {
        registerUser("+972500000702");
        ActivityController<DeviceConnectionActivity> screen = Robolectric.buildActivity(DeviceConnectionActivity.class).setup();
        // onBandChosen moves to the connection step for that address before the activity is
        // rebuilt.
        screen.get().onBandChosen("AA:BB:CC:DD:EE:02");
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate the step must still name the address chosen before.
        assertTrue(text(screen.get(), R.id.band_connect_pairing_text).contains("AA:BB:CC:DD:EE:02"));
    }

    @Test
    public void withBluetoothOffThePairingAsksToTurnItOn() {
        // Overrides the enabled adapter the base class's @Before set up.
        shadowOf(adapter()).setEnabled(false);
        DeviceConnectionActivity a = Robolectric.buildActivity(DeviceConnectionActivity.class).setup().get();
        a.findViewById(R.id.device_v2_btn).performClick();
        // With Bluetooth off, the instructions step does not appear and a dialog asks to turn
        // Bluetooth on.
        assertEquals(null, a.findViewById(R.id.band_instruction_next));
        confirmDialog();
        assertTrue(adapter().isEnabled());
        // Runs 500 ms of main-looper time so that the delayed move to the instructions step
        // happens.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(shown(a, R.id.band_instruction_next));
    }

    /** A band advertising the band service, found once the scan starts. */
    private static void advertise(String address) {
        BluetoothAdapter adapter = adapter();
        byte[] adv = {17, 7, 0x74, 0x61, 0x65, 0x42, 0x65, 0x6B, 0x6F, 0x6D, 0x53, 0x78, 0x69, 0x74, 0, 0, 0x3F, 0x56};
        // parseFromBytes is a hidden static method of ScanRecord, so it is called through
        // ReflectionHelpers.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, adv));
        // RSSI −50 and timestamp 0; the shadow scanner hands the result to the scan when one
        // starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(address), record, -50, 0));
    }
}
