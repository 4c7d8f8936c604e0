package com.ixrevo.managers;

import static org.junit.Assert.assertTrue;

import com.ixrevo.safebeing.R;
import com.ixrevo.services.PushTestBase;
import com.ixrevo.ui.EmergencyFragment;
import com.ixrevo.ui.MainActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmergencyJobTest extends PushTestBase {

    @Test
    public void emergencyStartShowsTheEmergencyScreenAndCancelEndsItOnTheBackend() {
        long user = registerUser("+15550001001");
        long id = emergency(user);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        push(user, "{\"notificationType\":\"EMERGENCY_START\",\"message\":\"Help is coming\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + id + "}}");
        await("the emergency screen", () -> EmergencyManager.getInstance().isEmergencyModeRunning()
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof EmergencyFragment);
        main.findViewById(R.id.cancel_button).performClick();
        await("the cancel on the backend", () -> "CANCELLED".equals(last(user, "emergencies").get("status").getAsString()));

        // the organisation ends it: an end with another id is ignored, the matching one cancels locally
        push(user, "{\"notificationType\":\"EMERGENCY_END\",\"message\":\"Ended\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + (id + 99) + "}}");
        await("the push handled", () -> last(user, "pushes").has("ackedAt"));
        assertTrue(EmergencyManager.getInstance().isEmergencyModeRunning());
        push(user, "{\"notificationType\":\"EMERGENCY_END\",\"message\":\"Ended\",\"alertDefinitionId\":1,\"metadata\":{\"emergencyId\":" + id + "}}");
        await("the home screen", () -> !EmergencyManager.getInstance().isEmergencyModeRunning()
                && !(main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof EmergencyFragment));
    }

    /** The app posts an emergency session, as after an SOS; gives the emergency the backend opened. */
    private static long emergency(long user) {
        LocalDbManager.getInstance().sendSessionToServer(System.currentTimeMillis(), 7, -1, null, false, false);
        await("the emergency on the backend", () -> last(user, "emergencies").has("eventId"));
        return last(user, "emergencies").get("eventId").getAsLong();
    }
}
