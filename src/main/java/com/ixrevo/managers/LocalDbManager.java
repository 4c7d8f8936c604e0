/*
 * Forwards wearable-event, daily-event and sbdn-data operations to the DAOs of AppDatabase, and
 * builds detection sessions and sends them to the server. Server statistics come in through the
 * history setters, which keep only today's entries, store each one as a DailyEvent and then
 * broadcast an app intent so screens refresh. sendSessionToServer maps a numeric event type to a
 * SessionType. getSessionDTO then fills the session with device, band, threshold and location data
 * and links its new UUID either to a matching stored WearableEvent or to preferences, and
 * NetworkSender stores and sends the result. Raw sensor JSON becomes SessionRawDataDTO frames
 * through getWearSensorsDataAsServerDto and createSensorData, and sendRawDataNew serializes and
 * sends it on one background thread.
 */
package com.ixrevo.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.AppDatabase;
import com.ixrevo.data.CigaretteInfo;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.data.DailyEventDao;
import com.ixrevo.data.LocationData;
import com.ixrevo.data.SbdnData;
import com.ixrevo.data.SbdnDataDao;
import com.ixrevo.data.WearableEvent;
import com.ixrevo.data.WearableEventsDao;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.model.DetectionType;
import com.ixrevo.services.model.DrinkStatisticsListRes;
import com.ixrevo.services.model.DrinkStatisticsRes;
import com.ixrevo.services.model.LocationDTO;
import com.ixrevo.services.model.RawDataDTO;
import com.ixrevo.services.model.SensorDataDTO;
import com.ixrevo.services.model.SessionDTO;
import com.ixrevo.services.model.SessionRawDataDTO;
import com.ixrevo.services.model.SessionScope;
import com.ixrevo.services.model.SessionType;
import com.ixrevo.services.model.StatisticsListRes;
import com.ixrevo.services.model.StatisticsRes;
import com.ixrevo.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * Implements the three DAO interfaces by delegation. Each override looks up the database through
 * AppDatabase.getAppDatabase with the application instance on every call and passes its arguments
 * through, so callers can use this one object in place of the separate DAOs.
 */
public class LocalDbManager implements WearableEventsDao,DailyEventDao,SbdnDataDao {

    public static final String STATUS_DATA = "data";
    private static LocalDbManager instance = null;
    /**
     * Static and shared by all callers; setListener keeps it free of duplicate entries.
     */
    private static ArrayList<ConfigManager.IConfigListener> listeners = new ArrayList<>();
    private final String TAG = "LocalDbManager";
    /**
     * Single-thread executor, so the tasks given to it, such as raw-data uploads, run one at a
     * time in the order they were submitted.
     */
    private Executor executor;
    /**
     * Preferences key under which getSessionDTO saves the UUID of the last session without a band
     * time, and from which getSessionUUID reads it back.
     */
    public static final String SESSION_UUID = "sessionUUID";
    /**
     * Pattern used by generateSessionId; a fixed suffix is appended after formatting.
     */
    private static final String SESSION_ID_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private LocalDbManager() {
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static LocalDbManager getInstance() {
        if (instance == null)
            instance = new LocalDbManager();

        return instance;
    }

    public static void setListener(ConfigManager.IConfigListener cfgListener) {
        if (!listeners.contains(cfgListener))
            listeners.add(cfgListener);
    }

    public static void removeListener(ConfigManager.IConfigListener cfgListener) {
        listeners.remove(cfgListener);
    }


    /**
     * Stores today's drinking count, narrowing each count with intValue. insertAllDailyEvents
     * first deletes every stored event of the same type, so each today entry replaces the one
     * before it: with two today entries of 2 and 5, only the 5 remains. The broadcast always
     * carries the name Drinking and type 4, whatever the type argument is, and it is sent whenever
     * the list is non-null, even if no entry was dated today.
     */
    public void setEventsHistory(DrinkStatisticsListRes statisticsListRes, int type) {
        List<DrinkStatisticsRes> drinkStatistics = statisticsListRes.getStatistics();
        if (drinkStatistics != null) {
            for (DrinkStatisticsRes event : drinkStatistics) {
                if (GeneralUtils.isToday(event.getDate())) {
                    DailyEvent dailyEvent = new DailyEvent();
                    dailyEvent.setType(type);
                    dailyEvent.setDate(event.getDate());
                    dailyEvent.setValue(event.getCount().intValue());
                    LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
                }
            }

            Intent intent = new Intent("ui_update");
            intent.putExtra("name", "Drinking");
            intent.putExtra("type", 4);
            MyApp.sendAppBroadcast(intent);
        }
    }


    /**
     * Same flow as setEventsHistory, for medication counts that are already ints; the broadcast
     * carries type 3.
     */
    public void setEventsHistoryMed(StatisticsListRes statisticsListRes, int type) {
        List<StatisticsRes> statistics = statisticsListRes.getStatistics();
        if (statistics != null) {
            for (StatisticsRes event : statistics) {
                if (GeneralUtils.isToday(event.getDate())) {
                    DailyEvent dailyEvent = new DailyEvent();
                    dailyEvent.setType(type);
                    dailyEvent.setDate(event.getDate());
                    dailyEvent.setValue(event.getCount());
                    LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
                }
            }

            Intent intent = new Intent("ui_update");
            intent.putExtra("name", "Medication");
            intent.putExtra("type", 3);
            MyApp.sendAppBroadcast(intent);
        }
    }

    /**
     * Same flow as setEventsHistory, for cigarette counts; the broadcast carries type 1.
     */
    public void setEventsHistoryCig(StatisticsListRes statisticsListRes, int type) {
        List<StatisticsRes> statistics = statisticsListRes.getStatistics();
        if (statistics != null) {
            for (StatisticsRes event : statistics) {
                if (GeneralUtils.isToday(event.getDate())) {
                    DailyEvent dailyEvent = new DailyEvent();
                    dailyEvent.setType(type);
                    dailyEvent.setDate(event.getDate());
                    dailyEvent.setValue(event.getCount());
                    LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
                }
            }

            Intent intent = new Intent("ui_update");
            intent.putExtra("name", "Cigarette");
            intent.putExtra("type", 1);
            MyApp.sendAppBroadcast(intent);
        }
    }


    /**
     * Only entries dated today with a positive count are used. Each one updates StepCounterManager
     * with its count and its date in milliseconds, passing on the flag that decides whether
     * today's value goes into shared preferences. It is then stored as a daily event of type 8,
     * replacing earlier type-8 rows. A count of 0 is skipped and leaves the stored value
     * unchanged.
     */
    public void setStepsHistory(StatisticsListRes statisticsListRes, boolean insertTodayIntoSharedPrefs) {
        List<StatisticsRes> StepCounterEvents = statisticsListRes.getStatistics();
        if (StepCounterEvents != null) {

            for (StatisticsRes event : StepCounterEvents) {

                if (event.getCount() > 0) {
                    if (GeneralUtils.isToday(event.getDate())) {
                        StepCounterManager.updateStepCounter(event.getCount(), event.getDate().getTime(), insertTodayIntoSharedPrefs);

                        DailyEvent dailyEvent = new DailyEvent();
                        dailyEvent.setValue(event.getCount());
                        dailyEvent.setDate(event.getDate());
                        dailyEvent.setType(8);
                        LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
                    }
                }
            }

            // Sent whenever the list is non-null, so listeners refresh even when nothing was
            // stored.
            MyApp.sendAppBroadcast(new Intent("step_counter_action"));
        }
    }

    /**
     * timeOfEvent becomes the detection time, and bandTime is passed unchanged to getSessionDTO.
     * The finished session goes to NetworkSender, which stores and sends it.
     */
    public void sendSessionToServer(long timeOfEvent, int type, long bandTime, String metadata,
                                    boolean isManualFallDetection, boolean isSave){
        Timber.i("LocalDbManager sendSessionToServer" + " type " + "%s" + ", " + "bandTime " +
                "%s" +  ",  icurrTime " + "%s" + ", metadata " + "%s" + ", " + "" +
                "isExternalSession " + "%s" + ", isManual " + "%s", type,
                bandTime, timeOfEvent, metadata,
                isManualFallDetection, isSave);

        Logger.d(TAG, "sessionType = " + type);
        SessionType sessionType;
        // Maps the numeric event type to a SessionType. For example, 6 gives FALL and 11 gives
        // PROBABLY_FALL, and any value not listed, such as 2, falls through to OTHER.
        switch (type) {
            case 1:
                sessionType = SessionType.SMOKE;
                break;

            case 4:
                sessionType = SessionType.DRINK;
                break;

            case 3:
                sessionType = SessionType.MEDICATION;
                break;

            case 6:
                sessionType = SessionType.FALL;
                break;

            case 11:
                sessionType = SessionType.PROBABLY_FALL;
                break;

            case 7:
                sessionType = SessionType.EMERGENCY;
                break;
            case 13:
                sessionType = SessionType.MANUAL;
                break;
            case 12:
                Timber.i("LocalDbManager sendSessionToServer CommunicationManager.TYPE_SIP");
                sessionType = SessionType.SIP;
                break;

            case 10:
                sessionType = SessionType.WANDERING;
                break;
            default:
                sessionType = SessionType.OTHER;
                break;
        }

        // A manual fall detection marks the session as EXTERNAL; every other session is INTERNAL.
        SessionScope sessionScope = (isManualFallDetection?SessionScope.EXTERNAL:SessionScope.INTERNAL);

        SessionDTO sessionDTO = getSessionDTO(sessionType, timeOfEvent, bandTime, metadata, sessionScope, isSave);
        Timber.i("LocalDbManager sendSessionToServer sessionDTO %s", sessionDTO.toString() );
        Logger.d(TAG, "new session created. sessionType = " + sessionDTO.getSessionType() + " , detected at: " +
                sessionDTO.getDetectedAtUtc() + " , session UUID = " + sessionDTO.getSessionUUID());
        NetworkSender.getInstance().storeAndSendUserEvent(MyApp.instance, sessionDTO);

    }

    /**
     * A bandTime of -1 means there is no band time. In that case no band timestamp is set and the
     * session UUID is saved to preferences instead of being attached to a wearable event.
     */
    public SessionDTO getSessionDTO(SessionType sessionType, long timeOfEvent, long bandTime,
                                    String metadata, SessionScope sessionScope,  boolean isSave)
    {
        SessionDTO session = new SessionDTO();
        LocationDTO locationDTO = new LocationDTO();
        session.setAppVersion("5.8.5");
        session.configurationName(Configuration.getInstance().getCfgConfig().getCfgName());
        // The device type shows whether a communication channel is currently defined, not where
        // the event came from.
        session.deviceType(CommunicationManager.getInstance().isCommunicationDefined() ? "BAND" : "MOBILE");
        Date date1 = new Date(timeOfEvent);
        session.setDetectedAtUtc(date1);
        // The receipt time is taken now, so it differs from the detection time by however long the
        // event took to reach this call.
        Date receivedByPhoneAt = new Date(System.currentTimeMillis());
        session.setReceivedByPhoneAt(receivedByPhoneAt);
        session.sessionType(sessionType);
        session.setTimezone(ExtensionsKt.getTimeZone());
        // With isSave the band time is divided by 1000, so 1700000000123 is stored as 1700000000;
        // otherwise it is stored as given. A bandTime below -1 still passes this check.
        if (bandTime != -1) {
            if(isSave)
                session.setBandTimeStamp(bandTime / 1000);
            else
                session.setBandTimeStamp(bandTime);

        }
        session.setInitiatorId(Configuration.getInstance().getUserConfig().getUserId());
        session.setSessionScope(sessionScope);
        // isSave also sets the detection type: MANUAL_FROM_APP when set, ALGO otherwise.
        if(isSave)
            session.detectionType(DetectionType.MANUAL_FROM_APP);
        else
            session.detectionType(DetectionType.ALGO);

        if(metadata != null)
            session.setMetadata(metadata);

        // For band sessions this replaces the configuration name set earlier with the band's
        // application version code, followed by any stored threshold text.
        if (CommunicationManager.getInstance().isBandCommunication()) {
            session.setConfigurationName(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode() +
                    generateConfigurationData(sessionType));
        }

        // only use a location fix from the last 3 hours
        Location location = LocationData.getInstance().getLastLocationIfValid(10800000L);
        // Without a recent fix, every position field is set to null explicitly, while timezone,
        // battery level and charging state are still filled in below.
        if (location != null) {
            locationDTO.setLat(location.getLatitude());
            locationDTO.setLon(location.getLongitude());
            locationDTO.setAccuracy(location.getAccuracy());
            date1 = new Date(location.getTime());
            locationDTO.setTime(date1);
        } else {
            locationDTO.setLat(null);
            locationDTO.setLon(null);
            locationDTO.setAccuracy(null);
            locationDTO.setTime(null);
        }

        locationDTO.setTimezone(ExtensionsKt.getTimeZone());
        locationDTO.setBatteryLevel(GeneralUtils.getBatteryPercentage(MyApp.instance));
        locationDTO.charging(GeneralUtils.isCharging(MyApp.instance));
        session.setLocation(locationDTO);
        // A fresh random UUID is made for every session, even when the matching wearable event
        // below keeps an older UUID.
        UUID uuid = UUID.randomUUID();
        session.setSessionUUID(uuid);
        Logger.d(TAG, "Band time is: " + bandTime);
        // A band event is looked up first by the raw band time and then by the band time divided
        // by 1000, covering both forms in which it may have been stored. An event that already has
        // a UUID keeps it, so the new session UUID is written only into events that have none.
        if (bandTime > -1) {
            WearableEvent wearableEvent = LocalDbManager.getInstance().getByBandTimeStamp(bandTime, false, true);
            if (wearableEvent == null) {
                wearableEvent = LocalDbManager.getInstance().getByBandTimeStamp(bandTime / 1000, false, true);
            }

            if (wearableEvent != null) {
                if (wearableEvent.getEventUUID() == null) {
                    wearableEvent.setEventUUID(uuid.toString());
                    Logger.d(TAG, "Updating WearableEvent with uuid = " + uuid);
                } else {
                    wearableEvent.setEventUUID(wearableEvent.getEventUUID());
                    Logger.d(TAG, "Updating WearableEvent with uuid = " + wearableEvent.getEventUUID());
                }

                LocalDbManager.getInstance().update(wearableEvent);

            } else {
                Logger.d(TAG, "WearableEvent didnt found!");
            }
        } else {
            // With no band time the UUID goes to preferences, where getSessionUUID reads it.
            MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putString(SESSION_UUID, uuid.toString()).apply();
        }

        return session;
    }

    /**
     * Returns threshold text to append to the configuration name. Each stored float defaults to -1
     * when missing, and text is returned only if both values of a pair are present; otherwise the
     * result is empty. Fall types report both thresholds, each with its value before modification
     * by the band version. SIP reports its two thresholds, for example " , SipThresholdA = 0.5 ,
     * SipThresholdB = 0.7".
     */
    private String generateConfigurationData(SessionType sessionType) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.instance);
        float threshold;
        if (sessionType.equals(SessionType.FALL) || sessionType.equals(SessionType.PROBABLY_FALL)) {
            threshold = sharedPreferences.getFloat("bandthreshold", -1f);
            float pfthreshold = sharedPreferences.getFloat("band_pf_threshold", -1f);

            if (threshold != -1f && pfthreshold != -1f) {
                return " , Threshold = " + threshold + " , Original value = " + BandVersionFactory.getInstance().getBandVersionCommunication().getThresholdBeforeModification(threshold) +
                        " , PFThreshold = " + pfthreshold + " , Original value = " + BandVersionFactory.getInstance().getBandVersionCommunication().getThresholdBeforeModification(pfthreshold);
            } else {
                return "";
            }
        }
        else if (sessionType.equals(SessionType.SIP)) {
                float sipA = sharedPreferences.getFloat("store_sip_A_threshold", -1f);
                float sipB = sharedPreferences.getFloat("store_sip_B_threshold", -1f);
                if (sipA != -1f && sipB!= -1f) {
                    return " , SipThresholdA = " + sipA +" , SipThresholdB = " + sipB;
                } else
                    return "";
        } else
            return "";



    }

        /**
         * Returns the UUID that getSessionDTO saved for the last session without a band time. When
         * none was saved, the UUID is built from two zero halves instead of being parsed.
         */
        public static UUID getSessionUUID() {
        String savedSessionId = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).getString(SESSION_UUID, "");
        if (savedSessionId.equals(""))
            return new UUID(0,0);

        return UUID.fromString(savedSessionId);
    }

    /**
     * Formats the given time with SESSION_ID_FORMAT through ExtensionsKt and appends the same
     * fixed suffix every time, so any two times within the same second give the same id.
     */
    public static String generateSessionId(long millis) {
        String sessionId = ExtensionsKt.formattedDate(SESSION_ID_FORMAT, new Date(millis)) + ".777";
        Logger.d("sessionId = " + sessionId);
        return sessionId;
    }


    @Override
    public List<WearableEvent> getAllWearableEvent() {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getAllWearableEvent();
    }

    @Override
    public int countEvents(int sessionType) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().countEvents(sessionType);
    }

    @Override
    public void insertAll(WearableEvent... wearableEvents) {
        AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().insertAll(wearableEvents);
    }

    @Override
    public void delete(WearableEvent wearableEvents) {
        AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().delete(wearableEvents);
    }

    @Override
    public void deleteAll() {
        AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().deleteAll();
    }

    @Override
    public void update(WearableEvent wearableEvents) {
        AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().update(wearableEvents);
    }

    @Override
    public List<WearableEvent> getAllAccordingToStorageStatus(int wasSentToServer, int dataFailedUpload) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getAllAccordingToStorageStatus(wasSentToServer, dataFailedUpload);
    }

    @Override
    public WearableEvent getByBandTimeStamp(long timeStamp) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getByBandTimeStamp(timeStamp);
    }

    @Override
    public WearableEvent getByBandTimeStamp(long timeStamp, boolean wasSentToServer, boolean dataFailedUpload) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getByBandTimeStamp(timeStamp, wasSentToServer, true);
    }

    @Override
    public WearableEvent getByBandTimeStampWithThreshold(long timeStamp, long threshold, boolean wasSentToServer, boolean dataFailedUpload) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getByBandTimeStampWithThreshold(timeStamp, threshold, wasSentToServer, true);
    }

    @Override
    public WearableEvent getByNetworkSenderId(long networkSenderId) {
        return AppDatabase.getAppDatabase(MyApp.instance).wearableEventsDao().getByNetworkSenderId(networkSenderId);
    }


    /**
     * Gson serialization and the network call both run on the single-thread executor, so the
     * caller returns at once and uploads go out in the order they were submitted.
     */
    public void sendRawDataNew(String networkRequestId, SessionRawDataDTO rawData, long bandTime, String sender) {
        Logger.d(TAG, "sendRawData start ");
        executor.execute(new Runnable() {
            public void run() {
                String json = new Gson().toJson(rawData);

                NetworkSender.getInstance().sendEventData(MyApp.instance, json, bandTime, sender);
            }
        });
    }

    /**
     * Scans each JSON object in the bluetooth sensor array. Key "1" becomes an ACC entry and key
     * "4" a GYRO entry, added to the session in array order. An object with both keys gives only
     * the ACC entry, and an object with neither is ignored. The inner catch skips a malformed
     * object while the rest are still processed.
     */
    public void getWearSensorsDataAsServerDto(JSONArray rawDataSensors, SessionRawDataDTO session){
        JSONObject jObject;
        JSONArray wearDataJson = new JSONArray();
        try {
            for (int i = 0; i < rawDataSensors.length(); i++) { // iterate through every sensor from bluetooth
                jObject = rawDataSensors.getJSONObject(i);
                try {
                    if (jObject.has(Integer.toString(1))) {   // Acc data
                        wearDataJson = jObject.getJSONArray(Integer.toString(1));
                        SensorDataDTO sensorData = new SensorDataDTO();
                        sensorData.sensorType(SensorDataDTO.SensorTypeEnum.ACC);
                        createSensorData(sensorData, wearDataJson);
                        session.addSessionDataItem(sensorData);
                    }

                    else if (jObject.has(Integer.toString(4))) {   // Gyro data
                        wearDataJson = jObject.getJSONArray(Integer.toString(4));
                        SensorDataDTO sensorData = new SensorDataDTO();
                        sensorData.sensorType(SensorDataDTO.SensorTypeEnum.GYRO);
                        createSensorData(sensorData, wearDataJson);
                        session.addSessionDataItem(sensorData);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
        /**
         * Each array element is a string such as "[0.1,0.2,0.3,1.5]". The brackets are stripped
         * and the parts split on commas. x, y and z are formatted to ten decimals, and any comma
         * the default locale uses as a decimal separator is turned into a dot, so 0.1 becomes
         * "0.1000000000". The fourth value is multiplied by 1000000, so 1.5 gives 1500000. An
         * entry with fewer than four parts throws an index exception, which the caller's
         * per-object catch absorbs.
         */
        public void createSensorData(SensorDataDTO sensorData, JSONArray wearDataJson) throws JSONException {
            List<RawDataDTO> data = new ArrayList<>(wearDataJson.length());
            for (int y=0; y<wearDataJson.length(); y++) {
                RawDataDTO frame= new RawDataDTO();
                String entry = wearDataJson.getString(y).replaceAll("\\[(.*?)\\]", "$1"); //remove []
                String[] values = entry.split(",");
                frame.setX(String.format("%.10f",Double.valueOf(values[0])).replace(",","."));
                frame.setY(String.format("%.10f",Double.valueOf(values[1])).replace(",","."));
                frame.setZ(String.format("%.10f",Double.valueOf(values[2])).replace(",","."));

                // seconds to microseconds
                frame.setT((long) (Double.parseDouble(values[3]) * 1000000));
                data.add(frame);
            }
            sensorData.setData(data);
        }

    @Override
    public List<DailyEvent> getAllDailyEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().getAllDailyEvents();
    }

    @Override
    public int countDailyEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().countDailyEvents();
    }

    @Override
    public List<DailyEvent> getLastDailyEvents(int numOfEvents) {
        return AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().getLastDailyEvents(numOfEvents);
    }

    @Override
    public List<DailyEvent> getLastDailyEvents() {
        return AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().getLastDailyEvents();
    }

    @Override
    public List<DailyEvent> getTodayDailyEvents(int eventType) {
        return AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().getTodayDailyEvents(eventType);
    }

    @Override
    public void insertAllDailyEvents(DailyEvent... dailyEvents) {
        // Deleting by type before inserting leaves only the newly inserted rows for each type.
        // Passing two events of one type deletes that type twice and then inserts both.
        for (DailyEvent dailyEvent : dailyEvents)
            AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().deleteDailyEventsByType(dailyEvent.getType());

        AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().insertAllDailyEvents(dailyEvents);
    }

    @Override
    public void deleteDailyEvents(DailyEvent dailyEvents) {
        AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().deleteDailyEvents(dailyEvents);
    }

    @Override
    public void deleteAllDailyEvents() {
        AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().deleteAllDailyEvents();
    }

    @Override
    public void deleteDailyEventsByType(int eventType) {
        AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().deleteDailyEventsByType(eventType);
    }

    @Override
    public void updateDailyEvents(DailyEvent dailyEvents) {
        AppDatabase.getAppDatabase(MyApp.instance).dailyEventDao().updateDailyEvents(dailyEvents);
    }

    /**
     * Builds a single occurrence, with value 1 and the timestamp shifted into local time. The
     * shift uses the default zone offset at the current moment, not at timeOfEvent: with an offset
     * of 7200000 ms, a timeOfEvent of 1000 is stored as 7201000. The result is not saved here.
     */
    public DailyEvent generateDailyEvent(int eventType, long timeOfEvent) {

        long timeZoneAdder = TimeZone.getDefault().getOffset(System.currentTimeMillis());

        DailyEvent dailyEvent = new DailyEvent();
        dailyEvent.setTimestamp(timeOfEvent + timeZoneAdder);
        dailyEvent.setConfigType("");
        dailyEvent.setType(eventType);
        dailyEvent.setValue(1);

        return dailyEvent;
    }

    @Override
    public List<SbdnData> getAllSbdns() {
        return AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().getAllSbdns();
    }

    @Override
    public int countSbdns() {
        return AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().countSbdns();
    }

    @Override
    public List<SbdnData> getLastSbdn(int numOfSbdns) {
        return AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().getLastSbdn(numOfSbdns);
    }

    @Override
    public List<SbdnData> getSbdnsDESC() {
        return AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().getSbdnsDESC();
    }

    @Override
    public void insertAllSbdns(SbdnData... sbdnData) {
        AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().insertAllSbdns(sbdnData);
    }

    @Override
    public void deleteSbdn(SbdnData sbdnData) {
        AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().deleteSbdn(sbdnData);
    }

    @Override
    public void deleteAllSbdns() {
        AppDatabase.getAppDatabase(MyApp.instance).sbdnDataDao().deleteAllSbdns();
    }

    public void onCigaretteFinish(CigaretteInfo cigInfo, boolean isEndCiggiMidSmoke) {
    }

}
