/*
 * Covers how the backend's central configuration reaches the band. The first test drives a full
 * sync through BandTestBase, then inspects the bytes the app writes and the events it reports to
 * the backend. The other two tests call the band-version flag logic directly: one decodes flags
 * the band reports, the other builds flags from stored settings.
 */
package com.ixrevo.bandversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.BandConfigData;
import com.ixrevo.data.BandTestBase;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.model.CentralConfigDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** J16: the configuration from the backend is written to the band, and the events the band enables are reported back. */
public class BandConfigJobTest extends BandTestBase {

    @Test
    public void configurationIsWrittenToTheBandAndEnabledEventsReported() {
        long user = pairBand("+15550161");
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        ((MyApp) MyApp.instance).syncWithServer();
        // Waiting for the pending message keyed 0x10000001 ensures the configuration is queued
        // before the sync, so the writes checked below fall within it.
        awaitWithServices("the band configuration", () ->
                BandVersionFactory.getInstance().getBandVersionCommunication().getMessagesToSend().get(0x10000001) != null);
        // Only writes after this index belong to the sync below; earlier ones come from pairing.
        int from = written().size();
        bandFlags = 0b10011;
        // The band reports pedometer values 5, 5, 5, unlike the 7, 13, 31 expected below, so that
        // write shows the app sends its own settings rather than echoing the band's.
        bandPedometers = bytes(98, 5, 5, 5);
        sync(status(0, 0));
        List<byte[]> sent = written().subList(from, written().size());
        assertTrue(sent.stream().anyMatch(w -> w[0] == 14 && w.length == 2));
        assertTrue(sent.stream().anyMatch(w -> w[0] == 101 && w.length == 5));
        assertTrue(sent.stream().anyMatch(w -> w[0] == 103 && w.length == 5));
        assertTrue(sent.stream().anyMatch(w -> Arrays.equals(w, bytes(97, 7, 13, 31)))); // the app's pedometer settings
        float[] thresholds = {2.5f, 1.8f, 0.6f, 0.4f, 0.6f, 0.4f, 0.7f}; // settings.json: fall, probably fall, sip A/B, med A/B, cig
        for (int i = 0; i < thresholds.length; i++) {
            // Each parameter write is one byte 3, then the parameter number 0x20000001 to
            // 0x20000007 as four bytes, then the threshold as a four-byte float: nine bytes in
            // all, matched exactly.
            byte[] write = bytes(3, (long) (0x20000001 + i), thresholds[i]);
            assertTrue("parameter " + (i + 1), sent.stream().anyMatch(w -> Arrays.equals(w, write)));
        }
        // The band reported 0b10011, three set bits, and the backend's user record must list three
        // enabled events in this order.
        awaitWithServices("the enabled events reported", () -> backendUser(user)
                .getAsJsonObject("bandConfig").getAsJsonArray("enabledEvents").toString()
                .equals("[\"Emergency enabled\",\"Falling enabled\",\"Sip enabled\"]"));
    }

    /** Smoking and medication bits (2048 and above) read back as none of puff, cig end and smoking storage. */
    @Test
    public void highFlagBitsReadAsNoneOfTheLowerSmokingFlags() {
        BandVersion24 band = new BandVersion24();
        int flags = 1 | 2048 | 4096 | 32768; // emergency; detected indication off, medication algo, smoking
        ArrayList<BandConfigData> configs = new ArrayList<>();
        band.handleBandFlags(flags, configs);
        assertEquals(List.of("Emergency enabled"), configs.stream().filter(c -> c.getValue().equals("true"))
                .map(c -> c.getName().trim()).collect(Collectors.toList()));
        StringBuilder text = new StringBuilder();
        band.handleBandFlags(flags, text, true);
        assertTrue(text.toString(), text.toString().startsWith(
                " puff indication enabled = false Cig end indication = false smoking storage enabled = false"));
    }

    /** Indication settings from the central config reach the band's flags as given, also after a new start reloads them. */
    @Test
    public void indicationSettingsReachTheBandFlagsAsGivenAfterAReload() {
        List<CentralConfigDTO> configs = new Gson().fromJson("[{configKey:'cig.detected.indication.enabled',value:'true'},"
                + "{configKey:'medication.storage.enabled',value:'false'},{configKey:'medication.indication.enabled',value:'true'}]",
                new TypeToken<List<CentralConfigDTO>>() {}.getType());
        Configuration.getInstance().setValues(configs);
        // Reloading from preferences after setValues stands for the new start in the test name;
        // the flags must come out the same.
        Configuration.getInstance().getGenerealConfig().loadDataFromPrefs(MyApp.instance);
        // With every argument false, only the stored settings shape the result. So
        // cig.detected.indication true leaves 2048 clear, medication.storage false leaves 8192
        // clear, and medication.indication true sets 16384.
        int flags = BandVersionFactory.getInstance().getBandVersionCommunication()
                .handleBandFlags(false, false, false, false, false, false, false, false);
        assertEquals("detected indication off", 0, flags & 2048);
        assertEquals("medication storage", 0, flags & 8192);
        assertEquals("medication indication", 16384, flags & 16384);
    }
}
