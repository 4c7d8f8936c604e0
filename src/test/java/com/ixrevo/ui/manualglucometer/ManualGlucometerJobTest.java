/*
 * Follows a manual glucose reading from the glucometer chart's toolbar entry, through
 * ManualGlucometerActivity, to the backend's measurements for the user. The save control is
 * checked against empty and filled input before a value is sent.
 */
package com.ixrevo.ui.manualglucometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrevo.AppTestBase;
import com.ixrevo.flavorMethods.SBStatisticsChartContainerActivityKt;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig.StatType;
import com.ixrevo.ui.StatisticsChartContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Manual glucometer entry (J20): from the glucometer chart's toolbar to the backend. */
public class ManualGlucometerJobTest extends AppTestBase {

    @Test
    public void aTypedGlucoseValueReachesTheBackendAndAnEmptyOneIsRefused() {
        // NetworkSender is a shared singleton, so its sending status is reset before this test.
        NetworkSender.getInstance().resetSendingStatus();
        long userId = registerUser("+15550311");
        // A bare Activity stands in as the screen that opens the chart, so the started intent can
        // be read from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SBStatisticsChartContainerActivityKt.open(StatisticsChartContainerActivity.Companion, home, StatType.GLUCOMETER);
        Intent chart = shadowOf(home).getNextStartedActivity();
        StatisticsChartContainerActivity chartScreen = Robolectric.buildActivity(StatisticsChartContainerActivity.class, chart).setup().get();
        ShadowLooper.idleMainLooper();
        // On the chart screen, status_text is the manual-entry action; on the entry screen below,
        // the same id is the save control.
        TextView manualEntry = chartScreen.findViewById(R.id.status_text);
        assertEquals(chartScreen.getString(R.string.manual_entry), manualEntry.getText().toString());
        manualEntry.performClick();
        Intent entry = shadowOf(chartScreen).getNextStartedActivity();
        assertEquals(ManualGlucometerActivity.class.getName(), entry.getComponent().getClassName());

        ManualGlucometerActivity screen = Robolectric.buildActivity(ManualGlucometerActivity.class, entry).setup().get();
        TextView save = screen.findViewById(R.id.status_text);
        EditText value = screen.findViewById(R.id.et_value);
        assertFalse("nothing typed", save.isEnabled());
        value.setText("112");
        assertTrue(save.isEnabled());
        value.setText("");
        // Save is enabled only while the field has text, including after the text is cleared
        // again.
        assertFalse("an emptied value", save.isEnabled());
        value.setText("112");
        save.performClick();
        ShadowLooper.idleMainLooper();
        // Saving closes the screen; the value reaches the backend asynchronously, so it is awaited
        // below.
        assertTrue(screen.isFinishing());

        await("the value on the backend", () -> kept(userId, "measurements").size() == 1);
        JsonObject held = kept(userId, "measurements").get(0).getAsJsonObject();
        assertEquals("GLUCOMETER", held.get("type").getAsString());
        assertEquals(112, held.get("value1").getAsDouble(), 0);
        // The typed 112 is kept as a GLUCOMETER measurement in MG_DL.
        assertEquals("MG_DL", held.get("unit1").getAsString());
    }
}
