/*
 * Turns decoded band events into app-side effects. handleEvent maps each numeric event code to a
 * handler, which saves user data to preferences, logs a timestamped event, stores a WearableEvent
 * row, may bump today's per-type counter and broadcast a UI update, and passes the event to
 * SyncService as a foreground-service intent. The emergency and probable-fall codes go to
 * EmergencyManager instead of the service. Other overrides split the band's slash-separated
 * message strings, report pairing or firmware changes to the server once per change, and parse raw
 * sensor payloads on the inherited executor before uploading them.
 */
package com.ixrevo.communication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.UserData;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.data.WearableEvent;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.managers.EventManager;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.SyncService;
import com.ixrevo.services.model.BandDeviceInfoUpdateReq;
import com.ixrevo.services.model.BandType;
import com.ixrevo.services.model.EmergencyType;
import com.ixrevo.services.model.SessionRawDataDTO;
import com.ixrevo.utils.extensions.SBGeneralKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrevo.com.comutils.bluetooth.model.Message;
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

public class CommunicationManager extends CommunicationManagerBase {

    public static final String BROADCAST_ACTION_BATTERY_UPDATE = "battery_update";
    /**
     * Action of the local broadcast sent after a counted event; receivers read the display name
     * from EXTRA_NAME and the event code from EXTRA_TYPE (1 cigarette, 3 medication, 4 drinking).
     */
    public final static String BROADCAST_ACTION_UI_UPDATE = "ui_update";
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_NAME = "name";

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static CommunicationManager instance;

    @Override
    public String getTAG() {
        return "CommunicationManager";
    }

    private CommunicationManager() {
        super();

    }

    /**
     * Code 7 raises an emergency and 9 (aborted on the band) cancels it. Any code not listed is
     * counted as drinking.
     */
    @Override
    public void handleEvent(int type, long currentTime, long bandTimestamp, String esh) {
        Timber.i("handleEvent type: %d", type);
        // The codes match the type numbers passed to sendToService and getTodayDailyEvents, so a
        // code such as 4 means drinking both from the band and in local storage.
        switch (type) {
            case 1: // cigarette
                handleCig(currentTime, bandTimestamp, esh);
                break;
            case 3: // medication
                handleMedication(currentTime, esh, bandTimestamp);
                break;
            case 4: // drinking
                handleDrinking(currentTime, bandTimestamp, esh);
                break;
            case 5: // eating
                handleEating(currentTime);
                break;
            case 6: // falling
                handleFalling(currentTime, bandTimestamp);
                break;
            case 7: // emergency
                handleEmergency(currentTime, bandTimestamp);
                break;
            case 9: // emergency aborted on the band
                // Only cancels the open emergency; no event row or WearableEvent is recorded for
                // this code.
                EmergencyManager.getInstance().cancelEmergency(true, true, false);
                break;
            case 11: // probably fall
                handleProbablyFall(currentTime, bandTimestamp);
                break;
            case 12:
                Timber.i("TYPE_SIP");
                handleSip(currentTime, bandTimestamp, esh);
                break;
            case 13: // manual
                handleManual(currentTime, bandTimestamp);
                break;

            // For example codes 2, 8, 10 or 14 all land here and are recorded, counted and sent as
            // type 4.
            default: {
                handleDrinking(currentTime, bandTimestamp, esh);
            }

        }
    }

    private void handleSip(long currTime, long bandTimestamp, String esh) {
        Logger.d(getTAG(), "Network HandleSip currTime : " + currTime + " , bandTimestamp = " + bandTimestamp);
        Timber.i("CommunicationManager handleSip currentTime %s, bandTime %s, metadata %s", currTime, bandTimestamp, esh);

        // Persists the current UserData before anything is recorded; every handler except eating
        // does this first.
        UserData.getInstance().storeToPrefs(MyApp.instance);
        // Formats currTime in the device's default time zone as the readable string stored with
        // the event; a fresh formatter per call means no SimpleDateFormat is shared between
        // threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent("Sip", System.currentTimeMillis(), currTime,
                df.format(new Date(currTime)));
        storeToWearableEvent(bandTimestamp, currTime, true, false, "sip");
        // Passes esh through as event_data, with the countdown off and not marked manual.
        sendToService(currTime, bandTimestamp, 12, esh, false, false);
    }

    public static CommunicationManager getInstance() {
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }


    private void handleDrinking(long currTime, long bandTimestamp, String esh) {
        Logger.d(getTAG(), "Network HandleDrinking currTime : " + currTime + " , bandTimestamp = " + bandTimestamp);

        UserData.getInstance().storeToPrefs(MyApp.instance);

        // Today's counter rows for drinking: the first row is incremented, or a new one is
        // generated from currTime when the list is empty, so the first drink of the day creates
        // the row.
        List<DailyEvent> dailyEvents = LocalDbManager.getInstance().getTodayDailyEvents(4);

        if (dailyEvents.size() == 0) {
            DailyEvent dailyEvent = LocalDbManager.getInstance().generateDailyEvent(4, currTime);
            LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
        } else {
            dailyEvents.get(0).setValue(dailyEvents.get(0).getValue() + 1);
            LocalDbManager.getInstance().updateDailyEvents(dailyEvents.get(0));
        }
        Intent localIntent = new Intent(BROADCAST_ACTION_UI_UPDATE);
        localIntent.putExtra(EXTRA_NAME, "Drinking");
        localIntent.putExtra(EXTRA_TYPE, 4);
        MyApp.sendAppBroadcast(localIntent);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent("Drinking", System.currentTimeMillis(), currTime,
                df.format(new Date(currTime)));
        storeToWearableEvent(bandTimestamp, currTime, true, false, "drinking");
        // Here esh is read only as a flag: exactly "true" marks a manual event, while null or any
        // other text, such as "false", does not; it is not forwarded as event_data.
        boolean isManual = false;
        if (esh != null && esh.equals("true")) {
            isManual = true;
        }
        sendToService(currTime, bandTimestamp, 4, true, isManual);
    }

    private void handleEmergency(long currTime, long bandTimestamp) {
        Logger.d(getTAG(), "Network handleEmergency currTime : " + currTime);

        UserData.getInstance().storeToPrefs(MyApp.instance);

        // EmergencyManager drives the rest of the emergency flow, so unlike the drinking path
        // nothing is sent to SyncService here.
        EmergencyManager.getInstance().createEmergency(MyApp.instance, EmergencyType.EMERGENCY,
                currTime, bandTimestamp, true, false, true);
        storeToWearableEvent(bandTimestamp, currTime, true, false, "emergency");

    }

    private void handleFalling(long currTime, long bandTimestamp) {
        Logger.d(getTAG(), "Network handleFalling currTime : " + currTime + " , bandTimestamp = " + bandTimestamp);

        UserData.getInstance().storeToPrefs(MyApp.instance);


        // A silent falling configuration turns the countdown off; the flag reaches SyncService as
        // is_external_session.
        boolean enableCountDown = !Configuration.getInstance().getEmergencyConfig().getSilentFallingState();

        // The service is started before the local event row is written, the reverse of the order
        // in the other handlers.
        sendToService(currTime, bandTimestamp, 6, enableCountDown);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent("Falling", System.currentTimeMillis(), currTime,
                df.format(new Date(currTime)));
        storeToWearableEvent(bandTimestamp, currTime, true, false, "falling");
    }

    private void handleProbablyFall(long currTime, long bandTimestamp) {
        Logger.d(getTAG(), "Network HandleFalling currTime : " + currTime);

        UserData.getInstance().storeToPrefs(MyApp.instance);

        // A probable fall raises an OTHER-type emergency; the last flag is false, whereas
        // handleEmergency passes true.
        EmergencyManager.getInstance().createEmergency(MyApp.instance, EmergencyType.OTHER, currTime, bandTimestamp
                , true, false, false);
        storeToWearableEvent(bandTimestamp, currTime, true, false, "probably fall");
    }

    private void handleManual(long currTime, long bandTimestamp) {
        Logger.d(getTAG(), "Network handleManual currTime : " + currTime);

        UserData.getInstance().storeToPrefs(MyApp.instance);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent("Manual", System.currentTimeMillis(), currTime,
                df.format(new Date(currTime)));
        storeToWearableEvent(bandTimestamp, currTime, true, false, "manual");
        sendToService(currTime, bandTimestamp, 13, false);
    }

    private void handleCig(long currTime, long bandTimestamp, String esh) {
        Logger.d(getTAG(), "Network handleCig currTime : " + currTime);

        UserData.getInstance().storeToPrefs(MyApp.instance);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent("cigarette", System.currentTimeMillis(), currTime,
                df.format(new Date(currTime)));

        // Only the exact string "manual" takes this branch; a null esh goes to the else branch
        // because equals is called on the literal.
        if ("manual".equals(esh)) {
            // manual events carry the band time in milliseconds
            storeToWearableEvent(bandTimestamp / 1000, currTime, true, false, "cig");

            // Manual cigarettes are sent with empty event data and isManual true instead of
            // forwarding the "manual" marker.
            sendToService(currTime, bandTimestamp, 1, "", true, true);
        } else {
            storeToWearableEvent(bandTimestamp, currTime, true, false, "cig");

            sendToService(currTime, bandTimestamp, 1, esh, true, false);
        }

        // The counter is updated after the service call here, whereas drinking and medication
        // update it first.
        List<DailyEvent> dailyEvents = LocalDbManager.getInstance().getTodayDailyEvents(1);

        if (dailyEvents.size() == 0) {
            DailyEvent dailyEvent = LocalDbManager.getInstance().generateDailyEvent(1, currTime);
            LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
        } else {
            dailyEvents.get(0).setValue(dailyEvents.get(0).getValue() + 1);
            LocalDbManager.getInstance().updateDailyEvents(dailyEvents.get(0));
        }
        Intent localIntent = new Intent(BROADCAST_ACTION_UI_UPDATE);
        localIntent.putExtra(EXTRA_NAME, "Cigarette");
        localIntent.putExtra(EXTRA_TYPE, 1);
        // Broadcasts the Intent to receivers in this app.
        MyApp.sendAppBroadcast(localIntent);
    }

    private void handleMedication(long currTime, String esh, long bandTimestamp) {
        Logger.d(getTAG(), "Network handleMedication currTime : " + currTime + " , bandTimestamp = " +
                bandTimestamp);

        UserData.getInstance().storeToPrefs(MyApp.instance);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<DailyEvent> dailyEvents = LocalDbManager.getInstance().getTodayDailyEvents(3);

        if (dailyEvents.size() == 0) {
            DailyEvent dailyEvent = LocalDbManager.getInstance().generateDailyEvent(3, currTime);
            LocalDbManager.getInstance().insertAllDailyEvents(dailyEvent);
        } else {
            dailyEvents.get(0).setValue(dailyEvents.get(0).getValue() + 1);
            LocalDbManager.getInstance().updateDailyEvents(dailyEvents.get(0));
        }
        Intent localIntent = new Intent(BROADCAST_ACTION_UI_UPDATE);
        localIntent.putExtra(EXTRA_NAME, "Medication");
        localIntent.putExtra(EXTRA_TYPE, 3);
        MyApp.sendAppBroadcast(localIntent);
        EventManager.getInstance()
                .insertEvent("Medication", System.currentTimeMillis(), currTime,
                        df.format(new Date(currTime)));
        storeToWearableEvent(bandTimestamp, currTime, true, false, "medication");
        // Same "true" check as drinking, but here esh is also forwarded unchanged as event_data.
        boolean isManual = false;
        if (esh != null && esh.equals("true")) {
            isManual = true;
        }
        sendToService(currTime, bandTimestamp, 3, esh, true, isManual);
    }


    private void handleEating(long currTime) {

    }

    /**
     * Overload without event_data or is_manual; a bandTimestamp of -1 or below leaves
     * band_time_of_event out of the intent, so callers can pass -1 for no band time.
     */
    private void sendToService(long currTime, long bandTimestamp,
                               int typeEvent, boolean checkCountDown) {
        Intent intent = new Intent(MyApp.instance, SyncService.class);
        intent.setAction("action_user_event");
        intent.putExtra("type", typeEvent);
        intent.putExtra("time_of_event", currTime);
        intent.putExtra("is_external_session", checkCountDown);
        if (bandTimestamp > -1) {
            intent.putExtra("band_time_of_event", bandTimestamp);
        }
        // Starting as a foreground service allows the start while the app is in the background on
        // newer Android versions; SyncService must then call startForeground promptly.
        ContextCompat.startForegroundService(MyApp.instance, intent);
    }

    /**
     * Same as the four-argument version plus the is_manual extra.
     */
    private void sendToService(long currTime, long bandTimestamp,
                               int typeEvent, boolean checkCountDown, boolean isManual) {
        Intent intent = new Intent(MyApp.instance, SyncService.class);
        intent.setAction("action_user_event");
        intent.putExtra("type", typeEvent);
        intent.putExtra("time_of_event", currTime);
        intent.putExtra("is_external_session", checkCountDown);
        if (bandTimestamp > -1) {
            intent.putExtra("band_time_of_event", bandTimestamp);
        }
        intent.putExtra("is_manual", isManual);
        ContextCompat.startForegroundService(MyApp.instance, intent);
    }

    /**
     * Full overload: also writes event_data, which may be null or empty; all extras are written
     * except band_time_of_event, which needs a bandTimestamp of 0 or more.
     */
    private void sendToService(long currTime, long bandTimestamp,
                               int typeEvent, String eventData, boolean enableCountDown,
                               boolean isManual) {
        Intent intent = new Intent(MyApp.instance, SyncService.class);
        intent.setAction("action_user_event");
        intent.putExtra("type", typeEvent);
        intent.putExtra("time_of_event", currTime);
        intent.putExtra("event_data", eventData);
        intent.putExtra("is_external_session", enableCountDown);
        intent.putExtra("is_manual", isManual);
        if (bandTimestamp > -1) {
            intent.putExtra("band_time_of_event", bandTimestamp);
        }
        ContextCompat.startForegroundService(MyApp.instance, intent);
    }

    @Override
    protected int getMessageType(String esh) {
        // For example "abc/4" gives 4, while "abc", "abc/" or "a/b/c" give the default 1; a
        // non-numeric second part such as "abc/x" makes Integer.parseInt throw
        // NumberFormatException.
        String[] splitESH = esh.split("/");
        if (splitESH.length == 2) {
            return Integer.parseInt(splitESH[1]);
        }
        return 1;
    }

    @Override
    protected String handleMessage(String msg) {
        // Returns the text before the first slash, so "abc/4" gives "abc" and a message with no
        // slash is returned whole.
        String[] splitESHVersion = msg.split("/");
        return splitESHVersion[0];
    }

    @Override
    public void sendCigToServer(JSONObject cig, String esh) {

    }

    @Override
    public void handleEvent(int type, long currentTime, long bandTimestamp, String esh, int version, String mSHID) {

    }

    /**
     * hasStorage is stored as haveStorage.
     */
    private void storeToWearableEvent(long bandTime, long timestamp,
                              boolean canHaveStorage, boolean hasStorage, String eventType) {
        // Every caller here passes canHaveStorage true and hasStorage false, so these two fields
        // are the same for all rows written by this class.
        WearableEvent wearableEvent = new WearableEvent();
        wearableEvent.setBandTime(bandTime);
        wearableEvent.setTimestamp(timestamp);
        wearableEvent.setCanHaveStorage(canHaveStorage);
        wearableEvent.setHaveStorage(hasStorage);
        wearableEvent.setEventType(eventType);
        LocalDbManager.getInstance().insertAll(wearableEvent);
    }

    @Override
    protected void updateServerOnChanges() {
        // The firmware value last seen is kept in the "safebeing" preferences and is what detects
        // a change.
        SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        String lastPairValue = prefs.getString("firmware", "");
        // An empty stored value means no firmware was saved before, so a full pair request is
        // sent; a different value sends only a device-info update; an equal value sends nothing.
        if (lastPairValue.equals("")) {
            NetworkSender.getInstance().pairBand(MyApp.instance,
                    RemoteDeviceInfo.INSTANCE.getDevice(),
                    RemoteDeviceInfo.INSTANCE.getApplicationVersionCode(),
                    RemoteDeviceInfo.INSTANCE.getManufacturer(),
                    RemoteDeviceInfo.INSTANCE.getCodename(),
                    RemoteDeviceInfo.INSTANCE.getModel());
        } else if (!lastPairValue.equals(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode())) {
            Logger.d("Updating server on new Firmware. Firmware = " + RemoteDeviceInfo.INSTANCE.getApplicationVersionCode());
            BandDeviceInfoUpdateReq deviceInfoUpdateReq = new BandDeviceInfoUpdateReq();
            deviceInfoUpdateReq.setBandType(BandType.BT);
            deviceInfoUpdateReq.setManufacturerName(RemoteDeviceInfo.INSTANCE.getManufacturer());
            deviceInfoUpdateReq.setHardwareRevision(RemoteDeviceInfo.INSTANCE.getCodename());
            deviceInfoUpdateReq.firmwareRevision(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode());
            deviceInfoUpdateReq.serialNo(RemoteDeviceInfo.INSTANCE.getDevice());
            deviceInfoUpdateReq.setModelNumber(RemoteDeviceInfo.INSTANCE.getModel());
            // The last battery level is saved only on this firmware-change path.
            PrefsHelper.INSTANCE.setBandLastBattery(RemoteDeviceInfo.INSTANCE.getBatteryLevel());
            NetworkSender.getInstance().sendBandInfoUpdate(MyApp.instance, deviceInfoUpdateReq);
        }

        // Written after both comparisons so the next call compares against this firmware; writing
        // it first would make every check see no change.
        prefs.edit().putString("firmware", RemoteDeviceInfo.INSTANCE.getApplicationVersionCode()).apply();

        // Mirrors the band's details into PrefsHelper on every call, whether or not the server was
        // contacted.
        PrefsHelper.INSTANCE.setBandFirmwareVersion(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode());
        PrefsHelper.INSTANCE.setBandModelNB(RemoteDeviceInfo.INSTANCE.getModel());
        PrefsHelper.INSTANCE.setBandSerialNB(RemoteDeviceInfo.INSTANCE.getDevice());
        PrefsHelper.INSTANCE.setBandType(BandType.BT);
        PrefsHelper.INSTANCE.setBandManufacturerName(RemoteDeviceInfo.INSTANCE.getManufacturer());
        ((MyApp) MyApp.instance).setDatadog();
    }

    @Override
    public void sendDataToServer(final Message message, final String currTime, final String esh) {
        // Parsing and upload run on the inherited executor, off the caller's thread.
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SessionRawDataDTO sessionRawDataDTO = new SessionRawDataDTO();
                try {
                    // A payload that is not a JSON array throws JSONException and is only logged,
                    // so nothing is sent.
                    JSONArray sensors = new JSONArray(parseMessage(message));
                    LocalDbManager.getInstance().getWearSensorsDataAsServerDto(sensors, sessionRawDataDTO);
                    if(SBGeneralKt.isPatientFlavor()){
                        // Only the patient flavor uploads; other flavors still fill the DTO but
                        // send nothing. currTime must be a decimal number, because Long.parseLong
                        // otherwise throws NumberFormatException, which this catch does not
                        // handle.
                        LocalDbManager.getInstance().sendRawDataNew("data", sessionRawDataDTO, Long.parseLong(currTime), esh);}

                } catch (JSONException e) {
                    Logger.e(getTAG(), e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Takes already-parsed sensors and uploads them with an empty first argument and no flavor
     * check.
     */
    public void sendDataToServer(final JSONArray sensors, final long timestamp, final boolean isprobablyfall, final String esh) {
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SessionRawDataDTO sessionRawDataDTO = new SessionRawDataDTO();
                LocalDbManager.getInstance().getWearSensorsDataAsServerDto(sensors, sessionRawDataDTO);
                LocalDbManager.getInstance().sendRawDataNew("", sessionRawDataDTO, timestamp, esh);
            }
        });
    }

}
