package com.ixrevo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixrevo.MyApp;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.StepCounterManager;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

/** J12: band heartbeats give today's steps and reach the backend, which gives the steps back. */
public class HeartbeatsJobTest extends BandTestBase {

    private static int todaysSteps() {
        List<DailyEvent> today = LocalDbManager.getInstance().getTodayDailyEvents(8);
        return today.isEmpty() ? 0 : today.get(0).getValue();
    }

    @Test
    public void heartbeatUpdatesTodaysStepsAndReachesTheBackend() {
        long user = pairBand("+15550121");
        int before = todaysSteps();
        sync(status(1, 0), bytes(31, 1, bandNow(), 80, 0, 120L, 72.5f));
        awaitWithServices("the heartbeat", () -> kept(user, "heartbeats").size() == 1);
        JsonObject beat = kept(user, "heartbeats").get(0).getAsJsonObject();
        assertEquals(120, beat.get("stepsCount").getAsInt());
        assertEquals(80, beat.get("batteryLevel").getAsInt());
        assertEquals(before + 120, todaysSteps());
        assertTrue(Shadows.shadowOf(MyApp.instance).getBroadcastIntents().stream()
                .anyMatch(i -> StepCounterManager.STEP_COUNTER_ACTION.equals(i.getAction())));

        LocalDbManager.getInstance().deleteDailyEventsByType(8);
        ((MyApp) MyApp.instance).syncWithServer();
        awaitWithServices("the steps from the backend", () -> todaysSteps() == 120);
    }

    /** A battery level above 100 or a negative step count drops the heartbeat, and so does a repeat of the last one. */
    @Test
    public void impossibleAndRepeatedHeartbeatsAreDropped() {
        long user = pairBand("+15550122");
        int before = todaysSteps();
        long t = bandNow();
        sync(status(3, 0), bytes(31, 1, t - 2, 101, 0, 10L, 70f), bytes(31, 1, t - 1, 50, 0, -5L, 70f),
                bytes(31, 1, t, 60, 1, 7L, 70f));
        awaitWithServices("the heartbeat", () -> kept(user, "heartbeats").size() > 0);
        assertEquals(1, kept(user, "heartbeats").size());
        assertEquals(7, kept(user, "heartbeats").get(0).getAsJsonObject().get("stepsCount").getAsInt());
        assertEquals(before + 7, todaysSteps());

        // the band sends the last heartbeat again in the next sync, then a new one
        sync(status(2, 0), bytes(31, 1, t, 60, 1, 7L, 70f), bytes(31, 1, t + 1, 60, 1, 3L, 70f));
        awaitWithServices("the new heartbeat", () -> kept(user, "heartbeats").size() == 2);
        assertEquals(before + 10, todaysSteps());
    }
}
