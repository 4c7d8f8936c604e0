/*
 * Checks the alerts screen against the backend's pushes under Robolectric, using PushTestBase to
 * register users, deliver or queue notifications and read the backend's push records. In each test
 * one alert is delivered and acknowledged first, and further pushes are only queued; the activity
 * then loads both kinds and the test waits until the adapter holds two items. layout gives the
 * RecyclerView a fixed size so that its rows exist and can be read by position. The second test
 * starts a refresh and checks that the rows drawn before the new load completes are the two
 * already listed.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.safebeing.R;
import com.ixrevo.services.PushTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class AlertsListJobTest extends PushTestBase {

    @Test
    public void listsTheReadAlertsAndTheConfirmSessionPushes() {
        long user = registerUser("+15550004001");
        push(user, "{\"notificationType\":\"ALERT\",\"message\":\"Drink some water\"}");
        // Waiting for the ack means the first alert has been read before the screen opens.
        await("the ack", () -> last(user, "pushes").has("ackedAt"));
        // Only queued on the backend: an ALERT nobody has read yet and a CONFIRM_SESSION push; the
        // list is expected to hold two items, not three.
        queue(user, "{\"notificationType\":\"ALERT\",\"message\":\"Not read yet\"}");
        queue(user, "{\"notificationType\":\"CONFIRM_SESSION\",\"message\":\"Did you smoke?\",\"metadata\":{\"sessionId\":5,\"sessionType\":\"SMOKE\"}}");

        AlertsListActivity activity = Robolectric.buildActivity(AlertsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        // The confirm-session item is listed above the read alert.
        assertEquals("Did you smoke?", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Drink some water", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }

    /** While a swipe's load is on its way, the list drawn meanwhile still shows the alerts it listed. */
    @Test
    public void aSwipeKeepsTheShownAlertsUntilItsLoadIsIn() throws Exception {
        long user = registerUser("+15550004002");
        push(user, "{\"notificationType\":\"ALERT\",\"message\":\"Drink some water\"}");
        await("the ack", () -> last(user, "pushes").has("ackedAt"));
        queue(user, "{\"notificationType\":\"CONFIRM_SESSION\",\"message\":\"Did you smoke?\",\"metadata\":{\"sessionId\":5,\"sessionType\":\"SMOKE\"}}");

        AlertsListActivity activity = Robolectric.buildActivity(AlertsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        activity.onRefresh();
        // A real sleep gives the refresh's background load time to make its first reply, since
        // idling the looper does not wait for other threads.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(); // the read alerts are in, the pushes are asked for
        // requestLayout makes the next layout rebind the rows, so the check sees the adapter's
        // current items and not views drawn before the refresh.
        list.requestLayout();
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Did you smoke?", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Drink some water", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }

    private static void layout(RecyclerView list) {
        // Exact measure specs give the list a size of 1080 by 1920; without a layout of some size
        // a RecyclerView holds no child rows and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
