/*
 * Runs the statistics charts and pages end to end under Robolectric. The tests seed the backend or
 * the local database, open the dashboard or pager screens, and read chart entries, pager state and
 * header text. Chart entries are checked by their x position: each day is a column centred half a
 * unit past its index. One test replaces the default time zone with a made-up summer-time rule to
 * check how intakes map to days. collect walks a view tree to find the dashboard's cards.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.CandleDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.data.MedicationIntakeSetModel;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.SessionDTO;
import com.ixrevo.services.model.SessionType;
import com.ixrevo.services.model.MedicationDetectionColor;
import com.ixrevo.services.model.StatisticsRes;
import com.ixrevo.ui.components.CandleMedicationChart;
import com.ixrevo.ui.components.MedicationCandleEntry;
import com.ixrevo.ui.components.SBPeriodChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsChartJobTest extends AppTestBase {

    /** J21: the dashboard's medication card opens the chart of the intakes the backend counted, per period tab. */
    @Test
    public void medicationCardShowsTheBackendsIntakesForTheChosenPeriod() {
        long user = registerUser("+15550121");
        AtomicInteger sent = new AtomicInteger();
        // Two intakes are created directly through the session API; onFailure does nothing, so a
        // failed call only shows up as the await below timing out.
        for (int i = 0; i < 2; i++) {
            SessionDTO session = new SessionDTO().sessionType(SessionType.MEDICATION);
            session.setDetectedAtUtc(new Date());
            session.setSessionUUID(UUID.randomUUID());
            NetworkManager.getInstance().getSessionApiWrapper().createSession(user, session, new Callback<Void>() {
                @Override public void onResponse(Call<Void> call, Response<Void> response) { sent.incrementAndGet(); }
                @Override public void onFailure(Call<Void> call, Throwable t) { }
            });
        }
        await("the intakes", () -> sent.get() == 2);

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        List<UserDataContainer.CardView> cards = new ArrayList<>();
        // Re-collected on every poll because the dashboard fills in after loading; clearing the
        // list first keeps a retry from adding duplicates.
        await("the dashboard cards", () -> { cards.clear(); collect(main.findViewById(R.id.main_container), cards); return !cards.isEmpty(); });
        // get() throws if no card has the MEDICATION type, which fails the test at this point.
        cards.stream().filter(c -> "MEDICATION".equals(c.getStats().getStatisticsType())).findFirst().get().performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        StatisticsChartContainerActivity screen = Robolectric.buildActivity(StatisticsChartContainerActivity.class, open).setup().get();
        CandleMedicationChart chart = screen.findViewById(R.id.candle_chart);

        await("the week's chart", () -> chart.getData() != null);
        CandleDataSet taken = chart.getData().getDataSets().get(0);
        // Both intakes are from today, so they merge into one entry with a count of 2.
        assertEquals(1, taken.getEntries().size());
        assertEquals(2, (int) ((MedicationCandleEntry) taken.getEntries().get(0)).getItem().getCount());
        // 6.5 puts today in the last of the week's seven columns (index 6 plus 0.5); the month tab
        // below expects 30.5, the column at index 30.
        assertEquals(6.5f, taken.getEntries().get(0).getX(), 0f);

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Polled because selecting the tab reloads the chart data asynchronously.
        await("the month's chart", () -> chart.getData().getDataSets().get(0).getEntries().get(0).getX() == 30.5f);
    }

    /** J21: the statistics tab's cards open the pager of chart pages, under a header of today's steps and the band's battery. */
    @Test
    public void statisticsTabOpensThePagerWithStepsAndBattery() {
        registerUser("+15550122");
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        // The central config provides the statistics types, which the statistics tab needs in
        // order to build its cards.
        await("the central config", () -> !Configuration.getInstance().getGenerealConfig().getStatisticsTypes().isEmpty());
        DailyEvent steps = new DailyEvent();
        // A daily event of type 8 with the value 4321; the header below expects it grouped as
        // 4'321.
        steps.setType(8);
        steps.setDate(new Date());
        steps.setValue(4321);
        LocalDbManager.getInstance().insertAllDailyEvents(steps);
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:DD:EE:01");
        // A band battery of 45 is expected to be shown as 45% in red.
        PrefsHelper.INSTANCE.setBandLastBattery(45);

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_statistics_tab);
        await("the statistics tab", () -> main.findViewById(R.id.layout3) != null);
        main.findViewById(R.id.layout3).performClick();
        StatisticsWebViewPagerActivity pager = Robolectric.buildActivity(StatisticsWebViewPagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ViewPager pages = pager.findViewById(R.id.view_pager);
        // The pager holds 4 pages and opens on index 2, which must be a chart fragment.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(2) instanceof StatisticsChartFragment);
        assertEquals("4'321", ((TextView) pager.findViewById(R.id.steps)).getText().toString());
        TextView battery = pager.findViewById(R.id.txt_view_bat_level);
        assertEquals("45%", battery.getText().toString());
        assertEquals(Color.RED, battery.getCurrentTextColor());
    }

    /** An intake from before the clocks went back to winter time stands in the column of its own day. */
    @Test
    public void anIntakeBeforeTheClocksWentBackStandsInItsDaysColumn() {
        Calendar end = Calendar.getInstance(), start = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, -2);
        start.add(Calendar.DAY_OF_YEAR, -100);
        TimeZone zone = TimeZone.getDefault();
        // Raw offset 0 with one hour of summer time, starting 100 days ago and ending two days ago
        // at 02:00. A day-of-week of 0 makes each rule an exact day of the month.
        TimeZone.setDefault(new SimpleTimeZone(0, "summer time until two days ago", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0,
                7_200_000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 7_200_000, 3_600_000));
        try {
            // 09:00 four days ago is still in summer time, one hour apart from the current offset.
            Calendar taken = Calendar.getInstance();
            taken.add(Calendar.DAY_OF_YEAR, -4);
            taken.set(Calendar.HOUR_OF_DAY, 9);
            StatisticsRes intake = new StatisticsRes();
            // The date is set through reflection on the private date field of StatisticsRes.
            ReflectionHelpers.setField(intake, "date", taken.getTime());
            EnumMap<MedicationDetectionColor, MedicationIntakeSetModel> sets = new EnumMap<>(MedicationDetectionColor.class);
            for (MedicationDetectionColor c : MedicationDetectionColor.values())
                sets.put(c, new MedicationIntakeSetModel(c == MedicationDetectionColor.GREEN ? List.of(intake) : List.of(), c, R.color.green, R.string.medication_taken));
            CandleMedicationChart chart = new CandleMedicationChart(MyApp.instance);
            chart.setData(sets, SBPeriodChart.LAST_WEEK.INSTANCE);
            // Four days before today's column at index 6 is column 2, so 2.5; if the one-hour
            // shift were counted against the day, the intake could land in another column.
            assertEquals(2.5f, chart.getData().getDataSets().get(0).getEntries().get(0).getX(), 0f);
        } finally {
            // Restores the default zone even if an assertion fails, so later tests do not run
            // under the made-up rule.
            TimeZone.setDefault(zone);
        }
    }

    /** A swipe let go on a middle page stays on it; a wear device's battery shows in the pager's header. */
    @Test
    public void thePagerKeepsAMiddlePageOnAnAbortedSwipeAndShowsTheWearsBattery() {
        registerUser("+15550123");
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        await("the central config", () -> !Configuration.getInstance().getGenerealConfig().getStatisticsTypes().isEmpty());
        CommunicationManager.getInstance().storeCommunicationState("wear");
        // Wear mode, with device info reporting a battery level of 80.
        RemoteDeviceInfo.setDeviceInfo("W-123", "Watch", "Ixrevo", "HW1", "1.0", 80);

        StatisticsWebViewPagerActivity pager = Robolectric.buildActivity(StatisticsWebViewPagerActivity.class,
                new Intent(MyApp.instance, StatisticsWebViewPagerActivity.class).putExtra("sci", 1)).setup().get();
        ViewPager pages = pager.findViewById(R.id.view_pager);
        // The pager needs a real size before a fake drag can work out page offsets.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        // A drag that starts and ends without moving must leave the pager on the same middle page.
        pages.beginFakeDrag();
        pages.endFakeDrag();
        assertEquals(1, pages.getCurrentItem());
        assertEquals("80%", ((TextView) pager.findViewById(R.id.txt_view_bat_level)).getText().toString());
    }

    /**
     * Depth-first search that collects every CardView and does not look inside a CardView it has
     * found.
     */
    static void collect(View v, List<UserDataContainer.CardView> out) {
        if (v instanceof UserDataContainer.CardView) out.add((UserDataContainer.CardView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
