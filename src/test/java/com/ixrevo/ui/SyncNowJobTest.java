/*
 * Checks the sync-now screen against band events. The helpers for pairing, delivering packets,
 * reading views and confirming dialogs come from BandTestBase. Packets are fed in through
 * BLECommunicationManager.deliverFromBand, and the main looper is idled after each one so that the
 * screen updates before it is read.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.safebeing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;

/** J17: the sync-now screen follows the band's status and the link. */
public class SyncNowJobTest extends BandTestBase {

    @Test
    public void progressFollowsTheStatusTheBandReports() {
        registerUser("+972500000721");
        pair("SN-721");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_statistics_tab);
        // Lets the statistics tab finish building before its sync button is used.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.fab_sync).performClick();
        SyncingActivity sync = next(main, SyncingActivity.class);
        assertTrue(shown(sync, R.id.signal) && shown(sync, R.id.signal_left));

        byte[] status = new byte[12];
        status[6] = 2; // two drinks waiting on the band
        // The status packet sets how many items the sync expects, so progress starts at 0%.
        BLECommunicationManager.deliverFromBand(STATUS, status);
        ShadowLooper.idleMainLooper();
        assertEquals("0%", text(sync, R.id.percentage_text));
        // One object packet brings progress to 1 of 2, which shows as 50%.
        BLECommunicationManager.deliverFromBand(OBJECTS, new byte[]{31, 6, 5, 0, 0, 0});
        ShadowLooper.idleMainLooper();
        assertEquals("50%", text(sync, R.id.percentage_text));
        ProgressBar bar = sync.findViewById(R.id.band_available_devices);
        // The bar's maximum comes from the status packet's count, and its progress from the number
        // of object packets received.
        assertEquals(2, bar.getMax());
        assertEquals(1, bar.getProgress());

        // After the exchange finishes, the screen shows the done text and mark and hides the
        // signal.
        answerToTheEnd();
        assertEquals(sync.getString(R.string.syncing_done), text(sync, R.id.progress_text));
        assertTrue(shown(sync, R.id.connect_band_done));
        assertFalse(shown(sync, R.id.signal));
    }

    @Test
    public void withBluetoothOffTheSyncScreenAsksToTurnItOn() {
        registerUser("+972500000722");
        pair("SN-722");
        shadowOf(adapter()).setEnabled(false);
        // Both the adapter shadow and the manager are switched off, so the screen sees Bluetooth
        // as off from both sources.
        BLECommunicationManager.INSTANCE.switchBluetooth(false);
        ShadowLooper.idleMainLooper();
        SyncingActivity sync = Robolectric.buildActivity(SyncingActivity.class).setup().get();
        assertFalse(shown(sync, R.id.signal));

        // Confirming the dialog must turn the adapter on, reconnect, and show the signal again.
        confirmDialog();
        assertTrue(adapter().isEnabled());
        assertTrue(CommunicationManager.getInstance().isRemoteConnected());
        assertTrue(shown(sync, R.id.signal));
    }
}
