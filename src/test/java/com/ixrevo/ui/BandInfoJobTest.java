/*
 * Covers the paired band's info screen and both ways of unpairing under Robolectric, building on
 * BandTestBase's registered user, enabled Bluetooth and in-range band. Tests pair a band, in some
 * cases run a full sync, and reach DeviceInfoActivity through next, from the settings row or from
 * the dashboard's band card. Unpairing from the screen is checked on the backend, in
 * CommunicationManager and in PrefsHelper, along with the restart into SplashActivity. Unpairing
 * by push is checked on the phone after the backend has already dropped the band. clickRow finds a
 * settings row by its title text.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.managers.EventManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.FirebaseMessagesService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;

/** J15: the band's info screen, unpairing from it or by push, and pairing again. */
public class BandInfoJobTest extends BandTestBase {

    @Test
    public void settingsShowTheBandAndUnpairItOnBothSides() {
        registerUser("+972500000711");
        pair("SN-711");
        // A full sync before the screen opens; afterwards the last-connected date shown must be
        // today.
        syncToEnd(new byte[12]);
        AppPreferencesActivity settings = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        clickRow(settings, settings.getString(R.string.settings_connected_device));
        DeviceInfoActivity info = next(settings, DeviceInfoActivity.class);

        // Name, firmware and build are the values pair gave to RemoteDeviceInfo.
        assertEquals("SB2", text(info, R.id.device_name));
        assertEquals(info.getString(R.string.firmware_version, "2.4.0 - 80"), text(info, R.id.device_manufacture));
        assertEquals(info.getString(R.string.connected), text(info, R.id.device_connection_status));
        // Only the date part is compared, in dd/MM/yyyy form, so the time of day shown does not
        // matter.
        assertTrue(text(info, R.id.device_last_connected).contains(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));

        info.findViewById(R.id.device_info_upair).performClick();
        confirmDialog();
        await("the unpairing on the backend", () -> bandOnBackend() == null);
        assertFalse(CommunicationManager.getInstance().isCommunicationDefined());
        assertNull(PrefsHelper.INSTANCE.getBandSerialNB());
        Intent restart = shadowOf(info).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so no screen from the old pairing stays on the back stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // pairing a band again reports it as a new pairing
        BLECommunicationManager.setBandInRange(true);
        // syncToEnd left the band out of range, so it is brought back in range just above; a band
        // paired again must be reported as NEW.
        pair("SN-712");
        assertEquals("NEW", bandOnBackend().get("bandDeviceStatus").getAsString());
    }

    @Test
    public void aBandOutOfRangeShowsAsDisconnected() {
        registerUser("+972500000713");
        pair("SN-713");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.bandContainer).performClick();
        DeviceInfoActivity info = next(main, DeviceInfoActivity.class);
        // Opened from the dashboard card for a band that has not been synced, the unpair button is
        // hidden.
        assertEquals(View.GONE, info.findViewById(R.id.device_info_upair).getVisibility());
        assertEquals(info.getString(R.string.connected), text(info, R.id.device_connection_status));

        BLECommunicationManager.setBandInRange(false);
        // The status only changes once the app has logged BAND_NOT_FOUND, so the test waits for
        // that event before reading it.
        await("the lost band logged", () -> EventManager.getInstance().getAll().stream()
                .anyMatch(e -> EventManager.BAND_NOT_FOUND.equals(e.getType())));
        assertEquals(info.getString(R.string.disconnected), text(info, R.id.device_connection_status));
    }

    @Test
    public void theUnpairPushForgetsTheBand() {
        long user = registerUser("+972500000714");
        pair("SN-714");
        syncToEnd(new byte[12]);
        // The admin call removes the band on the backend at once, as the next assert shows; the
        // phone's side is then played by handing an UNPAIR message straight to the messaging
        // service.
        admin("POST", "/admin/users/" + user + "/pushes", "{\"notificationType\":\"UNPAIR\",\"message\":\"unpaired\"}");
        assertNull(bandOnBackend());

        Robolectric.setupService(FirebaseMessagesService.class)
                .onMessageReceived(new RemoteMessage.Builder("app").addData("notificationType", "UNPAIR").build());
        assertFalse(CommunicationManager.getInstance().isCommunicationDefined());
        assertNull(PrefsHelper.INSTANCE.getBandSerialNB());
    }

    private static void clickRow(android.app.Activity a, String title) {
        RecyclerView list = a.findViewById(R.id.settings_list);
        // Measure specs of 0 are UNSPECIFIED, and with a layout 10000 high every row becomes a
        // child before the search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            // contentEquals compares text of any CharSequence type, such as a styled one.
            if (t != null && title.contentEquals(t.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A missing title fails the test instead of silently clicking nothing.
        throw new AssertionError("no row " + title);
    }
}
