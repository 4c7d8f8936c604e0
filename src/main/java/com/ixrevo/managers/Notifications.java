/*
 * Builds, posts and cancels the app's Android notifications. Text messages go out under an id the
 * caller passes in. A single foreground-service notification is shared through a reference count.
 * Dismissal can clear everything or one id. Static fields hold the ids, the cached foreground
 * notification and the number of its holders, so every method shares one state per process.
 * Callers pair each createOrGetForegroundNotification with one releaseForegroundNotification, and
 * the notification is cancelled only when the last holder releases it. On Android 8 and later, the
 * channel is created again before each post.
 */
package com.ixrevo.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixrevo.MyApp;
import com.ixrevo.safebeing.R;
import com.ixrevo.ui.MainActivityNew;

import ixrevo.com.comutils.logger.Logger;

public class Notifications {

    public static String SMOKED_GROUP_ID = "Smoked";
    public static String SMOKED_GROUP_NAME = "Smoked";

    public static String CONCENT_GROUP_ID = "concent";
    public static String CONCENT_GROUP_NAME = "concent";

    public static String TEXT_GROUP_ID = "text";
    public static String TEXT_GROUP_NAME = "text";


    /**
     * Set back to 1 when every notification is dismissed or when the smoking id is dismissed. The
     * notificationCount parameter of createTextNotification shadows it and does not change it.
     */
    public static int notificationCount = 1;

    /**
     * Fixed ids passed to NotificationManager.notify and cancel. Posting twice under the same id
     * replaces the earlier notification.
     */
    public static int notificationIdSmoking = 1;
    public static int notificationIdConcent = 2;
    public static int notificationIdText = 3;
    public static int notificationIdFirmwareUpdate = 4;
    public static int alert_notification = 5;
    /**
     * Also acts as a switch in createTextNotification: a text posted with id 6 goes to the
     * foreground channel and does not vibrate.
     */
    public static int foreground_notification = 6;
    public static String foreground_notification_chanel = "foreground_chanel";
    public final static String CLICK_ACTION = "action_click";
    public final static String NO_ACTION = "action_no";
    public final static String YES_ACTION = "action_yes";
    public final static String CLICK_ACTION_MULTIPLE = "action_click_multiple";

    /**
     * Channel of both foreground builders. The Android 8 builder declares a local with the same
     * value.
     */
    private static final String CHANNEL_ID = "channel_foreground";

    /**
     * Created on first demand and shared by every holder until the count of holders drops to zero.
     */
    public static Notification mForgroundNotification;
    private static int mForegroundNotificationCounter;

    /**
     * A null id cancels every notification this app has posted and resets notificationCount.
     * Otherwise only that id is cancelled, and the reset happens only for id 1. The Integer is
     * compared by value, because equals autoboxes the int.
     */
    public static void dismissNotifications(Context context, Integer notifId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifId == null) {
            notificationManager.cancelAll();
            notificationCount = 1;
        } else {
            notificationManager.cancel(notifId.intValue());
            if (notifId.equals(notificationIdSmoking))
                notificationCount = 1;
        }
    }

    /**
     * Cancels ids 1, 2 and 3 only, so the firmware (4), alert (5) and foreground (6) notifications
     * stay up.
     */
    public static void dismissAllButForegroundServiceAndAlerts(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationIdSmoking);
        notificationManager.cancel(notificationIdConcent);
        notificationManager.cancel(notificationIdText);
    }

    public static void createConcent(Context context, String concent, String Name) {
    }

    /**
     * Wraps the activity class in a click intent and discards the Notification that is built. With
     * request code 0 and FLAG_UPDATE_CURRENT, calls for the same activity and action share one
     * PendingIntent. FLAG_ONE_SHOT lets it fire once.
     */
    public static void createTextNotification(Context context, String message, Class activity, boolean ongoing, boolean doAutoCancel, int notificationCount) {
        Intent intent = new Intent(context, activity);
        intent.setAction(CLICK_ACTION);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        createTextNotification(context, message, ongoing, doAutoCancel, contentIntent, notificationCount);
    }

    /**
     * Posts and returns the notification. The last argument is the notification id: -1 maps to
     * notificationIdText (3), 6 goes to the foreground channel, and any other value is used as it
     * stands on the "text" channel.
     */
    public static Notification createTextNotification(Context context, String message, boolean ongoing, boolean doAutoCancel, PendingIntent contentIntentEx, int notificationCount) {
        String ChannelName = "text";
        Logger.d("Notification", "create text notification - " + message);
        String GroupName = TEXT_GROUP_ID;
        String ChannelDescription = context.getString(R.string.app_name) + " messages";

        PendingIntent contentIntent = contentIntentEx;
        // With no intent given, a tap opens MainActivityNew. CLEAR_TOP with SINGLE_TOP brings an
        // existing instance forward instead of stacking a new one.
        if (contentIntent == null) {
            Intent intent = new Intent(context, MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The CHANNEL_ID given here is replaced by setChannelId further down.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_png) // The notification icon
                .setContentIntent(contentIntent);
        notificationBuilder.setGroup(GroupName);

        // From Android 8, lights and vibration belong to the channel. The platform applies them
        // only when a channel id is first created, so later calls with other settings do not
        // change an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = ChannelName;
            // For example, a notificationCount of 6 gives channel "foreground_chanel" without
            // vibration, while 3 gives channel "text" with the nine-step pattern.
            if (notificationCount == foreground_notification) {
                channelId = foreground_notification_chanel;
            }
            NotificationChannel notificationChannel = new
                    NotificationChannel(channelId, ChannelDescription, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            if (notificationCount != foreground_notification) {
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new
                        long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(CONCENT_GROUP_ID, TEXT_GROUP_NAME));
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationBuilder
                    .setContentTitle(context.getString(R.string.app_name))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(context, R.color.transparent))
                    .setLights(Color.RED, 500, 5000);
            if (notificationCount != foreground_notification) {
                notificationBuilder.setVibrate(new long[]{100, 250});
            }
        }
        notificationBuilder.setChannelId(notificationCount == foreground_notification ? foreground_notification_chanel : ChannelName);

        notificationBuilder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(doAutoCancel)
                .setOngoing(ongoing);

        Notification notification = notificationBuilder.build();
        // For example, -1 posts under id 3 and replaces any earlier default text, while 6 replaces
        // whatever is shown under the foreground id.
        notificationManager.notify(notificationCount == -1 ? notificationIdText : notificationCount, notification);
        return notification;
    }

    /**
     * Every call adds one holder, the first call included. So two services that both call this
     * keep the notification until both have released it.
     */
    public static Notification createOrGetForegroundNotification(Context context) {
        if (mForgroundNotification == null) {
            mForgroundNotification = createForeGroundNotification(context);
        }
        mForegroundNotificationCounter++;
        return mForgroundNotification;
    }

    /**
     * Returns true only while a foreground notification is cached. The context and message are not
     * read.
     */
    public static boolean updateForegroundNotificationText(Context context, String message) {
        return mForgroundNotification != null;
    }

    /**
     * Reached only on Android 8 and later, through createForeGroundNotification.
     */
    private static Notification setAndroid8Notification(Context context) {
        NotificationCompat.Builder builder = getAndroid8ForegroundNotificationBuilder(context,
                context.getString(R.string.app_name) + " service", MainActivityNew.class);
        builder.setContentTitle(context.getString(R.string.app_name) + " " + context.getString(R.string.is_running));
        return builder.build();
    }

    /**
     * Uses NotificationChannel directly, so it must run only on Android 8 or later. The public
     * overload below checks this before calling it. IMPORTANCE_NONE keeps the channel silent, and
     * VISIBILITY_PRIVATE hides the content on the lock screen.
     */
    private static NotificationCompat.Builder getAndroid8ForegroundNotificationBuilder(Context context, String name, Class activity) {
        String CHANNEL_ID = "channel_foreground";
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel notificationChannel = new
                NotificationChannel(CHANNEL_ID, name, importance);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        Intent notificationIntent = new Intent(context, activity);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without FLAG_ONE_SHOT, this persistent notification can open the activity on every tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_png)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    /**
     * Android 8 and later put the "is running" text in the title. Older versions put it in the
     * body text and the expanded text.
     */
    private static Notification createForeGroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return setAndroid8Notification(context);
        }

        NotificationCompat.Builder builder = getForegroundNotificationBuilderBuilder(context, MainActivityNew.class);
        builder.setContentText(context.getString(R.string.app_name) + " " + context.getString(R.string.is_running));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.app_name) + " " + context.getString(R.string.is_running)));
        return builder.build();
    }

    private static NotificationCompat.Builder getForegroundNotificationBuilderBuilder(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_png) // The notification icon
                .setContentIntent(pendingIntent);
        builder.setContentTitle(context.getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(context, R.color.transparent));
        // Makes the notification persistent: it is ongoing, is not removed on tap and shows no
        // timestamp.
        builder.setChannelId(CHANNEL_ID);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        return builder;
    }

    /**
     * Picks the builder by API level. The name becomes the channel name only on Android 8 and
     * later and is ignored below that.
     */
    public static NotificationCompat.Builder getForegroundNotificationBuilderBuilder(Context context, String name, Class activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getAndroid8ForegroundNotificationBuilder(context, name, activity);
        } else {
            return getForegroundNotificationBuilderBuilder(context, activity);
        }
    }

    /**
     * Drops one holder. For example, with a count of 2 the first release leaves 1 and keeps the
     * notification, and the second reaches 0. That cancels id 6 and clears the cache, so the next
     * createOrGet builds a fresh notification.
     */
    public static void releaseForegroundNotification(Context context) {
        mForegroundNotificationCounter--;
        if (mForegroundNotificationCounter <= 0) {
            dismissNotifications(context, foreground_notification);
            mForgroundNotification = null;
        } else {
            updateForegroundNotificationText(MyApp.instance, MyApp.instance.getString(R.string.app_name));
        }
    }

    /**
     * The same id under which releaseForegroundNotification cancels the foreground notification.
     */
    public static int getForegroundNotificationId() {
        return foreground_notification;
    }

}
