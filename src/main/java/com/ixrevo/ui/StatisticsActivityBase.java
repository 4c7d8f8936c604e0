/*
 * Keeps a statistics screen current: subclasses supply three redraw hooks, which run once in
 * onCreate and then again whenever one of three app-internal broadcasts arrives while the activity
 * is resumed.
 */
package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public abstract class StatisticsActivityBase extends  BaseActivity{

    protected abstract void batteryUpdate();

    protected abstract void setStepCounterToUi();

    protected abstract void refreshData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshData();
        setStepCounterToUi();
        batteryUpdate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the receiver active only
        // while the screen is in front, and it is never registered twice.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("step_counter_action");
        intentFilter.addAction("ui_update");
        intentFilter.addAction("battery_update");
        // Registered as not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, mUpdateUIReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // A step update redraws the battery too, while a battery update redraws only the
                // battery.
                if (action.equals("step_counter_action")) {
                    setStepCounterToUi();
                    batteryUpdate();
                } else if (action.equals("ui_update")) {
                    refreshData();
                } else if (action.equals("battery_update")) {
                    batteryUpdate();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mUpdateUIReceiver);
    }
}
