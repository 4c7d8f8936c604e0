/*
 * Reads and writes emergency behaviour flags, a call number, sound URLs and two location intervals
 * as separate entries in the private preferences file named by Configuration.PREF_NAME. Each
 * getter supplies its own default when the key has never been written, so the file only holds
 * values that were explicitly set. The class keeps no fields: prefs() resolves the file through
 * MyApp.instance on every call, so any number of instances see the same values, and MyApp.instance
 * must already be assigned. Setters commit with apply(), so a following get in this process sees
 * the new value while the disk write happens in the background.
 */
package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrevo.MyApp;

/**
 * Emergency settings from the central config, kept in the app preferences. Location intervals
 * are in seconds.
 */
public class EmergencyConfig {

    /**
     * Each constant is the stored key itself; changing one orphans the value saved under the old
     * key, and the getter then silently returns its default.
     */
    private static final String SHOW_START = "emergency_show_start";
    private static final String SHOW_CANCEL = "emergency_show_cancel";
    private static final String SHOW_CALL_BUTTON = "emergency_show_call_button";
    private static final String FALLING = "emergency_falling";
    private static final String SILENT_FALLING = "emergency_silent_falling";
    private static final String PROBABLY_FALLING = "emergency_probably_falling";
    private static final String MAKE_CALL = "emergency_make_call";
    private static final String CALL_NUMBER = "emergency_call_number";
    private static final String USE_SPEAKER = "emergency_use_speaker";
    private static final String WAKE_LOCK = "emergency_wake_lock";
    private static final String START_SOUND_URL = "emergency_start_sound_url";
    private static final String END_SOUND_URL = "emergency_end_sound_url";
    private static final String NORMAL_LOCATION_INTERVAL = "normal_location_interval";
    private static final String EMERGENCY_LOCATION_INTERVAL = "emergency_location_interval";

    /**
     * An absent key reads as true, as it does for falling, make-call, speaker and wake lock, while
     * silent and probable falling default to false.
     */
    public boolean getShowStartEmergency() {
        return prefs().getBoolean(SHOW_START, true);
    }

    public void setEmergencyShowStart(boolean show) {
        put(SHOW_START, show);
    }

    public void setEmergencyShowCancel(boolean show) {
        put(SHOW_CANCEL, show);
    }

    public void setShowCallButton(boolean show) {
        put(SHOW_CALL_BUTTON, show);
    }

    public boolean getEmergencyFalling() {
        return prefs().getBoolean(FALLING, true);
    }

    public void setEmergencyFalling(boolean falling) {
        put(FALLING, falling);
    }

    public boolean getSilentFallingState() {
        return prefs().getBoolean(SILENT_FALLING, false);
    }

    public void setSilentFalling(boolean silent) {
        put(SILENT_FALLING, silent);
    }

    public boolean getProbablyFallingState() {
        return prefs().getBoolean(PROBABLY_FALLING, false);
    }

    public void setProbablyFalling(boolean probablyFalling) {
        put(PROBABLY_FALLING, probablyFalling);
    }

    public boolean getEmergencyMakeCall() {
        return prefs().getBoolean(MAKE_CALL, true);
    }

    public void setMakeEmergencyCall(boolean makeCall) {
        put(MAKE_CALL, makeCall);
    }

    /**
     * Returns "" rather than null when no number has been stored, so callers test for emptiness.
     */
    public String getEmergencyNumber() {
        return prefs().getString(CALL_NUMBER, "");
    }

    /**
     * Passing null to putString removes the key, after which the getter returns "" again.
     */
    public void setEmergencyCallNumber(String number) {
        prefs().edit().putString(CALL_NUMBER, number).apply();
    }

    public boolean getUseSpeaker() {
        return prefs().getBoolean(USE_SPEAKER, true);
    }

    public void setUseSpeaker(boolean useSpeaker) {
        put(USE_SPEAKER, useSpeaker);
    }

    public boolean getEmergencyWakelock() {
        return prefs().getBoolean(WAKE_LOCK, true);
    }

    public void setUseEmergencyWakeLock(boolean wakeLock) {
        put(WAKE_LOCK, wakeLock);
    }

    public String getStartEmergencySoundUrl() {
        return prefs().getString(START_SOUND_URL, "");
    }

    public void setStartEmergencySoundUrl(String url) {
        prefs().edit().putString(START_SOUND_URL, url).apply();
    }

    public String getEndEmergencySoundUrl() {
        return prefs().getString(END_SOUND_URL, "");
    }

    public void setEndEmergencySoundUrl(String url) {
        prefs().edit().putString(END_SOUND_URL, url).apply();
    }

    /**
     * Seconds; an unset value reads as 900, that is 15 minutes.
     */
    public int getNormalLocationInterval() {
        return prefs().getInt(NORMAL_LOCATION_INTERVAL, 900);
    }

    public void setNormalLocationInterval(int seconds) {
        prefs().edit().putInt(NORMAL_LOCATION_INTERVAL, seconds).apply();
    }

    /**
     * Seconds; an unset value reads as 30. Values are stored as given, with no range check against
     * the normal interval.
     */
    public int getEmergencyLocationInterval() {
        return prefs().getInt(EMERGENCY_LOCATION_INTERVAL, 30);
    }

    public void setEmergencyLocationInterval(int seconds) {
        prefs().edit().putInt(EMERGENCY_LOCATION_INTERVAL, seconds).apply();
    }

    /**
     * Shared writer for the boolean setters, one apply() per call.
     */
    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences prefs() {
        return MyApp.instance.getSharedPreferences(Configuration.PREF_NAME, Context.MODE_PRIVATE);
    }
}
