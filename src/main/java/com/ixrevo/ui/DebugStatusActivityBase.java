/*
 * Base debug screen that lists configuration and connection details and offers buttons for recent
 * events, for sharing the identity token and for choosing a band debug mode. onCreate binds the
 * layout and buttons. onResume registers a receiver that recolours the connection indicator on
 * connection-change broadcasts and rebuilds the status text, and onPause unregisters it, so the
 * two calls must stay paired. The band debug choice is kept in the safebeing shared preferences
 * under debugBand and is read back to preselect the dialog.
 */
package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.safebeing.R;
import com.ixrevo.smokebeat.databinding.ActivityStatusBinding;

import java.util.Date;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

public abstract class DebugStatusActivityBase extends BaseActivity {

    /**
     * Public so subclasses can overwrite the status text after super.onResume fills it.
     */
    public TextView tvAdditionalData;
    public TextView tvConfigFileName;
    private ActivityStatusBinding binding;
    /**
     * Reacts only to the connection_changed action, and only while registered between onResume and
     * onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixrevo.smokebeat.connection_changed".equals(intent.getAction())){
                setConnectionStatus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_status);
        setUpToolbar(binding.toolbar, true, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tvAdditionalData = findViewById(R.id.additional_data);
        // Called here as well as on broadcasts, so the indicator is correct before the first
        // change event arrives.
        setConnectionStatus();
        tvConfigFileName = findViewById(R.id.configFileName);
        findViewById(R.id.events_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DebugStatusActivityBase.this, LastEventsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.band_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the prefixed id token as plain text through the system chooser, so the
                // user picks the target app.
                String idToShare = Configuration.getInstance().getToken().getIdTokenWithPrefix();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                sendIntent.putExtra(Intent.EXTRA_TEXT, idToShare);
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
        // The band debug button appears only when communication goes through the band; a subclass
        // may change this after super.onCreate.
        findViewById(R.id.band_debug).setVisibility(CommunicationManager.getInstance().isBandCommunication() ? View.VISIBLE :
                View.GONE);
    }

    private void createDialog(){
        final SharedPreferences preferences = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);

        String[] debugModes = {
                "User Mode",
                "Debug Mode",
                "Server mode"
        };
        // A one-element array lets the anonymous listeners below update the current choice;
        // getSelectedBandDebug fills it while the arguments are evaluated, before the dialog
        // shows, so it is never null when OK is pressed.
        final Integer[] answer = {null};
        new AlertDialog.Builder(
                new ContextThemeWrapper(
                        this,
                        R.style.MainAppTheme_NoActionBar_AppNoActionBarTheme)
        ).setSingleChoiceItems(debugModes, getSelectedBandDebug(answer, 2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        answer[0] = i;
                        // the last option ("Server mode") is stored as -1
                        if (answer[0].equals(debugModes.length - 1)){
                            answer[0] = -1;
                        }
                        // The choice is saved on every tap, before OK; closing the dialog without
                        // OK keeps the saved value but sends nothing to the band.
                        preferences.edit().putInt("debugBand", answer[0]).apply();
                    }
                })
                .setTitle(R.string.select)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A stored -1 and index 2 both mean server mode, and the band mode then
                        // follows the wear-log flag: 1 when it is set, 0 otherwise. Any other
                        // index is sent as it is, so Debug Mode sends 1.
                        if (answer[0].equals(-1) || answer[0].equals(debugModes.length - 1)) {
                            Logger.d("debug mode according to server");
                            BandVersionFactory.getInstance().getBandVersionCommunication().changeDebugMode(
                                    Configuration.getInstance().getGenerealConfig().getWearLog() ? 1 : 0);
                        }else {

                            BandVersionFactory.getInstance().getBandVersionCommunication().changeDebugMode(answer[0]);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Maps the stored value back to a list index: a stored -1, which is also what an unsaved key
     * returns, selects def (2, Server mode), and any other value is used as the index; answer[0]
     * is set to the same result.
     */
    private int getSelectedBandDebug(Integer[] answer, int def){
        final SharedPreferences preferences = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        int storedDebugMode = preferences.getInt("debugBand", -1);
        if (storedDebugMode == -1){
            answer[0] = def;
            return def;
        }else{
            answer[0] = storedDebugMode;
            return storedDebugMode;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered as not exported, so other apps cannot deliver to it; onPause unregisters it,
        // and unregistering a receiver that is not registered throws, so the two calls must stay
        // in step.
        ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        boolean isPds = Configuration.getInstance().getGenerealConfig().getPDS();
        int hbReport = Configuration.getInstance().getHeartBeatConfig().getHbReport();
        boolean showLog = Configuration.getInstance().getGenerealConfig().showLog();
        boolean wearLog = Configuration.getInstance().getGenerealConfig().getWearLog();
        long userId = Configuration.getInstance().getUserConfig().getUserId();
        String method  = CommunicationManager.getInstance().getCommunicationMethod();
        String cfgName =  Configuration.getInstance().getCfgConfig().getCfgName();
        tvConfigFileName.setText(cfgName);
        StringBuilder builder = new StringBuilder();
        builder.append("IsPds = " + isPds).append("\n\n");
        builder.append("Heartbeat = ").append(hbReport).append("\n\n");
        builder.append("Show log = ").append(showLog).append("\n\n");
        builder.append("WearLog = ").append(wearLog).append("\n\n");
        builder.append("User id = ").append(userId).append("\n\n");
        builder.append("Method = ").append(method).append("\n\n");
        builder.append("Server Url = ").append(Configuration.getInstance().getUserConfig().getStoredBaseUrl());
        // Band-only lines: firmware, selected hand, last connection time and API version.
        if (method.equals("band")){
            builder.append("\n\nBand Firmware = ").append(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode());
            SharedPreferences prefs= ExtensionsKt.getPrefs(this);
            String bandStatus = prefs.getString("bandhandstatus","");
            int hand = ExtensionsKt.getPrefs(this).getInt("bandhand",-1);
            builder.append("\n\nSelected hand = ");
            // A hand of -1 means none was saved. 0 prints Left and any other value prints Right,
            // followed by the raw value and the stored hand status, so 1 gives Right ( 1 ) plus
            // that status.
            if (hand == -1){
                builder.append("Not Defined");
            }else{
                builder.append(hand == 0 ? "Left " : "Right ");
                builder.append("( " + hand + " )");
                builder.append(bandStatus);
            }
            builder.append("\n\nLast connection time : ");
            final SharedPreferences preferences = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
            long lastConnectedDate = preferences.getLong("last_time_connected", -1);
            // A missing timestamp (-1) leaves the line empty instead of printing the epoch date.
            builder.append(lastConnectedDate != -1 ? new Date(lastConnectedDate).toString() : "");
            builder.append("\n\nApi version = ").append(RemoteDeviceInfo.INSTANCE.getApiVersion());
        }
        tvAdditionalData.setText(builder.toString());
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_puff");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed on to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setConnectionStatus(){
        // Green circle when the remote side is connected, red otherwise; called from onCreate and
        // from the receiver.
        findViewById(R.id.connectionStatus).setBackground(getResources().getDrawable(
                CommunicationManager.getInstance().isRemoteConnected() ? R.drawable.circle_green : R.drawable.circle_red
        ));
    }
}
