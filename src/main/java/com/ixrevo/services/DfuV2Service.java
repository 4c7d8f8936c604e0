/*
 * Runs as a started foreground service that cannot be bound. onCreate creates its notification
 * channel and shows a fixed notification, and each start request copies the "path" and "version"
 * extras into fields.
 */
package com.ixrevo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixrevo.safebeing.R;

import timber.log.Timber;

public class DfuV2Service extends Service {

    public static final int NOTIFICATION_ID = 124;

    String path = "";
    String version = "";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each non-null start intent overwrites both fields, and an extra missing from the
            // intent sets its field to null in place of the empty default.
            path = intent.getStringExtra("path");
            version = intent.getStringExtra("version");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("DfuV2Service onCreate");
        moveToForeground();
    }

    private void moveToForeground() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id").setContentTitle("DFU Update").setContentText("DFU update is in progress").setSmallIcon(R.drawable.ic_notification_png).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The channel is created before startForeground, so on Android 8 and later the
        // notification posts into a channel that already exists.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("channel_id", NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("DFU Update").build());
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started.
        return null;
    }
}
