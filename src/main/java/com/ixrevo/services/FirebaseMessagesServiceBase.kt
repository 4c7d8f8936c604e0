/*
 * Handles incoming cloud messages by reading the "type" entry of the data payload and routing to
 * one handler. Depending on the type, it starts the sync service in the foreground, shows a
 * consent or text notification, stores an external goal, asks for the band's latest firmware name
 * or unregisters the user. Messages without a data payload are only logged. Text notifications
 * take their ids from the shared counter in the nested class, so the stored list and the shown
 * notification use the same number.
 */
package com.ixrevo.services

import android.content.Intent

import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.Notifications
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R

import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher
import ixrevo.com.comutils.logger.Logger

import timber.log.Timber

/**
 * Firebase messaging service that receives cloud messages and passes them to the applicable
 * component, depending on the message type.
 */
abstract class  FirebaseMessagesServiceBase : FirebaseMessagingService() {


    private val TAG = "FirebaseMessagesService"
    /**
     * TYPE and MESSAGE_DATA are keys read from the data map. The other constants are values
     * compared against the type entry.
     */
    protected  val TYPE = "type"
    protected  val MESSAGE_DATA = "msg"
    protected  val UPDATE_CFG = "updateCfg"
    protected  val MESSAGE = "message"
    protected val UPDATE_BAND_VERSION = "updateBandVersion"
    protected val USER_DELETED = "deleted"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The sender is force-unwrapped, so a message with a null sender throws here before any
        // routing.
        Logger.d(TAG, "From: " + remoteMessage.from!!)

        // Check if message contains a data payload.
        if (!remoteMessage.data.isEmpty()) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.data)

            // The type may be null when the key is absent. Kotlin's nullable String.equals then
            // returns false for every branch, so such a message is ignored.
            val type = remoteMessage.data[TYPE]

            // With ignoreCase set to false, each branch needs an exact, case-sensitive match of
            // the type value.
            if (type.equals(UPDATE_CFG, ignoreCase = false)) {

                val intent = Intent(MyApp.instance, SyncService::class.java)
                intent.action = SyncService.ACTION_UPDATE_CFG
                // Because this is a foreground start, on Android 8 and later SyncService must call
                // startForeground shortly after it starts.
                ContextCompat.startForegroundService(MyApp.instance, intent)

            } else  if (type.equals("sendDailyData", ignoreCase = false)) {
                val intent = Intent(MyApp.instance, SyncService::class.java)
                intent.action = SyncService.ACTION_DAILY_DATA
                ContextCompat.startForegroundService(MyApp.instance, intent)

            } else  if (type.equals("allowOrganizationRead", ignoreCase = false)) {

                val organizationId = remoteMessage.data[MESSAGE_DATA]

                val message = String.format(this.baseContext.getString(R.string.share_data_notification), organizationId)
                Notifications.createConcent(this.baseContext, message, organizationId)

            } else  if (type.equals(MESSAGE, ignoreCase = false)) {

            }else  if (type.equals("externalGoal", ignoreCase = false)) {

                val externalGoalCount= remoteMessage.data[MESSAGE_DATA]
                // A missing or non-numeric payload gives null and stores nothing. For example,
                // "12" stores 12, while "abc" or an absent key is skipped.
                val goalCount:Int? = if (externalGoalCount!=null)
                        externalGoalCount.toIntOrNull()
                else
                    null
                if (goalCount!=null) {
                    Configuration.getInstance().userConfig.storeExternalGoal(goalCount)
                }

            }
            else  if (type.equals("notification", ignoreCase = false) || type.equals("alert", ignoreCase = false)) {

                val messageTitle = remoteMessage.data[MESSAGE_DATA]
                if (messageTitle!=null) {
                    // The same counter value is saved with the title and used as the notification
                    // id, which links the stored entry to the notification shown.
                    val counter =    NotificationCounter.getCounter()

                    // This reads the list, appends to it and writes it back, so earlier
                    // notifications are kept.
                    val userNotifications = Configuration.getInstance().userConfig.getUserNotifications()
                    userNotifications.add(Pair(messageTitle, counter))
                    Configuration.getInstance().userConfig.setUserNotifications(userNotifications)

                    Notifications.createTextNotification(this,messageTitle, false,true, null, counter)

                }

            }
            else if (type.equals(UPDATE_BAND_VERSION, false)){
                // The firmware lookup runs only when a "band" communication is defined. Otherwise
                // the message has no effect.
                if (CommunicationDispatcher.isCommunicationDefined("band")) {
                    Timber.i("FirebaseMessagesServiceBase type.equals(UPDATE_BAND_VERSION)")

                    NetworkSender.getInstance().getBandLatestFirmwareName(this)
                }
            }
            else if (type.equals(USER_DELETED, false)){
                    Logger.i("FirebaseMessagesServiceBase", "onMessageReceived type.equals(USER_DELETED")

                    RegistrationManager.unregisterUser()

            }

        }
    }



    class NotificationCounter {
        companion object {
            /**
             * Ids start at 1000 and go up by one per call, so the first two calls return 1000 and
             * 1001. The value lives only in memory and starts again at 1000 in a new process.
             */
            private var counterId = 1000

            fun getCounter(): Int {
                return counterId++
            }
        }
    }
}
