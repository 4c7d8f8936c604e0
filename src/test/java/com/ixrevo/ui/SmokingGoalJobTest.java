/*
 * Runs the goal and hand preferences end to end under Robolectric. Each test registers a user with
 * a config, builds AppPreferencesActivity, and opens MyGoalActivity from the intent that the goal
 * row started. It then acts on views and checks the result in the backend's user JSON, in the
 * local user config, and on a freshly built screen. A further test counts the observers registered
 * on ObserverCenter's daily-goal source, to show that screens unregister when they are recreated
 * or destroyed.
 */
package com.ixrevo.ui;

import static com.ixrevo.ui.AppPreferencesJobTest.row;
import static com.ixrevo.ui.AppPreferencesJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;

import com.google.android.material.tabs.TabLayout;
import com.ixrevo.AppTestBase;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.ObserverCenter;
import com.ixrevo.safebeing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class SmokingGoalJobTest extends AppTestBase {

    /** J28: the goal set in MyGoalActivity and the hand picked in the preferences are saved on the backend and shown again. */
    @Test
    public void goalAndHandAreSavedAndShownAgain() {
        long user = AppPreferencesJobTest.registerUserWithConfig("+15550151");
        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        // Advances the main looper by a second so that work the preferences screen posted during
        // setup runs before its rows are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(prefs, R.string.my_goal).performClick();
        // The goal screen is built from the intent the row click started, so it receives the same
        // extras the app passes.
        MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class, shadowOf(prefs).getNextStartedActivity()).setup().get();
        SeekBar bar = goal.findViewById(R.id.seekbar);
        assertEquals(10, bar.getProgress());
        bar.setProgress(12);
        // Sending is triggered through the listener's onStopTrackingTouch, the callback that ends
        // a drag; the test does not rely on setProgress alone to send the goal.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Matches on the serialized JSON text, so the expected fragment must match the backend's
        // field name and number format exactly.
        await("the goal on the backend", () -> backendUser(user).toString().contains("\"dailyGoal\":12"));

        row(prefs, R.string.hand_in_use).findViewById(R.id.rb_second).performClick();
        await("the hand on the backend", () -> backendUser(user).toString().contains("\"hand\":\"RIGHT\""));
        assertEquals("RIGHT", Configuration.getInstance().getUserConfig().getUserWatchHand());

        // A new screen has to read the stored values, so these checks cover what is shown again,
        // not just what was set on the first screen.
        AppPreferencesActivity again = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        assertEquals("12", text(row(again, R.string.my_goal), R.id.tv_action));
        assertTrue(((RadioButton) row(again, R.string.hand_in_use).findViewById(R.id.rb_second)).isChecked());
    }

    /** A turned preferences screen leaves only its new screen listening for the goal, and none once closed. */
    @Test
    public void turnedAndClosedPreferencesLeaveNoGoalListenerBehind() {
        AppPreferencesJobTest.registerUserWithConfig("+15550153");
        // Counted before the screen exists, so observers from registration or other sources cancel
        // out of the before + 1 and before comparisons.
        int before = goalListeners();
        ActivityController<AppPreferencesActivity> prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup();
        // Recreation destroys the old instance and creates a new one; if the old instance kept its
        // observer, the count would be before + 2.
        prefs.recreate();
        assertEquals(before + 1, goalListeners());
        prefs.pause().stop().destroy();
        assertEquals(before, goalListeners());
    }

    private static int goalListeners() {
        // Reads the private mObservers map by reflection, so renaming that field breaks this
        // helper rather than the assertions.
        return ((SafeIterableMap<?, ?>) ReflectionHelpers.getField(ObserverCenter.INSTANCE.getDailyGoalDidChange(), "mObservers")).size();
    }

    /** Other periods show the daily goal times their days, read only; an average above the maximum is capped and not sent. */
    @Test
    public void goalPeriodsAndCaps() {
        long user = AppPreferencesJobTest.registerUserWithConfig("+15550152");
        AppPreferencesActivity prefs = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
        row(prefs, R.string.my_goal).performClick();
        MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class, shadowOf(prefs).getNextStartedActivity()).setup().get();
        ((TabLayout) goal.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // With the starting goal of 10, the value 70 means the period on tab 1 spans 7 days.
        assertEquals("70", ((TextView) goal.findViewById(R.id.amountCigLbl)).getText().toString());
        assertEquals(View.INVISIBLE, goal.findViewById(R.id.seekbar).getVisibility());

        EditText average = row(prefs, R.string.average_cig_perd_day).findViewById(R.id.et_value);
        average.setText("61");
        // Action code 0 makes the field run its editor-action handling, as a keyboard submit
        // would.
        average.onEditorAction(0);
        // The row is looked up again on each poll because it may be rebound; 60 is the maximum
        // that the typed 61 is cut to.
        await("the cap", () -> "60".equals(((EditText) row(prefs, R.string.average_cig_perd_day).findViewById(R.id.et_value)).getText().toString()));
        // The backend still holds the earlier 15, which shows that the capped value was not sent.
        assertTrue(backendUser(user).toString().contains("\"averageCigarettesPerDay\":15"));
    }
}
