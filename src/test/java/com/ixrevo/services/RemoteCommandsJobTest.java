/*
 * Delivers the organisation's commands as FCM data pushes to FirebaseMessagesService and checks
 * where each one lands. That may be the user's configuration, the queue database, the band and
 * device state, notifications, or services the app starts. The started helper drains the services
 * the app started into a list kept for the whole test, since Robolectric hands out each intent
 * only once. The Bluetooth commands are delivered first and checked last because their handlers
 * wait on their own threads.
 */
package com.ixrevo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.preferences.StateManager;
import com.ixrevo.ui.SplashActivity;
import com.ixrevo.utils.notificationcenter.KeysKt;
import com.ixrevo.utils.notificationcenter.NCUserKey;
import com.ixrevo.utils.notificationcenter.NotificationCenter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper;
import ixrevo.com.comutils.bluetooth.model.SmallNetworkMessage;

public class RemoteCommandsJobTest extends PushTestBase {

    /**
     * Every service intent drained so far; later checks search it instead of only the intents
     * still pending.
     */
    private final List<Intent> started = new ArrayList<>();

    @Test
    public void userDeletedUnregistersTheUser() {
        registerUser("+15550003001");
        deliver("{\"notificationType\":\"USER_DELETED\"}");
        // USER_DELETED clears the registration at once and opens the splash screen.
        assertFalse(Configuration.getInstance().getUserConfig().isRegistered());
        assertEquals(SplashActivity.class.getName(), shadowOf(MyApp.instance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCommandReachesItsHandler() {
        registerUser("+15550003002");
        MessagesDBHelper queue = MessagesDBHelper.getInstance(MyApp.instance);
        // these two wait 15 s on their own threads; checked last
        deliver("{\"adminNotification\":\"[\\\"BLUETOOTH_ON_OFF\\\",\\\"BLE_RESTART\\\"]\"}");

        // Metadata with configs is applied straight away: location.emergency 45 becomes the
        // emergency location interval.
        deliver("{\"notificationType\":\"RELOAD_CONFIG\",\"metadata\":\"{\\\"configs\\\":[{\\\"configKey\\\":\\\"location.emergency\\\",\\\"value\\\":\\\"45\\\"}]}\"}");
        assertEquals(45, Configuration.getInstance().getEmergencyConfig().getEmergencyLocationInterval());
        // Without metadata the config is fetched from the backend, so the test waits for the beep
        // count it carries.
        deliver("{\"notificationType\":\"RELOAD_CONFIG\"}");
        await("the central config", () -> EmergencyManager.getInstance().getEmergencyBeeps() == 3);

        deliver("{\"notificationType\":\"UPDATE_CFG\"}");
        deliver("{\"notificationType\":\"SEND_PHONE_LOGS\",\"metadata\":\"{\\\"logRequestId\\\":7}\"}");
        deliver("{\"type\":\"sendDailyData\"}");
        // Each of these three commands starts a service with its own action; the log request
        // passes logRequestId 7 on as REQUEST_ID.
        assertTrue(started(i -> "update_cfg".equals(i.getAction())));
        assertTrue(started(i -> "send_log".equals(i.getAction()) && i.getLongExtra("REQUEST_ID", 0) == 7));
        assertTrue(started(i -> "daily_data".equals(i.getAction())));

        deliver("{\"notificationType\":\"UPDATE_BAND_CONFIG\"}");
        // UPDATE_BAND_CONFIG queues a request for the band config rather than applying anything
        // here.
        assertTrue(queue.hasMessage(NetworkSender.GET_BAND_CONFIG));
        // the firmware lookup and the band restart need a paired band
        ReflectionHelpers.setStaticField(StateManager.class, "shouldDownloadBandFirmware", true);
        deliver("{\"notificationType\":\"UPDATE_BAND_VERSION\"}");
        // With no band connected the firmware lookup is not queued, even though the download flag
        // is set.
        assertFalse(queue.hasMessage(NetworkSender.GET_LAST_FIRMWARE_NAME));
        // Once a band is selected, the same command queues the lookup.
        CommunicationManager.getInstance().connectSelectedBLEDevice("C0:FF:EE:00:00:01");
        deliver("{\"notificationType\":\"UPDATE_BAND_VERSION\"}");
        assertTrue(queue.hasMessage(NetworkSender.GET_LAST_FIRMWARE_NAME));
        deliver("{\"adminNotification\":\"[\\\"RESTART_BAND\\\"]\"}");
        // resetBand is read by reflection to see that the restart command set it.
        assertTrue((Boolean) ReflectionHelpers.getField(BandVersionFactory.getInstance().getBandVersionCommunication(), "resetBand"));
        deliver("{\"notificationType\":\"UNPAIR\"}");
        // UNPAIR ends band communication and starts a service with a Forget band event.
        assertFalse(CommunicationManager.getInstance().isBandCommunication());
        assertTrue(started(i -> "Forget band".equals(i.getStringExtra("event_data_tag"))));

        // One observer per forget key; the four unpair commands together should reach four calls.
        List<NCUserKey> forgotten = new ArrayList<>();
        for (NCUserKey key : List.of(KeysKt.getForgetBP(NCUserKey.Companion), KeysKt.getForgetWS(NCUserKey.Companion),
                KeysKt.getForgetPulseOximeter(NCUserKey.Companion), KeysKt.getForgetGlucometer(NCUserKey.Companion)))
            NotificationCenter.INSTANCE.addObserver(MyApp.instance, key, payload -> {
                forgotten.add(key);
                return kotlin.Unit.INSTANCE;
            });
        for (String type : List.of("UNPAIR_BP", "UNPAIR_WEIGHT", "UNPAIR_SPO2", "UNPAIR_GLUCOMETER"))
            deliver("{\"notificationType\":\"" + type + "\"}");
        await("the forgotten devices", () -> forgotten.size() == 4);

        deliver("{\"notificationType\":\"ORG_SUPPORT_DETAILS\",\"metadata\":\"{\\\"supportEmail\\\":\\\"help@clinic.test\\\",\\\"supportPhone\\\":\\\"+15550100\\\"}\"}");
        // The support email and phone from the metadata land in the customer support state.
        assertEquals("help@clinic.test", Configuration.getInstance().getUserConfig().getCustomerSupportState().getEmail());
        assertEquals("+15550100", Configuration.getInstance().getUserConfig().getCustomerSupportState().getPhone());

        // The older type alert form still yields a notification with the message as its text.
        deliver("{\"type\":\"alert\",\"msg\":\"Old style alert\"}");
        NotificationManager nm = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // with the explicit mutability that Android 12 and later require
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "Old style alert".equals(n.extras.getString(Notification.EXTRA_TEXT))
                && shadowOf(n.contentIntent).isImmutable()));

        // A probe message in the queue lets CLEAN_CLIENT_REQUESTS show that it empties the queue.
        queue.addMessage(new SmallNetworkMessage("probe", null));
        deliver("{\"adminNotification\":\"[\\\"SEND_LOCATION\\\",\\\"CLEAN_CLIENT_REQUESTS\\\",\\\"GET_BAND_LOG\\\"]\"}");
        assertFalse(queue.hasMessage("probe"));
        // SEND_LOCATION starts location sharing in aggressive mode.
        assertTrue(started(i -> LocationUpdatesService.ACTION_AGGRESSIVE_LOCATION_MODE.equals(i.getAction())));

        // The Bluetooth commands delivered first show up as started services with execute events
        // once their waits end.
        await("the bluetooth restarts", () -> started(i -> "execute BLUETOOTH_ON_OFF".equals(i.getStringExtra("event_data")))
                && started(i -> "execute BLE_RESTART".equals(i.getStringExtra("event_data"))));
    }

    /** Whether the app started a service with such an intent. */
    private boolean started(Predicate<Intent> intent) {
        // Moves every pending started intent into the list before searching it.
        for (Intent i; (i = shadowOf(MyApp.instance).getNextStartedService()) != null; ) started.add(i);
        return started.stream().anyMatch(intent);
    }
}
