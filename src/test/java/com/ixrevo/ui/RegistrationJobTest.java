/*
 * Walks a phone user through registration against the test backend: splash, phone entry, SMS code
 * verification, the smoking preferences step and the hand-off to the main screen. It also covers
 * the error paths for an empty number, a wrong code and a band-only account. sendPhone enters a
 * number and waits for the code step; a test then supplies the code either through an SMS
 * Retriever broadcast or by typing it into the code field. Checks read the shared UserConfig and
 * the user stored on the backend.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.backend.Backend;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.UserConfig;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.utils.VerifyCodeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

public class RegistrationJobTest extends AppTestBase {

    /**
     * Taken from the Configuration singleton, so it reflects registration changes as each test
     * runs.
     */
    private final UserConfig user = Configuration.getInstance().getUserConfig();

    /** J1: the splash shows the version and opens registration; the number is sent, the SMS code verifies it. */
    @Test
    public void newUserRegistersByPhoneAndSmsCode() {
        // Zeroed first so the later 60 can only have come from the central config fetched during
        // verification.
        Configuration.getInstance().getGenerealConfig().setMaxCigPerDay(0);
        SplashActivity splash = open(SplashActivity.class, null);
        assertEquals("v5.8.5", ((TextView) splash.findViewById(R.id.splash_version_name)).getText().toString());
        // Opens registration with the intent the splash started.
        ActivityRegistration reg = open(ActivityRegistration.class, awaitStarted(ActivityRegistration.class));
        sendPhone(reg, "+15550001");
        // the SMS Retriever hands the app the message the backend "sent"
        reg.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is " + smsCode("+15550001")));
        awaitStarted(RegistrationSmokePreferencesActivity.class);
        assertTrue(user.isRegistered());
        assertTrue(user.isUserDataStored());
        assertEquals(60, Configuration.getInstance().getGenerealConfig().getMaxCigPerDay());
    }

    /** J4: the backend's smoking config is shown, a changed value is saved back, then the main screen opens. */
    @Test
    public void smokingPreferencesAreSavedThenMainScreen() {
        long id = registerUser("+15550004");
        // Marks the user data as stored, so opening registration goes straight to the preferences
        // step, as the await below expects.
        user.storeUserDataSet();
        // the central config, as verification fetches it, sets the sliders' maximum
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        await("the central config", () -> Configuration.getInstance().getGenerealConfig().getMaxCigPerDay() == 60);
        ActivityRegistration reg = open(ActivityRegistration.class, null);
        Intent prefs = awaitStarted(RegistrationSmokePreferencesActivity.class);
        RegistrationSmokePreferencesActivity screen = open(RegistrationSmokePreferencesActivity.class, prefs);
        await("the smoking config", () -> screen.binding.settingsList.getAdapter() != null);
        // The list is measured and laid out by hand over a 1000 × 2000 area so its rows exist for
        // getChildAt.
        screen.binding.settingsList.measure(0, 0);
        screen.binding.settingsList.layout(0, 0, 1000, 2000);
        SeekBar goal = screen.binding.settingsList.getChildAt(0).findViewById(R.id.sb_value);
        // The first row is the daily goal, shown at 10 before the change.
        assertEquals(10, goal.getProgress());
        // Calls the listener as a user drag would: a change to 20 marked fromUser, then the end of
        // tracking.
        shadowOf(goal).getOnSeekBarChangeListener().onProgressChanged(goal, 20, true);
        shadowOf(goal).getOnSeekBarChangeListener().onStopTrackingTouch(goal);
        screen.binding.continueButton.performClick();
        await("saved", screen::isFinishing);
        assertEquals(20, backendUser(id)
                .getAsJsonObject("smokingConfig").get("dailyGoal").getAsInt());
        assertTrue(PrefsHelper.INSTANCE.isSmokePreferenceFilled());
        // Hands the preferences screen's result back to registration, which then starts the main
        // screen.
        shadowOf(reg).receiveResult(prefs, shadowOf(screen).getResultCode(), null);
        awaitStarted(MainActivityNew.class);
    }

    /** An empty number is refused on the field; a wrong code shows the error; "resend code" goes back to the phone. */
    @Test
    public void phoneAndCodeErrorsAndResend() {
        ActivityRegistration reg = open(ActivityRegistration.class, null);
        reg.findViewById(R.id.send_button).performClick();
        assertEquals(reg.getString(R.string.empty_phone_number), ((TextInputLayout) reg.findViewById(R.id.phone_input_layout)).getError());

        sendPhone(reg, "+15550002");
        // Picks a code that surely differs from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        String wrong = smsCode("+15550002").equals("0000") ? "1111" : "0000";
        ((EditText) reg.findViewById(R.id.otp_code)).setText(wrong);
        String invalid = reg.getString(R.string.registration_code_invalid);
        await("the code's error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(invalid, ((TextInputLayout) reg.findViewById(R.id.registration_otp_input_layout)).getError());
        assertEquals(invalid, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(user.isRegistered());

        reg.findViewById(R.id.resend_code).performClick();
        await("the phone step", () -> reg.findViewById(R.id.phone_number) != null);
        // Resending returns the stored status to unregistered while keeping the typed number.
        assertEquals(UserConfig.getUNREGISTERED(), user.getRegistrationStatus());
        assertEquals("+15550002", ((EditText) reg.findViewById(R.id.phone_number)).getText().toString());
    }

    /** A band-only account is refused after its code with the app's message, and the app returns to its start. */
    @Test
    public void bandOnlyUserIsRefused() throws Exception {
        // Builds a private copy of the stub backend's files with bandOnly switched on, leaving the
        // shared stubs unchanged.
        Path dir = Files.createTempDirectory("band-only");
        Files.copy(Path.of("stubs/backend/firmware.zip"), dir.resolve("firmware.zip"));
        Files.writeString(dir.resolve("settings.json"),
                Files.readString(Path.of("stubs/backend/settings.json")).replace("\"bandOnly\": false", "\"bandOnly\": true"));
        Backend usual = backend;
        backend = new Backend(dir.resolve("settings.json"));
        backend.start(0);
        try {
            // Points the app at the new backend before any request is made.
            pointAppAtBackend();
            ActivityRegistration reg = open(ActivityRegistration.class, null);
            sendPhone(reg, "+15550003");
            ((EditText) reg.findViewById(R.id.otp_code)).setText(smsCode("+15550003"));
            Intent start = awaitStarted(SplashActivity.class);
            // With a default of true, this check fails unless the extra is present and false.
            assertFalse(start.getBooleanExtra("LOGOUT", true));
            assertFalse(user.isRegistered());
            assertEquals("You are band only user", ((TextView) reg.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        } finally {
            backend.stop();
            backend = usual;
        }
    }

    private static void sendPhone(ActivityRegistration reg, String phone) {
        ((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
        reg.findViewById(R.id.send_button).performClick();
        // Waits until the verify fragment is current and its code field is in the view tree, since
        // tests type into otp_code next.
        await("the code screen", () -> reg.getSupportFragmentManager().findFragmentByTag("current") instanceof VerifyCodeFragment
                && reg.findViewById(R.id.otp_code) != null);
    }
}
