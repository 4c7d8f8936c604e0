package com.ixrevo.firmwareupdate;

import android.content.Context;
import android.content.Intent;

/** Firmware update of a version 1 band, which takes the same update flow as version 2. */
public class DfuActivity extends DfuActivityV2 {

    public static void open(Context context, boolean isForceDFU) {
        Intent intent = new Intent(context, DfuActivity.class);
        intent.putExtra(EXTRA_IS_FORCE_DFU, isForceDFU);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
