/*
 * Tests the Room-backed event log in EventManager and the daily counters in LocalDbManager, and
 * how an app event reaches the backend. insertEventAndSendToServer logs the event and starts
 * SyncService; the test runs that started intent itself, which posts the event. The other tests
 * check that a full log drops its oldest entries, and that the daily counters keep one row per
 * type and count only today's.
 */
package com.ixrevo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.data.Event;
import com.ixrevo.services.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app's event log (EventManager) and daily counters (LocalDbManager) in Room, and app events sent to the backend. */
public class EventLogJobTest extends AppTestBase {

    private final EventManager events = EventManager.getInstance();

    @Test
    public void appEventIsLoggedAndReachesTheBackend() {
        long id = registerUser("+15550201");
        events.insertEventAndSendToServer(EventManager.BAND_PAIRING, 1000L, "S/N 42");
        // Inserts complete asynchronously, so the test polls until the newest event has the
        // pairing type.
        await("the event in the log", () -> events.countEvents() > 0 && EventManager.BAND_PAIRING.equals(events.getLastEvents(1).get(0).getType()));
        Event logged = events.getLastEvents(1).get(0);
        assertEquals("S/N 42", logged.getText());
        assertEquals(Long.valueOf(1000), logged.getTimestamp());

        // Robolectric records started services without running them, so the intent queued by the
        // insert is run by hand.
        Robolectric.buildService(SyncService.class, shadowOf(MyApp.instance).getNextStartedService()).create().startCommand(0, 1);
        await("the event at the backend", () -> kept(id, "events").size() > 0);
        JsonObject sent = kept(id, "events").get(0).getAsJsonObject();
        assertEquals(EventManager.BAND_PAIRING, sent.get("tag").getAsString());
        assertEquals("S/N 42", sent.get("message").getAsString());
    }

    @Test
    public void fullLogDropsItsOldestThousand() {
        // 5000 events fill the log, and one more insert trims it. After 1000 entries are dropped,
        // 5001 − 1000 = 4001 remain: the first is "old 1000" at index 0 and "newest" is at index
        // 4000.
        Event[] full = new Event[5000];
        for (int i = 0; i < full.length; i++) {
            full[i] = new Event();
            full[i].setText("old " + i);
        }
        events.deleteAll();
        events.insertAll(full);
        events.insertEvent("heartbeat", 1L, "newest");
        await("the trimmed log", () -> events.countEvents() == 4001);
        List<Event> all = events.getAll();
        assertEquals("old 1000", all.get(0).getText());
        assertEquals("newest", all.get(4000).getText());
    }

    @Test
    public void dailyCountersKeepOneRowPerTypeAndCountOnlyToday() {
        LocalDbManager db = LocalDbManager.getInstance();
        long now = System.currentTimeMillis();
        db.deleteAllDailyEvents();
        // Yesterday's row has type 8 and today's has type 4, so today has nothing of type 8.
        db.insertAllDailyEvents(db.generateDailyEvent(8, now - 86_400_000L), db.generateDailyEvent(4, now));
        assertTrue(db.getTodayDailyEvents(8).isEmpty());

        DailyEvent steps = db.generateDailyEvent(8, now);
        steps.setValue(120);
        db.insertAllDailyEvents(steps);
        List<DailyEvent> today = db.getTodayDailyEvents(8);
        assertEquals(1, today.size());
        assertEquals(120, today.get(0).getValue());
        // Three rows were inserted but two remain, because today's type-8 row took the place of
        // yesterday's: one row per type.
        assertEquals(2, db.countDailyEvents());
    }

}
