/*
 * Plays server alerts through the app's main screen. A smoking session or a medication question is
 * set up, pushes are queued on the backend and one of them is delivered. The dialog tagged
 * sent_pushes then shows the queued pushes one after another. Tests press its buttons and check
 * the backend's record of acks, answers and session status. Queuing one push and delivering
 * another shows the dialog lists pushes held on the backend, not only the one that arrived. A last
 * part shows the same fragment for a local message.
 */
package com.ixrevo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.AlertsManager;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.ui.MainActivityNew;
import com.ixrevo.ui.ShowAlertsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServerAlertsJobTest extends PushTestBase {

    @Test
    public void alertIsNotifiedAckedAndTheSentPushesDialogApprovesTheSession() {
        long user = registerUser("+15550002001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Sends a smoking session so the backend gives it an id the confirmation push can refer
        // to.
        LocalDbManager.getInstance().sendSessionToServer(System.currentTimeMillis(), 1, -1, null, false, false);
        await("the smoking session", () -> last(user, "sessions").has("sessionId"));
        long session = last(user, "sessions").get("sessionId").getAsLong();
        // Queued only: it reaches the app through the dialog's list of sent pushes, not through
        // FCM.
        queue(user, "{\"notificationType\":\"CONFIRM_SESSION\",\"message\":\"Did you smoke?\",\"metadata\":{\"sessionId\":" + session + ",\"sessionType\":\"SMOKE\"}}");
        push(user, "{\"notificationType\":\"ALERT\",\"message\":\"Time to walk\"}");

        NotificationManager nm = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delivered alert is shown as a notification and stored among the user's notifications
        // by its text.
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "Time to walk".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        assertTrue(Configuration.getInstance().getUserConfig().getUserNotifications().stream().anyMatch(p -> "Time to walk".equals(p.getFirst())));
        // The app acknowledges the delivered push on the backend.
        await("the ack", () -> last(user, "pushes").has("ackedAt"));
        ShowAlertsFragment dialog = dialog(main);
        // The alert comes first; cancel moves on to the confirmation, and yes approves the smoking
        // session.
        assertEquals("Time to walk", text(dialog, R.id.message));
        dialog.requireView().findViewById(R.id.cancel_button).performClick();
        assertEquals("Did you smoke?", text(dialog, R.id.message));
        dialog.requireView().findViewById(R.id.yes_button).performClick();
        // Waits both for the session status and for every push to have an answer recorded.
        await("the approved session", () -> last(user, "sessions").has("userSessionStatus")
                && backendUser(user).getAsJsonArray("pushes").asList().stream().allMatch(p -> p.getAsJsonObject().has("answeredAt")));
        assertEquals("APPROVED", last(user, "sessions").get("userSessionStatus").getAsString());
    }

    @Test
    public void medicationQuestionRecordsAManualMedicationAndMessagesAreStored() {
        long user = registerUser("+15550002002");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The question's time in the form createSessionTime takes here, in US English so that
        // month names and AM/PM are fixed.
        String asked = new SimpleDateFormat("MMM d, yyyy, h:mm:ss a", Locale.US).format(new Date());
        queue(user, "{\"notificationType\":\"ALERT\",\"message\":\"Did you take your pill?\",\"metadata\":{\"alertConfirmNeeded\":true,\"createSessionTime\":\"" + asked + "\",\"sessionType\":\"MEDICATION\"}}");
        // Only the message is delivered; the medication question waits on the backend.
        push(user, "{\"notificationType\":\"MESSAGE\",\"message\":\"Hello from the clinic\"}");

        // The message push is kept as one unseen message.
        await("the stored message", () -> AlertsManager.getInstance().getAllUnseenMessagesForUser(AlertsManager.TYPE_MESSAGE).size() == 1);

        ShowAlertsFragment dialog = dialog(main);
        assertEquals("Did you take your pill?", text(dialog, R.id.message));
        // Yes on a medication question records a manual daily event of type 3.
        dialog.requireView().findViewById(R.id.yes_button).performClick();
        await("the manual medication", () -> LocalDbManager.getInstance().getTodayDailyEvents(3).size() == 1);
        Intent session = shadowOf(MyApp.instance).getNextStartedService();
        while (!"action_user_event".equals(session.getAction())) session = shadowOf(MyApp.instance).getNextStartedService();
        assertEquals(3, session.getIntExtra("type", 0));
        assertTrue(session.getBooleanExtra("is_manual", false));
        // The backend records the answer to the question as APPROVED.
        await("the answer", () -> backendUser(user).getAsJsonArray("pushes").get(0).getAsJsonObject().has("answeredAt"));
        assertEquals("APPROVED", backendUser(user).getAsJsonArray("pushes").get(0).getAsJsonObject()
                .getAsJsonObject("response").get("userNotificationResponse").getAsString());
    }

    /** Close ends a plain alert met after a session confirmation, and a single local message. */
    @Test
    public void closeEndsAPlainAlertAfterASessionConfirmationAndALocalMessage() {
        long user = registerUser("+15550002003");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        LocalDbManager.getInstance().sendSessionToServer(System.currentTimeMillis(), 1, -1, null, false, false);
        await("the smoking session", () -> last(user, "sessions").has("sessionId"));
        long session = last(user, "sessions").get("sessionId").getAsLong();
        // The plain alert is queued and the confirmation delivered; the dialog still shows the
        // confirmation first.
        queue(user, "{\"notificationType\":\"ALERT\",\"message\":\"Time to walk\"}");
        push(user, "{\"notificationType\":\"CONFIRM_SESSION\",\"message\":\"Did you smoke?\",\"metadata\":{\"sessionId\":" + session + ",\"sessionType\":\"SMOKE\"}}");

        ShowAlertsFragment dialog = dialog(main);
        assertEquals("Did you smoke?", text(dialog, R.id.message));
        dialog.requireView().findViewById(R.id.cancel_button).performClick();
        assertEquals("Time to walk", text(dialog, R.id.message));
        // On a plain alert the dismiss button is hidden, so cancel is the way out.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.dismiss_button).getVisibility());
        dialog.requireView().findViewById(R.id.cancel_button).performClick();
        // Lets the dismissal run before checking that the fragment is gone.
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("sent_pushes"));
        // Cancelling the confirmation rejected the session.
        await("the rejected session", () -> last(user, "sessions").has("userSessionStatus"));
        assertEquals("REJECTED", last(user, "sessions").get("userSessionStatus").getAsString());

        // A dialog built from a message argument alone, shown locally with no push behind it.
        ShowAlertsFragment local = new ShowAlertsFragment();
        Bundle args = new Bundle();
        args.putString(ShowAlertsFragment.MESSAGE_TO_SHOW, "Band is charged");
        local.setArguments(args);
        local.show(main.getSupportFragmentManager(), "local");
        ShadowLooper.idleMainLooper();
        assertEquals("Band is charged", text(local, R.id.message));
        local.requireView().findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("local"));
    }

    /**
     * Waits until the main screen has added the dialog, then returns it.
     */
    private static ShowAlertsFragment dialog(MainActivityNew main) {
        await("the sent-pushes dialog", () -> main.getSupportFragmentManager().findFragmentByTag("sent_pushes") != null);
        return (ShowAlertsFragment) main.getSupportFragmentManager().findFragmentByTag("sent_pushes");
    }

    /**
     * Reads the text of the TextView with that id in the dialog's view.
     */
    private static String text(ShowAlertsFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
