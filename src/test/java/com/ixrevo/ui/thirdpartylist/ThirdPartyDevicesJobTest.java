/*
 * Plays third-party BLE health devices through Robolectric's Bluetooth shadows. peripheral sets up
 * a device that advertises a SIG service and exposes Device Information plus a measurement
 * characteristic on connection. connect then completes the app's nth connection attempt, and send
 * pushes a reading as a characteristic change. The kg and glucose helpers encode readings in the
 * SIG formats. Tests drive the list, pairing, device info and service, then read the backend
 * through kept.
 */
package com.ixrevo.ui.thirdpartylist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.managers.ble.Constants.BLEDevice;
import com.ixrevo.managers.ble.Devices.manual.ManualGlucometerDeviceManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.FirebaseMessagesService;
import com.ixrevo.services.RestartThirdParty;
import com.ixrevo.services.ThirdPartyService;
import com.ixrevo.ui.DeviceInfoActivity;
import com.ixrevo.ui.MainActivityNew;
import com.ixrevo.ui.ThirdPartyPairingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Third-party BLE devices (J19), each played through Robolectric's Bluetooth shadows, so the app's own GATT flow and parsing run. */
public class ThirdPartyDevicesJobTest extends AppTestBase {

    /**
     * The four 16-bit SIG service ids of the device kinds the app pairs.
     */
    private static final int WEIGHT_SCALE = 0x181D, BLOOD_PRESSURE = 0x1810, PULSE_OXIMETER = 0x1822, GLUCOSE = 0x1808;
    /**
     * For each service, the characteristic the peripheral sends readings on.
     */
    private static final Map<Integer, Integer> MEASUREMENT = Map.of(WEIGHT_SCALE, 0x2A9D, BLOOD_PRESSURE, 0x2A35, PULSE_OXIMETER, 0x2A5E,
            GLUCOSE, 0x2A18);
    private static final int RACP = 0x2A52;

    private BluetoothManager bluetooth;

    @Before
    public void host() {
        // Sender state is shared between tests, so it is reset before each one.
        NetworkSender.getInstance().resetSendingStatus();
        // Without these runtime permissions, the app's scan and connect calls would be refused.
        shadowOf((Application) MyApp.instance).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        bluetooth = (BluetoothManager) MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private static UUID uuid16(int id) {
        // Places the 16-bit id in the Bluetooth base UUID; for example, 0x2902 becomes
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    private static BluetoothGattCharacteristic characteristic(int id, int properties, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(id), properties, 0);
        // A given value makes the characteristic a readable constant; a null value instead adds
        // the 0x2902 configuration descriptor the app writes to subscribe.
        if (value != null)
            c.setValue(value.getBytes(StandardCharsets.UTF_8));
        else
            c.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /**
     * A peripheral of a SIG service in range: it advertises the service, and a GATT connection to it discovers its Device
     * Information and the service's measurement characteristic (a glucometer's with its record access control point).
     */
    private BluetoothGattCharacteristic peripheral(String mac, int kind) {
        BluetoothGattService info = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The serial is SN- plus the MAC's last two hex digits, so C0:FF:EE:00:00:01 gives SN-01.
        String[] values = {"A&D Medical", "UC-352BLE", "SN-" + mac.substring(15), "1.04"};
        int[] ids = {0x2A29, 0x2A24, 0x2A25, 0x2A26};
        for (int i = 0; i < ids.length; i++)
            info.addCharacteristic(characteristic(ids[i], BluetoothGattCharacteristic.PROPERTY_READ, values[i]));
        BluetoothGattService service = new BluetoothGattService(uuid16(kind), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = characteristic(MEASUREMENT.get(kind),
                kind == GLUCOSE ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        BluetoothGattCharacteristic racp = characteristic(RACP,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        service.addCharacteristic(measurement);
        // Only the glucometer gets the record access control point.
        if (kind == GLUCOSE)
            service.addCharacteristic(racp);

        BluetoothDevice device = bluetooth.getAdapter().getRemoteDevice(mac);
        // Runs when the app opens a GATT connection, so the services can be discovered and both
        // characteristics can be subscribed.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(info);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(measurement);
            shadowOf(gatt).allowCharacteristicNotification(racp);
        });
        // One advertising structure: length 3, type 0x03 (a list of 16-bit service UUIDs), then
        // the id in little-endian order; 0x181D becomes 3, 3, 0x1D, 0x18.
        byte[] advertising = {3, 0x03, (byte) kind, (byte) (kind >> 8)};
        // parseFromBytes is not public API, so it is called through reflection.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertising));
        shadowOf(scanner()).addScanResult(new ScanResult(device, record, -60, 0));
        return measurement;
    }

    private BluetoothLeScanner scanner() {
        return bluetooth.getAdapter().getBluetoothLeScanner();
    }

    /** Waits for the app's connection attempt number n to the peripheral, which then connects. */
    private BluetoothGatt connect(String mac, int n) {
        // n counts connection attempts for this device across the whole test, starting at 1.
        List<BluetoothGatt> gatts = shadowOf(bluetooth.getAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        await("connection attempt " + n, () -> gatts.size() == n);
        BluetoothGatt gatt = gatts.get(n - 1);
        // Reports a successful connection to the app's callback, then idles so the app can
        // discover services and subscribe.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        return gatt;
    }

    /** The peripheral sends a value of its measurement characteristic. */
    private static void send(BluetoothGatt gatt, BluetoothGattCharacteristic measurement, byte... value) {
        // The value is also stored on the characteristic, so code reading it from there sees the
        // same bytes.
        measurement.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
        ShadowLooper.idleMainLooper();
    }

    /** A weight measurement in kg (0.005 kg steps, no time stamp). */
    private static byte[] kg(double kg) {
        // Flags 0, then the weight in 0.005 kg units as a little-endian 16-bit value; 72.5 kg
        // gives 14500, or 0x38A4, sent as 0xA4, 0x38. Values above 327.675 kg do not fit in 16
        // bits.
        int raw = (int) Math.round(kg / 0.005);
        return new byte[]{0, (byte) raw, (byte) (raw >> 8)};
    }

    /** A glucose record in mg/dL (as kg/L, SFLOAT exponent -5) taken at the time. */
    private static byte[] glucose(int sequence, long at, int mgDl) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        // An SFLOAT exponent of -5 (0xB) on the mg/dL count gives kg/L, because 1 mg/dL is 1e-5
        // kg/L; the mantissa is 12 bits, so mgDl must not exceed 2047.
        int year = c.get(Calendar.YEAR), sfloat = 0xB000 | mgDl;
        // Flags 2, then a 16-bit sequence number with only its low byte set, the year in
        // little-endian order, the month plus 1 because Calendar months start at 0, the rest of
        // the time, and the concentration.
        return new byte[]{2, (byte) sequence, 0, (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) sfloat, (byte) (sfloat >> 8), 0x11};
    }

    /** Pairs the device through its pairing screen, the way the list or a card opens it. */
    private ThirdPartyPairingActivity pairingScreen(Intent intent) {
        ThirdPartyPairingActivity screen = Robolectric.buildActivity(ThirdPartyPairingActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private BluetoothGatt pair(BLEDevice device, String mac, int kind) {
        peripheral(mac, kind);
        // The peripheral is registered before pairing starts so that the scan finds it.
        pairingScreen(ThirdPartyPairingActivity.Companion.createIntent(MyApp.instance, device, null));
        return connect(mac, 1);
    }

    /** Runs the ThirdPartyService starts the app asked for, as the system would; gives the last. */
    private static ServiceController<ThirdPartyService> runThirdPartyService() {
        ServiceController<ThirdPartyService> service = null;
        // Drains every started service intent, starts each ThirdPartyService, and ignores the
        // others; it returns null if none was started.
        for (Intent i; (i = shadowOf((Application) MyApp.instance).getNextStartedService()) != null; )
            if (ThirdPartyService.class.getName().equals(i.getComponent().getClassName()))
                service = Robolectric.buildService(ThirdPartyService.class, i).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }

    private static List<String> unpaired(long userId) {
        List<String> out = new ArrayList<>();
        // Collects the device type of every backend entry whose action is unpair, in the order the
        // backend keeps them.
        for (JsonElement e : kept(userId, "thirdPartyDevices"))
            if ("unpair".equals(e.getAsJsonObject().get("action").getAsString()))
                out.add(e.getAsJsonObject().get("deviceType").getAsString());
        return out;
    }

    private static void layout(RecyclerView rows) {
        // A fixed size makes the rows lay out, so getChildAt returns real row views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
    }

    /** Taps the button of the bottom sheet shown. */
    private static void choose(String title) {
        // Searches the touchable views of the latest dialog for a button with this exact text, and
        // fails the test if there is none.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables())
            if (v instanceof Button && title.contentEquals(((Button) v).getText())) {
                v.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError("no choice " + title);
    }

    @Test
    public void pairAWeightScaleFromTheListAndItsWeightReachesTheBackendAndTheDashboard() {
        long userId = registerUser("+15550301");
        ThirdPartyListActivity listScreen = Robolectric.buildActivity(ThirdPartyListActivity.class).setup().get();
        RecyclerView rows = listScreen.findViewById(R.id.rv_third_party_devices);
        // Waits for the list's four device kinds before laying it out.
        await("the pairable kinds", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        layout(rows);
        assertEquals(List.of(listScreen.getString(R.string.scale_device), listScreen.getString(R.string.blood_pressure_device),
                listScreen.getString(R.string.oximeter_device), listScreen.getString(R.string.glucometer)), texts(rows));

        // the weight row asks for the scale's brand
        String scale = "C0:FF:EE:00:00:01";
        BluetoothGattCharacteristic measurement = peripheral(scale, WEIGHT_SCALE);
        rows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        choose("A&D");
        // The pairing is started for a result; the same intent is handed back to the list later
        // with receiveResult.
        Intent pairing = shadowOf(listScreen).getNextStartedActivityForResult().intent;
        ThirdPartyPairingActivity pairingScreen = pairingScreen(pairing);
        BluetoothGatt gatt = connect(scale, 1);
        await("the pairing on the backend", () -> kept(userId, "thirdPartyDevices").size() == 1);
        JsonObject paired = kept(userId, "thirdPartyDevices").get(0).getAsJsonObject();
        assertEquals("WS", paired.get("deviceType").getAsString());
        // SN-01 comes from the peripheral's Device Information serial.
        assertEquals("SN-01", paired.get("serialNo").getAsString());
        assertEquals(scale, paired.get("macAddress").getAsString());
        assertEquals("pair", paired.get("action").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(pairingScreen).getResultCode());
        assertTrue(pairingScreen.findViewById(R.id.btn_done).isShown());

        send(gatt, measurement, kg(72.5));
        await("the weight on the backend", () -> kept(userId, "measurements").size() == 1);
        JsonObject weight = kept(userId, "measurements").get(0).getAsJsonObject();
        assertEquals(72.5, weight.get("weight").getAsDouble(), 0.001);
        assertEquals("SN-01", weight.get("serialNo").getAsString());

        // back on the list the scale shows as paired
        shadowOf(listScreen).receiveResult(pairing, Activity.RESULT_OK, null);
        // The test treats view type 1 as the layout for a paired row.
        await("the paired row", () -> rows.getAdapter().getItemViewType(0) == 1);

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ViewGroup cards = main.findViewById(R.id.main_container);
        // The dashboard loads asynchronously, so the weight card's text is awaited.
        await("the weight card", () -> texts(cards).contains("72.5"));
        assertTrue(texts(cards).contains("Kg"));
    }

    @Test
    public void unpairForgetsTheDeviceOnBothSidesFromItsScreenAndByPush() {
        long userId = registerUser("+15550302");
        // Each device has its own address, so each pairing is that device's first connection
        // attempt.
        BluetoothGatt scale = pair(BLEDevice.WS, "C0:FF:EE:00:01:01", WEIGHT_SCALE);
        pair(BLEDevice.BP, "C0:FF:EE:00:01:02", BLOOD_PRESSURE);
        pair(BLEDevice.AND_PULSE_OXIMETER, "C0:FF:EE:00:01:03", PULSE_OXIMETER);
        pair(BLEDevice.INDIE_GLUCOMETER, "C0:FF:EE:00:01:04", GLUCOSE);
        await("the pairings on the backend", () -> kept(userId, "thirdPartyDevices").size() == 4);
        // The service has to run before the paired scale shows up in PrefsHelper.
        runThirdPartyService();
        assertTrue(PrefsHelper.INSTANCE.hasAPairedWeightScale());

        // the list's unpair opens the scale's screen, which forgets it
        ThirdPartyListActivity listScreen = Robolectric.buildActivity(ThirdPartyListActivity.class).setup().get();
        RecyclerView rows = listScreen.findViewById(R.id.rv_third_party_devices);
        await("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        layout(rows);
        // Row 0 is the weight scale; its unpair action opens the device info screen for a result.
        rows.getChildAt(0).findViewById(R.id.tv_unpair).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(listScreen).getNextStartedActivityForResult().intent;
        DeviceInfoActivity infoScreen = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        assertTrue(texts(infoScreen.binding.getRoot()).contains("A&D Medical"));
        infoScreen.findViewById(R.id.device_info_upair).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(infoScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(infoScreen).getResultCode());
        assertFalse(PrefsHelper.INSTANCE.hasAPairedWeightScale());
        assertTrue("the link dropped", shadowOf(scale).isClosed());
        await("the scale unpaired on the backend", () -> unpaired(userId).equals(List.of("WS")));

        // the organisation unpairs the others through pushes
        FirebaseMessagesService messages = Robolectric.buildService(FirebaseMessagesService.class).create().get();
        // Each push type is expected to unpair one kind: BP, AND_PULSE_OXIMETER and
        // INDIE_GLUCOMETER in turn.
        for (String type : new String[]{"UNPAIR_BP", "UNPAIR_SPO2", "UNPAIR_GLUCOMETER"})
            messages.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("notificationType", type).build());
        ShadowLooper.idleMainLooper();
        await("the pushes' unpairings", () -> unpaired(userId).containsAll(List.of("BP", "AND_PULSE_OXIMETER", "INDIE_GLUCOMETER")));
        assertFalse(PrefsHelper.INSTANCE.isBPInfoSent());
        assertFalse(PrefsHelper.INSTANCE.hasAPairedOximeter());
        // The glucometer's address key has to be removed from the app's preferences file.
        assertFalse(MyApp.instance.getSharedPreferences("safebeing", 0).contains("glucometer_indie_mac_address"));
    }

    @Test
    public void theDeviceServiceListensForPairedDevicesAgainAfterARestart() {
        long userId = registerUser("+15550303");
        String scale = "C0:FF:EE:00:02:01";
        BluetoothGattCharacteristic measurement = peripheral(scale, WEIGHT_SCALE);
        pairingScreen(ThirdPartyPairingActivity.Companion.createIntent(MyApp.instance, BLEDevice.WS, null));
        connect(scale, 1);
        await("the pairing", () -> kept(userId, "thirdPartyDevices").size() == 1);
        ServiceController<ThirdPartyService> service = runThirdPartyService();

        // the app restarts its device managers: the service stops them, and its new start looks for the scale again
        service.destroy();
        // Destroying the service must close the GATT of the first connection.
        assertTrue(shadowOf(shadowOf(bluetooth.getAdapter().getRemoteDevice(scale)).getBluetoothGatts().get(0)).isClosed());
        RestartThirdParty.start(MyApp.instance);
        runThirdPartyService();
        // The restarted service makes the second connection attempt to the scale.
        BluetoothGatt gatt = connect(scale, 2);
        send(gatt, measurement, kg(80));
        await("the weight", () -> kept(userId, "measurements").size() == 1);
        assertEquals(80.0, kept(userId, "measurements").get(0).getAsJsonObject().get("weight").getAsDouble(), 0.001);

        // out of range and back: the scale is found again by its address
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper();
        send(connect(scale, 3), measurement, kg(80.5));
        await("the second weight", () -> kept(userId, "measurements").size() == 2);
    }

    @Test
    public void aGlucometerPairsFromItsLastValueAndSendsOnlyTheRecordsAfterIt() {
        long userId = registerUser("+15550304");
        // A manual reading of 100 gives the backend an earlier value to sync from.
        new ManualGlucometerDeviceManager().sendMeasurement(100, sent -> kotlin.Unit.INSTANCE);
        await("the earlier value", () -> kept(userId, "measurements").size() == 1);

        ThirdPartyListActivity listScreen = Robolectric.buildActivity(ThirdPartyListActivity.class).setup().get();
        RecyclerView rows = listScreen.findViewById(R.id.rv_third_party_devices);
        await("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        layout(rows);
        String meter = "C0:FF:EE:00:03:01";
        BluetoothGattCharacteristic measurement = peripheral(meter, GLUCOSE);
        // Row 3 is the glucometer row, which asks for the brand first.
        rows.getChildAt(3).performClick();
        await("the brands", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        choose("Accu-Chek Guide");
        pairingScreen(shadowOf(listScreen).getNextStartedActivityForResult().intent);
        BluetoothGatt gatt = connect(meter, 1);
        await("the pairing", () -> kept(userId, "thirdPartyDevices").size() == 1);
        // The request written on the record access control point asks the meter for all of its
        // stored records.
        assertArrayEquals("all records asked for", new byte[]{1, 1}, shadowOf(gatt).getLatestWrittenBytes());

        // the meter sends its records: the one the backend holds already, and a newer one
        String last = kept(userId, "measurements").get(0).getAsJsonObject().get("measuredAtUtc").getAsString();
        // Cut to whole seconds because the record carries time only to the second; 12:00:00.750
        // becomes 12:00:00.000.
        long lastAt = java.time.OffsetDateTime.parse(last).toInstant().toEpochMilli() / 1000 * 1000;
        send(gatt, measurement, glucose(1, lastAt, 100));
        send(gatt, measurement, glucose(2, lastAt + TimeUnit.MINUTES.toMillis(5), 112));
        await("the new record", () -> kept(userId, "measurements").size() >= 2);
        // Idles one more second after the new record arrives, so a late duplicate upload would
        // still be caught by the size check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JsonArray held = kept(userId, "measurements");
        assertEquals(2, held.size());
        JsonObject record = held.get(1).getAsJsonObject();
        assertEquals("GLUCOMETER", record.get("type").getAsString());
        assertEquals("MG_DL", record.get("unit1").getAsString());
        assertEquals(112, record.get("value1").getAsDouble(), 0.01);
        assertTrue(record.get("isThirdParty").getAsBoolean());

        // the Accu-Chek meter is asked for its records at most once in 30 seconds, however often it reconnects
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper();
        // The reconnect happens with no time passing, well inside 30 seconds, so the all-records
        // request must not be written again.
        assertFalse(Arrays.equals(new byte[]{1, 1}, shadowOf(connect(meter, 2)).getLatestWrittenBytes()));
    }

    /** A failed answer to the list's request ends its loading spinner. */
    @Test
    public void theListStopsLoadingWhenTheServerFails() {
        long userId = registerUser("+15550306");
        // Makes the backend answer this user's next 100 requests with 503.
        admin("POST", "/admin/users/" + userId + "/fail", "{\"count\":100,\"status\":503}");
        ThirdPartyListActivity listScreen = Robolectric.buildActivity(ThirdPartyListActivity.class).setup().get();
        View spinner = listScreen.findViewById(R.id.container_pb);
        await("the spinner gone", () -> {
            // Advances the looper 100 ms per poll so retries and timeouts can run; a count below
            // 100 shows the request really reached the failing backend.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return spinner.getVisibility() == View.GONE && backendUser(userId).getAsJsonObject("failNext").get("count").getAsInt() < 100;
        });
    }

    @Test
    public void pairingEndsNotFoundWhenNoDeviceAnswersWithinAMinute() {
        long userId = registerUser("+15550305");
        ThirdPartyPairingActivity screen = pairingScreen(ThirdPartyPairingActivity.Companion.createIntent(MyApp.instance, BLEDevice.BP, null));
        // Pressing start begins exactly one scan.
        assertEquals(1, shadowOf(scanner()).getActiveScans().size());
        // Nothing is found at 59 seconds; the screen gives up at 60 seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        TextView status = screen.findViewById(R.id.tv_status);
        assertNotEquals(screen.getString(R.string.third_party_not_found), status.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.third_party_not_found), status.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.pb_discovering).getVisibility());
        // Giving up must stop the scan, leave no OK result, record no pairing, and send nothing to
        // the backend.
        assertTrue(shadowOf(scanner()).getActiveScans().isEmpty());
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(PrefsHelper.INSTANCE.isBPInfoSent());
        assertEquals(0, kept(userId, "thirdPartyDevices").size());
    }
}
