/*
 * Tests NetworkSender's message queue against the backend replacement that AppTestBase reaches.
 * Each test registers a user with its own phone number, hands the sender a message, then polls the
 * backend's copy of that user or the queue database until the effect shows. There is one shared
 * sender, and its isSending flag tells whether a send is under way. So tests wait for that flag to
 * fall before queuing more, and again after each test. Failure tests first make the backend fail
 * the user's next call, then check whether the message stays queued, is passed over, or
 * unregisters the user.
 */
package com.ixrevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.Tokens;
import com.ixrevo.services.FirebaseMessagesService;
import com.ixrevo.services.model.MeasurementListReq;
import com.ixrevo.services.model.SafePatientDTO;
import com.ixrevo.services.model.UserMeasurementListRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** J2 login and J31 telemetry through NetworkSender's queue, and the queue's rules, against the backend replacement. */
public class NetworkSenderJobTest extends AppTestBase {

    /**
     * getInstance gives the same sender to every test of the class, which is why settle waits on
     * its flag.
     */
    private final NetworkSender sender = NetworkSender.getInstance();

    /** The sender outlives the app of a test: its answers in flight must arrive before the next test. */
    @After
    public void settle() {
        await("the queue", () -> !sender.isSending);
    }

    @Test
    public void loginStoresTheTokensTheBackendReturns() {
        // Clears the stored tokens (id token empty, access and refresh null) so that only the
        // login below can supply them.
        long id = registerUser("+15550101");
        Tokens tokens = Configuration.getInstance().getToken();
        tokens.setIdToken("");
        tokens.setAccessToken(null);
        tokens.setRefreshToken(null);

        AtomicReference<Boolean> login = new AtomicReference<>();
        // The callback must return a value, hence the null; the AtomicReference lets the result be
        // read from the test thread.
        sender.createInitialLogin(MyApp.instance, ok -> {
            login.set(ok);
            return null;
        });
        // Polls until the callback has set a result, then expects a successful login.
        await("the login", () -> login.get() != null);
        assertTrue(login.get());
        // The login goes on into a token refresh through the queue; waiting for the sender to go
        // idle keeps that send from racing the call below.
        await("the token refresh", () -> !sender.isSending);

        AtomicReference<Response<SafePatientDTO>> answer = new AtomicReference<>();
        // Calls the user API with whatever token is stored now; a 200 shows the backend accepted
        // the tokens the login saved.
        NetworkManager.getInstance().getUserApiWrapper().getUserData(id, new Callback<SafePatientDTO>() {
            @Override
            public void onResponse(Call<SafePatientDTO> call, Response<SafePatientDTO> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<SafePatientDTO> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        await("a call with the stored token", () -> answer.get() != null);
        assertEquals(200, answer.get().code());
    }

    @Test
    public void queuedDeviceInfoReachesTheBackend() {
        long id = registerUser("+15550102");
        // Granted so that the permissions sent with the device info report PhoneCall as true, as
        // checked below.
        shadowOf(MyApp.instance).grantPermissions(Manifest.permission.CALL_PHONE);
        sender.sendDeviceInfo(MyApp.instance);
        // Polls the backend's copy of the user until the queued message has been delivered.
        await("the device info at the backend", () -> backendUser(id).has("phoneDevice"));
        JsonObject device = backendUser(id).getAsJsonObject("phoneDevice");
        assertEquals("ANDROID", device.get("os").getAsString());
        assertEquals("USER", device.get("appType").getAsString());
        assertEquals(id, device.get("entityId").getAsLong());
        // userPermissions arrives as a JSON string inside the object, so it is parsed a second
        // time before PhoneCall is read.
        assertEquals("true", JsonParser.parseString(device.get("userPermissions").getAsString()).getAsJsonObject().get("PhoneCall").getAsString());
        // Waiting for the sender to go idle lets the delivered message's removal from the queue
        // database finish before it is checked.
        await("the queue", () -> !sender.isSending);
        assertFalse(queued(NetworkSender.SEND_DEVICE_INFO));
    }

    @Test
    public void newFcmTokenReachesTheBackend() {
        long id = registerUser("+15550103");
        // Initialises the default FirebaseApp so Firebase instances can be obtained during the
        // service call below.
        FirebaseApp.initializeApp(MyApp.instance);
        // What Play services leaves in FirebaseMessaging's store before it calls onNewToken.
        MyApp.instance.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|000000000000|*",
                "{\"token\":\"fcm-1\",\"appVersion\":\"" + versionCode() + "\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();

        // The token given matches the one written into the store above.
        Robolectric.buildService(FirebaseMessagesService.class).create().get().onNewToken("fcm-1");
        await("the token at the backend", () -> backendUser(id).has("fcmToken"));
        assertEquals("fcm-1", backendUser(id).get("fcmToken").getAsString());
    }

    @Test
    public void aMeasurementListIsOneMessageOfTheQueue() {
        long id = registerUser("+15550108");
        // Lets any send still under way from registration finish, so the four messages below go
        // into an idle queue.
        await("the queue", () -> !sender.isSending);
        // empty lists, then a list of two: each is done once, and the list behind them is sent once
        sender.sendMesurements(MyApp.instance, new Gson().fromJson("{\"measurements\":[]}", MeasurementListReq.class));
        sender.sendUserMeasurements(MyApp.instance, measurements());
        sender.sendUserMeasurements(MyApp.instance, measurements(96, 97));
        sender.sendUserMeasurements(MyApp.instance, measurements(98));
        // Waiting for at least three values and an idle sender, then asserting exactly three,
        // shows that the empty lists added nothing and no list was sent twice: 96, 97 and 98 make
        // three.
        await("the measurements at the backend", () -> kept(id, "measurements").size() >= 3 && !sender.isSending);
        assertEquals(3, kept(id, "measurements").size());
        assertFalse(queued(NetworkSender.SEND_USER_MEASUREMENT));
    }

    @Test
    public void serverErrorKeepsTheMessageForTheNextSend() {
        // The backend answered the device info with 503, and the message is still queued
        // afterwards.
        long id = deviceInfoFailing("+15550104", "{\"count\":1,\"status\":503}");
        assertTrue(queued(NetworkSender.SEND_DEVICE_INFO));

        // Starting the queue again resends the kept message, which now reaches the backend.
        sender.startSendingNetworkMessages(MyApp.instance);
        await("the device info at the backend", () -> backendUser(id).has("phoneDevice"));
    }

    @Test
    public void badRequestPostponesTheMessageAndTheQueueGoesOn() {
        long id = deviceInfoFailing("+15550105", "{\"count\":1,\"status\":400}");
        // The refresh token message is queued behind the failed device info. It is sent and
        // removed while the device info stays queued and undelivered, so the 400 moved the queue
        // past the message without dropping it.
        sender.refreshToken(MyApp.instance);
        await("the next message", () -> !sender.isSending);
        assertFalse(queued(NetworkSender.REFRESH_TOKEN));
        assertTrue(queued(NetworkSender.SEND_DEVICE_INFO));
        assertFalse(backendUser(id).has("phoneDevice"));
    }

    @Test
    public void unknownUserAnswerUnregisters() {
        // A 404 carrying exception code EX016 must leave the user unregistered with no generated
        // access user.
        deviceInfoFailing("+15550106", "{\"count\":1,\"status\":404,\"exceptionCode\":\"EX016\"}");
        await("the unregistration", () -> !Configuration.getInstance().getUserConfig().isRegistered()
                && Configuration.getInstance().getToken().getGeneratedAccessUser().isEmpty());
    }

    @Test
    public void offlineSendWaitsInTheQueueForTheNextSendOnline() {
        long id = registerUser("+15550107");
        await("the queue", () -> !sender.isSending);
        ConnectivityManager cm = (ConnectivityManager) MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network the sender does not start sending, yet the message must
        // still be written to the queue.
        shadowOf(cm).setDefaultNetworkActive(false);
        sender.sendDeviceInfo(MyApp.instance);
        assertFalse(sender.isSending);
        // Closing the shared helper and reading through a fresh one shows the message is in the
        // database, not only held by the open instance.
        MessagesDBHelper.getInstance(MyApp.instance).close();
        MessagesDBHelper reopened = new MessagesDBHelper(MyApp.instance);
        assertTrue(reopened.hasMessage(NetworkSender.SEND_DEVICE_INFO));
        reopened.close();

        shadowOf(cm).setDefaultNetworkActive(true);
        // Back online, an explicit start sends what waited offline.
        sender.startSendingNetworkMessages(MyApp.instance);
        await("the device info at the backend", () -> backendUser(id).has("phoneDevice"));
    }

    /**
     * Builds a request with one SPO2 entry per value: measurements(96, 97) gives
     * {"measurements":[{"type":"SPO2","value1":96},{"type":"SPO2","value1":97}]}, and no values
     * give an empty list.
     */
    private static UserMeasurementListRequest measurements(int... spo2) {
        JsonArray list = new JsonArray();
        for (int value : spo2)
            list.add(JsonParser.parseString("{\"type\":\"SPO2\",\"value1\":" + value + "}"));
        return new Gson().fromJson("{\"measurements\":" + list + "}", UserMeasurementListRequest.class);
    }

    private static boolean queued(String target) {
        // Looks in the queue database for a message with that target.
        return MessagesDBHelper.getInstance(MyApp.instance).hasMessage(target);
    }

    /** Registers a user whose next call fails as the body of the admin call says, and sends device info into it. */
    private long deviceInfoFailing(String phone, String failure) {
        long id = registerUser(phone);
        // Set on the backend before the send so that the device info call meets the failure.
        admin("POST", "/admin/users/" + id + "/fail", failure);
        sender.sendDeviceInfo(MyApp.instance);
        // Waits until the sender is done with the failing answer, so callers see the queue as the
        // failure left it.
        await("the failed send", () -> !sender.isSending);
        return id;
    }


    /**
     * Version code of the installed app, written as appVersion in the stored token entry;
     * getPackageInfo's checked exception is rethrown unchecked.
     */
    private static String versionCode() {
        try {
            return String.valueOf(MyApp.instance.getPackageManager().getPackageInfo(MyApp.instance.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
