/*
 * Drives band syncs through BandTestBase and checks where the band's objects end up. On the
 * backend these are the user's sessions, raw data and emergencies; on the phone, today's daily
 * counters and stored events. Each test pairs a band under its own phone number. It then uses sync
 * to answer the app's requests, and awaitWithServices to start the sync service until the backend
 * holds the expected records.
 */
package com.ixrevo.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.managers.EventManager;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.network.NetworkSender;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** J11: what the band detects becomes local records and sessions on the backend; its sensor files are uploaded. */
public class BandEventsJobTest extends BandTestBase {

    /**
     * Sorting makes the comparison independent of the order in which the backend kept the records.
     */
    private static List<String> values(JsonArray kept, String field) {
        return kept.asList().stream().map(e -> e.getAsJsonObject().get(field).getAsString())
                .sorted().collect(Collectors.toList());
    }

    @Test
    public void cigaretteBecomesAnEventACounterAndASession() {
        long user = pairBand("+15550111");
        // The status puts 1 in the fourth count, cig end. The one kind-8 object carries 3, which
        // comes back as numOfPuffs 3.
        sync(status(0, 0, 0, 0, 0, 1), bytes(31, 8, bandNow() - 60, 3));
        awaitWithServices("the smoking session", () -> kept(user, "sessions").size() == 1);
        assertEquals("SMOKE", kept(user, "sessions").get(0).getAsJsonObject().get("sessionType").getAsString());
        assertEquals("{\"numOfPuffs\":3}", kept(user, "sessions").get(0).getAsJsonObject().get("metadata").getAsString());
        assertEquals(1, LocalDbManager.getInstance().getTodayDailyEvents(1).get(0).getValue());
        await("the stored event", () -> EventManager.getInstance().getAll().stream().anyMatch(e -> "cigarette".equals(e.getType())));
    }

    /** Each kind gets its session type; a repeat of the last object with the same band time and an empty file are dropped. */
    @Test
    public void otherKindsBecomeSessionsAndStorageFilesAreUploaded() {
        long user = pairBand("+15550112");
        long t = bandNow() - 60;
        float f = 0.5f;
        // The status announces three storage files plus counts of one emergency, one fall, two
        // drinks and one medication. The two kind-6 objects share band time t + 2, so only one SIP
        // results. The kind-4 file announcing 0 lines adds no upload, leaving six sessions and two
        // raw data records.
        sync(status(0, 3, 1, 1, 2, 0, 0, 1),
                bytes(31, 2, t, 1), bytes(31, 3, t + 1), bytes(31, 6, t + 2), bytes(31, 6, t + 2),
                bytes(31, 10, t + 3, f, f, f, f, f, f, f),
                bytes(31, 4, 3, 0, 0, 0, t + 4, 2L), bytes(9, 0L, 1, f, f, f, f), bytes(9, 1L, 4, f, f, f, f),
                bytes(31, 4, 5, 0, 0, 0, t + 5, 0L),
                bytes(31, 4, 5, 0, 0, 0, t + 6, 1L), bytes(9, 0L, 1, f, f, f, f));
        awaitWithServices("the sessions and uploads", () -> kept(user, "sessions").size() == 6 && kept(user, "rawData").size() == 2);
        assertEquals(List.of("EMERGENCY", "FALL", "MANUAL", "MEDICATION", "PROBABLY_FALL", "SIP"), values(kept(user, "sessions"), "sessionType"));
        assertEquals(List.of("MANUAL", "PROBABLY_FALL"), values(kept(user, "rawData"), "type"));
        JsonElement probablyFall = kept(user, "rawData").asList().stream()
                .filter(r -> r.getAsJsonObject().get("type").getAsString().equals("PROBABLY_FALL")).findFirst().get();
        // The expected point shows x, y and z written with ten decimals.
        assertEquals("[{\"x\":\"0.5000000000\",\"y\":\"0.5000000000\",\"z\":\"0.5000000000\",\"t\":500000}]",
                probablyFall.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("sessionData").get(1).getAsJsonObject().get("data").toString());
        assertEquals(1, kept(user, "emergencies").size());
    }

    /** An emergency the band aborts while it runs is cancelled on the backend, not raised again. */
    @Test
    public void emergencyAbortedOnTheBandIsCancelled() {
        long user = pairBand("+15550113");
        sync(status(0, 0, 1), bytes(31, 2, bandNow() - 60, 1));
        awaitWithServices("the emergency", () -> kept(user, "emergencies").size() == 1);
        // Asking the backend for the active emergency puts the app into emergency mode, so the
        // second sync meets a running emergency.
        NetworkSender.getInstance().getActiveEmergency();
        await("emergency mode", () -> EmergencyManager.getInstance().isEmergencyModeRunning());
        // The same kind-2 object 30 s later, with last byte 0 instead of 1, is the abort;
        // afterwards the counts must stay at one session and one emergency.
        sync(status(0, 0, 1), bytes(31, 2, bandNow() - 30, 0));
        awaitWithServices("the cancel", () -> kept(user, "emergencies").get(0).getAsJsonObject().get("status").getAsString().equals("CANCELLED"));
        assertEquals(1, kept(user, "sessions").size());
        assertEquals(1, kept(user, "emergencies").size());
    }
}
