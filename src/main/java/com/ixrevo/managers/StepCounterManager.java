/*
 * Adds reported steps to today's stored step total and broadcasts STEP_COUNTER_ACTION so listeners
 * can refresh.
 */
package com.ixrevo.managers;

import android.content.Context;
import android.content.Intent;

import com.ixrevo.MyApp;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.utils.GeneralUtils;

import java.util.List;
import java.util.TimeZone;

public class StepCounterManager {

    public static final String TAG = "StepCounterManager";
    public static final String STEP_COUNTER_ACTION = "step_counter_action";

    public static void updateStepCounter(int steps, long timestamp, boolean update){
        // Negative counts are ignored completely, with no broadcast. A false update only
        // broadcasts.
        if(steps >=0){
            if(update) {
                addSteps(MyApp.instance, steps, timestamp);
            }
            MyApp.sendAppBroadcast(new Intent(STEP_COUNTER_ACTION));
        }

    }

    // Only steps dated today are added to today's step event (type 8)
    private static void addSteps(Context aContext, int numSteps, long timestamp) {
        // The local offset in milliseconds is added to the current time before the day comparison.
        // For UTC+2 that adds 7,200,000 ms.
        long currTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        if (GeneralUtils.compareDates(timestamp, System.currentTimeMillis() + currTimeZone) == 0) {
            List<DailyEvent> dailyEvents = LocalDbManager.getInstance().getTodayDailyEvents(8);
            // If no event exists yet today, one is created holding these steps. Otherwise the
            // steps are added to the first event, so 1200 stored plus 300 new gives 1500.
            if(dailyEvents.size() == 0){
                DailyEvent ev = LocalDbManager.getInstance().generateDailyEvent(8,timestamp);
                ev.setValue(numSteps);
                LocalDbManager.getInstance().insertAllDailyEvents(ev);
            } else {
                dailyEvents.get(0).setValue(dailyEvents.get(0).getValue()+numSteps);
                LocalDbManager.getInstance().updateDailyEvents(dailyEvents.get(0));
            }
        }
    }
}
