/*
 * Supplies the fixed notification id, the channel id, the app-name title and the launch
 * PendingIntent that O uses for the service's foreground notification. createNotification is the
 * entry point a Service calls with the activity the notification should open.
 */
package com.ixrevo.service.notifications

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import com.ixrevo.safebeing.R
import java.util.Random

class ServiceNotification {

    companion object {

        private const val SERVICE_NOTIFICATION_ID = 12345
        const val channelId = "sample_foreground_service_channel_id"

        /**
         * Returns a value in 0..99 999, which is used as the PendingIntent request code.
         */
        private fun getRandomNumber(): Int {
            return Random().nextInt(100000)
        }

        private fun getNotificationTitle(context: Service): String {
            return context.getString(R.string.app_name)
        }

        fun createNotification(context: Service, activityClazz: Class<out Activity>) {
            O.createNotification(context,
                                 getLaunchActivityPendingIntent(context, activityClazz),
                                 getNotificationTitle(context),
                                 SERVICE_NOTIFICATION_ID)
        }

        private fun getLaunchActivityPendingIntent(context: Service, activityClazz: Class<out Activity>): PendingIntent {
            val notificationIntent = Intent(context, activityClazz)
            // FLAG_IMMUTABLE is required for PendingIntents on API 31+. FLAG_UPDATE_CURRENT
            // updates the extras of a matching existing PendingIntent.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getActivity(context,
                                             getRandomNumber(),
                                             notificationIntent, flags)
        }
    }
}
