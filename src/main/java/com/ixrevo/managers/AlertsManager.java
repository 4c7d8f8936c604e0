/*
 * Singleton facade over the alerts notification table. Reads and writes go straight to the Room
 * DAO from AppDatabase and run on the caller's thread. The insertEvent overloads are the
 * exception: they build an unconfirmed AlertsNotifications row and queue the insert on a single
 * background thread. The mark helpers load or gather rows and write back read or confirmed state
 * through this same instance.
 */
package com.ixrevo.managers;

import com.ixrevo.MyApp;
import com.ixrevo.data.AlertsNotifications;
import com.ixrevo.data.AlertsNotificationsDao;
import com.ixrevo.data.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ixrevo.com.comutils.logger.Logger;

public class AlertsManager implements AlertsNotificationsDao {

    /**
     * String values stored in an alert's type field.
     */
    public static final String TYPE_GENERAL = "general";
    public static final String TYPE_MEDICATION_QUESTION = "medication_question";
    public static final String TYPE_CONFIRMATION = "type_confirmation";
    public static final String TYPE_EMERGENCY = "emergency";
    public static final String TYPE_EMERGENCY_STATE = "emergency_state";
    /**
     * Server message type used by markServerTypeAsRead to load unseen alerts.
     */
    public static final long TYPE_MESSAGE = 999;

    private static AlertsManager instance;
    /**
     * Single thread, so queued inserts run one at a time in submission order and never on the
     * caller's thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();


    private AlertsManager() {
    }

    /**
     * Created lazily on the first call and reused for every later call.
     */
    public static AlertsManager getInstance() {

        if (instance == null) {
            instance = new AlertsManager();
        }

        return instance;
    }


    /**
     * Returns before the row is written, so a read made right after this call may not see the new
     * alert yet; every new alert starts unconfirmed.
     */
    public void insertEvent(final String type, final long timestamp, final String text, int notificationId, long messageType, long serverNotificationID) {
        final AlertsNotifications event = new AlertsNotifications();
        event.setType(type);
        event.setTimestamp(timestamp);
        event.setText(text);
        event.setConfirmed(false);
        event.setNotificationId(notificationId);
        event.setServerType(messageType);
        event.setServerMessageId(serverNotificationID);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("AlertsManager", "Inserting alert to db. text = " + text + " time = " + timestamp + " , type = " + type);
                insertAll(event);
            }
        });
    }

    /**
     * Same as the overload above, but also stores the metadata string on the row.
     */
    public void insertEvent(final String type, final long timestamp, final String text, int notificationId, long messageType, String metaData ,long serverNotificationID) {
        final AlertsNotifications event = new AlertsNotifications();
        event.setType(type);
        event.setTimestamp(timestamp);
        event.setText(text);
        event.setConfirmed(false);
        event.setNotificationId(notificationId);
        event.setServerType(messageType);
        event.setMetadata(metaData);
        event.setServerMessageId(serverNotificationID);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("AlertsManager", "Inserting alert to db. text = " + text + " time = " + timestamp + " , type = " + type);
                insertAll(event);
            }
        });
    }

    @Override
    public List<AlertsNotifications> getAll() {
        // Each delegate fetches the database from the application instance on every call and runs
        // synchronously, so callers must not use these on a thread where blocking database access
        // is disallowed.
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getAll();
    }

    @Override
    public int countEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().countEvents();
    }


    @Override
    public List<AlertsNotifications> getLastEvents(int numOfEvents) {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getLastEvents(numOfEvents);
    }

    @Override
    public List<AlertsNotifications> getLastEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getLastEvents();
    }

    @Override
    public List<AlertsNotifications> getUnseenEventsOfAType() {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getUnseenEventsOfAType();
    }

    @Override
    public List<AlertsNotifications> getUnseenEventsOfAType(long messageType) {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getUnseenEventsOfAType(messageType);
    }


    @Override
    public List<AlertsNotifications> getUnseenEventsOfAllTypes(long startTimeInMillis, long endTimeInMillist) {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getUnseenEventsOfAllTypes(startTimeInMillis,endTimeInMillist);
    }

    @Override
    public List<AlertsNotifications> getUnseenEventsOfAllTypes() {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getUnseenEventsOfAllTypes();
    }

    @Override
    public List<AlertsNotifications> getUnseenEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getUnseenEvents();
    }

    @Override
    public List<AlertsNotifications> getAllUnseenMessagesForUser(long messageTypeId) {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getAllUnseenMessagesForUser(messageTypeId);
    }


    @Override
    public List<AlertsNotifications> getAllUnseenMessagesForUserOfAType(String type) {
        return AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().getAllUnseenMessagesForUserOfAType(type);
    }

    @Override
    public void insertAll(AlertsNotifications... events) {
        AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().insertAll(events);
    }

    @Override
    public void delete(AlertsNotifications event) {
        AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().delete(event);
    }

    @Override
    public void deleteAll() {
        AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().deleteAll();
    }

    @Override
    public void update(AlertsNotifications event) {
        AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().update(event);
    }

    @Override
    public void updateAllAsRead(List<Integer> eventsIds) {
        AppDatabase.getAppDatabase(MyApp.instance).alertsNotificationsDao().updateAllAsRead(eventsIds);
    }

    /**
     * Null or empty input returns without touching the database; otherwise it collects the row
     * ids, for example three alerts with ids 4, 7 and 9 give [4, 7, 9], and marks them read in one
     * bulk update.
     */
    public void markAllAsRead(List<AlertsNotifications> events) {
        if (events == null || events.size() == 0) {
            return;
        }

        List<Integer> eventsIds = new ArrayList<>(events.size());
        for (int i = 0; i < events.size(); i++) {
            eventsIds.add(events.get(i).getId());
        }
        AlertsManager.getInstance().updateAllAsRead(eventsIds);
    }

    /**
     * Loads unseen alerts of type TYPE_MESSAGE and compares each alert's server type with every
     * given id; each match is confirmed and saved on its own, so 3 alerts and 2 ids make 6
     * comparisons, and a duplicate id updates the same alert twice.
     */
    public void markServerTypeAsRead(List<Long> messageIds) {
        List<AlertsNotifications> alertList = AlertsManager.getInstance().getUnseenEventsOfAType(AlertsManager.TYPE_MESSAGE);

        for (AlertsNotifications alert : alertList) {
            for (long id : messageIds) {
                if (alert.getServerType() == id) {
                    alert.setConfirmed(true);
                    AlertsManager.getInstance().update(alert);
                }
            }
        }
    }

}
