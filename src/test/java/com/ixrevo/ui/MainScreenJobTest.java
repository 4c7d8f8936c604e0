/*
 * Exercises the main screen as a registered user against the test backend. It covers dashboard
 * cards, smoking progress tabs, manual cigarette, drink and medication reports, the SOS countdown,
 * bottom navigation and the drawer. Each test registers a fresh user, loads its central config and
 * builds MainActivityNew, then checks both the views and the sessions stored on the backend.
 * Reports reach the backend through SyncService starts that the app only queues, so tests run them
 * by hand with runSyncService, and main-looper work is drained after each UI step.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.AppDatabase;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.SyncService;
import com.ixrevo.services.model.CentralConfigListResponse;
import com.ixrevo.services.model.WeightReq;
import com.ixrevo.services.model.WeightUnits;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The main screen as a registered user meets it (J5-J9). */
public class MainScreenJobTest extends AppTestBase {

    /**
     * One day in milliseconds (86,400,000), used to place smoking sessions in earlier periods.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Before
    public void freshApp() {
        // the app keeps its database and sending queue for the JVM; a test that failed mid-request leaves the queue busy
        AppDatabase.getAppDatabase(MyApp.instance).clearAllTables();
        NetworkSender.getInstance().resetSendingStatus();
    }

    /** A new user as verification leaves them: registered, with the central config applied. */
    private static long user(String phone) {
        long userId = registerUser(phone);
        // A one-element array lets the anonymous callback set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] done = {false};
        NetworkManager.getInstance().getUserApiWrapper().getUserCentralConfig(userId, new Callback<CentralConfigListResponse>() {
            @Override
            public void onResponse(Call<CentralConfigListResponse> call, Response<CentralConfigListResponse> response) {
                // Applies the backend's config lists before any screen opens, so values such as
                // the daily goal match what verification would leave.
                Configuration.getInstance().setValues(response.body().getConfigs());
                done[0] = true;
            }

            @Override
            public void onFailure(Call<CentralConfigListResponse> call, Throwable t) {
            }
        });
        await("the central config", () -> done[0]);
        return userId;
    }

    /**
     * Builds a fully set-up main activity and drains the main looper so its fragments and first
     * loads have run.
     */
    private MainActivityNew open() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns whatever fragment currently fills the placeholder container, whether a tab or a
     * drawer item put it there.
     */
    private static Fragment current(MainActivityNew activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /** Picks a bottom navigation item; gives the fragment shown. */
    private static Fragment tab(MainActivityNew activity, int item) {
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(item);
        // The selection's fragment transaction is queued on the main looper; draining it lets
        // current see the new fragment.
        ShadowLooper.idleMainLooper();
        return current(activity);
    }

    /** Runs the SyncService commands the app started, as the system would. */
    private static void runSyncService() {
        ShadowApplication app = shadowOf((Application) MyApp.instance);
        // Takes queued service starts in order until the shadow queue is empty; starts for other
        // services are consumed and dropped.
        for (Intent i; (i = app.getNextStartedService()) != null; )
            if (SyncService.class.getName().equals(i.getComponent().getClassName()))
                Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1);
    }

    /**
     * Filters the backend user's sessions by sessionType, keeping backend order; a user with no
     * sessions array gives an empty list.
     */
    private static List<JsonObject> sessions(long userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject user = backendUser(userId);
        if (user.has("sessions"))
            for (JsonElement s : user.getAsJsonArray("sessions"))
                if (type.equals(s.getAsJsonObject().get("sessionType").getAsString()))
                    out.add(s.getAsJsonObject());
        return out;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog is open, instead of clicking a stale one.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the work the positive button queues has run before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dashboardShowsTheCardsTheBackendAnswers() {
        long userId = user("+15550101");
        WeightReq weight = new WeightReq();
        weight.setWeight(70.0);
        weight.setUnit(WeightUnits.KG);
        weight.setMeasuredAtUtc(new Date());
        NetworkSender.getInstance().sendWeightScale(MyApp.instance, weight);
        await("the weight", () -> backendUser(userId).has("measurements"));
        // The unit is switched to pounds after sending 70 kg, so the card should show 70 × 2.2046
        // ≈ 154.3.
        PrefsHelper.INSTANCE.setWeightUnit(WeightUnits.LBS);

        MainActivityNew activity = open();
        ViewGroup cards = activity.findViewById(R.id.main_container);
        // Waits on the converted weight, which only appears once the backend's dashboard answer
        // has been drawn.
        await("the cards", () -> texts(cards).contains("154.3"));
        assertEquals(5, cards.getChildCount());
        List<String> shown = texts(cards);
        // Before any session the smoking card reads 0 against a daily goal of 10.
        assertTrue(shown.toString(), shown.contains("0 of 10"));
        assertTrue(shown.toString(), shown.contains("lbs"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emergency_container).getVisibility());
        // No band is connected, so the battery level shows the placeholder.
        assertEquals("--", ((TextView) activity.findViewById(R.id.txt_view_bat_level)).getText().toString());

        // a cigarette the band saw reaches the backend; the next minute's reload shows it
        LocalDbManager.getInstance().sendSessionToServer(System.currentTimeMillis(), 1, -1, null, true, false);
        await("the session", () -> sessions(userId, "SMOKE").size() == 1);
        // Moves the looper's fake clock 60 seconds ahead so the timed reload runs without real
        // waiting.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await("the reload", () -> texts(cards).contains("1 of 10"));

        // Tapping the band card should start the device connection screen.
        activity.findViewById(R.id.bandContainer).performClick();
        assertEquals(DeviceConnectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smokingProgressSumsEachPeriod() {
        long userId = user("+15550102");
        long now = System.currentTimeMillis();
        // Sessions now and 3, 20 and 40 days back give 1 in the first tab, 2 in the second and 3
        // in the third; the one from 40 days back falls outside all three periods.
        for (long at : new long[]{now, now - 3 * DAY, now - 20 * DAY, now - 40 * DAY})
            LocalDbManager.getInstance().sendSessionToServer(at, 1, -1, null, true, false);
        await("the sessions", () -> sessions(userId, "SMOKE").size() == 4);
        // Builds a daily event of type 8 for today with value 1234, which the steps field is
        // expected to show as 1'234.
        DailyEvent steps = LocalDbManager.getInstance().generateDailyEvent(8, now);
        steps.setValue(1234);
        LocalDbManager.getInstance().insertAllDailyEvents(steps);

        MainActivityNew activity = open();
        SmokeMainFragment fragment = (SmokeMainFragment) tab(activity, R.id.nav_smoking);
        TextView count = fragment.binding.textviewProgress;
        // contentEquals compares the CharSequence directly, so styled text still matches.
        await("the daily count", () -> "1".contentEquals(count.getText()));
        // The asserted progress values follow the counts against each period's goal: one cigarette
        // against the daily goal of 10 gives 10.
        assertEquals(10, fragment.binding.circularProgressbar.getProgress());
        fragment.binding.tabLayout.getTabAt(1).select();
        assertEquals("2", count.getText().toString());
        assertEquals(2, fragment.binding.circularProgressbar.getProgress());
        fragment.binding.tabLayout.getTabAt(2).select();
        assertEquals("3", count.getText().toString());
        assertEquals(1, fragment.binding.circularProgressbar.getProgress());
        assertEquals("1'234", fragment.binding.bandAndSteps.steps.getText().toString());
    }

    @Test
    public void manualCigaretteReachesRoomBackendBandAndProgress() {
        long userId = user("+15550103");
        MainActivityNew activity = open();
        SmokeMainFragment fragment = (SmokeMainFragment) tab(activity, R.id.nav_smoking);
        await("the daily count", () -> "0".contentEquals(fragment.binding.textviewProgress.getText()));

        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // The live network info is kept so it can be restored; with null set, the app sees no
        // connection and the button must show no dialog.
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        fragment.binding.reportCigaretteBtn.performClick();
        assertNull("offline: no report", ShadowDialog.getLatestDialog());

        network.setActiveNetworkInfo(online);
        fragment.binding.reportCigaretteBtn.performClick();
        confirm();
        // Confirming only queues a SyncService start, so it is run here to send the session.
        runSyncService();
        await("the session", () -> sessions(userId, "SMOKE").size() == 1);
        assertEquals("MANUAL_FROM_APP", sessions(userId, "SMOKE").get(0).get("detectionType").getAsString());
        await("the progress", () -> "1".contentEquals(fragment.binding.textviewProgress.getText()));
        // Exactly one local record should exist for the single report.
        assertEquals(1, LocalDbManager.getInstance().getAllSbdns().size());
        assertEquals(Integer.valueOf(1), BandVersionFactory.getInstance().getBandVersionCommunication().getMessagesToSend().get(30));
    }

    @Test
    public void manualDrinkShowsInTheDailyCounters() {
        long userId = user("+15550104");
        MainActivityNew activity = open();
        View view = tab(activity, R.id.nav_daily).getView();
        View drinks = view.findViewById(R.id.drinking_layout);
        // the library-named ids are the app's own
        assertEquals(View.GONE, drinks.findViewById(com.hbb20.R.id.title).getVisibility());
        assertEquals(View.GONE, drinks.findViewById(com.hbb20.R.id.image).getVisibility());
        // Inflating another layout and finding the same id shows that it resolves to a TextView in
        // the app's own layouts as well.
        assertTrue(LayoutInflater.from(activity).inflate(R.layout.alerts_fragment_layout, null)
                .findViewById(com.hbb20.R.id.message) instanceof TextView);
        TextView number = drinks.findViewById(R.id.number);
        assertEquals("0", number.getText().toString());

        // A long press, not a tap, asks to add a drink.
        drinks.performLongClick();
        confirm();
        // The counter rises as soon as the dialog is confirmed, before anything is synced.
        assertEquals("1", number.getText().toString());
        runSyncService();
        await("the session", () -> sessions(userId, "DRINK").size() == 1);
        assertEquals("MANUAL_FROM_APP", sessions(userId, "DRINK").get(0).get("detectionType").getAsString());
    }

    /**
     * Long-presses the SOS button and returns the countdown fragment, which is added with its
     * class name as tag; a null here means no countdown started.
     */
    private CounterFragment longPressEmergency(MainActivityNew activity) {
        activity.findViewById(R.id.emergency_button).performLongClick();
        ShadowLooper.idleMainLooper();
        CounterFragment counter = (CounterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CounterFragment.class.getName());
        assertNotNull(counter);
        return counter;
    }

    @Test
    public void sosCountdownCancelledSendsNothingAndRunOutReachesBackend() throws Exception {
        long userId = user("+15550105");
        MainActivityNew activity = open();

        CounterFragment counter = longPressEmergency(activity);
        counter.getView().findViewById(R.id.cancel_button).performClick();
        // Advances five seconds of looper time so any pending countdown step would have run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CounterFragment.class.getName()));
        // A short real sleep gives background work a moment to queue any service start before it
        // is run and checked.
        Thread.sleep(300);
        runSyncService();
        assertTrue(sessions(userId, "EMERGENCY").isEmpty());

        longPressEmergency(activity);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The service is run inside the wait because the emergency start may be queued only after
        // the countdown's last step.
        await("the emergency", () -> {
            runSyncService();
            return sessions(userId, "EMERGENCY").size() == 1;
        });
    }

    /** A countdown ends with its screen: turning the phone mid-count sends no emergency later. */
    @Test
    public void sosCountdownEndsWhenTheScreenTurns() throws Exception {
        long userId = user("+15550108");
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class).setup();
        ShadowLooper.idleMainLooper();
        longPressEmergency(main.get());
        // Recreating destroys the activity that holds the countdown, as turning the phone would.
        main.recreate();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        runSyncService();
        assertTrue(sessions(userId, "EMERGENCY").isEmpty());
    }

    /** A cigarette reported on the home card hides its progress once in, also after the home view was rebuilt. */
    @Test
    public void homeCardReportEndsItsProgressAlsoOnARebuiltView() {
        long userId = user("+15550109");
        MainActivityNew activity = open();
        Fragment home = current(activity);
        long reported = 0;
        for (int report = 1; report <= 2; report++) {
            // A final copy, because the lambda below cannot capture the reassigned reported.
            long previous = reported;
            // a manual report keeps its band time in seconds; two in one second are one session to the app, as a user never makes them
            await("a new second", () -> System.currentTimeMillis() / 1000 > previous / 1000);
            List<UserDataContainer.CardView> cards = new ArrayList<>();
            await("the smoking card", () -> {
                // Clearing on each poll keeps the list to the current view tree, not earlier
                // attempts.
                cards.clear();
                StatisticsChartJobTest.collect(activity.findViewById(R.id.main_container), cards);
                return cards.stream().anyMatch(c -> "SMOKING".equals(c.getStats().getStatisticsType()));
            });
            // Clicks the first visible, clickable ImageView inside the smoking card.
            firstView(cards.stream().filter(c -> "SMOKING".equals(c.getStats().getStatisticsType())).findFirst().get(),
                    v -> v instanceof ImageView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()).performClick();
            confirm();
            reported = System.currentTimeMillis();
            // The dialog shown after confirming is kept so the test can later check that it
            // closes.
            Dialog progress = ShadowDialog.getLatestDialog();
            runSyncService();
            // Sessions accumulate across rounds, so round n waits for n smoke sessions; the copy
            // is needed for the lambda.
            int sent = report;
            await("the session", () -> sessions(userId, "SMOKE").size() == sent);
            await("the progress hidden", () -> !progress.isShowing());
            // the fragment stays, its view is built again
            activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        }
    }

    @Test
    public void navigationSwitchesFragmentsAndDrawerOpensItsScreens() {
        user("+15550106");
        MainActivityNew activity = open();
        assertTrue(current(activity) instanceof MainFragment);
        assertTrue(tab(activity, R.id.nav_smoking) instanceof SmokeMainFragment);
        assertTrue(tab(activity, R.id.nav_daily) instanceof DailyFragment);
        assertTrue(tab(activity, R.id.nav_statistics_tab) instanceof ChooseStatisticsFragmentButtonsWithHeader);
        assertTrue(tab(activity, R.id.nav_home) instanceof MainFragment);

        Menu drawer = activity.mNavigationView.getMenu();
        // The debug entry stays hidden for a normal user.
        assertFalse(drawer.findItem(R.id.nav_debug).isVisible());
        // Parallel arrays: each drawer id must start the activity at the same index.
        int[] items = {R.id.nav_preferences, R.id.nav_alerts, R.id.nav_sync, R.id.nav_accessibility};
        Class<?>[] screens = {AppPreferencesActivity.class, AlertsListActivity.class, SyncingActivity.class, AccessibilityActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Unlike the items above, this one swaps the fragment in place rather than starting an
        // activity, so the looper is drained and the placeholder checked.
        drawer.performIdentifierAction(R.id.nav_statistics, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof ChooseStatisticsFragment);
    }

    @Test
    public void withoutSmokingTheDailyRingReportsMedicationAndConfigHidesEmergency() {
        long userId = user("+15550107");
        // Both flags are set before the activity is built, since the screen reads them during
        // setup.
        Configuration.getInstance().getGenerealConfig().setIsSmokingEnabled(false);
        Configuration.getInstance().getEmergencyConfig().setEmergencyShowStart(false);
        MainActivityNew activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.emergency_container).getVisibility());
        assertFalse(activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).getMenu().findItem(R.id.nav_smoking).isVisible());

        View view = tab(activity, R.id.nav_daily).getView();
        // With smoking off, the daily ring's title reads Medication.
        assertEquals("Medication", ((TextView) view.findViewById(R.id.meds_title)).getText().toString());
        View meds = view.findViewById(R.id.meds_layout);
        meds.performLongClick();
        confirm();
        assertEquals("1", ((TextView) meds.findViewById(R.id.number)).getText().toString());
        runSyncService();
        await("the session", () -> sessions(userId, "MEDICATION").size() == 1);
        assertEquals("MANUAL_FROM_APP", sessions(userId, "MEDICATION").get(0).get("detectionType").getAsString());
    }
}
