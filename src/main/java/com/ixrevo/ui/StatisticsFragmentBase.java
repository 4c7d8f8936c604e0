/*
 * Works like the activity base for fragments: the data and step count are drawn when the view is
 * created. Battery data is drawn only on a battery broadcast, and the same three broadcasts are
 * received from onAttach until onDetach, against the host context.
 */
package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * @see StatisticsActivityBase
 */
public abstract class StatisticsFragmentBase extends Fragment {

    protected abstract void setStepCounterToUi();

    protected abstract void refreshData();

    protected abstract void batteryUpdate();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Battery is not drawn here; it waits for a battery broadcast.
        refreshData();
        setStepCounterToUi();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The receiver is registered on the host context at attach, so it runs for the whole time
        // the fragment is attached, not just while it is resumed.
        registerReceiver();

    }

    protected BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Unlike the activity base, a step update here does not redraw the battery.
                if (action.equals("step_counter_action")) {
                    setStepCounterToUi();
                } else if (action.equals("ui_update")) {
                    refreshData();
                } else if (action.equals("battery_update")) {
                    batteryUpdate();
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("step_counter_action");
        intentFilter.addAction("ui_update");
        intentFilter.addAction("battery_update");
        ContextCompat.registerReceiver(requireContext(), mUpdateUIReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters on the same host context used in onAttach, so each attach is paired with one
        // removal.
        requireContext().unregisterReceiver(mUpdateUIReceiver);
    }
}
