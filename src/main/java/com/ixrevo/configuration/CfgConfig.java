package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrevo.MyApp;

import org.json.JSONObject;

/**
 * The algorithm configuration file from the server, kept as JSON in the app preferences. Its
 * "name" field names the configuration in sessions and on the debug screen.
 */
public class CfgConfig {

    private static final String CFG_JSON = "cfg_config";

    public void update(JSONObject cfg) {
        prefs().edit().putString(CFG_JSON, cfg.toString()).apply();
    }

    public String getCfgName() {
        try {
            return new JSONObject(prefs().getString(CFG_JSON, "{}")).optString("name", "");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    private SharedPreferences prefs() {
        return MyApp.instance.getSharedPreferences(Configuration.PREF_NAME, Context.MODE_PRIVATE);
    }
}
