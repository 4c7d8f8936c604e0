/*
 * Checks the one-time upgrade step for a registered install. The application subclass makes the
 * package look like version 3.3.1 and stores a uid and a registered state before the real start
 * runs. The test then checks what MyApp.onCreate left behind.
 */
package com.ixrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.ixrevo.configuration.Configuration;
import com.ixrevo.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ixrevo.com.comutils.extensions.ExtensionsKt;

/** J35: the first start of a 3.3 version on an install with a stored uid asks, once, to register again. */
@Config(application = UpgradeJobTest.UpgradedApp.class)
public class UpgradeJobTest extends AppTestBase {

    /** The app as installed over an older registered one, now at version 3.3.1. */
    public static class UpgradedApp extends MyApp {
        @Override
        public void onCreate() {
            // These writes run before super.onCreate so the start logic finds an older registered
            // install: version 3.3.1, uid 7 in the safebeing preferences, and user 7 registered in
            // the comutils preferences.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).versionName = "3.3.1";
            getSharedPreferences("safebeing", MODE_PRIVATE).edit().putString("uid", "7").commit();
            ExtensionsKt.getPrefs(this).edit().putString("reg_state", "REGISTERED").putLong("user_id", 7).commit();
            super.onCreate();
        }
    }

    @Test
    public void upgradeTo33AsksToRegisterAgain() {
        SharedPreferences settings = MyApp.instance.getSharedPreferences("safebeing", 0);
        assertFalse(Configuration.getInstance().getUserConfig().isRegistered());
        assertFalse(settings.contains("uid"));
        // The default is true, so this assertion fails if the flag was never written; it proves
        // the ask is stored as done and will not repeat.
        assertFalse(settings.getBoolean(MyApp.SHOW_UPGRADE_SECURITY_NOTIFICATION, true));
        Notification n = shadowOf((NotificationManager) MyApp.instance.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(MyApp.instance.getString(com.ixrevo.safebeing.R.string.register_again), shadowOf(n).getContentText());
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
