/*
 * Drives the hidden debug screen end to end under Robolectric. A pushed config message turns the
 * log-button flag on or off, and a long press on the battery icon then opens the debug screen. Its
 * buttons open the event list, the central config list and the band values. The helpers build the
 * main activity, push the config through the messaging service and count a screen's list rows, so
 * most checks compare adapter item counts before and after an action.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.AppDatabase;
import com.ixrevo.managers.EventManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.FirebaseMessagesService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;

/** The debug screen behind a long press on the battery icon, and its event, config and band lists (J32). */
public class DebugToolsJobTest extends BandTestBase {

    /**
     * Hands the messaging service a RELOAD_CONFIG message whose metadata JSON sets the USER-domain
     * key log.mobile.button; the boolean is spliced in as text, so on gives "value":"true". Both
     * tests depend on this flag.
     */
    private static void logButton(boolean on) {
        Robolectric.setupService(FirebaseMessagesService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("notificationType", "RELOAD_CONFIG")
                .addData("metadata", "{\"configs\":[{\"configKey\":\"log.mobile.button\",\"configDomain\":\"USER\",\"value\":\"" + on + "\"}]}").build());
    }

    /**
     * Builds and fully sets up the main activity and drains queued main-looper work so its views
     * exist, then long-presses the battery icon; callers read any started activity from the
     * returned instance.
     */
    private static MainActivityNew longPressBattery() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ivBatteryIcon).performLongClick();
        return main;
    }

    /**
     * Counts rows through the adapter of the activity's recycler_view, so it works on any screen
     * that has that id.
     */
    private static int rows(android.app.Activity a) {
        return a.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount();
    }

    @Test
    public void theDebugScreenListsEventsConfigAndBandValues() {
        registerUser("+15550400001");
        pair("SB0400001");
        logButton(true);
        // Events are cleared first so the count of 2 covers only the two inserted here.
        AppDatabase.getAppDatabase(MyApp.instance).eventDao().deleteAll();
        EventManager.getInstance().insertEvent("location", System.currentTimeMillis(), "Lon = 34.8 , Lat = 32.1");
        EventManager.getInstance().insertEvent("log", System.currentTimeMillis(), "File size = 120");
        await("the stored events", () -> EventManager.getInstance().getAll().size() == 2);

        DebugStatusActivity debug = next(longPressBattery(), DebugStatusActivity.class);
        debug.findViewById(R.id.events_button).performClick();
        LastEventsActivity events = next(debug, LastEventsActivity.class);
        assertEquals(2, rows(events));
        events.searchItem.expandActionView();
        events.searchView.setQuery("lat =", false);
        // Only the location event contains "lat =", so the search leaves one row; the filter may
        // apply later, hence the wait.
        await("the search", () -> rows(events) == 1);

        debug.findViewById(R.id.config_button).performClick();
        assertEquals(1, rows(next(debug, CentralConfigActivity.class)));

        debug.findViewById(R.id.band_debug).performClick();
        BandConfigActivity band = next(debug, BandConfigActivity.class);
        // Delivers a 9-byte little-endian frame from the band: one type byte 4, then a 4-byte int
        // and the 4-byte float 2.5 (1 + 4 + 4 = 9).
        BLECommunicationManager.deliverFromBand(OBJECTS, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 4).putInt(0x20000001).putFloat(2.5f).array());
        // Rows are counted before the refresh, so the check only needs the delivered value to add
        // exactly one row, whatever the screen already lists.
        int before = rows(band);
        band.onRefresh();
        assertEquals(before + 1, rows(band));
    }

    @Test
    public void withoutTheLogButtonTheBatteryIconOpensNothing() {
        registerUser("+15550400002");
        logButton(false);
        // Confirms that the pushed false reached the general config before the long press, so an
        // unopened screen is down to the flag.
        assertFalse(Configuration.getInstance().getGenerealConfig().showLog());
        assertNull(shadowOf(longPressBattery()).getNextStartedActivity());
    }
}
