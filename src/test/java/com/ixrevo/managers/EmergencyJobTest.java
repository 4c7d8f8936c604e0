/*
 * Tests emergencies against the test backend through pushes and EmergencyManager. The first test
 * loads the emergency settings with a RELOAD_CONFIG push and opens an emergency on the backend. An
 * EMERGENCY_START push must then show the emergency screen, beep and call the configured number. A
 * cancel the backend refuses must leave the emergency ACTIVE and a second cancel must end it,
 * while only an EMERGENCY_END with the matching id may end it locally. The second test checks that
 * beeps stop at their count with the volume put back, and that a start sound that can't be played
 * still leads to the call. phoneThatCanCall prepares telephony, the call permission and 300 ms
 * beeps for both tests.
 */
package com.ixrevo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.ixrevo.MyApp;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.EmergencyType;
import com.ixrevo.services.PushTestBase;
import com.ixrevo.ui.EmergencyFragment;
import com.ixrevo.ui.MainActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class EmergencyJobTest extends PushTestBase {

    @Test
    public void emergencyStartShowsTheEmergencyScreenAndCancelEndsItOnTheBackend() {
        long user = registerUser("+15550001001");
        phoneThatCanCall();
        // The metadata is JSON carried inside a string, hence the doubled escaping. Its three
        // settings are two beeps, calling switched on, and the number the call must dial.
        deliver("{\"notificationType\":\"RELOAD_CONFIG\",\"metadata\":\"{\\\"configs\\\":[{\\\"configKey\\\":\\\"emergency.beeps\\\",\\\"value\\\":\\\"2\\\"},"
                + "{\\\"configKey\\\":\\\"emergency.call.makecall\\\",\\\"value\\\":\\\"true\\\"},{\\\"configKey\\\":\\\"emergency.call.number\\\",\\\"value\\\":\\\"+15550199\\\"}]}\"}");
        // The emergency must exist on the backend first, because its id goes into the
        // EMERGENCY_START metadata.
        long id = emergency(user);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        push(user, "{\"notificationType\":\"EMERGENCY_START\",\"message\":\"Help is coming\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + id + "}}");
        await("the emergency screen", () -> EmergencyManager.getInstance().isEmergencyModeRunning()
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof EmergencyFragment);
        // the beeps play, then the configured number is called
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The app may start other activities before the call, so started intents are taken until
        // one has ACTION_CALL.
        Intent call = shadowOf(MyApp.instance).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction())) call = shadowOf(MyApp.instance).getNextStartedActivity();
        assertEquals("tel:+15550199", call.getDataString());

        // a refused cancel closes the progress dialog and the emergency goes on
        admin("POST", "/admin/users/" + user + "/fail", "{\"count\":1,\"status\":400}");
        main.findViewById(R.id.cancel_button).performClick();
        // The progress dialog is already up straight after the click, before the backend has
        // answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await("the refused cancel", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ACTIVE", last(user, "emergencies").get("status").getAsString());
        main.findViewById(R.id.cancel_button).performClick();
        await("the cancel on the backend", () -> "CANCELLED".equals(last(user, "emergencies").get("status").getAsString()));

        // the organisation ends it: an end with another id is ignored, the matching one cancels locally
        push(user, "{\"notificationType\":\"EMERGENCY_END\",\"message\":\"Ended\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + (id + 99) + "}}");
        // An end with a different id changes no state, so the test waits for the backend to record
        // the push as acknowledged, not for a state change.
        await("the push handled", () -> last(user, "pushes").has("ackedAt"));
        assertTrue(EmergencyManager.getInstance().isEmergencyModeRunning());
        push(user, "{\"notificationType\":\"EMERGENCY_END\",\"message\":\"Ended\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + id + "}}");
        await("the home screen", () -> !EmergencyManager.getInstance().isEmergencyModeRunning()
                && !(main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof EmergencyFragment));
    }

    @Test
    public void beepsStopAtTheirCountAndASoundThatCannotPlayStillEndsThem() throws Exception {
        phoneThatCanCall();
        AudioManager audio = (AudioManager) MyApp.instance.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 3 so the test can tell whether makeSoundAtMaxVolume put it back
        // after raising it for the beeps.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        boolean[] done = {false};
        SoundManager.makeSoundAtMaxVolume(MyApp.instance, 3, () -> done[0] = true);
        // Three beeps of 300 ms take 900 ms, so one second of looper time is enough for the
        // completion callback to run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // three beeps of 300 ms
        assertTrue(done[0]);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a start sound in the files that is no sound: the volume goes back and the emergency number is called
        deliver("{\"notificationType\":\"RELOAD_CONFIG\",\"metadata\":\"{\\\"configs\\\":[{\\\"configKey\\\":\\\"emergency.beeps\\\",\\\"value\\\":\\\"2\\\"},"
                + "{\\\"configKey\\\":\\\"emergency.call.makecall\\\",\\\"value\\\":\\\"true\\\"},{\\\"configKey\\\":\\\"emergency.call.number\\\",\\\"value\\\":\\\"+15550198\\\"}]}\"}");
        // start.mp3 in the app's files holds text. With no media info for any source, the player
        // can't play it, which drives the failure path.
        Files.writeString(MyApp.instance.getFileStreamPath("start.mp3").toPath(), "not a sound");
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // The emergency is created and then cancelled straight away. The call to the configured
        // number is still expected, and the volume must be back at 3.
        EmergencyManager.getInstance().createEmergency(MyApp.instance, EmergencyType.EMERGENCY, System.currentTimeMillis(), -1, false, true, false);
        EmergencyManager.getInstance().cancelEmergency(false, false, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent call = shadowOf(MyApp.instance).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction())) call = shadowOf(MyApp.instance).getNextStartedActivity();
        assertEquals("tel:+15550198", call.getDataString());
    }

    /** The app posts an emergency session, as after an SOS; gives the emergency the backend opened. */
    private static long emergency(long user) {
        // Posting a session makes the backend open an emergency. The wait ends once its eventId is
        // readable, and that id is returned.
        LocalDbManager.getInstance().sendSessionToServer(System.currentTimeMillis(), 7, -1, null, false, false);
        await("the emergency on the backend", () -> last(user, "emergencies").has("eventId"));
        return last(user, "emergencies").get("eventId").getAsLong();
    }

    /** A phone with a ready SIM, the call permission and a short beep. */
    private static void phoneThatCanCall() {
        TelephonyManager telephony = (TelephonyManager) MyApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(MyApp.instance).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each media source reports a 300 ms duration with no preparation delay, which sets how
        // long a beep lasts in looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }
}
