/*
 * Keeps three heartbeat values in the same preferences file as EmergencyConfig, each defaulting to
 * zero, and getAsJsonString reads all three back into one JSON object.
 */
package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrevo.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Heartbeat settings from the central config, kept in the app preferences and sent to the wear
 * device as JSON.
 */
public class HeartBeatConfig {

    private static final String HB_OFFSET = "hb_offset";
    private static final String HB_THRESHOLD = "hb_threshold";
    private static final String HB_REPORT = "hb_report";

    public int getHbOffset() {
        return prefs().getInt(HB_OFFSET, 0);
    }

    public void setHbOffset(int offset) {
        prefs().edit().putInt(HB_OFFSET, offset).apply();
    }

    /**
     * Preferences have no double type, so the threshold is stored as its IEEE 754 bit pattern in a
     * long; doubleToLongBits(0) is 0L, so an unset key reads back as 0.0, and a value such as 1.5
     * round-trips exactly.
     */
    public double getThreshold() {
        return Double.longBitsToDouble(prefs().getLong(HB_THRESHOLD, Double.doubleToLongBits(0)));
    }

    public void setThreshold(double threshold) {
        prefs().edit().putLong(HB_THRESHOLD, Double.doubleToLongBits(threshold)).apply();
    }

    public int getHbReport() {
        return prefs().getInt(HB_REPORT, 0);
    }

    public void setHbReport(int report) {
        prefs().edit().putInt(HB_REPORT, report).apply();
    }

    public String getAsJsonString() {
        try {
            return new JSONObject().put("hbOffset", getHbOffset()).put("threshold", getThreshold())
                    .put("hbReport", getHbReport()).toString();
        } catch (JSONException e) {
            // org.json rejects NaN and infinite doubles, so a stored non-finite threshold surfaces
            // here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences prefs() {
        return MyApp.instance.getSharedPreferences(Configuration.PREF_NAME, Context.MODE_PRIVATE);
    }
}
