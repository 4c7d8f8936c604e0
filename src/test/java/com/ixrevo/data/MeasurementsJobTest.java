package com.ixrevo.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J13: a band SpO2 reading reaches the backend; the same reading again is not sent twice. */
public class MeasurementsJobTest extends BandTestBase {

    @Test
    public void spo2ReachesTheBackendOnce() {
        long user = pairBand("+15550131");
        byte[] reading = bytes(31, 40, 97L, bandNow() - 60);
        sync(status(0, 0, 0, 0, 0, 0, 0, 0, 0, 1), reading);
        awaitWithServices("the measurement", () -> kept(user, "measurements").size() == 1);
        assertEquals("SPO2", kept(user, "measurements").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(97, kept(user, "measurements").get(0).getAsJsonObject().get("value1").getAsInt());

        // the band sends it again, with a cigarette that is handled after it
        sync(status(0, 0, 0, 0, 0, 1, 0, 0, 0, 1), reading, bytes(31, 8, bandNow() - 30, 2));
        awaitWithServices("the session after it", () -> kept(user, "sessions").size() == 1);
        assertEquals(1, kept(user, "measurements").size());
    }
}
