/*
 * Drives LocationUpdatesService through the start intents the app uses, and hands its location
 * callback fixes by reflection instead of waiting for a provider. Each fix's latitude doubles as
 * its label, so the list of latitudes the backend holds for the user shows which fixes were sent
 * and in what order. The tests cover sending in normal mode after a configuration push, and
 * switching between aggressive, normal, improving and emergency modes. They also check that a
 * destroyed service ignores later wandering alert changes.
 */
package com.ixrevo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.PowerManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.services.model.EmergencyType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

public class LocationSharingJobTest extends PushTestBase {

    @Test
    public void aLocationInNormalModeReachesTheBackend() {
        long user = registerUser("+15550005001");
        // the organisation sets the normal interval; the app starts location sharing with it
        deliver("{\"notificationType\":\"RELOAD_CONFIG\",\"metadata\":\"{\\\"configs\\\":[{\\\"configKey\\\":\\\"location.normal\\\",\\\"value\\\":\\\"300\\\"}]}\"}");
        // The configuration push starts the service; start checks that intent's action and runs
        // the service with it.
        LocationUpdatesService service = start(LocationUpdatesService.ACTION_REFRESH_INTERVAL_AND_SEND);
        // Latitude 32.07 marks this fix in the backend's list.
        fix(service, 32.07, 20);
        await("the location on the backend", () -> sent(user).contains(32.07));
    }

    @Test
    public void aggressiveImprovingAndEmergencyModesSwitchAsConfigured() {
        long user = registerUser("+15550005002");
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();

        // aggressive: the configured number of pings (3) is sent under a wake lock, then it ends
        service.onStartCommand(new Intent(LocationUpdatesService.ACTION_AGGRESSIVE_LOCATION_MODE), 0, 1);
        // Aggressive mode takes a wake lock at once.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Four fixes at accuracy 150: only latitudes 1, 2 and 3 are sent, and after the third the
        // mode ends and releases the lock.
        for (int i = 1; i <= 4; i++) fix(service, i, 150);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // normal: bad fixes are sent until 3 in a row start the improving mode, which sends only a good one
        for (int i = 11; i <= 14; i++) fix(service, i, 150);
        fix(service, 15, 20);
        await("the improved location", () -> sent(user).contains(15.0));
        assertEquals(List.of(1.0, 2.0, 3.0, 11.0, 12.0, 13.0, 15.0), sent(user));

        // emergency: every fix is sent and an aggressive request is refused
        EmergencyManager.getInstance().createEmergency(MyApp.instance, EmergencyType.EMERGENCY, System.currentTimeMillis(), -1, false, true, false);
        // The emergency asked for the service to be started; its intent is passed on as the system
        // would.
        service.onStartCommand(shadowOf(MyApp.instance).getNextStartedService(), 0, 2);
        // Keeps this lock to check that it is still held after the refused aggressive request.
        PowerManager.WakeLock emergencyLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(emergencyLock.isHeld());
        service.onStartCommand(new Intent(LocationUpdatesService.ACTION_AGGRESSIVE_LOCATION_MODE), 0, 3);
        // All five fixes are sent, not three, which shows the aggressive request did not take
        // over.
        for (int i = 21; i <= 25; i++) fix(service, i, 150);
        await("the emergency locations", () -> sent(user).contains(25.0));
        assertEquals(List.of(1.0, 2.0, 3.0, 11.0, 12.0, 13.0, 15.0, 21.0, 22.0, 23.0, 24.0, 25.0), sent(user));
        assertTrue(emergencyLock.isHeld());
    }

    @Test
    public void aStoppedServiceNoLongerFollowsTheWanderingAlert() {
        registerUser("+15550005003");
        // Created, started and destroyed before the alert flag changes, so any reaction afterwards
        // would have to come from a listener still attached.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class,
                new Intent(LocationUpdatesService.ACTION_REFRESH_INTERVAL_AND_SEND)).create().startCommand(0, 1).destroy().get();
        Configuration.getInstance().getUserConfig().setWanderingAlertActive(true);
        // Runs what the flag change posted to the main looper before checking that the wake lock
        // field is still unset.
        ShadowLooper.idleMainLooper();
        assertNull(ReflectionHelpers.getField(service, "mWakeLock"));
        // Sets the flag back and runs the looper again so the flag ends as it started.
        Configuration.getInstance().getUserConfig().setWanderingAlertActive(false);
        ShadowLooper.idleMainLooper();
    }

    private static LocationUpdatesService start(String action) {
        // getNextStartedService removes the intent it returns, so each call sees the next one the
        // app started.
        Intent intent = shadowOf(MyApp.instance).getNextStartedService();
        assertEquals(action, intent.getAction());
        return Robolectric.buildService(LocationUpdatesService.class, intent).create().startCommand(0, 1).get();
    }

    /** Hands the service's location callback a fix, as the fused location provider does. */
    private static void fix(LocationUpdatesService service, double latitude, float accuracy) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        // Longitude is fixed for every fix; the latitude labels it, and the accuracy in metres
        // decides whether it counts as good.
        location.setLongitude(34.78);
        location.setAccuracy(accuracy);
        ReflectionHelpers.<LocationCallback>getField(service, "mLocationCallback").onLocationResult(LocationResult.create(List.of(location)));
    }

    private static List<Double> sent(long user) {
        JsonElement locations = backendUser(user).get("locations");
        // A user with no locations field yet gives an empty list, so waits can poll before the
        // first send.
        return locations == null ? List.of() : locations.getAsJsonArray().asList().stream()
                .map(l -> l.getAsJsonObject().get("lat").getAsDouble()).collect(Collectors.toList());
    }
}
