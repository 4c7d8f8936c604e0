package com.ixrevo.data;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.services.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;

/** Plays a paired band through the comutils stand-in: it answers what the app writes, as BAND.md describes. */
public abstract class BandTestBase extends AppTestBase {

    /** What the band answers on [102]: its enabled-event flags. */
    protected int bandFlags = 0b11;
    /** What the band answers on [98]: its pedometer steps, timeout and threshold. */
    protected byte[] bandPedometers = bytes(98, 7, 13, 31);

    protected static UUID uuid(int n) {
        return UUID.fromString("563F000" + n + "-7469-7853-6D6F-6B6542656174");
    }

    /** Little-endian bytes: an Integer is one byte, a Long four, a Float four. */
    protected static byte[] bytes(Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (Object p : parts) {
            if (p instanceof Integer) b.put(((Integer) p).byteValue());
            else if (p instanceof Long) b.putInt(((Long) p).intValue());
            else b.putFloat((Float) p);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    /** A v24 status: heartbeats, storage files, then emergency, fall, drink, cig end, cig detected, medication, heart rate, SpO2. */
    protected static byte[] status(int heartbeats, int files, int... counts) {
        byte[] status = bytes(heartbeats, 0, files, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        for (int i = 0; i < counts.length; i++) status[4 + i] = (byte) counts[i];
        return status;
    }

    /** The band's clock, in seconds; the app sets it to the phone's on each connection. */
    protected static long bandNow() {
        return System.currentTimeMillis() / 1000;
    }

    /** Every write of the app to the band, oldest first. */
    protected static List<byte[]> written() {
        List<byte[]> all = new ArrayList<>();
        BLECommunicationManager.getWrittenMessages().forEach(m -> all.add(m.getDataToSend()));
        return all;
    }

    /** Registers a user and pairs the band as the pairing screen does: a first sync, then pairing ends. */
    protected long pairBand(String phone) {
        long user = registerUser(phone);
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:00:00:01");
        sync(new byte[12]);
        CommunicationSharedPreferences.getInstance().setPairing(false);
        return user;
    }

    /**
     * One sync: the band comes in range, reports [status] and hands over each object the app requests from
     * [replies] (storage file lines, starting with 9, when the app asks for the file), acknowledges each write,
     * and leaves when the app ends the sync.
     */
    protected void sync(byte[] status, byte[]... replies) {
        List<byte[]> left = new ArrayList<>(Arrays.asList(replies));
        int at = written().size();
        BLECommunicationManager.setBandInRange(true);
        await("the band link", () -> CommunicationManager.getInstance().isRemoteConnected());
        boolean reported = false;
        while (true) {
            if (at == written().size()) {
                if (reported) throw new AssertionError("the app stopped before the end of the sync");
                deliver(2, status);
                reported = true;
                continue;
            }
            byte[] w = written().get(at++);
            switch (w[0]) {
                case 16: case 17:
                    BLECommunicationManager.setBandInRange(false);
                    await("the band to leave", () -> !CommunicationManager.getInstance().isRemoteConnected());
                    return;
                case 13: deliver(3, bytes(13, bandNow())); break;
                case 15: deliver(3, bytes(15, 1)); break;
                case 102: deliver(3, bytes(102, (long) bandFlags)); break;
                case 98: deliver(3, bandPedometers); break;
                case 31: deliver(3, take(left, r -> r[0] == 31 && r[1] == w[1])); break;
                case 9:
                    while (written().size() == at) deliver(5, take(left, r -> r[0] == 9));
                    break;
                case 30: case 32: case 80: case 90: break;
                default: deliver(4, bytes(1));
            }
        }
    }

    private static byte[] take(List<byte[]> replies, Predicate<byte[]> which) {
        byte[] reply = replies.stream().filter(which).findFirst().orElse(null);
        assertNotNull("the band has nothing more to send", reply);
        replies.remove(reply);
        return reply;
    }

    private static void deliver(int characteristic, byte[] value) {
        BLECommunicationManager.deliverFromBand(uuid(characteristic), value);
    }

    /** Waits, starting the services the app asks for as the host does, until the condition holds. */
    protected static void awaitWithServices(String what, BooleanSupplier condition) {
        await(what, () -> {
            Intent i;
            while ((i = Shadows.shadowOf(MyApp.instance).getNextStartedService()) != null)
                if (SyncService.class.getName().equals(i.getComponent().getClassName()))
                    Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1);
            return condition.getAsBoolean();
        });
    }
}
