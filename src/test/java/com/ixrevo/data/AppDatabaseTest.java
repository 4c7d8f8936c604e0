/*
 * Checks the app's local database. One test builds a version 4 database file by hand with raw
 * SQLite, then checks that opening it through AppDatabase keeps its rows readable through the
 * DAOs. The other test inserts two alerts and checks the query for unseen ones. Each test gets the
 * database from getAppDatabase, and the after-step tears it down.
 */
package com.ixrevo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Closing and then calling destroyInstance after each test keeps a database opened by one test
     * from carrying into the next. The migration test depends on this because it writes the file
     * itself.
     */
    @After
    public void closeDatabase() {
        AppDatabase.getAppDatabase(context).close();
        AppDatabase.destroyInstance();
    }

    @Test
    public void version4DatabaseMigratesToTheEntitySchemaAndKeepsItsRows() {
        // The file is created at the path getDatabasePath gives for safebeing-database, the file
        // the later getAppDatabase call is expected to open.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("safebeing-database"), null);
        old.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type TEXT, timestamp INTEGER, text TEXT)");
        old.execSQL("CREATE TABLE daily_events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER NOT NULL,"
                + " value INTEGER NOT NULL, timestamp INTEGER NOT NULL, config_type TEXT)");
        old.execSQL("CREATE TABLE alerts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type TEXT, alert_time INTEGER NOT NULL,"
                + " text TEXT, is_unseen INTEGER NOT NULL, notification_id INTEGER NOT NULL, user_id INTEGER NOT NULL,"
                + " is_notification INTEGER NOT NULL, expire_time INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE wearable_events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_type TEXT,"
                + " can_have_storage INTEGER NOT NULL, have_storage INTEGER NOT NULL, band_time INTEGER NOT NULL,"
                + " real_time INTEGER NOT NULL, uuid TEXT, network_sender_id INTEGER NOT NULL, timestamp INTEGER)");
        old.execSQL("INSERT INTO wearable_events (event_type, can_have_storage, have_storage, band_time, real_time,"
                + " network_sender_id, timestamp) VALUES ('falling', 1, 0, 42, 0, 0, 1000), ('emergency', 0, 0, 43, 0, 0, 1001)");
        old.execSQL("INSERT INTO alerts (type, alert_time, text, is_unseen, notification_id, user_id, is_notification,"
                + " expire_time) VALUES ('general', 5, 'hello', 1, 1, 999, 0, 0)");
        // Setting version 4 and closing the file before AppDatabase opens it make that open a
        // migration from version 4 instead of a fresh create.
        old.setVersion(4);
        old.close();

        AppDatabase db = AppDatabase.getAppDatabase(context);
        // The falling row at band time 42 comes back with timestamp 1000 and session type FALL.
        // The emergency row at band time 43 has can_have_storage 0, and the same lookup returns
        // null for it.
        WearableEvent waiting = db.wearableEventsDao().getByBandTimeStamp(42, false, true);
        assertEquals(Long.valueOf(1000), waiting.getTimestamp());
        assertEquals("FALL", waiting.getSessionType());
        assertNull(db.wearableEventsDao().getByBandTimeStamp(43, false, true));

        // 999 is the user_id of the one inserted alert, stored with is_unseen 1; marking its id
        // read leaves none.
        List<AlertsNotifications> unseen = db.alertsNotificationsDao().getUnseenEventsOfAType(999);
        assertEquals(1, unseen.size());
        db.alertsNotificationsDao().updateAllAsRead(List.of(unseen.get(0).getId()));
        assertEquals(0, db.alertsNotificationsDao().getUnseenEventsOfAType(999).size());
    }

    @Test
    public void unseenEventsOfAllTypesLeaveOutSeenNotifications() {
        AlertsNotificationsDao dao = AppDatabase.getAppDatabase(context).alertsNotificationsDao();
        AlertsNotifications seen = new AlertsNotifications();
        seen.notification = true;
        seen.setConfirmed(true);
        AlertsNotifications unseen = new AlertsNotifications();
        unseen.notification = true;
        unseen.setConfirmed(false);
        // The two rows differ only in setConfirmed, so the query must return just the unconfirmed
        // one, whose unseen field is true.
        dao.insertAll(seen, unseen);
        List<AlertsNotifications> found = dao.getUnseenEventsOfAllTypes();
        assertEquals(1, found.size());
        assertTrue(found.get(0).unseen);
    }
}
