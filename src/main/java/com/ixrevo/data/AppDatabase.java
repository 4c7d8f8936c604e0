/*
 * Room database for five entity tables, at schema version 10. getAppDatabase lazily builds one
 * process-wide instance of the file "safebeing-database" and registers a migration for each step
 * from version 1 up to 10. Room chains these steps to upgrade an older file; for example, a
 * version 7 database runs the 7→8, 8→9 and 9→10 steps in that order. Main-thread queries are
 * allowed, so DAO calls can run on any thread. destroyInstance drops the cached reference, and the
 * next getAppDatabase call builds a new instance.
 */
package com.ixrevo.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Raising version requires a matching Migration added to addMigrations. Without one, Room finds no
 * upgrade path and throws when it opens an older database, because no destructive fallback is
 * configured.
 */
@Database(entities = {
        Event.class,
        DailyEvent.class,
        AlertsNotifications.class,
        SbdnData.class,
        WearableEvent.class},
        version = 10)
public abstract class AppDatabase extends RoomDatabase {

    public abstract EventDao eventDao();

    public abstract DailyEventDao dailyEventDao();

    public abstract AlertsNotificationsDao alertsNotificationsDao();

    public abstract SbdnDataDao sbdnDataDao();

    public abstract WearableEventsDao wearableEventsDao();

    // This field is assigned only inside the synchronized getAppDatabase and is reset to null by
    // destroyInstance.
    private static AppDatabase INSTANCE;

    // This step and the next two change no schema. Registering them still gives Room a path
    // through those version bumps.
    private static final Migration MIGRATION_1_TO_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    private static final Migration MIGRATION_2_TO_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    private static final Migration MIGRATION_3_TO_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

    private static final Migration MIGRATION_4_TO_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get NULL in the new column because it is added as nullable with no
            // default.
            database.execSQL("ALTER TABLE 'events' ADD 'record_timestamp' INTEGER");
        }
    };

    private static final Migration MIGRATION_5_TO_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'alerts' ADD 'metadata' TEXT");
        }
    };

    private static final Migration MIGRATION_6_TO_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The columns and constraints must match the SbdnData entity, because Room checks the
            // created table against the entity after migrating.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'sbdn_data' " +
                    "('id' INTEGER NOT NULL ," +
                    "'event_time' INTEGER NOT NULL , " +
                    "PRIMARY KEY('id'))");
        }
    };

    private static final Migration MIGRATION_7_TO_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite rejects adding a NOT NULL column without a default, so DEFAULT 0 is required;
            // it also fills 0 into existing alerts.
            database.execSQL("ALTER TABLE 'alerts' ADD 'server_message_id' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    // SQLite's ALTER TABLE cannot change the constraints of existing columns. This step therefore
    // rebuilds the table by creating a copy, filling it, dropping the original and renaming the
    // copy. id is left out of the INSERT, so AUTOINCREMENT gives the copied rows new ids starting
    // from 1.
    private static final Migration MIGRATION_8_TO_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            //Creating the new table
            database.execSQL("CREATE TABLE IF NOT EXISTS `wearable_events_copy` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`event_type` TEXT, " +
                    "`can_have_storage` INTEGER NOT NULL, " +
                    "`have_storage` INTEGER NOT NULL, " +
                    "`band_time` INTEGER NOT NULL, " +
                    "`real_time` INTEGER NOT NULL, " +
                    "`uuid` TEXT, " +
                    "`network_sender_id` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER)");

            //Copying the data
            database.execSQL("INSERT INTO `wearable_events_copy` " +
                    "(event_type, can_have_storage, have_storage, band_time, real_time, uuid, network_sender_id, timestamp) " +
                    "SELECT event_type, can_have_storage, have_storage, band_time, real_time, uuid, network_sender_id, timestamp " +
                    "FROM wearable_events;");

            //Remove the old table
            database.execSQL("DROP TABLE wearable_events");

            //Change the table name to the correct one
            database.execSQL("ALTER TABLE wearable_events_copy " +
                    "RENAME TO wearable_events");
        }
    };

    // Again the table is rebuilt, this time without the id column and with timestamp as the
    // primary key. Because INTEGER PRIMARY KEY is the rowid alias, a NULL timestamp gets an
    // automatic value. If two old rows share a timestamp, the INSERT fails with a UNIQUE
    // constraint error and the migration aborts.
    private static final Migration MIGRATION_9_TO_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Create the new table
            database.execSQL("CREATE TABLE IF NOT EXISTS `wearable_events_copy` " +
                    "(`event_type` TEXT, " +
                    "`can_have_storage` INTEGER NOT NULL, " +
                    "`have_storage` INTEGER NOT NULL, " +
                    "`band_time` INTEGER NOT NULL, " +
                    "`real_time` INTEGER NOT NULL, " +
                    "`uuid` TEXT, " +
                    "`network_sender_id` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER PRIMARY KEY )");

            // Copy data from the old table to the new table
            database.execSQL("INSERT INTO `wearable_events_copy` " +
                    "(event_type, can_have_storage, have_storage, band_time, real_time, uuid, network_sender_id, timestamp) " +
                    "SELECT event_type, can_have_storage, have_storage, band_time, real_time, uuid, network_sender_id, timestamp " +
                    "FROM wearable_events;");

            // Remove the old table
            database.execSQL("DROP TABLE wearable_events");

            // Change the table name to the correct one
            database.execSQL("ALTER TABLE wearable_events_copy " +
                    "RENAME TO wearable_events");
        }
    };

    // synchronized keeps two threads from building two instances at once. The application context
    // is used so the database holds no reference to the caller's context.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "safebeing-database")
                    .addMigrations(MIGRATION_1_TO_2, MIGRATION_2_TO_3, MIGRATION_3_TO_4,
                            MIGRATION_4_TO_5, MIGRATION_5_TO_6, MIGRATION_6_TO_7,
                            MIGRATION_7_TO_8, MIGRATION_8_TO_9, MIGRATION_9_TO_10)
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        // Callers that already hold the old instance keep using it. Only later getAppDatabase
        // calls get a newly built one.
        INSTANCE = null;
    }
}
