package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrevo.AppTestBase;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.GeneralConfig;
import com.ixrevo.configuration.UserConfig;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.services.FirebaseMessagesService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTestBase {

    private final UserConfig user = Configuration.getInstance().getUserConfig();
    private final GeneralConfig general = Configuration.getInstance().getGenerealConfig();

    /** J2 and J3 at start: a registered user's start logs in silently, applies the central config and opens the main screen. */
    @Test
    public void registeredUserLogsInSilentlyToTheMainScreen() {
        registerUser("+15550010");
        user.storeUserDataSet();
        PrefsHelper.INSTANCE.setSmokePreferenceFilled(true);
        String idToken = Configuration.getInstance().getToken().getIdToken();
        general.setMaxCigPerDay(0);
        open(SplashActivity.class, null);
        Intent next = awaitStarted(ActivityRegistration.class);
        assertNotEquals(idToken, Configuration.getInstance().getToken().getIdToken());
        assertEquals(60, general.getMaxCigPerDay());
        open(ActivityRegistration.class, next);
        awaitStarted(MainActivityNew.class);
    }

    /** With a band defined but the user's data not stored yet, the start leads to the first questions. */
    @Test
    public void bandUserWithoutStoredDataGetsTheFirstQuestions() {
        registerUser("+15550011");
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:DD:EE:01");
        open(SplashActivity.class, null);
        awaitStarted(FirstQuestionerActivity.class);
        CommunicationManager.getInstance().disconnect();
    }

    /** A silent login the backend refuses forgets the registration and restarts with the logout message. */
    @Test
    public void refusedLoginUnregisters() {
        registerUser("+15550012");
        Configuration.getInstance().getToken().setGeneratedAccessKey("not-the-key");
        open(SplashActivity.class, null);
        assertTrue(awaitStarted(SplashActivity.class).getBooleanExtra("LOGOUT", false));
        assertFalse(user.isRegistered());
    }

    /** J3 on RELOAD_CONFIG: configs in the push are applied; a push without them fetches the backend's. */
    @Test
    public void reloadConfigPushAppliesCentralConfig() {
        registerUser("+15550013");
        FirebaseMessagesService service = Robolectric.setupService(FirebaseMessagesService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("notificationType", "RELOAD_CONFIG")
                .addData("metadata", "{\"configs\":[{\"configKey\":\"max.cig.per.day.setting\",\"value\":\"25\"}]}").build());
        assertEquals(25, general.getMaxCigPerDay());
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("notificationType", "RELOAD_CONFIG").build());
        await("the backend's config", () -> general.getMaxCigPerDay() == 60);
    }
}
