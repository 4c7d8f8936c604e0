/*
 * Stores app events in the events table of AppDatabase and can ask SyncService to send one to the
 * server. Both insertEvent overloads build an Event on the caller's thread and hand the write to
 * one background executor. That executor trims the table when it is full, inserts the row and then
 * broadcasts ACTION_EVENT_HAPPEND. The EventDao overrides each forward to the database's own DAO
 * on the calling thread, so this class can stand in wherever an EventDao is expected. Running
 * every queued write on one thread keeps one event's count check, trim and insert from
 * interleaving with another's.
 */
package com.ixrevo.managers;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ixrevo.MyApp;
import com.ixrevo.data.AppDatabase;
import com.ixrevo.data.Event;
import com.ixrevo.data.EventDao;
import com.ixrevo.services.SyncService;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EventManager implements EventDao {
    public static final String EVENT_HEARTBEAT = "heartbeat";
    public static final String EVENT_LOCATION = "location";
    public static final String EVENT_CIG = "cigarette";
    public static final String EVENT_PUFF = "puff";
    public static final String EVENT_SEND_WEAR_LOG = "wear_log";

    public static final String EVENT_DRINKING = "Drinking";
    public static final String EVENT_NEW_CFG = "new_cfg";
    public static final String EVENT_CIG_PDS_FINISHED = "pds finished";
    public static final String EVENT_SEND_LOG = "log";
    public static final String EVENT_CIG_FINISHED = "cigarette finished";
    public static final String EVENT_MANUAL = "Manual";
    public static final String EVENT_FALLING = "Falling";
    public static final String EVENT_WANDERING = "Wandering";
    public static final String EVENT_PROBABLY_FALL = "probably_fall";
    public static final String EVENT_MEDICATION = "Medication";
    public static final String EVENT_SIP = "Sip";
    public static final String EVENT_MEASUREMENT = "MEASUREMENT";



    public static final String BAND_FORGETTING = "Forget band";
    public static final String BAND_PAIRING = "Band pairing";
    public static final String BAND_NOT_PAIRED = "Band not paired";
    public static final String BAND_NOT_FOUND = "Band not found";

    public static final String EVENT_EMERGENCY = "Emergency";


    public static final String ACTION_EVENT_HAPPEND = "event_happend";
    /**
     * At 5000 or more rows, the 1000 lowest ids are removed before inserting; 5000 rows, for
     * example, become 4001 after the insert.
     */
    private static final int MAX_NUM_OF_RECORDS = 5000;
    private static final int NUM_OF_RECORDS_TO_DELETE = 1000;
    private static EventManager instance;

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }

        return instance;
    }

    /**
     * A single thread, so queued inserts run one at a time in submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * The service gets the type and text in intent extras rather than from the table, since at
     * this point the insert is only queued.
     */
    public void insertEventAndSendToServer(String type, long time, String data) {
        insertEvent(type, time, data);
        Intent serviceIntent = new Intent(MyApp.instance, SyncService.class);
        serviceIntent.setAction("send_event");
        serviceIntent.putExtra("event_data_tag", type);
        serviceIntent.putExtra("event_data", data);
        ContextCompat.startForegroundService(MyApp.instance, serviceIntent);
    }

    /**
     * Only the event timestamp is set; the record timestamp is left unset here.
     */
    public void insertEvent(final String type, final long time, final String data) {
        final Event event = new Event();
        event.setType(type);
        event.setTimestamp(time);
        event.setText(data);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (countEvents() >= MAX_NUM_OF_RECORDS) {
                    delete();
                }
                insertAll(event);
                MyApp.sendAppBroadcast(new Intent(ACTION_EVENT_HAPPEND));
            }
        });
    }

    /**
     * The overload EmergencyManager uses: recordTimestamp is when the event was stored, timestamp
     * when it happened.
     */
    public void insertEvent(final String type, final long recordTimestamp, final long timestamp, final String data) {
        final Event event = new Event();
        event.setType(type);
        event.setRecordTimestamp(recordTimestamp);
        event.setTimestamp(timestamp);
        event.setText(data);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (countEvents() >= MAX_NUM_OF_RECORDS) {
                    delete();
                }
                insertAll(event);
                MyApp.sendAppBroadcast(new Intent(ACTION_EVENT_HAPPEND));
            }
        });
    }

    /**
     * Each override looks up the database through getAppDatabase on every call and runs on the
     * caller's thread, unlike the queued inserts.
     */
    @Override
    public List<Event> getAll() {
        return (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().getAll();
    }

    @Override
    public int countEvents() {
        return (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().countEvents();
    }

    @Override
    public List<Event> getLastEvents(int numOfEvents) {
        return (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().getLastEvents(numOfEvents);
    }

    @Override
    public List<Event> getLastEvents() {
        return (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().getLastEvents();
    }

    @Override
    public void insertAll(Event... events) {
        (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().insertAll(events);
    }

    @Override
    public void delete(Event event) {
        (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().delete(event);
    }

    @Override
    public void deleteAll() {
        (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().deleteAll();
    }

    @Override
    public void update(Event event) {
        (AppDatabase.getAppDatabase(MyApp.instance)).eventDao().update(event);
    }

    // drops the oldest records to keep the table bounded
    private void delete() {
        // With fewer than 1000 rows the subquery selects them all, so the table is emptied;
        // insertEvent only calls this at 5000 or more rows.
        String sql = "DELETE FROM events WHERE id IN ( SELECT id FROM events ORDER BY id ASC LIMIT " + NUM_OF_RECORDS_TO_DELETE + " )";
        AppDatabase.getAppDatabase(MyApp.instance).getOpenHelper().getWritableDatabase().execSQL(sql);
    }
}
