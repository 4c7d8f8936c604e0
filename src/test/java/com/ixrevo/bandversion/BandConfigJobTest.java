package com.ixrevo.bandversion;

import static org.junit.Assert.assertTrue;

import com.ixrevo.MyApp;
import com.ixrevo.data.BandTestBase;
import com.ixrevo.network.NetworkSender;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** J16: the configuration from the backend is written to the band, and the events the band enables are reported back. */
public class BandConfigJobTest extends BandTestBase {

    @Test
    public void configurationIsWrittenToTheBandAndEnabledEventsReported() {
        long user = pairBand("+15550161");
        NetworkSender.getInstance().getGetUserCenteralConfig(MyApp.instance);
        ((MyApp) MyApp.instance).syncWithServer();
        awaitWithServices("the band configuration", () ->
                BandVersionFactory.getInstance().getBandVersionCommunication().getMessagesToSend().get(0x10000001) != null);
        int from = written().size();
        bandFlags = 0b10011;
        bandPedometers = bytes(98, 5, 5, 5);
        sync(status(0, 0));
        List<byte[]> sent = written().subList(from, written().size());
        assertTrue(sent.stream().anyMatch(w -> w[0] == 14 && w.length == 2));
        assertTrue(sent.stream().anyMatch(w -> w[0] == 101 && w.length == 5));
        assertTrue(sent.stream().anyMatch(w -> w[0] == 103 && w.length == 5));
        assertTrue(sent.stream().anyMatch(w -> Arrays.equals(w, bytes(97, 7, 13, 31)))); // the app's pedometer settings
        float[] thresholds = {2.5f, 1.8f, 0.6f, 0.4f, 0.6f, 0.4f, 0.7f}; // settings.json: fall, probably fall, sip A/B, med A/B, cig
        for (int i = 0; i < thresholds.length; i++) {
            byte[] write = bytes(3, (long) (0x20000001 + i), thresholds[i]);
            assertTrue("parameter " + (i + 1), sent.stream().anyMatch(w -> Arrays.equals(w, write)));
        }
        awaitWithServices("the enabled events reported", () -> backendUser(user)
                .getAsJsonObject("bandConfig").getAsJsonArray("enabledEvents").toString()
                .equals("[\"Emergency enabled\",\"Falling enabled\",\"Sip enabled\"]"));
    }
}
