/*
 * Queues outgoing server requests as stored messages and later replays them one at a time against
 * the app's REST APIs. Public methods serialize a payload (JSON, or a delimited string) into a
 * SmallNetworkMessage, LargeNetworkMessage or FileNetworkMessage tagged with a target key and pass
 * it to the inherited add helpers. sendNext pops the next NET message from MessagesDBHelper,
 * switches on its target and calls a private handler. That handler decodes the content, makes an
 * asynchronous Retrofit call and reports the outcome through the inherited onSentSucceed,
 * onSentFailedByServer or onSentFailedByNetwork. The isSending flag and the shared DFU-state flag
 * decide when dispatch and firmware checks may start.
 */
package com.ixrevo.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.ObserverCenter;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.PushNotification;
import com.ixrevo.data.WearableEvent;
import com.ixrevo.firmwareupdate.DfuActivity;
import com.ixrevo.firmwareupdate.DfuActivityV2;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.managers.EventManager;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.managers.RegistrationManager;
import com.ixrevo.managers.SendLogsManager;
import com.ixrevo.managers.UserInfoManager;
import com.ixrevo.network.data.DownloadFirmwareData;
import com.ixrevo.preferences.StateManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.AlertResponseMetadataDTO;
import com.ixrevo.services.model.AppType;
import com.ixrevo.services.model.BandAlgoConfigDTO;
import com.ixrevo.services.model.BandAlgoConfigList;
import com.ixrevo.services.model.BandDeviceInfoRes;
import com.ixrevo.services.model.BandDeviceInfoUnpairReq;
import com.ixrevo.services.model.BandDeviceInfoUpdateReq;
import com.ixrevo.services.model.BandDeviceStatus;
import com.ixrevo.services.model.BandDownloadReq;
import com.ixrevo.services.model.BandType;
import com.ixrevo.services.model.BloodPressureReq;
import com.ixrevo.services.model.CentralConfigListResponse;
import com.ixrevo.services.model.DownloadConfigDTO;
import com.ixrevo.services.model.DrinkStatisticsListRes;
import com.ixrevo.services.model.EmergencyEventDTO;
import com.ixrevo.services.model.EmergencyEventListRes;
import com.ixrevo.services.model.EmergencyEventStatus;
import com.ixrevo.services.model.EmergencyType;
import com.ixrevo.services.model.EventDTO;
import com.ixrevo.services.model.HeartbeatDTO;
import com.ixrevo.services.model.HeartbeatListReq;
import com.ixrevo.services.model.LatestVersionRes;
import com.ixrevo.services.model.LocationDTO;
import com.ixrevo.services.model.MeasurementListReq;
import com.ixrevo.services.model.MeasurementReq;
import com.ixrevo.services.model.MobilityScaleEnum;
import com.ixrevo.services.model.OperationSystem;
import com.ixrevo.services.model.PhoneDeviceInfoReq;
import com.ixrevo.services.model.PhoneDeviceInfoRes;
import com.ixrevo.services.model.PushNotificationMessageDTO;
import com.ixrevo.services.model.PushNotificationMessageListRes;
import com.ixrevo.services.model.PushNotificationType;
import com.ixrevo.services.model.RefreshTokenDTO;
import com.ixrevo.services.model.SafePatientDTO;
import com.ixrevo.services.model.SafePatientDetailsDTO;
import com.ixrevo.services.model.SessionDTO;
import com.ixrevo.services.model.SessionType;
import com.ixrevo.services.model.ShortSessionDTO;
import com.ixrevo.services.model.StatisticsListRes;
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq;
import com.ixrevo.services.model.ThirdPartyDeviceInfoUpdateReq;
import com.ixrevo.services.model.TimeUnit;
import com.ixrevo.services.model.UpdateSafeEntityReq;
import com.ixrevo.services.model.UpdateSessionDTO;
import com.ixrevo.services.model.UpgradeMode;
import com.ixrevo.services.model.UserAlertsRes;
import com.ixrevo.services.model.UserMeasurement;
import com.ixrevo.services.model.UserMeasurementListRequest;
import com.ixrevo.services.model.WeightReq;
import com.ixrevo.utils.EMEventCenter.EMEventCenter;
import com.ixrevo.utils.FileUtils;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.notificationcenter.KeysKt;
import com.ixrevo.utils.notificationcenter.NCUserKey;
import com.ixrevo.utils.notificationcenter.NotificationCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper;
import ixrevo.com.comutils.bluetooth.model.CommunicationType;
import ixrevo.com.comutils.bluetooth.model.FileNetworkMessage;
import ixrevo.com.comutils.bluetooth.model.LargeNetworkMessage;
import ixrevo.com.comutils.bluetooth.model.Message;
import ixrevo.com.comutils.bluetooth.model.MessagePriority;
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.bluetooth.model.SmallNetworkMessage;
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;
import ixrevo.com.comutils.extensions.CollectionExtensionsKt;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * Single shared sender. The dispatch state it reads and writes (isSending, workManager, mListener)
 * is inherited, and the queue itself lives in MessagesDBHelper, so this class declares only the
 * instance and the attempt cap.
 */
public class NetworkSender extends NetworkSenderBase {

    private static final String ERROR_AUTHENTICATION_EXCEPTION = "EX017";
    private static final String ERROR_ACCESS_DENIED_EXCEPTION = "EX018";
    private static final String ERROR_COGNITO_SIGNUP_EXCEPTION = "EX019";
    private static final String ERROR_COGNITO_AUTHENTICATION_EXCEPTION = "EX020";
    private static final String ERROR_COGNITO_ACCESS_CODE_VERIFICATION_EXCEPTIO = "EX021";
    private static final String ERROR_INVALID_COGNITO_TOKEN_EXCEPTION = "EX022";
    private static final String ERROR_STATUS_UNAUTHORIZED = "401";
    private static final String ERROR_TOKEN_EXPIRED_EXCEPTION = "EX035";

    /**
     * Target keys stored on each queued message. sendNext matches a popped message's target
     * against these values, so changing a value leaves messages already saved under the old text
     * unmatched.
     */
    public static final String GET_CALLER_AVATAR = "get_caller_avatar";
    public static final String GET_LAST_FIRMWARE_NAME = "last_firmware_name";
    public static final String GET_BAND_DEVICE_INFO = "band_device_info";
    public static final String SEND_THIRD_PARTY_INFO = "send_third_party_info";
    public static final String SEND_EVENT_SESSION = "send_event_session";
    public static final String UNPAIR_THIRD_PARTY = "unpair_third_party";
    public static final String GET_CFG = "get_cfg";
    public static final String SEND_WS = "send_ws";
    public static final String SEND_BP = "send_bp";
    public static final String SEND_SINGLE_MEASUREMENT = "send_single_measurement";
    public static final String SEND_MEASUREMENT = "send_measurement";
    public static final String SEND_USER_MEASUREMENT = "send_user_measurement";
    public static final String SEND_HEARTBEAT = "send_heartbeat";
    public static final String SEND_HEARTBEATS = "send_heartbeats";
    public static final String UPDATE_USER_FCM_TOKEN = "update_user_fcm_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String GET_USER_CENTRAL_CONFIG = "user_central_config";
    public static final String GET_USER_CONFIG = "user_config";
    public static final String GET_BAND_CONFIG = "get_band_config";
    public static final String UPDATE_SESSION = "update_session";
    public static final String DOWNLOAD_FIRMWARE = "download_firmware";
    public static final String CANCEL_EMERGENCY = "cancel_emergency";
    public static final String ACK_NOTIFICATION = "update_notification";
    public static final String UPDATE_PUSH_NOTIFICATION = "update_push_notification";
    public static final String DELETE_USER = "delete_uesr";
    public static final String CANCEL_EMERGENCY_WITH_RESOLUTION = "cancel_emergency_with_resolution";
    /**
     * Intent action sent by the cancel-with-resolution handler after each attempt. The boolean
     * extra under CANCEL_EMERGENCY_BROADCAST_SUCCEED tells receivers whether the server accepted
     * the cancel.
     */
    public static String CANCEL_EMERGENCY_BROADCAST = "cancel_emergency_broadcast";
    public static String CANCEL_EMERGENCY_BROADCAST_SUCCEED = "cancel_emergency_broadcast_succeed";
    public static final String GET_LIQUIDS_HISTORY = "get_liquids_history";
    public static final String GET_STEPS_HISTORY = "get_steps_history";
    public static final String GET_SESSION_HISTORY = "get_session_history";
    public static final String GET_MEDICATION_HISTORY = "get_medication_history";
    public static final String GET_SMOKING_HISTORY = "get_smoking_history";
    public static final String SEND_DEVICE_INFO = "send_device_info";
    public static final String PAIR_BAND = "pair_band";
    public static final String UNPAIR_BAND = "unpair_band";
    public static final String SEND_EVENT = "send_event";
    public static final String GET_ALERTS_FOR_PATIENT = "get_alerts_for_patient";
    public static final String GET_ACTIVE_EMERGENCY = "get_active_emergency";
    public static final String GET_SENT_PUSHES = "get_sent_pushes";
    public static final String SEND_EVENT_SENSORS = "send_event_sensors";
    public static final String SEND_WEAR_LOG = "send_wear_log";
    public static final String SEND_LOG = "send_log";
    private static final String TAG = "NetworkSender";
    private static NetworkSender instance;
    /**
     * Attempt cap checked in sendNext with a strict greater-than. With 15, a message whose count
     * is 15 is still dispatched and one whose count is 16 is deleted unsent.
     */
    public static int MAX_NETWORK_ATTEMPTS = 15;

    /**
     * Created on the first call and shared afterwards. Every caller, including the handler in
     * getUserConfig, uses this one instance and therefore one isSending flag.
     */
    public static NetworkSender getInstance() {
        if (instance == null)
            instance = new NetworkSender();
        return instance;
    }

    @Override
    protected void startSendingIfNeeded(Context context) {
        if (!isSending) {
            sendNext(context);
        }
    }

    @Override
    public synchronized void sendNext(final Context context) {
        if (isConnected()) {
            // Set before popping, so a startSendingIfNeeded call made while this message is
            // handled does not start a second dispatch.
            isSending = true;
            Logger.d(getTag(), "sendNext. Trying to get message from DB");
            Message message = MessagesDBHelper.getInstance(context).popMessage(CommunicationType.NET);
            Timber.i("NetworkSender message %s", message);
            if (message != null) {
                Timber.i( "NetworkSender message getAttemptsCount:%s",message.getAttemptsCount());
                // Over-cap messages are deleted without any network call. isSending is cleared
                // first so the recursive call starts from the idle state, and the return stops
                // this call from also dispatching the deleted message.
                if (message.getAttemptsCount() > MAX_NETWORK_ATTEMPTS)
                {
                    MessagesDBHelper.getInstance(context).deleteMessage(message);
                    isSending = false;
                    sendNext(context);
                    return;
                }
                final String target = message.getTarget();
                // Dispatch table from stored target to handler. Literal keys such as login_token,
                // send_location and band_update are matched exactly as written, so the code that
                // queues them must use the same text.
                switch (target) {
                    case "login_token":
                        loginToken(context, message,null);
                        break;
                    case SEND_LOG:
                        // Content is 'path@requestID'. For example, 'logs/a.zip@42' gives file
                        // logs/a.zip and id 42, while a bare 'logs/a.zip' splits to length 1 and
                        // takes the default id 1.
                        String[] split = new String(message.getContent()).split("@");
                        sendLog(context, message, new File(split[0]), split.length > 1 ? Long.valueOf(split[1]) : 1);
                        break;
                    case SEND_WEAR_LOG:
                        // Wear-log content has the same 'path@requestID' form that sendLogMessage
                        // builds, but only the path part is used here.
                        sendWearLog(context, message, new File(new String(message.getContent()).split("@")[0]));
                        break;
                    case SEND_EVENT_SENSORS:
                        try {
                            //send event with sensor data
                            final String extra = new String(message.getExtraContent());
                            Logger.d("Sensor extra data " + extra);
                            // Extra content is 'timestamp@type' as built by sendEventData. '123@x'
                            // gives timestamp 123 and type x. '123' alone has no second part, so
                            // reading extraParams[1] throws ArrayIndexOutOfBoundsException and the
                            // catch below deletes the message.
                            String[] extraParams = extra.split("@");
                            Timber.i("NetworkSender SEND_EVENT_SENSORS %s", Arrays.toString(extraParams));
                            final long timestamp = Long.parseLong(extraParams[0]);
                            final String type = extraParams[1];
                            // A fresh random id is generated on each dispatch, so a retried upload
                            // carries a different id from the previous try.
                            sendEventSensorsData(context, message, new File(new String(message.getContent())), UUID.randomUUID().toString(), timestamp, type);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Logger.d(getTag(), "No such event on DB. deleting");
                            MessagesDBHelper.getInstance(context).deleteMessage(message);
                            // The catch deletes the message and moves straight to the next one
                            // while isSending stays true, because this call already owns the
                            // dispatch.
                            sendNext(context);
                        }
                        break;
                    case SEND_EVENT:
                        sendEvent(context, message);
                        break;
                    case SEND_EVENT_SESSION:
                        Timber.i("NetworkSender SEND_EVENT_SESSION");
                        sendEventSession(context, message);
                        break;
                    case GET_CFG:
                        getCfgRequest(context, message);
                        break;
                    case SEND_HEARTBEAT:
                        sendHeartBeatRequest(context, message);
                        break;
                    case SEND_THIRD_PARTY_INFO:
                        sendThirdPartyInfo(context, message);
                        break;
                    case UNPAIR_THIRD_PARTY:
                        unpairThirdDevice(context, message);
                        break;
                    case SEND_WS:
                        sendWS(context, message);
                        break;
                    case SEND_BP:
                        sendBP(context, message);
                        break;
                    case SEND_SINGLE_MEASUREMENT:
                        sendUserMeasurement(context, message);
                        break;
                    case SEND_MEASUREMENT:
                        sendMeasurement(context, message);
                        break;
                    case SEND_USER_MEASUREMENT:
                        sendUserMeasurements(context, message);
                        break;
                    case SEND_HEARTBEATS:
                        sendHeartBeatsRequest(context, message);
                        break;
                    case UPDATE_USER_FCM_TOKEN:
                        sendFCMToken(context, message);
                        break;
                    case REFRESH_TOKEN:
                        sendRefreshTokenRequest(context, message);
                        break;
                    case "send_location":
                        sendLocationRequest(context, message);
                        break;
                    case GET_USER_CENTRAL_CONFIG:
                        getUserCentralConfig(context, message);
                        break;
                    case GET_USER_CONFIG:
                        getUserConfig(context, message);
                        break;
                    case GET_BAND_DEVICE_INFO:
                        getBandDeviceInfo(context, message);
                        break;
                    case GET_LAST_FIRMWARE_NAME:
                        getBandLatestFirmwareName(context, message);
                        break;
                    case DOWNLOAD_FIRMWARE:
                        downLatestFirmware(context, message);
                        break;
                    case "band_update":
                        sendBandInfoUpdate(context, message);
                        break;
                    case CANCEL_EMERGENCY:
                        cancelEmergency(context, message);
                        break;
                    case CANCEL_EMERGENCY_WITH_RESOLUTION:
                        cancelEmergencyWithResolution(context, message);
                        break;
                    case ACK_NOTIFICATION:
                        ackNotification(context, message);
                        break;
                    case UPDATE_PUSH_NOTIFICATION:
                        updatePushNotification(context, message);
                        break;
                    case GET_STEPS_HISTORY:
                        getStepsHistory(context, message);
                        break;
                    case DELETE_USER:
                        deleteUser(context, message);
                        break;
                    case SEND_DEVICE_INFO:
                        sendDeviceInfo(context, message);
                        break;
                    case GET_ACTIVE_EMERGENCY:
                        getActiveEmergency(context, message);
                        break;
                    case GET_MEDICATION_HISTORY:
                        getPatientMedicationStats(context, message);
                        break;
                    case GET_SMOKING_HISTORY:
                        getPatientSmokingStats(context, message);
                        break;
                    case GET_LIQUIDS_HISTORY:
                        getPatientLiquidsStats(context, message);
                        break;
                    case PAIR_BAND:
                        pairBand(context, message);
                        break;
                    case UNPAIR_BAND:
                        unpairBand(context, message);
                        break;
                    case UPDATE_SESSION:
                        updateSession(context, message);
                        break;
                    case GET_BAND_CONFIG:
                        getBandConfig(context, message);
                        break;
                    case GET_ALERTS_FOR_PATIENT:
                        getAlertsForPatients(context, message);
                        break;
                    case GET_SENT_PUSHES:
                        getSentPushes(context, message);
                        break;
                    default:
                        break;
                }
            } else {
                // Empty queue: if a workManager is set, the listener (if any) is told once that
                // all requests have finished and is then dropped. After that the sender goes idle.
                Logger.d(getTag(), "sendNext. No More Messages to send");
                if (workManager != null) {
                    if (mListener != null) {
                        mListener.onFinishRequests();
                        mListener = null;
                    }
                }
                isSending = false;
            }
        } else {
            Logger.e(getTag(), "sendNext. No internet connection");
            // Without connectivity nothing is popped, so every queued message stays stored. The
            // no-internet dialog is shown and the sender goes idle until the next start.
            showNoInternetDialog(context);
            isSending = false;
        }
    }

    /**
     * Fetches the pushes already sent to this user, keeps four notification types, converts each
     * one to a PushNotification, orders them newest first and removes repeats by session id before
     * posting the list on the sentPushesFetched key.
     */
    private void getSentPushes(final Context context,Message message) {
        NetworkManager.getInstance().getCommonApiWrapper().getSentPushes(new Callback<PushNotificationMessageListRes>() {
            @Override
            public void onResponse(Call<PushNotificationMessageListRes> call, Response<PushNotificationMessageListRes> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getPushes() != null){
                    List<PushNotificationMessageDTO> pushes = response.body().getPushes();
                    // Only ALERT, CONFIRM_SESSION, EMERGENCY_END and EMERGENCY_START survive the
                    // filter. Each item's metadata JSON is also parsed into a ShortSessionDTO,
                    // which is null when the metadata is not in that shape.
                    List<PushNotification> pushList = pushes.stream()
                            .filter(item -> item.getNotificationType() == PushNotificationType.ALERT || item.getNotificationType() == PushNotificationType.CONFIRM_SESSION || item.getNotificationType() == PushNotificationType.EMERGENCY_END || item.getNotificationType() == PushNotificationType.EMERGENCY_START)
                            .map(item -> new PushNotification(item.getAdminNotification(),
                                    item.getMessage(),
                                    item.getMetadata(),
                                    pushMetaDataToShortSessionDTO(item.getMetadata()),
                                    item.getEventName(),
                                    item.getNotificationId(),
                                    item.getAlertTimeUtc(),
                                    item.getAlertDefinitionId(),
                                    item.getAlertDeliveryResultId(),
                                    item.getNotificationType(),item.getWarningMessage()))
                            .sorted((t2, t1) -> t1.getAlertTimeUTC().compareTo(t2.getAlertTimeUTC()))
                            .collect(Collectors.toList());

                    Timber.i("NetworkSender getSentPushes notificationsFinal before: %s", pushList.size());
                    // Keyed by the parsed session id, or null when the metadata did not parse into
                    // a session. The newest-first order set above decides which of several
                    // notifications with the same key comes first in the input.
                    List<PushNotification> distinctNotifications = CollectionExtensionsKt.distinctByOrTakeAnyway(pushList,notification -> notification.getShortSessionDTO() != null ? notification.getShortSessionDTO().getSessionId() : null);
                    Timber.i("NetworkSender getSentPushes notificationsFinal after: %s", distinctNotifications.size());

                    // The check is on the raw server list, not the filtered one. A response whose
                    // pushes are all of other types still posts an empty list, while an empty
                    // response posts nothing.
                    if(pushes.size() > 0)
                        NotificationCenter.INSTANCE.postDeprecated(context, new NCUserKey("com.safebeing.sentPushesFetched"), distinctNotifications);
                // Success is reported whether or not anything was posted.
                onSentSucceed(context,null,message);
                }
                else{
                    Timber.i( "NetworkSender getSentPushes fail");
                    // Also taken when the body or its push list is null, so such a response counts
                    // as a server failure.
                    onSentFailedByServer(response,message);
                }
            }

            @Override
            public void onFailure(Call<PushNotificationMessageListRes> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /**
     * Parses push metadata with dates in the form yyyy-MM-dd HH:mm:ss. Malformed JSON is caught
     * and gives null, so a push whose metadata is not a session still becomes a notification, just
     * without a session.
     */
    private ShortSessionDTO pushMetaDataToShortSessionDTO(String json) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = builder.serializeNulls().create();
            return gson.fromJson(json, ShortSessionDTO.class);
        } catch (JsonSyntaxException e) {
            Timber.i("NetworkSender pushMetaDataToShortSessionDTO NOT ShortSessionDTO");
        }
        return null;
    }

    /**
     * Content is 'from,to' as built by getAlertsForPatiens. The two parts go to the patient API as
     * the range, together with the current user id.
     */
    private void getAlertsForPatients(final Context context,final Message message) {
        if (message.getContent() != null) {
            String[] split = new String(message.getContent()).split(",");
            NetworkManager.getInstance().getPatientApiWrapper().getAlertsForPatient(Configuration.getInstance().getUserConfig().getUserId(), split[0], split[1],new Callback<UserAlertsRes>(){
                @Override
                public void onResponse(Call<UserAlertsRes> call, Response<UserAlertsRes> response) {
                   if(response.isSuccessful()){
                       response.body().getUserAlerts();
                       onSentSucceed(context,null,message);
                   }
                   else {
                       onSentFailedByServer(response,message);
                   }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message,t);
                }
            });

        }
    }

    /**
     * Packs the range as 'from,to'. For example, from 'a' and to 'b' give 'a,b', which the handler
     * splits on the comma, so neither value may contain a comma.
     */
    public void getAlertsForPatiens(String from, String To) {
        String content = new StringBuilder(from).append(",").append(To).toString();
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_ALERTS_FOR_PATIENT, content.getBytes());
        addUniqueAndStartSending(MyApp.instance, snm);
    }

    /**
     * Replays the BandDeviceInfoUpdateReq JSON stored by the public pairBand and posts it to the
     * patient API for the current user.
     */
    private void pairBand(final Context context, final Message message) {
        if (message.getContent() != null) {
            BandDeviceInfoUpdateReq bandDeviceInfoReq = new Gson().fromJson(new String(message.getContent()), BandDeviceInfoUpdateReq.class);
            NetworkManager.getInstance().getPatientApiWrapper().pairBand(Configuration.getInstance().getUserConfig().getUserId(), bandDeviceInfoReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Prefixes content with num as four big-endian bytes: num 1 and content {9} give {0,0,0,1,9}.
     * If a write throws, the initial one-byte array holding 0 is returned instead.
     */
    private byte[] generateByteArrayFromData(int num, byte[] content) {
        byte[] intByte = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(num).array();
        byte[] bytes = new byte[1];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(intByte);
            byteArrayOutputStream.write(content);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * Builds the unpair request from the serial, the band type and the current user as initiator.
     * It is queued with addAndStartSending, so each call adds a message of its own.
     */
    public void unpairBand(Context context, String serialNo, BandType bandType) {
        BandDeviceInfoUnpairReq unpairReq = new BandDeviceInfoUnpairReq();
        unpairReq.setDeviceSerialNo(serialNo);
        unpairReq.setInitiatorEntityId(Configuration.getInstance().getUserConfig().getUserId());
        unpairReq.setBandType(bandType);

        String json = new Gson().toJson(unpairReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(UNPAIR_BAND, json.getBytes());
        addAndStartSending(context, snm);
    }

    /**
     * Decodes the unpair request stored by the public unpairBand and sends it for the current
     * user.
     */
    private void unpairBand(final Context context, final Message message) {
        if (message.getContent() != null) {
            BandDeviceInfoUnpairReq unpairReq = new Gson().fromJson(new String(message.getContent()), BandDeviceInfoUnpairReq.class);
            NetworkManager.getInstance().getPatientApiWrapper().unpairBand(Configuration.getInstance().getUserConfig().getUserId(), unpairReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Registers a Bluetooth band: the type is fixed to BT and the status to NEW. The phone's
     * default time-zone id is attached, so the zone recorded is the phone's zone at the moment of
     * queueing.
     */
    public void pairBand(Context context, String serialNo, String firmware, String manufacturerName, String hardwareRevision, String modelNumber) {
        BandDeviceInfoUpdateReq bandDeviceInfoReq = new BandDeviceInfoUpdateReq();
        bandDeviceInfoReq.setBandType(BandType.BT);
        bandDeviceInfoReq.setBandDeviceStatus(BandDeviceStatus.NEW);
        bandDeviceInfoReq.setSerialNo(serialNo);
        bandDeviceInfoReq.setFirmwareRevision(firmware);
        bandDeviceInfoReq.setHardwareRevision(hardwareRevision);
        bandDeviceInfoReq.setManufacturerName(manufacturerName);
        bandDeviceInfoReq.setModelNumber(modelNumber);
        bandDeviceInfoReq.setInitiatorEntityId(Configuration.getInstance().getUserConfig().getUserId());
        bandDeviceInfoReq.setTimezone(TimeZone.getDefault().getID());
        String json = new Gson().toJson(bandDeviceInfoReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(PAIR_BAND, json.getBytes());
        addAndStartSending(context, snm);
    }

    /**
     * Reconciles local emergency mode with the server. Only the first returned emergency is
     * checked, and local mode is started or stopped only when it disagrees with the server's
     * state.
     */
    private void getActiveEmergency(final Context context, final Message message) {
        NetworkManager.getInstance().getPatientApiWrapper().getPatientActiveEmergency(Configuration.getInstance().getUserConfig().getUserId(),
                new Callback<EmergencyEventListRes>() {
                    @Override
                    public void onResponse(Call<EmergencyEventListRes> call, Response<EmergencyEventListRes> response) {
                        if (response.isSuccessful()) {
                            // An empty list, or a first entry with any status other than ACTIVE,
                            // counts as no emergency.
                            if (response.body().getEmergencies().size() > 0 && response.body().getEmergencies().get(0).getStatus() == EmergencyEventStatus.ACTIVE) {
                                if (!EmergencyManager.getInstance().isEmergencyModeRunning()) {
                                    Logger.d(this.getClass().getName(), "check emergency state thread found that emergency mode is active. Switching to emergency mode");
                                    // The server's event id is stored before createEmergency runs.
                                    // The server's start time, not the local clock, is passed as
                                    // the emergency start.
                                    EmergencyManager.getInstance().setEmergencyId(response.body().getEmergencies().get(0).getEventId().toString());
                                    EmergencyManager.getInstance().createEmergency(MyApp.instance, EmergencyType.EMERGENCY, (response.body().getEmergencies().get(0)).getStartedAt().getTime(), -1, false, true, false);
                                }
                            } else {
                                if (EmergencyManager.getInstance().isEmergencyModeRunning()) {
                                    Logger.d(this.getClass().getName(), "check emergency state thread found that emergency mode is not active. Switching to regular mode");
                                    // When the server reports nothing active, a running local
                                    // emergency is cancelled and its stored UUID is cleared.
                                    EmergencyManager.getInstance().cancelEmergency(true, false, true);
                                    EmergencyManager.getInstance().clearEmergencyUUID();
                                }
                            }
                            onSentSucceed(context, null, message);
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call<EmergencyEventListRes> call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });
    }

    /**
     * Carries no content; the handler reads the user id when the request is actually sent.
     */
    public void getActiveEmergency() {
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_ACTIVE_EMERGENCY, null, MessagePriority.HIGH);
        addUniqueAndStartSending(MyApp.instance, snm);
    }


    /**
     * Carries no content. A successful delete ends in RegistrationManager.clearAllDataAndQuit
     * rather than in onSentSucceed.
     */
    public void addDeleteUser() {
        SmallNetworkMessage snm = new SmallNetworkMessage(DELETE_USER, null);
        addUniqueAndStartSending(MyApp.instance, snm);
    }


    /**
     * Unlike most fetches here, this uses addAndStartSending, so repeated calls each queue a
     * request of their own.
     */
    public void getSentPushes() {
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_SENT_PUSHES, null, MessagePriority.HIGH);
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Success wipes local data and quits through RegistrationManager without reporting
     * onSentSucceed. Failures go through the usual server and network reports.
     */
    private void deleteUser(final Context context, final Message message) {
        NetworkManager.getInstance().getPatientApiWrapper().deleteUser(Configuration.getInstance().getUserConfig().getUserId(),
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {

                        if (response.isSuccessful()) {
                            RegistrationManager.INSTANCE.clearAllDataAndQuit();
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });
    }

    /**
     * Three range builders that work the same way. Each packs 'from,to' into a unique-queued
     * message whose handler splits on the comma; only the target decides which statistics endpoint
     * and local store code are used.
     */
    public void getPatientMedicationStats(Context context, String from, String to) {
        String content = new StringBuilder(from).append(",").append(to).toString();
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_MEDICATION_HISTORY, content.getBytes());
        addUniqueAndStartSending(context, snm);
    }

    public void getPatientSmokingStats(Context context, String from, String to) {
        String content = new StringBuilder(from).append(",").append(to).toString();
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_SMOKING_HISTORY, content.getBytes());
        addUniqueAndStartSending(context, snm);
    }

    public void getPatientLiquidsStats(Context context, String from, String to) {
        String content = new StringBuilder(from).append(",").append(to).toString();
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_LIQUIDS_HISTORY, content.getBytes());
        addUniqueAndStartSending(context, snm);
    }

    /**
     * The content 'from,to' becomes the range of the medication statistics request. On success the
     * body is stored through setEventsHistoryMed with code 3.
     */
    private void getPatientMedicationStats(final Context context, final Message message) {
        if (message.getContent() != null) {
            String[] split = new String(message.getContent()).split(",");
            NetworkManager.getInstance().getPatientApiWrapper().getPatientMedicationStats(Configuration.getInstance().getUserConfig().getUserId(), split[0], split[1],
                    new Callback<StatisticsListRes>() {
                        @Override
                        public void onResponse(Call<StatisticsListRes> call, Response<StatisticsListRes> response) {

                            if (response.isSuccessful()) {
                                LocalDbManager.getInstance().setEventsHistoryMed(response.body(), 3);
                                onSentSucceed(context, null, message);
                            } else {
                                onSentFailedByServer(response, message);
                            }
                        }

                        @Override
                        public void onFailure(Call<StatisticsListRes> call, Throwable t) {
                            onSentFailedByNetwork(message, t);
                        }
                    });
        }
    }

    /**
     * Same flow as the medication request, but for smoking, stored with code 1 through the same
     * setEventsHistoryMed.
     */
    private void getPatientSmokingStats(final Context context, final Message message) {
        if (message.getContent() != null) {
            String[] split = new String(message.getContent()).split(",");
            NetworkManager.getInstance().getPatientApiWrapper().getPatientSmokingStats(Configuration.getInstance().getUserConfig().getUserId(), split[0], split[1],
                    new Callback<StatisticsListRes>() {
                        @Override
                        public void onResponse(Call<StatisticsListRes> call, Response<StatisticsListRes> response) {

                            if (response.isSuccessful()) {
                                LocalDbManager.getInstance().setEventsHistoryMed(response.body(), 1);
                                onSentSucceed(context, null, message);
                            } else {
                                onSentFailedByServer(response, message);
                            }
                        }

                        @Override
                        public void onFailure(Call<StatisticsListRes> call, Throwable t) {
                            onSentFailedByNetwork(message, t);
                        }
                    });
        }
    }

    /**
     * Liquids use a DrinkStatisticsListRes and are stored through setEventsHistory with code 4,
     * unlike the two StatisticsListRes handlers above.
     */
    private void getPatientLiquidsStats(final Context context, final Message message) {
        if (message.getContent() != null) {
            String[] split = new String(message.getContent()).split(",");
            NetworkManager.getInstance().getPatientApiWrapper().getPatientLiquidsStats(Configuration.getInstance().getUserConfig().getUserId(), split[0], split[1],
                    new Callback<DrinkStatisticsListRes>() {
                        @Override
                        public void onResponse(Call<DrinkStatisticsListRes> call, Response<DrinkStatisticsListRes> response) {

                            if (response.isSuccessful()) {
                                LocalDbManager.getInstance().setEventsHistory(response.body(), 4);
                                onSentSucceed(context, null, message);
                            } else {
                                onSentFailedByServer(response, message);
                            }
                        }

                        @Override
                        public void onFailure(Call<DrinkStatisticsListRes> call, Throwable t) {
                            onSentFailedByNetwork(message, t);
                        }
                    });
        }
    }


    /**
     * Content is 'from,to,flag'. The day-unit steps history is stored with overwrite only when
     * flag is '1', so 'a,b,1' overwrites and 'a,b,0' does not.
     */
    private void getStepsHistory(final Context context, final Message message) {
        if (message.getContent() != null) {
            // Final because the callback reads split[2] after the response arrives.
            final String[] split = new String(message.getContent()).split(",");
            NetworkManager.getInstance().getSessionApiWrapper().getStepsHistory(Configuration.getInstance().getUserConfig().getUserId(), split[0], split[1], TimeUnit.DAY,
                    new Callback<StatisticsListRes>() {
                        @Override
                        public void onResponse(Call<StatisticsListRes> call, Response<StatisticsListRes> response) {

                            if (response.isSuccessful()) {
                                LocalDbManager.getInstance().setStepsHistory(response.body(), split[2].equals("1"));
                                onSentSucceed(context, null, message);
                            } else {
                                onSentFailedByServer(response, message);
                            }
                        }

                        @Override
                        public void onFailure(Call<StatisticsListRes> call, Throwable t) {
                            onSentFailedByNetwork(message, t);
                        }
                    });
        }
    }

    /**
     * Encodes the overwrite choice as a third comma field, '1' or '0', which the handler reads
     * back.
     */
    public void getStepsHistory(Context context, String from, String To, boolean overWrite) {
        Timber.i("NetworkSender getStepsHistory");
        String content = new StringBuilder(from).append(",").append(To).append(",").append(overWrite ? "1" : "0").toString();
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_STEPS_HISTORY, content.getBytes());
        addUniqueAndStartSending(context, snm);
    }

    /**
     * Sends the band info update stored under the band_update target to the band API for the
     * current user.
     */
    private void sendBandInfoUpdate(final Context context, final Message message) {
        if (message.getContent() != null) {
            BandDeviceInfoUpdateReq bandDeviceInfoReq = new Gson().fromJson(new String(message.getContent()), BandDeviceInfoUpdateReq.class);
            NetworkManager.getInstance().getBandApiWrapper().updtaeBandInfo(Configuration.getInstance().getUserConfig().getUserId(), bandDeviceInfoReq, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Replays a stored location. A parse or call-setup exception is logged and reported as a
     * network failure with no throwable. A successful send is also written to the local event log
     * with its coordinates.
     */
    private void sendLocationRequest(final Context context, final Message message) {
        if (message.getContent() != null) {
            try {
                final LocationDTO dto = new Gson().fromJson(new String(message.getContent()), LocationDTO.class);
                NetworkManager.getInstance().getUserApiWrapper().sendLocation(Configuration.getInstance().getUserConfig().getUserId(), (dto), new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            EventManager.getInstance().insertEvent("location", System.currentTimeMillis(), System.currentTimeMillis(), "Lon = " + dto.getLon() + " , Lat = " + dto.getLat());
                            onSentSucceed(context, null, message);
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });
            } catch (Exception ex) {
                Logger.e("Error on sending location : " + ex.getMessage());
                onSentFailedByNetwork(message, null);
            }
        }
    }

    /**
     * Starts at most one firmware check at a time. The shared DFU flag is flipped from false to
     * true atomically, so a second call while a check or update is under way returns false and
     * queues nothing. The handlers below reset the flag on failures, on no-update answers and when
     * the user defers an update.
     */
    public boolean getBandLatestFirmwareName(Context ctx) {
        boolean shouldDownloadBandFirmware = StateManager.INSTANCE.getShouldDownloadBandFirmware();
        Timber.i("NetworkSender getBandLatestFirmwareName NetworkSender shouldDownloadBandFirmware: %s", shouldDownloadBandFirmware);
        // When the preference is false, && skips compareAndSet, so the flag is left untouched.
        if( shouldDownloadBandFirmware && CommunicationSharedPreferences.instance.isAlreadyInDfuState().compareAndSet(false, true)) {
            SmallNetworkMessage snm = new SmallNetworkMessage(GET_LAST_FIRMWARE_NAME, null);
            addUniqueAndStartSending(ctx, snm);
            return true;
        }

        return false;
    }


    public void getBandDeviceInfo(Context context) {
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_BAND_DEVICE_INFO, null);
        addUniqueAndStartSending(context, snm);
    }

    /**
     * Queues a fetch of the user's central config, which the handler applies to Configuration on
     * success.
     */
    public void getUserCentralConfig(Context context) {
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_USER_CENTRAL_CONFIG, null);
        addUniqueAndStartSending(context, snm);
    }

    /**
     * Replaces configuration values with the server's list through Configuration.setValues.
     */
    private void getUserCentralConfig(final Context context, final Message message) {
        NetworkManager.getInstance().getUserApiWrapper().getUserCentralConfig(Configuration.getInstance().getUserConfig().getUserId(), new Callback<CentralConfigListResponse>() {
            @Override
            public void onResponse(Call<CentralConfigListResponse> call, Response<CentralConfigListResponse> response) {
                if (response.isSuccessful()) {
                    Configuration.getInstance().setValues(response.body().getConfigs());
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call<CentralConfigListResponse> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /**
     * Decodes the third-party unpair request stored by unpairThirdDevice and sends it to the
     * patient API.
     */
    private void unpairThirdDevice(final Context context, final Message message) {
        if (message.getContent() != null) {
            ThirdPartyDeviceInfoUnpairReq thirdPartyDeviceInfoReq = new Gson().fromJson(new String(message.getContent()), ThirdPartyDeviceInfoUnpairReq.class);
            NetworkManager.getInstance().getPatientApiWrapper().unpairThirdPartyDevice(Configuration.getInstance().getUserConfig().getUserId(), thirdPartyDeviceInfoReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Third-party pairing goes through pairThirdPartyDevice, using the request stored by
     * sendThirdDeviceInfo.
     */
    private void sendThirdPartyInfo(final Context context, final Message message) {
        if (message.getContent() != null) {
            ThirdPartyDeviceInfoUpdateReq thirdPartyDeviceInfoReq = new Gson().fromJson(new String(message.getContent()), ThirdPartyDeviceInfoUpdateReq.class);
            NetworkManager.getInstance().getPatientApiWrapper().pairThirdPartyDevice(Configuration.getInstance().getUserConfig().getUserId(), thirdPartyDeviceInfoReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }


    /**
     * After a weight reading is accepted, EMEventCenter is told that a third-party session was
     * created. A failed send posts no such event.
     */
    private void sendWS(final Context context, final Message message) {
        if (message.getContent() != null) {
            WeightReq wightSampleReq = new Gson().fromJson(new String(message.getContent()), WeightReq.class);
            NetworkManager.getInstance().getUserApiWrapper().sendWeightScale(Configuration.getInstance().getUserConfig().getUserId(), wightSampleReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                        EMEventCenter.Companion.getShared().getPost().thirdPartySessionCreated();
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }


    /**
     * Same as the weight flow, for blood pressure: success reports the message and posts the
     * third-party session event.
     */
    private void sendBP(final Context context, final Message message) {
        if (message.getContent() != null) {
            BloodPressureReq bloodPressureSampleReq = new Gson().fromJson(new String(message.getContent()), BloodPressureReq.class);
             NetworkManager.getInstance().getUserApiWrapper().sendBloodPressure(Configuration.getInstance().getUserConfig().getUserId(), bloodPressureSampleReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                        EMEventCenter.Companion.getShared().getPost().thirdPartySessionCreated();
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }



    /**
     * Sends each measurement in the stored list as a separate request. All requests are started at
     * once, without waiting for one another.
     */
    private void sendMeasurement(final Context context, final Message message) {
        if (message.getContent() != null) {
            MeasurementListReq measurementReq = new Gson().fromJson(new String(message.getContent()), MeasurementListReq.class);
            // The message reports once: after its last measurement is in, or at its first
            // failure. An empty list has nothing to send and is done at once.
            final AtomicInteger pending = new AtomicInteger(measurementReq.getMeasurements().size());
            if (pending.get() == 0) onSentSucceed(context, null, message);
            for ( MeasurementReq measurement : measurementReq.getMeasurements()){
                NetworkManager.getInstance().getUserApiWrapper().sendThirdPartyMeasurement(Configuration.getInstance().getUserConfig().getUserId(), measurement, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            // With three items, successes take pending from 3 to 2 to 1 to 0, and
                            // only the last one reports success. A session-created event is posted
                            // for every accepted item.
                            if (pending.decrementAndGet() == 0) onSentSucceed(context, null, message);
                            EMEventCenter.Companion.getShared().getPost().thirdPartySessionCreated();
                        } else if (pending.getAndSet(-1) > 0) {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A network failure claims the same -1 slot as a server failure, so at
                        // most one failure of either kind is reported per message.
                        if (pending.getAndSet(-1) > 0) onSentFailedByNetwork(message, t);
                    }
                });
            }

        }
    }

    /**
     * Same fan-out as sendMeasurement, for user measurements. Each item has its band measurement
     * timestamp removed through removeBandMeasurementTimeStamp before it is sent.
     */
    private void sendUserMeasurements(final Context context, final Message message) {
        if (message.getContent() != null) {
            UserMeasurementListRequest measurementReq = new Gson().fromJson(new String(message.getContent()), UserMeasurementListRequest.class);
            // The message reports once, as in sendMeasurement.
            final AtomicInteger pending = new AtomicInteger(measurementReq.getMeasurements().size());
            if (pending.get() == 0) onSentSucceed(context, null, message);
            for ( UserMeasurement measurement : measurementReq.getMeasurements()){
                NetworkManager.getInstance().getUserApiWrapper().sendThirdPartyUserMeasurement(Configuration.getInstance().getUserConfig().getUserId(), measurement.removeBandMeasurementTimeStamp(), new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            if (pending.decrementAndGet() == 0) onSentSucceed(context, null, message);
                            EMEventCenter.Companion.getShared().getPost().thirdPartySessionCreated();
                        } else if (pending.getAndSet(-1) > 0) {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (pending.getAndSet(-1) > 0) onSentFailedByNetwork(message, t);
                    }
                });
            }

        }
    }

    /**
     * Single-measurement handler behind SEND_SINGLE_MEASUREMENT: one request, reported directly,
     * with the band timestamp removed as in the list version.
     */
    private void sendUserMeasurement(final Context context, final Message message) {
        Timber.i("NetworkSender sendUserMeasurement");
        if (message.getContent() != null) {
            UserMeasurement measurementReq = new Gson().fromJson(new String(message.getContent()), UserMeasurement.class);
                NetworkManager.getInstance().getUserApiWrapper().sendThirdPartyUserMeasurement(Configuration.getInstance().getUserConfig().getUserId(), measurementReq.removeBandMeasurementTimeStamp(), new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            onSentSucceed(context, null, message);
                            EMEventCenter.Companion.getShared().getPost().thirdPartySessionCreated();
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });


        }
    }



    /**
     * Sends one stored HeartbeatDTO for the current user.
     */
    private void sendHeartBeatRequest(final Context context, final Message message) {
        if (message.getContent() != null) {
            HeartbeatDTO heartbeatDTO = new Gson().fromJson(new String(message.getContent()), HeartbeatDTO.class);
            NetworkManager.getInstance().getUserApiWrapper().sendHeartBeat(Configuration.getInstance().getUserConfig().getUserId(), heartbeatDTO, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Sends the whole HeartbeatListReq in one request, unlike the measurement lists, which go item
     * by item.
     */
    private void sendHeartBeatsRequest(final Context context, final Message message) {
        if (message.getContent() != null) {
            HeartbeatListReq heartbeatListReq = new Gson().fromJson(new String(message.getContent()), HeartbeatListReq.class);
            NetworkManager.getInstance().getUserApiWrapper().sendHeartBeats(Configuration.getInstance().getUserConfig().getUserId(), heartbeatListReq, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Queued with no content, so the handler builds the device info when the message is sent
     * rather than when it was queued.
     */
    public void sendDeviceInfo(Context context) {
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_DEVICE_INFO, null, MessagePriority.HIGH);
        addUniqueAndStartSending(context, snm);
    }

    /**
     * Stored content takes precedence. With none, getDeviceInfoDTO reads the phone's state at send
     * time.
     */
    private void sendDeviceInfo(final Context context, final Message message) {
        PhoneDeviceInfoReq req = null;
        if (message.getContent() != null)
            req = new Gson().fromJson(new String(message.getContent()), PhoneDeviceInfoReq.class);
        else
            req = getDeviceInfoDTO();

        NetworkManager.getInstance().getCommonApiWrapper().sendDeviceInfo(Configuration.getInstance().getUserConfig().getUserId(), req, new Callback<PhoneDeviceInfoRes>() {
            @Override
            public void onResponse(Call<PhoneDeviceInfoRes> call, Response<PhoneDeviceInfoRes> response) {
                if (response.isSuccessful()) {
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call<PhoneDeviceInfoRes> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /**
     * Collects the app version, manufacturer, model, OS release, the ANDROID_ID setting as phone
     * id, the current user id and the app's permission map serialized as a JSON string.
     */
    public PhoneDeviceInfoReq getDeviceInfoDTO() {
        PhoneDeviceInfoReq phoneDeviceInfo = new PhoneDeviceInfoReq();
        phoneDeviceInfo.setAppVersion(GeneralUtils.getAppVersionName(MyApp.instance));
        phoneDeviceInfo.setManufacturerName(Build.MANUFACTURER);
        phoneDeviceInfo.setModelNumber(Build.MODEL);
        phoneDeviceInfo.setOs(OperationSystem.ANDROID);
        phoneDeviceInfo.setPhoneId(Settings.Secure.getString(MyApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID));
        phoneDeviceInfo.setOsVersion(Build.VERSION.RELEASE);
        phoneDeviceInfo.setEntityId(Configuration.getInstance().getUserConfig().getUserId());
        phoneDeviceInfo.setAppType(AppType.USER);
        phoneDeviceInfo.setUserPermissions(new JSONObject(((MyApp) MyApp.instance).getPermissions()).toString());
        return phoneDeviceInfo;
    }

    /**
     * emergencyId must be decimal text, because the handler parses it back with Long.valueOf.
     */
    public void cancelEmergency(String emergencyId) {
        SmallNetworkMessage snm = new SmallNetworkMessage(CANCEL_EMERGENCY, emergencyId.getBytes());
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Content is the emergency id as text; for example, '17' becomes 17L for the cancel call.
     */
    private void cancelEmergency(final Context context, final Message message) {
        if (message.getContent() != null) {
            Long emergencyId = Long.valueOf(new String(message.getContent()));
            NetworkManager.getInstance().getPatientApiWrapper().cancelEmergency(Configuration.getInstance().getUserConfig().getUserId(), emergencyId, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Uses the same id format as cancelEmergency; its handler also broadcasts the result.
     */
    public void cancelEmergencyWithResolution(String emergencyId) {
        SmallNetworkMessage snm = new SmallNetworkMessage(CANCEL_EMERGENCY_WITH_RESOLUTION, emergencyId.getBytes());
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Cancels with an empty resolution string and sends CANCEL_EMERGENCY_BROADCAST on every
     * outcome. The extra is true only for a successful response and false for server and network
     * failures.
     */
    private void cancelEmergencyWithResolution(final Context context, final Message message) {
        if (message.getContent() != null) {
            Long emergencyId = Long.valueOf(new String(message.getContent()));
            NetworkManager.getInstance().getPatientApiWrapper().cancelEmergencyWithResolution(Configuration.getInstance().getUserConfig().getUserId(), emergencyId, "", new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The intent is built before branching so both branches broadcast the same
                    // action. The broadcast goes out after the outcome has been reported.
                    Intent intent = new Intent(CANCEL_EMERGENCY_BROADCAST);
                    if (!response.isSuccessful()) {
                        intent.putExtra(CANCEL_EMERGENCY_BROADCAST_SUCCEED,false);
                        onSentFailedByServer(response, message);
                    } else {
                        intent.putExtra(CANCEL_EMERGENCY_BROADCAST_SUCCEED,true);
                        onSentSucceed(context, null, message);
                    }
                    MyApp.sendAppBroadcast(intent);

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Intent intent = new Intent(CANCEL_EMERGENCY_BROADCAST);
                    intent.putExtra(CANCEL_EMERGENCY_BROADCAST_SUCCEED,false);
                    MyApp.sendAppBroadcast(intent);
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * notificationId must be numeric text; the handler turns it back into a Long.
     */
    public void ackNotification(String notificationId) {
        SmallNetworkMessage snm = new SmallNetworkMessage(ACK_NOTIFICATION, notificationId.getBytes());
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Content is the metadata JSON, then '@', then the id. A null metadataDTO serializes to the
     * text null, so null metadata with id '17' gives 'null@17', and the handler turns 'null' back
     * into a null argument.
     */
    public void updatePushNotification(String notificationId, AlertResponseMetadataDTO  metadataDTO) {
        String json = new Gson().toJson(metadataDTO);
        SmallNetworkMessage snm = new SmallNetworkMessage(UPDATE_PUSH_NOTIFICATION, (json + "@" + notificationId).getBytes());
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Acknowledges the push with the id parsed from the content.
     */
    private void ackNotification(final Context context, final Message message) {
        if (message.getContent() != null) {
            Long notificationId = Long.valueOf(new String(message.getContent()));
            NetworkManager.getInstance().getCommonApiWrapper().ackPushNotification(Configuration.getInstance().getUserConfig().getUserId(), notificationId, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Splits 'json@id' at '@': split[0] is the metadata JSON or the text null, and split[1] is the
     * numeric id.
     */
    private void updatePushNotification(final Context context, final Message message) {
        if (message.getContent() != null) {
            final String[] split = new String(message.getContent()).split("@");
            final String json = (split[0]);
            Long notificationId = Long.valueOf(split[1]);
            NetworkManager.getInstance().getPatientApiWrapper().updatePushNotification(Configuration.getInstance().getUserConfig().getUserId(), notificationId,json.equals("null")? null :json, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Queued through the unique add and replayed by the private sendFCMToken handler further down.
     */
    public void sendFCMToken(UpdateSafeEntityReq req) {
        String json = new Gson().toJson(req, UpdateSafeEntityReq.class);
        SmallNetworkMessage snm = new SmallNetworkMessage(UPDATE_USER_FCM_TOKEN, json.getBytes());
        addUniqueAndStartSending(MyApp.instance, snm);
    }

    /**
     * Uses addUnique, not a start-sending variant, so the download is only stored and runs when a
     * later sendNext reaches it. It is called from the version-check callback while that message
     * is still being handled.
     */
    public void downLatestFirmwareRequest(Context context, DownloadFirmwareData data) {

        Message downloadFirmwareMessage = new SmallNetworkMessage(DOWNLOAD_FIRMWARE, new Gson().toJson(data, DownloadFirmwareData.class).getBytes());
        addUnique(downloadFirmwareMessage, context);

    }

    /**
     * Bundles checksum, upgrade mode and target version. Only the version goes into the
     * BandDownloadReq sent to the server; checksum and mode are kept for use after the download.
     */
    private DownloadFirmwareData generateFirmwareObject(String md5, UpgradeMode mode, String version) {
        BandDownloadReq req = new BandDownloadReq();
        req.setVersion(version);
        DownloadFirmwareData data = new DownloadFirmwareData();
        data.setMD5(md5);
        data.setMode(mode);
        data.setDto(req);
        return data;
    }


    /**
     * Downloads the firmware chosen by the version check, compares its MD5 with the server's
     * checksum, stores it as ota.zip and opens the DFU screen, either at once (FORCE) or after the
     * user agrees. The shared DFU flag is cleared when the checksum differs, the user defers,
     * reading fails or the request fails.
     */
    private void downLatestFirmware(final Context context, final Message message) {

        Timber.i("NetworkSender downLatestFirmware");
        long userId = Configuration.getInstance().getUserConfig().getUserId();
        RemoteDeviceInfo.INSTANCE.getDevice();

        DownloadFirmwareData realData = new Gson().fromJson(new String(message.getContent()), DownloadFirmwareData.class);
        final String MD5 = realData.getMD5();

        NetworkManager.getInstance().getBandApiWrapper().downloadLatestFirmware(userId, realData.getDto(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.i("NetworkSender downLatestFirmware onResponse");
                // The check-end notice is posted as soon as any response arrives, before the body
                // is examined.
                NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                if (response.isSuccessful()) {

                    // Success is reported before the body is read. A later MD5 mismatch or read
                    // error is handled only by clearing the DFU flag, with no failure report.
                    onSentSucceed(context, null, message);

                    try {
                        // bytes() reads the whole body into memory; the same array is hashed and
                        // then written to storage.
                        byte[] sourceByte = response.body().bytes();
                        String response_MD5 = FileUtils.getMD5String(sourceByte);
                        Logger.d("Server MD5 = " + MD5 + " , Local File MD5 = " + response_MD5);
                        // On a checksum mismatch no file is written and the DFU flag is freed for
                        // a later check.
                        if (!response_MD5.equals(MD5)) {
                            Logger.d("MD5 Is NOT matching");
                            CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                            return;
                        }
                        Logger.d("MD5 Is matching");
                        // ota_path points later readers at the written file and ota_notification
                        // is set true. The version check clears both when the band is already
                        // current.
                        String latestOTAPath = FileUtils.writeFileOnInternalStorage(context, "ota.zip", sourceByte);
                        SharedPreferences sp = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
                        sp.edit().putString("ota_path", latestOTAPath).apply();
                        sp.edit().putBoolean("ota_notification", true).apply();
                        // Device version 1 selects DfuActivity; any other version uses
                        // DfuActivityV2.
                        final boolean isDfuV1 = RemoteDeviceInfo.INSTANCE.getDeviceVersion() == 1;
                        // FORCE opens the update screen immediately, passing true. Other modes ask
                        // through a dialog and open the screen with false.
                        if (realData.getMode() == UpgradeMode.FORCE) {
                            Timber.i("NetworkSender downLatestFirmware check if already in dfu state");
                            if (isDfuV1) {
                                DfuActivity.open(context, true);
                            } else {
                                DfuActivityV2.open(context, true);
                            }
                        }
                        else {
                            Activity activity = ((MyApp) MyApp.instance).getCurrentActivity();
                            if (activity != null) {
                                Timber.i("NetworkSender downLatestFirmware check if already in dfu state");
                                // The dialog is posted to the main looper and cannot be cancelled,
                                // so the user must choose now or later. Choosing later clears the
                                // DFU flag.
                                new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(activity)
                                        .setTitle(context.getString(R.string.firmware_update_title))
                                        .setMessage(String.format( context.getString(R.string.new_update_firmware_msg), realData.getDto().getVersion()))
                                        .setPositiveButton(context.getString(R.string.update_now), (di,i) -> {
                                            if (isDfuV1) {
                                                DfuActivity.open(context, false);
                                            } else {
                                                DfuActivityV2.open(context, false);
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.update_later), (di,i) -> {
                                            CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                                        })
                                        .setCancelable(false)
                                        .show());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                    }
                } else {
                    NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                    onSentFailedByServer(response, message);
                    CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onSentFailedByNetwork(message, t);
                NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
            }
        });

    }

    /**
     * Syncs the stored band with the server's record. A WIFI band replaces the local band details.
     * A different BT serial, or no band at all, disconnects the current link and reloads the main
     * screen. The battery level is stored whenever a record exists.
     */
    private void getBandDeviceInfo(final Context context, final Message message) {
        NetworkManager.getInstance().getBandApiWrapper().getDeviceInfo(Configuration.getInstance().getUserConfig().getUserId(), new Callback<BandDeviceInfoRes>() {
            @Override
            public void onResponse(Call<BandDeviceInfoRes> call, Response<BandDeviceInfoRes> response) {
                if (response.isSuccessful()) {
                    BandDeviceInfoRes res = response.body();
                    if ( res != null) {
                        // For WIFI, any stored serial triggers a disconnect, even a matching one,
                        // before the WIFI details overwrite the stored values. The early return
                        // avoids a second success report.
                        if (res.getBandType() == BandType.WIFI ) {
                            if (PrefsHelper.INSTANCE.getBandSerialNB() != null) {
                                CommunicationManager.getInstance().disconnect();
                                NotificationCenter.INSTANCE.post(context, KeysKt.getReloadMainScreen(NCUserKey.Companion), null);
                            }
                            PrefsHelper.INSTANCE.setBandFirmwareVersion(res.getFirmwareRevision());
                            PrefsHelper.INSTANCE.setBandModelNB(res.getModelNumber());
                            PrefsHelper.INSTANCE.setBandSerialNB(res.getSerialNo());
                            PrefsHelper.INSTANCE.setBandType(BandType.WIFI);
                            PrefsHelper.INSTANCE.setBandManufacturerName(res.getManufacturerName());
                            PrefsHelper.INSTANCE.setBandLastBattery(res.getBatteryLevel());
                            onSentSucceed(context, null, message);
                            return;
                        } else if (res.getBandType() == BandType.BT) {
                            // Example: stored serial 'A' and server 'B' disconnects. Stored 'A'
                            // with server 'A', or nothing stored, keeps the link.
                            if (PrefsHelper.INSTANCE.getBandSerialNB() != null &&
                                    !Objects.equals(PrefsHelper.INSTANCE.getBandSerialNB(), res.getSerialNo())) {
                                CommunicationManager.getInstance().disconnect();
                                NotificationCenter.INSTANCE.post(context, KeysKt.getReloadMainScreen(NCUserKey.Companion), null);
                            }
                        }
                        PrefsHelper.INSTANCE.setBandLastBattery(res.getBatteryLevel());
                    } else {
                        // A successful empty body means the server has no band, so a locally
                        // stored band is disconnected.
                        if (PrefsHelper.INSTANCE.getBandSerialNB() != null) {
                            CommunicationManager.getInstance().disconnect();
                            NotificationCenter.INSTANCE.post(context, KeysKt.getReloadMainScreen(NCUserKey.Companion), null);
                        }
                    }
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call<BandDeviceInfoRes> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /**
     * Asks the server for the latest band firmware and decides whether to download. An upgrade is
     * considered only when the mode is not NOT_NEEDED and a band serial is stored. A download is
     * queued only when the latest version differs from the firmware recorded in preferences.
     */
    private void getBandLatestFirmwareName(final Context context, final Message message) {
        NetworkManager.getInstance().getBandApiWrapper().getLatestBandVersion(Configuration.getInstance().getUserConfig().getUserId(), new Callback<LatestVersionRes>() {
            @Override
            public void onResponse(Call<LatestVersionRes> call, Response<LatestVersionRes> response) {
                Timber.i("NetworkSender getBandLatestFirmwareName onResponse");
                if (response.isSuccessful()) {

                    if (response.body().getUpgradeMode() != UpgradeMode.NOT_NEEDED && PrefsHelper.INSTANCE.getBandSerialNB() != null) {
                        String latestFirmware = response.body().getLatestBandFirmwareVersion();
                        String md5 = response.body().getFileCheckSum();

                        SharedPreferences sp = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
                        // The installed version comes from the 'firmware' preference, defaulting
                        // to ''. With no stored version, any non-empty latest version triggers a
                        // download.
                        String currentFirmware = sp.getString("firmware", "");

                        // The server's version is saved as server_firmware before the comparison,
                        // whether or not a download follows.
                        sp.edit().putString("server_firmware", latestFirmware).apply();

                        Timber.i("NetworkSender getBandLatestFirmwareName latestFirmware: %s", latestFirmware);

                        if(latestFirmware != null) {
                            Logger.d("latestFirmware = " + latestFirmware);
                        }
                        Logger.d("Current installed band Firmware = " + currentFirmware);
                        // Example: stored '1.2' and server '1.3' queue a download of 1.3 with the
                        // server's checksum and mode. Stored '1.3' instead clears ota_path, sets
                        // ota_notification false and frees the DFU flag.
                        if (latestFirmware != null && !latestFirmware.equals(currentFirmware)) {
                            Logger.d("Need to download new firmware : " + latestFirmware);
                            PrefsHelper.INSTANCE.setLatestFirmwareVersion(latestFirmware);

                            DownloadFirmwareData data = generateFirmwareObject(md5, response.body().getUpgradeMode(), latestFirmware);
                            // The DFU flag set by the public getBandLatestFirmwareName is left set
                            // here, so no new check starts while the download waits in the queue.
                            downLatestFirmwareRequest(context, data);
                        } else {
                            if(latestFirmware != null) {
                                Logger.d("Have The latest Firmware : " + latestFirmware);
                                NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                                sp.edit().remove("ota_path").apply();
                                sp.edit().putBoolean("ota_notification", false).apply();
                                CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                            }
                        }
                    } else {
                        Timber.i( "NetworkSender getBandLatestFirmwareName UpgradeMode.NOT_NEEDED");
                        NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                        CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                    }
                    // Reached for every successful response, whether or not a download was queued.
                    onSentSucceed(context, null, message);
                } else {
                    Timber.i("NetworkSender getBandLatestFirmwareName response fail");
                    NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                    onSentFailedByServer(response, message);
                    CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
                }
            }

            @Override
            public void onFailure(Call<LatestVersionRes> call, Throwable t) {
                Timber.i("NetworkSender getBandLatestFirmwareName onFailure");
                onSentFailedByNetwork(message, t);
                NotificationCenter.INSTANCE.post(context, KeysKt.getFirmwareUpdateCheckEnd(NCUserKey.Companion), null);
                CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false);
            }
        });
    }

    @Override
    public void refreshToken(final Context context) {
        RefreshTokenDTO refreshTokenDTO = new RefreshTokenDTO();
        refreshTokenDTO.refreshToken(Configuration.getInstance().getToken().getRefreshToken());
        String content = new Gson().toJson(refreshTokenDTO);
        addUniqueAndStartSending(context, new SmallNetworkMessage(REFRESH_TOKEN, content.getBytes()));
    }

    /**
     * Passes the stored EventDTO to UserInfoManager. Its onFailure error code and text are not
     * passed on; the failure is reported as a network failure with no throwable.
     */
    private void sendEvent(final Context context, final Message message) {
        if (message != null) {
            EventDTO eventDTO = new Gson().fromJson(new String(message.getContent()), EventDTO.class);
            UserInfoManager.INSTANCE.sendEvent(eventDTO, new UserInfoManager.IUpdateUserInfo() {
                @Override
                public void onSuccess(Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(int errCode, String errorDescription) {
                    onSentFailedByNetwork(message, null);
                }
            });
        }
    }

    /**
     * Uploads the sensor zip with its timestamp and type, and on success passes the file to
     * onSentSucceed. If starting the upload throws, the message is deleted and the next one is
     * sent instead.
     */
    private void sendEventSensorsData(final Context context, final Message message, final File file, final String id, final long timestamp, final String type) {
        try { NetworkManager.getInstance().getSessionApiWrapper().createDataFromZip(Configuration.getInstance().getUserConfig().getUserId(), file, id, timestamp, type, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    onSentSucceed(context, file, message);
                } else {
                    if (id.equals("00000000-0000-0000-0000-000000000000")) {
                        onSentSucceed(context, file, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
        } catch (Exception ex) {
            deleteMessageAndSendNext(context, message);
        }
    }

    /**
     * Builds a LocationDTO from the fix, battery and charging state. Each call is queued with
     * addAndStartSending and so adds a message of its own.
     */
    public void sendLocation(double latitude, double longitude, float accuracy, int batteryLevel, Date date, String timeZone, boolean charging) {
        LocationDTO dto = new LocationDTO();
        dto.setLat(latitude);
        dto.setLon(longitude);
        dto.setTime(date);
        dto.setTimezone(timeZone);
        dto.setAccuracy(accuracy);
        dto.setBatteryLevel(batteryLevel);
        dto.charging(charging);
        SmallNetworkMessage snm = new SmallNetworkMessage("send_location", new Gson().toJson(dto, LocationDTO.class).getBytes());
        addAndStartSending(MyApp.instance, snm);
    }

    /**
     * Writes a local log event with the file size before the upload; File.length gives 0 for a
     * missing file. On success the already_sending_log setting is stored as false.
     */
    private void sendLog(final Context context, final Message message, final File file, final long requestID) {
        EventManager.getInstance().insertEvent("log", System.currentTimeMillis(), System.currentTimeMillis(), "File size = " + file.length());
        SendLogsManager.getInstance().sendLogData(new SendLogsManager.ILogInterface() {
            @Override
            public void onLogFileSent(Response<Void> response) {
                if (response.isSuccessful()) {
                    onSentSucceed(context, file, message);
                    Configuration.getInstance().getGenerealConfig().storeAlreadySendingLog(context, "already_sending_log", false);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onLogFileSentFailed() {
                onSentFailedByNetwork(message, null);
            }
        }, file, requestID);
    }

    /**
     * Same flow as sendLog for the wear log. On success already_sending_wear_log is stored as
     * false, and no request id is passed.
     */
    private void sendWearLog(final Context context, final Message message, final File file) {
        EventManager.getInstance().insertEvent("wear_log", System.currentTimeMillis(), System.currentTimeMillis(), "File size = " + file.length());
        // send the wear log
        SendLogsManager.getInstance().sendWearLogData(new SendLogsManager.IWearLogInterface() {
            @Override
            public void onWearLogFileSent(Response<Void> response) {
                if (response.isSuccessful()) {
                    onSentSucceed(context, file, message);
                    Configuration.getInstance().getGenerealConfig().storeAlreadySendingLog(context, "already_sending_wear_log", false);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onWearLogFileSentFailed() {
                onSentFailedByNetwork(message, null);
            }
        }, file);
    }

    /**
     * Replays the token request stored by the public sendFCMToken and logs the result of the send.
     */
    private void sendFCMToken(final Context context, final Message message) {
        final UpdateSafeEntityReq entityReq = new Gson().fromJson(new String(message.getContent()), UpdateSafeEntityReq.class);
        NetworkManager.getInstance().getCommonApiWrapper().sendFcmToken(Configuration.getInstance().getUserConfig().getUserId(), entityReq, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Logger.d(getTag(), "Send token succeed ");
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.w(getTag(), "Send token failed" + t.getLocalizedMessage());
                onSentFailedByNetwork(message, t);
            }
        });

    }

    /**
     * Serializes the update and queues it with addAndStartSending, so each call adds a message of
     * its own.
     */
    public void updateSession(Context context, UpdateSessionDTO updateSessionDTO) {
        String json = new Gson().toJson(updateSessionDTO);
        SmallNetworkMessage snm = new SmallNetworkMessage(UPDATE_SESSION, json.getBytes());
        addAndStartSending(context, snm);
    }

    private void updateSession(final Context context, final Message message) {
        if (message != null) {
            UpdateSessionDTO updateSessionDTO = new Gson().fromJson(new String(message.getContent()), UpdateSessionDTO.class);
            NetworkManager.getInstance().getSessionApiWrapper().updateSession(Configuration.getInstance().getUserConfig().getUserId(), updateSessionDTO, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                }
            });
        }
    }

    /**
     * Creates the session on the server. For smoking sessions it first tries to reuse the UUID of
     * a local cig event from the same minute; with no match the UUID stays null. The smoking-data
     * observers are notified after every response or failure.
     */
    private void sendEventSession(final Context context, final Message message) {
        if (message != null) {

            SessionDTO sessionDTO = new Gson().fromJson(new String(message.getContent()), SessionDTO.class);
            // Cleared first, so a UUID carried in the stored JSON is never sent; only a matching
            // local event can set one.
            sessionDTO.setSessionUUID(null);
            if (sessionDTO.getSessionType() == SessionType.SMOKE) {
                List<WearableEvent> cigEvents = LocalDbManager.getInstance().getAllWearableEvent().stream().filter(p -> p.getEventType().equals("cig") && p.getEventUUID() != null && p.getEventUUID().length() > 0).collect(Collectors.toList());
                for (WearableEvent e : cigEvents) {
                    // Both times are formatted to the minute in the default time zone. An event at
                    // 10:05:30 therefore matches a session at 10:05:59 but not one at 10:06:00.
                    // When several events match, the last one in the list wins.
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(e.getTimestamp());
                    String serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(sessionDTO.getDetectedAtUtc());
                    if (date.equals(serverDate))
                        sessionDTO.setSessionUUID(UUID.fromString(e.getEventUUID()));
                }
            }
            NetworkManager.getInstance().getSessionApiWrapper().createSession(Configuration.getInstance().getUserConfig().getUserId(), sessionDTO, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        onSentSucceed(context, null, message);
                    } else {
                        onSentFailedByServer(response, message);
                    }
                    ObserverCenter.INSTANCE.getUpdateSmokingData().postNotification();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onSentFailedByNetwork(message, t);
                    ObserverCenter.INSTANCE.getUpdateSmokingData().postNotification();
                }
            });
        }
    }

    /**
     * Serializes the session and queues it under SEND_EVENT_SESSION, to be replayed by
     * sendEventSession.
     */
    public void storeAndSendUserEvent(Context context, SessionDTO sessionDTO) {
        Timber.i("NetworkSender storeAndSendUserEvent SessionDTO");
        String json = new Gson().toJson(sessionDTO);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_EVENT_SESSION, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void getCFG(final Context context) {
        addUniqueAndStartSending(context, new SmallNetworkMessage(GET_CFG, null));
    }

    public void getCallerAvatar(Context context, long patientId) {
    }

    /**
     * Queues a fetch of the user's profile, which the handler below applies.
     */
    public void getUserConfig(Context context) {
        addUniqueAndStartSending(context, new SmallNetworkMessage(GET_USER_CONFIG, null));
    }

    /**
     * Copies watch hand, first name and support contacts into the user config and sets the
     * wheelchair flag from the mobility scale. When the band link is active it also starts a
     * firmware check.
     */
    private void getUserConfig(final Context context, final Message message) {
        Timber.i("NetworkSender getUserConfig");
        NetworkManager.getInstance().getUserApiWrapper().getUserData(Configuration.getInstance().getUserConfig().getUserId(),
                new Callback<SafePatientDTO>() {
                    @Override
                    public void onResponse(Call<SafePatientDTO> call, Response<SafePatientDTO> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Configuration.getInstance().getUserConfig().storeUserWatchHand(response.body().getPatientDetails().getHand().getValue());
                                Configuration.getInstance().getUserConfig().setFirstName(response.body().getPatientDetails().getFirstName());
                                Configuration.getInstance().getUserConfig().getCustomerSupportState().setEmail(response.body().getSupportEmail());
                                Configuration.getInstance().getUserConfig().getCustomerSupportState().setPhone(response.body().getSupportPhone());
                                Timber.i("CustomerSupportDetails %s", Configuration.getInstance().getUserConfig().getCustomerSupportState().toString());

                                // A missing daily-living record counts as not a wheelchair user,
                                // so the flag is rewritten on every successful fetch.
                                if (response.body().getActivityOfDailyLiving() != null)
                                    Configuration.getInstance().getUserConfig().setIsWheelchair(response.body().getActivityOfDailyLiving().getMobilityScale() == MobilityScaleEnum.WHEELCHAIR);
                                else
                                    Configuration.getInstance().getUserConfig().setIsWheelchair(false);

                                if (CommunicationManager.getInstance().isBandCommunication()) {
                                    Timber.i( "NetworkSender getUserConfig");
                                    // Goes through the shared instance and its DFU flag, so no
                                    // check is queued while another one is running.
                                    NetworkSender.getInstance().getBandLatestFirmwareName(context);
                                }
                            }

                            onSentSucceed(context, null, message);
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call<SafePatientDTO> call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });
    }

    /**
     * Calls the API directly rather than through the queue, so there is no retry. Only the
     * wandering-alert flag is taken from the response, and a failure is ignored.
     */
    public void getUserDetails() {
        NetworkManager.getInstance().getUserApiWrapper().getDetails(Configuration.getInstance().getUserConfig().getUserId(),
                new Callback<SafePatientDetailsDTO>() {
                    @Override
                    public void onResponse(Call<SafePatientDetailsDTO> call, Response<SafePatientDetailsDTO> response) {
                        if (response.isSuccessful()) {
                            Timber.i("NetworkSender getUserDetails");
                            Configuration.getInstance().getUserConfig().setWanderingAlertActive(response.body().getWanderingAlertActive());
                        }

                    }

                    @Override
                    public void onFailure(Call<SafePatientDetailsDTO> call, Throwable t) {
                    }
                });
    }


    /**
     * Downloads the algorithm config. A value longer than two characters is parsed and merged into
     * the cfg config, so '{}' leaves the config unchanged. The cfg file is sent to the band after
     * every successful response, changed or not.
     */
    private void getCfgRequest(final Context context, final Message message) {
        NetworkManager.getInstance().getConfigApiWrapper().getCfg(Configuration.getInstance().getUserConfig().getUserId(),
                new Callback<DownloadConfigDTO>() {
                    @Override
                    public void onResponse(Call<DownloadConfigDTO> call, Response<DownloadConfigDTO> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getAlgoConfig() != null && response.body().getAlgoConfig().length() > 2) {
                                try {
                                    // A JSON parse error is printed and skipped; sendCfgFile and
                                    // the success report still follow.
                                    Configuration.getInstance().getCfgConfig().update(new JSONObject(response.body().getAlgoConfig()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            CommunicationManager.getInstance().sendCfgFile();
                            onSentSucceed(context, null, message);
                        } else {
                            onSentFailedByServer(response, message);
                        }
                    }

                    @Override
                    public void onFailure(Call<DownloadConfigDTO> call, Throwable t) {
                        onSentFailedByNetwork(message, t);
                    }
                });

    }


    /**
     * Heartbeats, third-party pairing and unpairing, weight, blood pressure and measurement lists
     * are each serialized to JSON and queued with addAndStartSending, one message per call, under
     * the target their handler matches.
     */
    public void sendHeartBeat(Context context, HeartbeatDTO heartbeatDTO) {
        String json = new Gson().toJson(heartbeatDTO);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_HEARTBEAT, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendThirdDeviceInfo(Context context, ThirdPartyDeviceInfoUpdateReq thirdPartyDeviceInfoReq) {
        String json = new Gson().toJson(thirdPartyDeviceInfoReq);
        // The third-party builders pass HIGH priority and a false flag to the message constructor,
        // unlike the other builders here.
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_THIRD_PARTY_INFO, json.getBytes(), MessagePriority.HIGH, false);
        addAndStartSending(context, snm);
    }

    public void unpairThirdDevice(Context context, ThirdPartyDeviceInfoUnpairReq thirdPartyDeviceInfoUnpairReq) {
        String json = new Gson().toJson(thirdPartyDeviceInfoUnpairReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(UNPAIR_THIRD_PARTY, json.getBytes(), MessagePriority.HIGH, false);
        addAndStartSending(context, snm);
    }

    public void sendWeightScale(Context context, WeightReq wightSampleReq) {
        String json = new Gson().toJson(wightSampleReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_WS, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendBloodPressure(Context context, BloodPressureReq bloodPressureSampleReq) {
        String json = new Gson().toJson(bloodPressureSampleReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_BP, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendHeartBeats(Context context, HeartbeatListReq heartbeatListReq) {
        Timber.i("NetworkSender sendHeartBeats %s", heartbeatListReq.toString());
        String json = new Gson().toJson(heartbeatListReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_HEARTBEATS, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendMesurements(Context context, MeasurementListReq measurementListReq) {
        String json = new Gson().toJson(measurementListReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_MEASUREMENT, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendUserMeasurement(Context context, UserMeasurement userMeasurement) {
        Timber.i("NetworkSender sendUserMeasurement %s",userMeasurement.getType().name());
        String json = new Gson().toJson(userMeasurement);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_SINGLE_MEASUREMENT, json.getBytes());
        addAndStartSending(context, snm);
    }

    public void sendUserMeasurements(Context context, UserMeasurementListRequest measurementListReq) {
        String json = new Gson().toJson(measurementListReq);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_USER_MEASUREMENT, json.getBytes());
        addAndStartSending(context, snm);
    }

    /**
     * Queued without the unique check; the handler fetches thresholds for the band.
     */
    public void getBandConfig(Context context) {
        Timber.i("NetworkSender getBandConfig GET_BAND_CONFIG");
        SmallNetworkMessage snm = new SmallNetworkMessage(GET_BAND_CONFIG, null);
        addAndStartSending(context, snm);
    }

    /**
     * Applies server thresholds to the band by key, skipping unknown keys. Settings are applied
     * only while band communication is active, and success is reported either way.
     */
    private void getBandConfig(Context context, Message message) {
        Timber.i("NetworkSender getBandConfig");
        NetworkManager.getInstance().getBandApiWrapper().getUserBandConfig(new Callback<BandAlgoConfigList>() {
            @Override
            public void onResponse(Call<BandAlgoConfigList> call, Response<BandAlgoConfigList> response) {
                if (response.isSuccessful()) {
                    Timber.i("NetworkSender getBandConfig onResponse");
                    if (CommunicationManager.getInstance().isBandCommunication()) {
                        for (BandAlgoConfigDTO dto : response.body().getConfigs()) {
                            // Each entry has its own try, so one failing setter does not stop the
                            // remaining keys; errors are dropped without logging.
                            try {
                                if(dto.getConfigKey().equals("falling.threshold")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setThreshold(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("probably.fall.threshold")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setPFThreshold(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("sip.clf.threshold.a")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setSipThresholdA(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("sip.clf.threshold.b")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setSipThresholdB(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("cig.threshold")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setSmokingThreshold(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("med.threshold.a")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setMedicationThresholdA(dto.getConfigValue());
                                } else if (dto.getConfigKey().equals("med.threshold.b")) {
                                    BandVersionFactory.getInstance().getBandVersionCommunication().setMedicationThresholdB(dto.getConfigValue());
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call<BandAlgoConfigList> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /**
     * Zips the event data, copies the zip bytes into a LargeNetworkMessage, deletes the temporary
     * zip and queues the message. The extra content is 'timestamp@type' (123 and x give '123@x'),
     * which sendNext splits again. If the zip was not created, nothing is queued.
     */
    public void sendEventData(Context context, String data, long timestamp, String type) {
        Timber.i("NetworkSender sendEventData bandTime %s",timestamp);
        String file = FileUtils.createZipFile(context, data);
        String fileContentExtra = timestamp + "@" + type;
        final File zipFile = new File(file);
        if (zipFile.exists()) {
            LargeNetworkMessage networkMessage = new LargeNetworkMessage(SEND_EVENT_SENSORS, ixrevo.com.comutils.FileUtils.readFile(file));
            networkMessage.setExtraContent(fileContentExtra.getBytes());

            // The zip is deleted after its bytes have been read into the message; a failed delete
            // is not logged and does not stop the send.
            if (zipFile.delete())
                Logger.d(getTag(), "copied " + zipFile.getAbsolutePath() + " to db and it was deleted");

            addAndStartSending(context, networkMessage);
        } else {
            Logger.d(getTag(), "failed to create storage file");
        }
    }

    /**
     * type becomes the message target, so it must be SEND_LOG or SEND_WEAR_LOG to be dispatched.
     * The content 'path@requestID', for example '/x/a.zip@7', is split in sendNext.
     */
    public void sendLogMessage(Context context, File fileToSend, String type, long requestID) {
        FileNetworkMessage networkMessage = new FileNetworkMessage(type, fileToSend.getAbsolutePath() + "@" + requestID);
        addUniqueAndStartSending(context, networkMessage);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Queues an EventDTO for sendEvent; each call adds a message of its own.
     */
    public void storeAndSendEvent(Context context, EventDTO eventDTO) {
        String json = new Gson().toJson(eventDTO);
        SmallNetworkMessage snm = new SmallNetworkMessage(SEND_EVENT, json.getBytes());
        addAndStartSending(context, snm);
    }
}
