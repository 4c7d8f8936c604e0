/*
 * Drives the preferences screen end to end under Robolectric: opening it from the drawer, reading
 * row values, changing the app language, weight unit, notification language and switches, and
 * following its entries to other screens. The static helpers, which other tests reuse, find a
 * settings row by its title, read a text view in that row and confirm a value in the number-picker
 * dialog a row opens. Each test first calls registerUserWithConfig, since the rows depend on the
 * central config, and row then waits until the list is fully built. Outcomes are checked on the
 * backend user's JSON, on Configuration and stored preferences, and on the activities and services
 * the screen starts.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.LangCode;
import com.ixrevo.services.model.WeightReq;
import com.ixrevo.services.model.WeightUnits;
import com.ixrevo.ui.thirdpartylist.ThirdPartyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ixrevo.com.comutils.bluetooth.preferences.GeneralSharedPreferences;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppPreferencesJobTest extends AppTestBase {

    /** J27: the drawer's preferences show what the backend and the phone hold; a new app language is saved on both. */
    @Test
    public void preferencesShowTheUsersValuesAndSaveTheAppLanguage() {
        long user = registerUserWithConfig("+15550141");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_preferences, 0);
        // The drawer click only records an intent, so the preferences screen is built from that
        // intent to open what the drawer asked for.
        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // A freshly registered user's goal row shows 10 and the language row shows EN.
        assertEquals("10", text(row(prefs, R.string.my_goal), R.id.tv_action));
        assertEquals("EN", text(row(prefs, R.string.language), R.id.tv_action));
        row(prefs, R.string.language).performClick();
        // Index 1 in the language picker is HE, which the backend check below confirms.
        pick(1);
        await("the language on the backend", () -> backendUser(user).toString().contains("\"appLanguage\":\"HE\""));
        assertEquals(LangCode.HE, Configuration.getInstance().getUserConfig().getLangApp());
        // A task pending on the main looper after the change is the scheduled restart; ZERO would
        // mean nothing is scheduled.
        assertNotEquals("the restart", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // A new instance of the screen reads HE back, so the language was stored locally and not
        // only shown.
        AppPreferencesActivity again = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        assertEquals("HE", text(row(again, R.string.language), R.id.tv_action));
    }

    /** A refused language leaves the phone's language, and the app is not restarted. */
    @Test
    public void refusedLanguageKeepsTheOldOne() {
        long user = registerUserWithConfig("+15550142");
        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        row(prefs, R.string.language).performClick();
        // Idles a second of main-looper time so that the picker dialog is fully up before the
        // failure is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The backend answers the user's next request with status 400, so the language update is
        // refused.
        admin("POST", "/admin/users/" + user + "/fail", "{\"count\":1,\"status\":400}");
        pick(2);
        // The dialog closes once the refusal comes back, and only then is the stored language
        // checked.
        await("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The language stays UNDEFINED, the value this new user had before the choice.
        assertEquals(LangCode.UNDEFINED, Configuration.getInstance().getUserConfig().getLangApp());
        assertEquals("no restart", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** The weight unit picked in the preferences is the one the dashboard's weight card converts to. */
    @Test
    public void weightUnitChangesTheDashboardsWeight() {
        long user = registerUserWithConfig("+15550143");
        WeightReq weight = new WeightReq();
        weight.setWeight(70.0);
        weight.setUnit(WeightUnits.KG);
        weight.setMeasuredAtUtc(new Date());
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        boolean[] sent = new boolean[1];
        // Sends 70 kg through the API before the preferences are touched, so the card starts in
        // kilograms.
        NetworkManager.getInstance().getUserApiWrapper().sendWeightScale(user, weight, new Callback<Void>() {
            @Override public void onResponse(Call<Void> call, Response<Void> response) { sent[0] = true; }
            @Override public void onFailure(Call<Void> call, Throwable t) { }
        });
        await("the weight", () -> sent[0]);
        // The first two texts of the card are its value and its unit.
        assertEquals(List.of("70.0", "Kg"), weightCard());

        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        row(prefs, R.string.weight_unit).performClick();
        pick(1);
        await("the unit row", () -> "lbs".equals(text(row(prefs, R.string.weight_unit), R.id.tv_action)));
        // 70 kg × 2.20462 = 154.32 lb, shown with one decimal as 154.3.
        assertEquals(List.of("154.3", "lbs"), weightCard());
    }

    /** The switches store locally, the notification language on the backend, and the entries open their screens. */
    @Test
    public void switchesAndEntries() {
        long user = registerUserWithConfig("+15550144");
        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        ((CompoundButton) row(prefs, R.string.share_logs).findViewById(R.id.sw_value)).performClick();
        // One click on the share-logs switch turns data logging off in the shared preferences.
        assertFalse(GeneralSharedPreferences.Companion.getInstance().isDataLogEnabled());
        ((CompoundButton) row(prefs, R.string.share_location).findViewById(R.id.sw_value)).performClick();
        assertFalse(Configuration.getInstance().getUserConfig().isShareLocation());
        // Turning location sharing off also sends stop_and_keep_notification to a service.
        assertEquals("stop_and_keep_notification", shadowOf(MyApp.instance).getNextStartedService().getAction());

        row(prefs, R.string.language_notif).performClick();
        // Index 2 in the notification-language picker is ES.
        pick(2);
        await("the notification language", () -> "ES".equals(text(row(prefs, R.string.language_notif), R.id.tv_action)));
        assertTrue(backendUser(user).toString().contains("\"notificationLanguage\":\"ES\""));

        row(prefs, R.string.third_party_devices).performClick();
        assertEquals(ThirdPartyListActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        // With no band paired, this row leads to the pairing screen, and the preferences screen
        // finishes itself.
        row(prefs, R.string.no_device_is_paired).performClick();
        assertEquals(DeviceConnectionActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.isFinishing());

        // Once a band is connected, the row is titled settings_connected_device and opens the
        // band's info instead.
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:DD:EE:01");
        AppPreferencesActivity paired = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        row(paired, R.string.settings_connected_device).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), shadowOf(paired).getNextStartedActivity().getComponent().getClassName());
    }

    /** The value and unit texts of the dashboard's weight card. */
    private static List<String> weightCard() {
        // A new dashboard is built on each call, so the card reflects the unit stored at that
        // moment.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        List<UserDataContainer.CardView> cards = new ArrayList<>();
        // The list is cleared on each poll so that cards from an earlier try are not counted
        // twice.
        await("the dashboard cards", () -> { cards.clear(); StatisticsChartJobTest.collect(main.findViewById(R.id.main_container), cards); return !cards.isEmpty(); });
        // Takes the first WEIGHT card; get throws if none is there.
        return texts(cards.stream().filter(c -> "WEIGHT".equals(c.getStats().getStatisticsType())).findFirst().get()).subList(0, 2);
    }

    static long registerUserWithConfig(String phone) {
        long user = registerUser(phone);
        // Requests the central config and waits until its statistics types have arrived, since the
        // settings rows and dashboard cards depend on them.
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        await("the central config", () -> !Configuration.getInstance().getGenerealConfig().getStatisticsTypes().isEmpty());
        return user;
    }

    /** The settings row of that title, once the smoking config's rows (which move the others) are in. */
    static View row(Activity prefs, int title) {
        RecyclerView list = prefs.findViewById(R.id.settings_list);
        View[] found = new View[2];
        await("the row " + prefs.getString(title), () -> {
            // Measure specs of 0 are UNSPECIFIED, so the list measures to the full height of all
            // its rows, and laying it out at that height makes every row a child, not only one
            // screenful.
            list.measure(0, 0);
            list.layout(0, 0, 480, list.getMeasuredHeight());
            // Both slots are reset on each poll so a row from an earlier layout is never returned.
            found[0] = found[1] = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                String t = text(list.getChildAt(i), R.id.tv_title);
                if (prefs.getString(title).equals(t)) found[0] = list.getChildAt(i);
                if (prefs.getString(R.string.my_goal).equals(t)) found[1] = list.getChildAt(i);
            }
            // The goal row must also be present because the smoking config's rows, which include
            // it, shift the other rows when they arrive.
            return found[0] != null && found[1] != null;
        });
        return found[0];
    }

    static String text(View row, int id) {
        TextView t = row.findViewById(id);
        // Null when the row has no view with that id.
        return t == null ? null : t.getText().toString();
    }

    /** Picks the value at index in the open number-picker dialog and confirms it. */
    static void pick(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) firstView(dialog.getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(index);
        // The positive button applies the chosen value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
