/*
 * Receives Firebase Cloud Messaging pushes, rebuilds each data payload as a
 * PushNotificationMessageDTO and routes it to one of two handlers. A non-empty adminNotification
 * field sends it to handleAdminPush, which runs device-maintenance commands. Anything else goes to
 * handleRegularPush, which switches on notificationType to show notifications, record alert
 * events, update configuration, start SyncService or unpair devices. Regular pushes that carry a
 * notificationId are acknowledged to the server through NetworkSender after handling.
 * createNotification is shared by several branches: it records each shown message in the user
 * config and returns the id that alert events are linked to.
 */
package com.ixrevo.services

import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ixrevo.MyApp
import com.ixrevo.bandversion.BandVersionFactory
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.AlertsManager
import com.ixrevo.managers.EmergencyManager
import com.ixrevo.managers.EventManager
import com.ixrevo.managers.Notifications
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.managers.UserInfoManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.pushdto.CustomerServiceDto
import com.ixrevo.services.model.AdminNotificationType
import com.ixrevo.services.model.CancelEmergencyMetadataDTO
import com.ixrevo.services.model.CentralConfigListRequest
import com.ixrevo.services.model.LogRequestMetaDataDTO
import com.ixrevo.services.model.NewEmergencyMetaDataDTO
import com.ixrevo.services.model.PushNotificationMessageDTO
import com.ixrevo.services.model.PushNotificationType
import com.ixrevo.ui.MainActivityNew
import com.ixrevo.utils.notificationcenter.NCUserKey
import com.ixrevo.utils.notificationcenter.NotificationCenter
import com.ixrevo.utils.notificationcenter.forgetBP
import com.ixrevo.utils.notificationcenter.forgetGlucometer
import com.ixrevo.utils.notificationcenter.forgetPulseOximeter
import com.ixrevo.utils.notificationcenter.forgetWS
import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper
import ixrevo.com.comutils.bluetooth.model.CommunicationType
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.extensions.logw
import ixrevo.com.comutils.logger.Logger
import timber.log.Timber
import java.lang.reflect.Type
import java.util.Calendar
import java.util.TimeZone

class FirebaseMessagesService : FirebaseMessagesServiceBase() {

    private val TAG = "FirebaseMessagesService"

    /**
     * A refreshed token is not passed on; UserInfoManager.sendFCMTokenToServer is called with no
     * arguments.
     */
    override fun onNewToken(token: String) = UserInfoManager.sendFCMTokenToServer()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logd(TAG, "From: ${remoteMessage.from}")
        // The date format lets Gson parse date strings such as "2024-01-05 10:00:00" into Date
        // fields like alertTimeUtc.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create()
        // The data map is serialized to JSON and read back so its keys fill the matching DTO
        // fields; metadata stays a JSON string and is parsed again per type in handleRegularPush.
        val pushNotificationMessageDTO = gson.fromJson(gson.toJson(remoteMessage.data), PushNotificationMessageDTO::class.java)
        // Admin pushes take only the admin path, so they never reach ackMessage.
        if (pushNotificationMessageDTO.adminNotification != null && pushNotificationMessageDTO.adminNotification.isNotEmpty()) {
            handleAdminPush(pushNotificationMessageDTO)
        } else {
            handleRegularPush(pushNotificationMessageDTO, remoteMessage)
        }
    }

    private fun handleRegularPush(pushNotificationMessageDTO: PushNotificationMessageDTO, remoteMessage: RemoteMessage) {

        // Uses the same Gson settings as onMessageReceived, here for parsing the per-type metadata
        // strings.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create()
        // Local time zone offset, added to the UTC alert times before they are stored
        val timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis())

        pushNotificationMessageDTO.logd(TAG, "Remote message type: ${pushNotificationMessageDTO.notificationType}")
        pushNotificationMessageDTO.logd(TAG, "Remote message metadata: ${pushNotificationMessageDTO.metadata}")
        // Called for every regular push, before the type is dispatched.
        NetworkSender.getInstance().getSentPushes()


        // Types with no branch fall to else, which also hands the message to the base class.
        when (pushNotificationMessageDTO.notificationType) {
            // Shows the text only; no alert event is stored and the returned notification id is
            // discarded.
            PushNotificationType.ALERT                  -> {
                val msg = pushNotificationMessageDTO.message
                msg?.let { createNotification(it) }
            }
            PushNotificationType.EMERGENCY_START -> {
                // Gson returns null for null metadata, which is why the result is null-checked
                // before use.
                val newEmergencyMetaDataDTO = gson.fromJson(pushNotificationMessageDTO.metadata, NewEmergencyMetaDataDTO::class.java)
                pushNotificationMessageDTO.logd(TAG, "handleRegularPush EMERGENCY_START: ${newEmergencyMetaDataDTO?.toString()}")
                if (newEmergencyMetaDataDTO != null && newEmergencyMetaDataDTO.emergencyId != null) {
                    // Stored as a string so that a later EMERGENCY_END can be matched against it.
                    EmergencyManager.getInstance().emergencyId = newEmergencyMetaDataDTO.emergencyId.toString()
                } else {
                    Logger.d(TAG, "got EMERGENCY_START with ${newEmergencyMetaDataDTO?.toString()}")
                }
                // With no emergency running, the active emergency is fetched and an "emergency"
                // event is stored with the default notification type; otherwise the push is stored
                // as an "emergency_state" update shown as an alert notification.
                if (!EmergencyManager.getInstance().isEmergencyModeRunning) {
                    NetworkSender.getInstance().getActiveEmergency()
                    val msg = pushNotificationMessageDTO.message
                    msg?.let {
                        // The stored time is the UTC alert time shifted by the local offset; at
                        // UTC+2 the offset is 7,200,000 ms, so 10:00 UTC is stored as 12:00. The
                        // event is linked to the id returned by createNotification.
                        AlertsManager.getInstance().insertEvent("emergency",
                            pushNotificationMessageDTO.alertTimeUtc.time + timeZoneOffset,
                            it, createNotification(it),
                            pushNotificationMessageDTO.alertDefinitionId, pushNotificationMessageDTO.notificationId)
                    }
                } else {
                    val msg = pushNotificationMessageDTO.message
                    msg?.let {
                        AlertsManager.getInstance().insertEvent("emergency_state",
                            pushNotificationMessageDTO.alertTimeUtc.time + timeZoneOffset,
                            it, createNotification(it, Notifications.alert_notification),
                            pushNotificationMessageDTO.alertDefinitionId, pushNotificationMessageDTO.notificationId)
                    }
                }
            }
            PushNotificationType.EMERGENCY_END -> {
                val cancelEmergencyMetadataDTO = gson.fromJson(pushNotificationMessageDTO.metadata, CancelEmergencyMetadataDTO::class.java)

                // The cancel is honoured only when its id, compared as a string, equals the stored
                // emergency id: a stored "42" matches a cancel id of 42, while any other id or
                // missing metadata is just logged.
                if (cancelEmergencyMetadataDTO == null || cancelEmergencyMetadataDTO.emergencyId == null || cancelEmergencyMetadataDTO.emergencyId.toString() != EmergencyManager.getInstance().emergencyId) {
                    Logger.d(TAG, "got cancel but no emergency without this id running")
                } else {
                    val msg = pushNotificationMessageDTO.message
                    msg?.let {
                        AlertsManager.getInstance().insertEvent("emergency_state",
                            pushNotificationMessageDTO.alertTimeUtc.time + timeZoneOffset,
                            it, createNotification(it, Notifications.alert_notification),
                            pushNotificationMessageDTO.alertDefinitionId, pushNotificationMessageDTO.notificationId)
                    }
                    // Runs after the state event is recorded, so the stored event exists before
                    // the active emergency is fetched again.
                    NetworkSender.getInstance().getActiveEmergency()
                }
            }
            PushNotificationType.MESSAGE -> {
                val msg = pushNotificationMessageDTO.message
                msg?.let {
                    pushNotificationMessageDTO.logd(TAG, "Message timestamp: ${pushNotificationMessageDTO.alertTimeUtc?.time} , timeZoneOffset = $timeZoneOffset , time on DB = ${pushNotificationMessageDTO.alertTimeUtc?.time?.plus(timeZoneOffset)}")

                    // When alertTimeUtc is missing, the current time is stored as is, without the
                    // offset that dated messages get.
                    AlertsManager.getInstance().insertEvent("general",
                            pushNotificationMessageDTO.alertTimeUtc?.time?.let { it + timeZoneOffset }
                                    ?: System.currentTimeMillis(), it,
                            createNotification(it, Notifications.notificationIdText),
                            999, pushNotificationMessageDTO.notificationId)
                }
            }
            PushNotificationType.RELOAD_CONFIG -> {
                val centralConfigListRequest = gson.fromJson(pushNotificationMessageDTO.metadata, CentralConfigListRequest::class.java)
                // A non-empty config list is applied directly; null metadata or an empty list
                // makes the client fetch its central config from the server instead.
                if (centralConfigListRequest != null && centralConfigListRequest.configs.isNotEmpty()) {
                    Configuration.getInstance().setValues(centralConfigListRequest.configs)
                } else {
                    NetworkSender.getInstance().getUserCentralConfig(this)
                }
            }
            PushNotificationType.UPDATE_BAND_VERSION -> {
                // Only requests the firmware name when a "band" communication is defined; other
                // setups ignore this push but it is still acknowledged.
                if (CommunicationDispatcher.isCommunicationDefined("band")) {
                    Timber.i("FirebaseMessagesService UPDATE_BAND_VERSION")
                    NetworkSender.getInstance().getBandLatestFirmwareName(this)
                }
            }
            PushNotificationType.UPDATE_CFG            -> {
                val i = Intent(MyApp.instance, SyncService::class.java)
                i.action = SyncService.ACTION_UPDATE_CFG
                // Hands the work to SyncService as a foreground service, so it runs outside this
                // callback.
                ContextCompat.startForegroundService(MyApp.instance, i)
            }
            PushNotificationType.SEND_PHONE_LOGS       -> {
                val i = Intent(MyApp.instance, SyncService::class.java)
                i.action = SyncService.ACTION_SEND_LOG
                // The log request id is read from the metadata and forwarded to SyncService as the
                // REQUEST_ID extra.
                val logRequestId = gson.fromJson(pushNotificationMessageDTO.metadata, LogRequestMetaDataDTO::class.java).logRequestId
                i.putExtra(SyncService.REQUEST_ID, logRequestId)
                ContextCompat.startForegroundService(MyApp.instance, i)
            }
            PushNotificationType.USER_DELETED         -> {
                Logger.i(TAG, "unregisterUser handleRegularPush PushNotificationType.USER_DELETED")
                // The acknowledgement at the end of this method still runs after the user is
                // unregistered.
                RegistrationManager.unregisterUser()
            }

            PushNotificationType.CONFIRM_SESSION -> {
                val msg = pushNotificationMessageDTO.message
                msg?.let { createNotification(it) }
            }
            PushNotificationType.UPDATE_BAND_CONFIG -> {
                Logger.d("FirebaseMessagesService", "FirebaseMessagesService handleRegularPush UPDATE_BAND_CONFIG")
                NetworkSender.getInstance().getBandConfig(MyApp.instance)
            }
            PushNotificationType.UNPAIR -> {
                // Disconnects first, then records a "Forget band" event whose text includes
                // RemoteDeviceInfo.getDevice().
                CommunicationManager.getInstance().disconnect()
                EventManager.getInstance().insertEventAndSendToServer("Forget band", Calendar.getInstance().getTimeInMillis(), "band is forgotten. S/N : " + RemoteDeviceInfo.getDevice())
            }
            PushNotificationType.UNPAIR_BP -> {
                // The other device types are not unpaired here; a NotificationCenter key is posted
                // and its listeners do the forgetting.
                NotificationCenter.post(MyApp.instance, NCUserKey.forgetBP)
            }
            PushNotificationType.UNPAIR_WEIGHT -> {
                NotificationCenter.post(MyApp.instance, NCUserKey.forgetWS)
            }
            PushNotificationType.UNPAIR_SPO2 -> {
                NotificationCenter.post(MyApp.instance, NCUserKey.forgetPulseOximeter)
            }
            PushNotificationType.UNPAIR_GLUCOMETER -> {
                NotificationCenter.post(MyApp.instance, NCUserKey.forgetGlucometer)
            }
            PushNotificationType.ORG_SUPPORT_DETAILS -> {
                // The support email and phone are written onto the customerSupportState object
                // returned by userConfig, changing it in place.
                val customerSupportState = Configuration.getInstance().userConfig.customerSupportState
                val customerServiceDto = gson.fromJson<CustomerServiceDto>(pushNotificationMessageDTO.metadata, CustomerServiceDto::class.java)
                customerSupportState.email = customerServiceDto.supportEmail
                customerSupportState.phone = customerServiceDto.supportPhone
            }
            else                                       -> {
                // Unknown types are passed to the base class before the warning is logged.
                super.onMessageReceived(remoteMessage)
                pushNotificationMessageDTO.logw(TAG, "unknown notification type: ${pushNotificationMessageDTO.notificationType}")

            }
        }
        // Every regular push with a notificationId is acknowledged, whichever branch ran,
        // including unknown types.
        pushNotificationMessageDTO.notificationId?.let { ackMessage(it) }
    }

    /**
     * Records the raw admin string as an event, then parses it as a JSON array of command names.
     * Each command is checked on its own, so one push can trigger several of them, in the order
     * below.
     */
    private fun handleAdminPush(pushNotificationMessageDTO: PushNotificationMessageDTO) {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create()
        EventManager.getInstance().insertEventAndSendToServer("AdminPush", Calendar.getInstance().getTimeInMillis(), pushNotificationMessageDTO.adminNotification)
        // A TypeToken keeps the List<String> element type, which a plain class literal would lose
        // to erasure.
        val stringListType: Type = object : TypeToken<List<String>>() {}.type
        val adminNotificationList = gson.fromJson<List<String>>(pushNotificationMessageDTO.adminNotification, stringListType)
        if (adminNotificationList.contains(AdminNotificationType.SEND_LOCATION.toString())) {
            logd(TAG, "starting aggressive location mode")
            // Starts LocationUpdatesService in the foreground with the aggressive-location action;
            // the "execute SEND_LOCATION" event is recorded right after the start call.
            LocationUpdatesService.startLocationForegroundService(MyApp.instance, LocationUpdatesService.createIntent(MyApp.instance).setAction(LocationUpdatesService.ACTION_AGGRESSIVE_LOCATION_MODE))
            EventManager.getInstance().insertEventAndSendToServer("AdminPush", Calendar.getInstance().getTimeInMillis(), "execute SEND_LOCATION")
        }
        if (adminNotificationList.contains(AdminNotificationType.BLUETOOTH_ON_OFF.toString())) {
            // Runs on its own thread so the 5 s wait and the 10 s gap between off and on (about 15
            // s in all) do not block the messaging callback; the event is recorded only after
            // Bluetooth is switched back on.
            Thread {
                Thread.sleep(5000)
                logd(TAG, "toggling bluetooth off")
                CommunicationDispatcher.getActiveManager().switchBluetooth(false)
                Thread.sleep(10000)
                logd(TAG, "toggling bluetooth on")
                CommunicationDispatcher.getActiveManager().switchBluetooth(true)
                EventManager.getInstance().insertEventAndSendToServer("AdminPush", Calendar.getInstance().getTimeInMillis(), "execute BLUETOOTH_ON_OFF")
            }.start()
        }

        if (adminNotificationList.contains(AdminNotificationType.BLE_RESTART.toString())) {
            // Follows the same timing as BLUETOOTH_ON_OFF, but simulates a Bluetooth disconnect
            // and reconnect on the active manager instead of switching the adapter.
            Thread {
                Thread.sleep(5000)
                logd(TAG, "closing ble")
                CommunicationDispatcher.getActiveManager().onBluetoothDisconnected(MyApp.instance)
                Thread.sleep(10000)
                logd(TAG, "opening ble")
                CommunicationDispatcher.getActiveManager().onBluetoothConnected(MyApp.instance)
                EventManager.getInstance().insertEventAndSendToServer("AdminPush", Calendar.getInstance().getTimeInMillis(), "execute BLE_RESTART")
            }.start()
        }
        if (adminNotificationList.contains(AdminNotificationType.RESTART_BAND.toString())) {
            logd(TAG, "RESTART_BAND Push")
            // Only sets the band's reset flag when band communication is in use; other setups log
            // the push and do nothing.
            if (CommunicationManager.getInstance().isBandCommunication) {
                BandVersionFactory.getInstance().bandVersionCommunication.setResetBandStatus(true)
            }
        }
        // This command is only logged.
        if (adminNotificationList.contains(AdminNotificationType.GET_BAND_LOG.toString())) {
            logd(TAG, "GET_BAND_LOG Push")
        }

        if (adminNotificationList.contains(AdminNotificationType.CLEAN_CLIENT_REQUESTS.toString())) {
            logd(TAG, "CLEAN_CLIENT_REQUESTS Push")
            // Deletes the locally queued messages of communication type NET.
            MessagesDBHelper.getInstance(MyApp.instance).deleteMessagesByCommunicationType(CommunicationType.NET)
        }
    }

    /**
     * Takes the next id from NotificationCounter, appends the (message, id) pair to the user
     * notification list in the config and writes the list back before showing a text notification
     * that opens MainActivityNew. The counter id is returned so callers can link an alert event to
     * it; notificationType selects the notification style and defaults to notificationIdText with
     * auto-close on press.
     */
    private fun createNotification(msg: String, notificationType: Int = Notifications.notificationIdText, autoCloseOnPress: Boolean = true): Int {
        val notificationId = NotificationCounter.getCounter()
        val userNotifications = Configuration.getInstance().userConfig.getUserNotifications()
        userNotifications.add(Pair<String, Int>(msg, notificationId))
        Configuration.getInstance().userConfig.setUserNotifications(userNotifications)
        Notifications.createTextNotification(MyApp.instance, msg, MainActivityNew::class.java, false, autoCloseOnPress, notificationType)
        return notificationId
    }

    private fun ackMessage(messageId: Long) {
        // The server acknowledgement takes the numeric notification id as a string.
        NetworkSender.getInstance().ackNotification(messageId.toString())
    }
}
