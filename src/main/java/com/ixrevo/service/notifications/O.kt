/*
 * Builds and posts the foreground-service notification using Notification.Builder with a channel
 * id and NotificationChannel, both of which need API 26. createNotification registers the channel,
 * builds the notification and calls startForeground with it. updateNotification rebuilds the
 * notification and reposts it through notify under the given id. Both take the channel id from
 * ServiceNotification, so updateNotification depends on createNotification having created that
 * channel first.
 */
package com.ixrevo.service.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import androidx.core.content.ContextCompat
import com.ixrevo.safebeing.R

class O {

    companion object {

        fun createNotification(context: Service,
                               startIntent: PendingIntent,
                               title: String,
                               notificationId: Int) {

            val channelId = createChannel(context)

            val notification = getNotification(context, channelId, startIntent, title)
            // Moves the service to the foreground. The id must be non-zero, and passing the same
            // id to updateNotification later replaces this notification.
            context.startForeground(notificationId, notification)
        }

        private fun getNotification(context: Service, channelId: String, startIntent: PendingIntent, title: String): Notification {
            // setOnlyAlertOnce makes later posts under the same id refresh the content silently
            // after the first alert.
            val builder = Notification.Builder(context, channelId) // For API level 26+
                .setContentTitle(title)
                .setSmallIcon(R.drawable.band_icon)
                .setColor(ContextCompat.getColor(context, R.color.black))
                .setContentIntent(startIntent)
                .setStyle(Notification.BigTextStyle())
                .setOnlyAlertOnce(true)

            return builder.build()
        }

        private fun createChannel(context: Service): String {
            // Create the notification channel (API 26+)
            val chan = NotificationChannel(
                ServiceNotification.channelId,
                "Sample Service",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with an existing channel id does not create a duplicate channel.
            manager.createNotificationChannel(chan)
            return ServiceNotification.channelId
        }

        fun updateNotification(context: Service, startIntent: PendingIntent, title: String, notificationId: Int) {
            val notification = getNotification(context, ServiceNotification.channelId, startIntent, title)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Update the notification
            manager.notify(notificationId, notification)
        }
    }
}
