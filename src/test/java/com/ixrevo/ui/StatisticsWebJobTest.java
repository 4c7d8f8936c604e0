/*
 * Opens a statistics page from the drawer's statistics list. After fetching the central config,
 * the test triggers the drawer item, clicks the list's second row, and checks the URL loaded by
 * the web view and the values the "android" JavaScript bridge returns.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixrevo.AppTestBase;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatisticsWebJobTest extends AppTestBase {

    /** J22: the drawer's statistics list opens the configured statistics page with the "android" bridge of the user. */
    @Test
    public void statisticsListOpensTheConfiguredPageWithTheUsersBridge() {
        long user = registerUser("+15550131");
        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance);
        // Without the central config the statistics list would have no entries to show.
        await("the central config", () -> !Configuration.getInstance().getGenerealConfig().getStatisticsTypes().isEmpty());

        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_statistics, 0);
        await("the statistics list", () -> main.findViewById(R.id.recycler_view) != null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Measuring with unspecified specs and then laying out makes the RecyclerView create its
        // row views, so getChildAt returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(1).performClick();

        StatisicsWebViewActivity page = Robolectric.buildActivity(StatisicsWebViewActivity.class,
                shadowOf(MyApp.instance).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.content_web_view);
        assertEquals("http://127.0.0.1:8080/statistics/steps", shadowOf(web).getLastLoadedUrl());
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals(user, bridge.getUserId());
        assertEquals("STEPS", bridge.getStatisticsType());
    }
}
