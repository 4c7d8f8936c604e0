/*
 * Shows band sync progress driven by "status_update" broadcasts and switches to a done state with
 * a close button once the connection checks allow it. handleBluetooth registers the receivers on
 * each resume, and onPause removes them. A broadcast with a positive total draws delta out of
 * total. A broadcast with a zero total instead runs a three-step, one-second-per-step simulated
 * progress on a background thread, then calls getConnectionIndicator. The flags alreadySynced and
 * isSyncingDone are shared among the receiver, that thread and getConnectionIndicator, and
 * together they decide when the done state appears.
 */
package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.ixrevo.communication.BLEMessageHandler;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.smokebeat.databinding.SyncingActivityBinding;
import com.ixrevo.ui.components.ConnectionSearchView;

import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

public class SyncingActivity extends BaseActivity {



    RelativeLayout frame;
    ProgressBar progressBar;
    TextView progressText;
    TextView percentageText;
    private ConnectionSearchView signalLeft;
    private ConnectionSearchView signalRight;
    private AppCompatImageView deviceIcon;
    private AppCompatButton doneButton;
    private SyncingActivityBinding binding;
    protected Toolbar toolbar;
    /**
     * Becomes true when a band is connected or when the simulated progress ends. The background
     * thread writes it and the UI thread reads it. When the remote is not connected, this flag
     * plus the app-logic connection unlocks the done state.
     */
    boolean alreadySynced = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("SyncingActivity onCreate");
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.syncing_activity);
        frame = findViewById(R.id.band_connection_guide);
        progressBar = findViewById(R.id.band_available_devices);
        progressText = findViewById(R.id.progress_text);
        percentageText = findViewById(R.id.percentage_text);
        toolbar = findViewById(R.id.toolbar);
        signalLeft = findViewById(R.id.signal_left);
        signalRight = findViewById(R.id.signal);
        deviceIcon = findViewById(R.id.device_icon);
        doneButton =findViewById(R.id.connect_band_done);
        // The done button closes the activity; getConnectionIndicator makes it visible only when
        // the done state is reached.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setUpToolbar(binding.toolbar, true, true);

        showAppLabel(false, getString(R.string.band_syncing), Color.BLACK);
    }

    /**
     * Every status refresh from the base class also reruns the sync indicator checks.
     */
    @Override
    protected void setConnectionStatus() {
        super.setConnectionStatus();
        getConnectionIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so broadcasts update the screen
        // only while it is in the foreground.
        handleBluetooth();
        if(isSyncingDone)
            getConnectionIndicator();
    }

    public void handleBluetooth() {
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts from within this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

        ContextCompat.registerReceiver(this, bandStatusReceiver, new IntentFilter("status_update"), ContextCompat.RECEIVER_NOT_EXPORTED);
        setConnectionStatus();

        // The Bluetooth prompt appears only when band communication is defined. OK passes false to
        // handleBlueToothStaus, and Cancel only dismisses the dialog.
        if (CommunicationDispatcher.INSTANCE.isCommunicationDefined("band")) {
            if (!CommunicationManager.getInstance().isBluetoothAvailable() ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.missing_bluetooth)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                CommunicationManager.getInstance().handleBlueToothStaus(false);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.app_name).show();
            }


        }

    }


    /**
     * Set true when the done state is shown. It is cleared by every status broadcast and by a
     * connected band. onResume uses it to decide whether to recheck the indicator.
     */
    boolean isSyncingDone;


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
        // bandStatusReceiver may already have unregistered itself after a zero-total broadcast, so
        // the IllegalArgumentException from a second unregister is caught here.
        try{
            unregisterReceiver(bandStatusReceiver);
        }
        catch (IllegalArgumentException e){

        }
    }

    private BroadcastReceiver bandStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, which routes the broadcast to the simulated branch.
            if (intent.getAction() != null && intent.getAction().equals("status_update")) {
                int totalInt = intent.getIntExtra("status_events_total", 0);
                int deltaInt = intent.getIntExtra("status_events_delta", 0);


                isSyncingDone = false;
                if (totalInt > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            // Integer percentage: for example, delta 30 of total 120 gives 3000 /
                            // 120 = 25%. The bar uses the raw counts as max and progress.
                            int percentage = deltaInt * 100 / totalInt;
                            progressText.setText(getString(com.ixrevo.safebeing.R.string.band_syncing_text));
                            percentageText.setText(percentage + "%");
                            Logger.d("TEST", "GOT PROGRESS " + deltaInt + "/" + totalInt);
                            progressBar.setMax(totalInt);
                            progressBar.setProgress(deltaInt);
                        }
                    });

                } else {

                    // The receiver removes itself so later status broadcasts do not start the
                    // simulation again; onPause tolerates the receiver already being gone.
                    try{
                        unregisterReceiver(bandStatusReceiver);
                    }
                    catch (IllegalArgumentException e){

                    }
                    // No event count reported: show a short simulated progress, then refresh the indicator
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each of the three ticks sets (i + 1) * 100 / 3, giving 33%, 66% and
                            // 100%, and the thread sleeps one second after each tick.
                            final int wantedEventCount = 3;

                            for (int i = 0;i <wantedEventCount;i++){
                                alreadySynced = false;
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.VISIBLE);
                                        int percentage = (finalI + 1) * 100 / wantedEventCount;
                                        progressText.setText(getString(com.ixrevo.safebeing.R.string.band_syncing_text));
                                        percentageText.setText(percentage + "%");
                                        progressBar.setMax(wantedEventCount);
                                        progressBar.setProgress(finalI + 1);
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Set only after the loop, so the following getConnectionIndicator
                            // call can show the done state if the app-logic connection holds.
                            alreadySynced = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getConnectionIndicator();
                                }
                            });
                        }
                    }).start();


                }
            }
        }
    };

    /**
     * Nothing changes when no communication is defined. A connected band gets animated signals and
     * the bracelet icon but is not done. Any other connected remote shows the done state at once.
     * When the remote is not connected, the done state needs both the app-logic connection from
     * BLEMessageHandler and alreadySynced.
     */
    public void getConnectionIndicator() {
        Timber.i("SyncingActivity getConnectionIndicator");

        if (CommunicationManager.getInstance().isCommunicationDefined()) {

            if (CommunicationManager.getInstance().isRemoteConnected()) {
                if (CommunicationManager.getInstance().isBandCommunication()) {
                    alreadySynced = true;
                    this.signalLeft.setVisibility(View.VISIBLE);
                    this.signalRight.setVisibility(View.VISIBLE);
                    this.signalRight.animateSignal();
                    this.signalLeft.animateSignal();
                    deviceIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bracelet));
                    isSyncingDone = false;
                } else {
                    progressText.setText(R.string.syncing_done);
                    isSyncingDone = true;
                    this.signalLeft.setVisibility(View.GONE);
                    this.signalRight.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    percentageText.setVisibility(View.GONE);
                }


            } else {
                if (BLEMessageHandler.INSTANCE.isConnectedBYAppLogic() && alreadySynced) {
                    progressText.setText(R.string.syncing_done);
                    this.signalLeft.setVisibility(View.GONE);
                    this.signalRight.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    percentageText.setVisibility(View.GONE);
                    // Fills the bar as 1 of 1, so it reads full whatever counts were shown before.
                    progressBar.setMax(1);
                    progressBar.setProgress(1);
                    isSyncingDone = true;
                }
            }
        }
    }


}
