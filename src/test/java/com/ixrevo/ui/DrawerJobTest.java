/*
 * Tests the main screen's navigation drawer under Robolectric. One test confirms account deletion
 * from the drawer and follows it to the backend, the local user state, the stored events and the
 * registration screen; the other opens the accessibility statement. The helpers pick a drawer item
 * by id and press a button on the latest dialog, and each drains the main looper afterwards so
 * queued UI work has run before the next check.
 */
package com.ixrevo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixrevo.AppTestBase;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.managers.EventManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's drawer: deleting the account (J33) and the accessibility statement (J34). */
public class DrawerJobTest extends AppTestBase {

    /**
     * Resets the shared sending queue before every test, since a request left pending by an
     * earlier test could hold up the sends these tests wait for.
     */
    @Before
    public void freshQueue() {
        NetworkSender.getInstance().resetSendingStatus();
    }

    /**
     * Builds the main activity and lets its startup work finish, then fires the drawer menu item
     * directly with no flags, and drains the looper again so the item's dialog or started activity
     * exists on return.
     */
    private static MainActivityNew drawerItem(int item) {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Clicks the given button of the most recent dialog; that dialog must be an AppCompat
     * AlertDialog or the cast fails.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletingTheAccountRemovesTheUserAndReturnsToRegistration() {
        registerUser("+15550500001");
        // An event is stored first so the empty event list afterwards shows that deletion also
        // cleared local events.
        EventManager.getInstance().insertEvent("log", System.currentTimeMillis(), "File size = 120");
        await("the stored event", () -> EventManager.getInstance().getAll().size() > 0);
        drawerItem(R.id.nav_delete_account);
        answer(AlertDialog.BUTTON_POSITIVE);
        await("the user deleted on the backend", () -> lastBackendUser().get("deleted").getAsBoolean());
        await("the app unregistered", () -> !Configuration.getInstance().getUserConfig().isRegistered());
        assertTrue(EventManager.getInstance().getAll().isEmpty());

        // Relaunches the splash with the intent the deletion started; with the user no longer
        // registered, it should forward to registration.
        open(SplashActivity.class, awaitStarted(SplashActivity.class));
        awaitStarted(ActivityRegistration.class);
    }

    @Test
    public void theAccessibilityStatementOpensFromTheDrawer() {
        registerUser("+15550500003");
        AccessibilityActivity statement = BandTestBase.next(drawerItem(R.id.nav_accessibility), AccessibilityActivity.class);
        assertEquals(statement.getString(R.string.nav_accessibility), statement.getSupportActionBar().getTitle().toString());
    }
}
