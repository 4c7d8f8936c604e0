/*
 * Relays the incoming intent, with all its extras, to the firmware update activity that matches
 * the connected device version, then closes itself. It starts the target only when it is the root
 * of its task, and it finishes in either case.
 */
package com.ixrevo.firmwareupdate;

import android.content.Intent;
import android.os.Bundle;

import com.ixrevo.ui.BaseActivity;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

public class UpdateFirmwareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we intercept the intent and fire the correct firmware update activity based on the device version

        if (isTaskRoot()) {
            Class<?> fwUpdateClass = null;

            // A version of exactly 1 goes to DfuActivity; any other value, including 0, goes to
            // DfuActivityV2.
            if (RemoteDeviceInfo.INSTANCE.getDeviceVersion() == 1)
                fwUpdateClass = DfuActivity.class;
            else
                fwUpdateClass = DfuActivityV2.class;

            Intent intent = new Intent(this, fwUpdateClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }

        // Runs whether or not a target was started, so this activity never stays on screen.
        finish();
    }
}
