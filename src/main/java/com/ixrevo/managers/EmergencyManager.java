/*
 * Coordinates the emergency lifecycle as one shared instance. createEmergency records an event
 * through EventManager and may set a persisted emergency flag. It also sends a change_interval
 * intent to LocationUpdatesService when location sharing is on, may play start beeps and then a
 * call, and may hand the event to SyncService for the server. The call is placed at once when the
 * stored beep count is zero, or from onBeepsFinished once SoundManager reports the beeps done.
 * cancelEmergency clears the flag, may play an end sound and asks the server to resolve the
 * emergency whose id was stored through setEmergencyId. All settings live in one SharedPreferences
 * file, which several getters re-read on every call.
 */
package com.ixrevo.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.services.LocationUpdatesService;
import com.ixrevo.services.SyncService;
import com.ixrevo.services.model.EmergencyType;
import com.ixrevo.utils.GeneralUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

public class EmergencyManager implements SoundManager.IbeepListener {
    /**
     * Action of the app broadcast sent each time setEmergencyState writes the flag, so listeners
     * can re-read isEmergencyModeRunning.
     */
    public static String EMERGENCY_ACTION = "emergency_action";
    private static final String EMERGENCY_BEEPS = "emergency_beeps";
    private static final String EMERGENCY_BEEPS_DELAY = "emergency_beeps_delay";
    private static final String EMERGENCY_STATE = "emergency_state";
    private static final String LAST_EMERGENCY_TIME = "last_emergency_time";
    private static final String EMERGENCY_UUID = "emergency_uuid";
    private static EmergencyManager instance;
    /**
     * Cached copies of preference values; getEmergencyBeeps and getEmergencyBeepsDelay overwrite
     * them from storage on each read, so the stored value wins over the cache.
     */
    private int emergencyBeeps;
    private int beepsDelay;
    private boolean isEmergency;
    private long lastEmergencyTime;
    private String currentEmergencyUUID;

    /**
     * Restores the persisted flag, last emergency time and beep settings, so a restarted process
     * resumes in the state it left; MyApp.instance must already be set.
     */
    private EmergencyManager() {
        loadEmergencyState();
        loadLastEmergencyTime();
        getEmergencyBeeps();
        getEmergencyBeepsDelay();
    }

    /**
     * Created lazily on first use; afterwards every caller shares the same fields.
     */
    public static EmergencyManager getInstance() {
        if (instance == null) {
            instance = new EmergencyManager();
        }
        return instance;
    }

    /**
     * Records an emergency event, optionally enters emergency state with beeps,
     * places the emergency call when configured and optionally notifies the server.
     */
    public void createEmergency(Context context,
                                EmergencyType emergencyType,
                                long timeOfEvent,
                                long bandTimeOfEvent,
                                boolean notifyServer,
                                boolean changeLocalState,
                                boolean isExternalSession) {
        // Set before setEmergencyState so that the state write persists this new value as
        // LAST_EMERGENCY_TIME; when changeLocalState is false the time is only kept in memory.
        lastEmergencyTime = System.currentTimeMillis();
        if (changeLocalState) {
            setEmergencyState(true);
        }
        Timber.i("EmergencyManager createEmergency");
        if (Configuration.getInstance().getUserConfig().isShareLocation())
            LocationUpdatesService.startLocationForegroundService(MyApp.instance, LocationUpdatesService.createIntent(MyApp.instance).setAction("change_interval"));
        // Read fresh from preferences; zero means no beeps and an immediate call further down.
        int numOfBeeps = getEmergencyBeeps();
        Logger.d("Number of beeps = " + numOfBeeps);
        // Passing this as listener makes SoundManager call onBeepsFinished, which places the call.
        // The start.mp3 in app-private storage is used if present, otherwise null is passed. With
        // beeps configured but changeLocalState false, neither sound nor call happens here.
        if (numOfBeeps > 0 && changeLocalState) {
            File file = MyApp.instance.getFileStreamPath("start.mp3");

            SoundManager.makeSoundAtMaxVolume(context, numOfBeeps, this, file.exists() ? file.getPath() : null);
        }
        // The event's record timestamp is now, its event timestamp is timeOfEvent, and its text is
        // timeOfEvent in the pattern yyyy-MM-dd HH:mm:ss, formatted in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EventManager.getInstance().insertEvent(convertEmergencyTypeToString(emergencyType),
                System.currentTimeMillis(),
                timeOfEvent,
                sdf.format(timeOfEvent));

        if (numOfBeeps == 0) {
            //make the phone call since there are no beeps to wait for
            makePhoneCallIfNeeded();
        }

        // A bandTimeOfEvent below zero, such as -1, is left out of the intent by sendToService.
        if (notifyServer)
            sendToService(bandTimeOfEvent, timeOfEvent, emergencyType, isExternalSession);
    }

    /**
     * Maps to the local event type string; OTHER is stored as probably_fall, and null or any other
     * value falls back to Emergency.
     */
    public String convertEmergencyTypeToString(EmergencyType emergencyType) {
        if (emergencyType == EmergencyType.EMERGENCY) {
            return EventManager.EVENT_EMERGENCY;
        } else if (emergencyType == EmergencyType.FALL) {
            return EventManager.EVENT_FALLING;
        } else if (emergencyType == EmergencyType.WANDERING) {
            return EventManager.EVENT_WANDERING;
        } else if (emergencyType == EmergencyType.OTHER) {
            return EventManager.EVENT_PROBABLY_FALL;
        }

        return EventManager.EVENT_EMERGENCY;
    }

    /**
     * Called by SoundManager after the start beeps; the end sound passes a null listener, so
     * cancelling never places a call.
     */
    @Override
    public void onBeepsFinished() {
        makePhoneCallIfNeeded();
    }

    /**
     * Calls only when the config enables calling and the number is non-empty; makePhoneCall adds
     * permission and capability checks.
     */
    private void makePhoneCallIfNeeded() {
        if (Configuration.getInstance().getEmergencyConfig().getEmergencyMakeCall() && !Configuration.getInstance().getEmergencyConfig().getEmergencyNumber().equals("")) {
            makePhoneCall(Configuration.getInstance().getEmergencyConfig().getEmergencyNumber());
        }
    }

    /**
     * The flags act independently: changeLocalState writes and broadcasts the flag, the end sound
     * also needs it, and notifyServer only matters when an emergency id is stored. The location
     * interval intent is sent whenever sharing is on, whatever the flags.
     */
    public void cancelEmergency(boolean makeSound, boolean notifyServer, boolean changeLocalState) {
        if (changeLocalState) {
            setEmergencyState(false);
        }

        if (makeSound && getEmergencyBeeps() > 0 && changeLocalState) {    //only when there is sound...
            makeEndEmergencySound();
        }
        Timber.i("EmergencyManager cancelEmergency");
        if (Configuration.getInstance().getUserConfig().isShareLocation())
            LocationUpdatesService.startLocationForegroundService(MyApp.instance, LocationUpdatesService.createIntent(MyApp.instance).setAction("change_interval"));
        // An empty string comes back when no id was stored or after clearEmergencyUUID, and then
        // nothing goes to the server; the id is not cleared here.
        String uuid = getEmergencyId();
        if (!uuid.equals("")) {
            if (notifyServer) {
                Logger.d("send cancel Emergency request with id : " + uuid);
                NetworkSender.getInstance().cancelEmergencyWithResolution(uuid);
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a following
     * getEmergencyBeeps already sees the new value.
     */
    public void setEmergencyBeeps(int beeps) {
        this.emergencyBeeps = beeps;

        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(EMERGENCY_BEEPS, this.emergencyBeeps);
        prefEditor.apply();
    }

    public int getEmergencyBeeps() {
        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        this.emergencyBeeps = pref.getInt(EMERGENCY_BEEPS, 0);
        return this.emergencyBeeps;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getEmergencyBeepsDelay() {
        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        this.beepsDelay = pref.getInt(EMERGENCY_BEEPS_DELAY, 0);
        return this.beepsDelay;
    }

    public void setBeepsDelay(int delay) {
        this.beepsDelay = delay;

        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(EMERGENCY_BEEPS_DELAY, this.beepsDelay);
        prefEditor.apply();
    }

    /**
     * The time is written only when entering, so a cancel keeps the start time of the last
     * emergency. The field is set before the broadcast so that receivers reading
     * isEmergencyModeRunning see the new value.
     */
    private void setEmergencyState(boolean state) {
        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(EMERGENCY_STATE, state);
        if (state)
            prefEditor.putLong(LAST_EMERGENCY_TIME, lastEmergencyTime);
        prefEditor.apply();
        isEmergency = state;

        MyApp.sendAppBroadcast(new Intent(EMERGENCY_ACTION));
    }

    /**
     * Updated in memory by every createEmergency, even without a state change, but persisted only
     * when the state is entered; 0 if none was ever stored.
     */
    public long getLastEmergencyTime() {
        return lastEmergencyTime;
    }

    public boolean isEmergencyModeRunning() {
        return isEmergency;
    }

    private void loadEmergencyState() {
        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        isEmergency = pref.getBoolean(EMERGENCY_STATE, false);
    }

    private void loadLastEmergencyTime() {
        SharedPreferences pref = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        lastEmergencyTime = pref.getLong(LAST_EMERGENCY_TIME, 0);
    }

    /**
     * commit writes synchronously, so the id is already on disk when this returns; cancelEmergency
     * reads it back from storage.
     */
    public void setEmergencyId(String id) {
        currentEmergencyUUID = id;
        MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putString(EMERGENCY_UUID, id).commit();
        Logger.d("setting Emergency id to : " + currentEmergencyUUID);
    }

    public void clearEmergencyUUID() {
        Logger.d("clearing EmergencyUUID");
        currentEmergencyUUID = "";
        MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().remove(EMERGENCY_UUID).commit();
    }

    /**
     * Reads storage rather than the field and refreshes the field from it; returns an empty string
     * when no id is stored.
     */
    public String getEmergencyId() {
        currentEmergencyUUID = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).getString(EMERGENCY_UUID, "");
        Logger.d("getting Emergency id : " + currentEmergencyUUID);
        return currentEmergencyUUID;
    }

    /**
     * Played once with no listener, so no call follows; skipped when end.mp3 is absent.
     */
    private void makeEndEmergencySound() {
        File file = MyApp.instance.getFileStreamPath("end.mp3");

        if (file.exists()) {
            SoundManager.makeSoundAtMaxVolume(MyApp.instance, 1, null, file.getPath());
        }
    }

    /**
     * Starts SyncService as a foreground service. The type is the numeric code from
     * convertEmergencyType; FALL, for example, becomes 6.
     */
    public void sendToService(long bandTimeOfEvent, long timeOfEvent, EmergencyType eventType, boolean isExternalSession) {
        Intent serviceIntent = new Intent(MyApp.instance, SyncService.class);
        serviceIntent.setAction("action_user_event");
        serviceIntent.putExtra("type", convertEmergencyType(eventType));
        serviceIntent.putExtra("time_of_event", timeOfEvent);
        serviceIntent.putExtra("is_external_session", isExternalSession);
        if (bandTimeOfEvent > -1)
            serviceIntent.putExtra("band_time_of_event", bandTimeOfEvent);
        ContextCompat.startForegroundService(MyApp.instance, serviceIntent);
    }

    // server-side event type codes
    public int convertEmergencyType(EmergencyType emergencyType) {
        if (emergencyType == EmergencyType.EMERGENCY) {
            return 7;
        } else if (emergencyType == EmergencyType.FALL) {
            return 6;
        } else if (emergencyType == EmergencyType.WANDERING) {
            return 10;
        } else if (emergencyType == EmergencyType.OTHER) {
            return 11;
        }

        // Null or unmatched types fall back to the same code as EMERGENCY.
        return 7;
    }


    /**
     * Places the call only if CALL_PHONE is granted and GeneralUtils.canMakeCall agrees; otherwise
     * it returns without notice. FLAG_ACTIVITY_NEW_TASK is needed because the call activity is
     * started from the application context, not from an activity.
     */
    public void makePhoneCall(String emergencyNumber)
    {
        List missingPermissions = ExtensionsKt.getMissingPermissionsList(new String[]{Manifest.permission.CALL_PHONE}, MyApp.instance);
        if (missingPermissions.isEmpty() && GeneralUtils.canMakeCall(MyApp.instance)) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + emergencyNumber));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.instance.startActivity(callIntent);

            if (Configuration.getInstance().getEmergencyConfig().getUseSpeaker()) {
                setSpeaker();
            }
        }
    }

    public void setSpeaker() {
        final AudioManager audioManager = (AudioManager) MyApp.instance.getSystemService(Context.AUDIO_SERVICE);
        // The mode is set on the calling thread before the retry thread starts.
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        // keep re-enabling the speaker while the call is being set up
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Logger.d("audioManager.isSpeakerphoneOn() = " + audioManager.isSpeakerphoneOn());
                    // Five attempts one second apart cover roughly the first five seconds after
                    // the call starts; an interrupt ends the loop early.
                    for (int i = 0; i < 5; i++) {
                        sleep(1000);
                        audioManager.setSpeakerphoneOn(true);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
}
