package com.ixrevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrevo.backend.Backend;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.encryption.FakeAndroidKeyStore;
import com.ixrevo.managers.RegistrationManager;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.network.NetworkSender;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app (MyApp from the manifest) against the backend replacement in stubs/backend, started in-process on a
 * free port of 127.0.0.1; the app is pointed at it through its own server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // the phone's key store; installed before Robolectric creates MyApp, which creates its keys
        FakeAndroidKeyStore.install();
    }

    protected static Backend backend;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Path.of("stubs/backend/settings.json"));
        backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        Robolectric.setupContentProvider(PicassoProvider.class); // the host installs the library's provider at start
        MyApp.instance.getSharedPreferences("safebeing", 0).edit().putString("selected_env", backend.baseUrl()).commit();
        Configuration.getInstance().getUserConfig().storeBaseUrl(backend.baseUrl());
        NetworkManager.getInstance().setBaseUrl(backend.baseUrl());
        // a send the last test left in flight never reports back, and would hold this test's queue
        NetworkSender.getInstance().resetSendingStatus();
    }

    /** The texts a view and its children show, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first of a view and its children, depth first, that matches; null when none does. */
    protected static View firstView(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /** Runs the main looper until the condition holds; network answers arrive there from OkHttp's threads. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity as the system would (created, started, resumed and shown); it is closed after the test. */
    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes what the test opened, so no screen stays a listener of the app's singletons in the next test. */
    @After
    public void closeActivities() {
        opened.forEach(c -> c.pause().stop().destroy());
        opened.clear();
    }

    /** Waits until the app starts the activity and gives its intent; other started intents are passed over. */
    protected static Intent awaitStarted(Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        await(activity.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Registers a user the way the phone and code screens do, through RegistrationManager; gives the user id. */
    protected static long registerUser(String phone) {
        RegistrationManager.INSTANCE.sendRegistrationRequest(phone);
        await("the SMS code", () -> smsCode(phone) != null && phone.equals(Configuration.getInstance().getUserConfig().getUserPhoneNumber()));
        RegistrationManager.INSTANCE.sendOTPVerificationRequest(smsCode(phone));
        await("registration", () -> Configuration.getInstance().getUserConfig().isRegistered());
        return Configuration.getInstance().getUserConfig().getUserId();
    }

    /** What the backend holds for this user. */
    protected static JsonObject backendUser(long id) {
        for (JsonElement u : adminState().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("userId").getAsLong() == id)
                return u.getAsJsonObject();
        throw new AssertionError("no user " + id);
    }

    /** What the backend holds for the user registered last. */
    protected static JsonObject lastBackendUser() {
        JsonArray users = adminState().getAsJsonArray("users");
        return users.get(users.size() - 1).getAsJsonObject();
    }

    /** The list the backend keeps for this user under key; empty when it keeps none. */
    protected static JsonArray kept(long id, String key) {
        JsonObject user = backendUser(id);
        return user.has(key) ? user.getAsJsonArray(key) : new JsonArray();
    }

    /** The code the backend "sent" by SMS to this phone, or null. */
    protected static String smsCode(String phone) {
        JsonObject codes = adminState().getAsJsonObject("pendingCodes");
        return codes != null && codes.has(phone) ? codes.get(phone).getAsString() : null;
    }

    /** What the backend holds (its admin dump). */
    protected static JsonObject adminState() {
        return JsonParser.parseString(admin("GET", "/admin/state", null)).getAsJsonObject();
    }

    /** Calls one of the backend's admin calls (the organisation's part of a run). */
    protected static String admin(String method, String path, String body) {
        try {
            String root = backend.baseUrl().replaceFirst("/api/v1\\.0/?$", "");
            HttpURLConnection c = (HttpURLConnection) new URL(root + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder s = new StringBuilder();
                char[] buf = new char[4096];
                for (int n; (n = in.read(buf)) > 0; ) s.append(buf, 0, n);
                return s.toString();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
