package com.ixrevo.configuration;

import android.content.Context;

/**
 * Marks the user's activity: each handled band event stores its time, so the last activity
 * survives a restart.
 */
public class UserData {

    private static final String LAST_EVENT_TIME = "last_event_time";
    private static final UserData instance = new UserData();

    private UserData() {
    }

    public static UserData getInstance() {
        return instance;
    }

    public void storeToPrefs(Context context) {
        context.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit()
                .putLong(LAST_EVENT_TIME, System.currentTimeMillis()).apply();
    }
}
