/*
 * Debug status screen variant that adds a button opening CentralConfigActivity and turns the band
 * debug button into a link to BandConfigActivity, replacing the debug-mode dialog listener set in
 * super.onCreate. On resume the base class first registers its receiver and fills the status text,
 * and this class then overwrites the config file name and the additional data with its own shorter
 * summary.
 */
package com.ixrevo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

public class DebugStatusActivity extends DebugStatusActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.config_button).setVisibility(View.VISIBLE);
        findViewById(R.id.config_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DebugStatusActivity.this, CentralConfigActivity.class);
                startActivity(intent);
            }
        });
        // Shown here whatever the communication method, overriding the base class's band-only
        // visibility rule.
        findViewById(R.id.band_debug).setVisibility(View.VISIBLE);
        findViewById(R.id.band_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DebugStatusActivity.this, BandConfigActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration.getInstance().getHeartBeatConfig().getHbReport();
        boolean showLog = Configuration.getInstance().getGenerealConfig().showLog();
        boolean wearLog = Configuration.getInstance().getGenerealConfig().getWearLog();
        long userId = Configuration.getInstance().getUserConfig().getUserId();
        String method  = CommunicationManager.getInstance().getCommunicationMethod();
        String cfgName =  Configuration.getInstance().getCfgConfig().getCfgName();
        tvConfigFileName.setText(cfgName);
        // Replaces the text the base class built in super.onResume; the API version line is added
        // only when the communication method is the band.
        StringBuilder builder = new StringBuilder();
        builder.append("Entity id = ").append(userId).append("\n\n");
        builder.append("Server Url = ").append(Configuration.getInstance().getUserConfig().getStoredBaseUrl()).append("\n\n");
        builder.append("Method = ").append(method).append("\n\n");
        builder.append("Show log = ").append(showLog).append("\n\n");
        builder.append("WearLog = ").append(wearLog);
        if (method.equals("band")){
            builder.append("\n\nApi version = ").append(RemoteDeviceInfo.INSTANCE.getApiVersion());
        }
        tvAdditionalData.setText(builder.toString());
    }

}
