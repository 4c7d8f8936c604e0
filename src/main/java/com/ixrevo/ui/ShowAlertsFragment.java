/*
 * Shows a full-screen dialog with one local message from its arguments, or steps through a list of
 * push notifications one at a time. showServerAlert reads each alert's metadata and type, then
 * sets confirmNeeded, confirmType, createSessionTime and the visible buttons. The three click
 * handlers read that shared state, report session and alert responses through NetworkSender, and
 * then call handleInteraction, which advances mServerIndex or closes the dialog. In list mode,
 * setNotifications must be called before onActivityCreated. The static isRunning flag is true from
 * onCreate until onDestroy.
 */
package com.ixrevo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.constants.ObserverCenter;
import com.ixrevo.data.AlertsNotifications;
import com.ixrevo.data.PushNotification;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.AlertResponseMetadataDTO;
import com.ixrevo.services.model.PushNotificationType;
import com.ixrevo.services.model.SessionType;
import com.ixrevo.services.model.ShortSessionDTO;
import com.ixrevo.services.model.UpdateSessionDTO;
import com.ixrevo.services.model.UserAlertRes;
import com.ixrevo.services.model.UserNotificationResponse;
import com.ixrevo.services.model.UserSessionStatus;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.extensions.SBDateKt;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * To show the single alert dialog with veariable text and buttons functionality
 */
public class ShowAlertsFragment extends DialogFragment {

    public static String MESSAGE_TYPE = "msg_type";
    /**
     * Argument key for a single local message. A non-empty value selects local mode and the
     * notification list is not read.
     */
    public static String MESSAGE_TO_SHOW = "msg";
    /**
     * Argument key for a drawable resource ID. The default of -1 leaves the image view as the
     * layout inflates it.
     */
    public static String IMAGE_RES_ID = "image_id";
    /**
     * Static, so it is shared by every instance and tells other code whether one of these dialogs
     * exists.
     */
    public static boolean isRunning = false;
    //add button on view below next to dismiss button to change text for example to APROVE
    boolean confirmNeeded = false;
    /**
     * Taken from the current alert's metadata and used only when Yes is pressed on a medication
     * alert with no session ID. It is cleared after that use.
     */
    String createSessionTime;

    private enum ConfirmType {
        SESSION_CONFIRM,
        QUESTION;
    }

    /**
     * Null for a plain alert. showServerAlert sets it for each alert, and all three button
     * handlers read it to choose what to report.
     */
    private ConfirmType confirmType;

    /**
     * Server alerts, shown in order. They are indexed directly from 0 by showNextServerAlert, so a
     * list must be non-empty when no local message is given.
     */
    private List<PushNotification> notifications;
    private List<AlertsNotifications> localAlerts;
    private String mExtraMessage = "";
    private int imageResId = -1;
    private TextView mMessage;
    private TextView mDate;
    private ImageView mImage;
    private Button mCancelButton;
    private Button mOKButton;
    private Button mcloseBtn;
    //view separators
    private View verticalSeparator;
    private View verticalSeparator2;
    private int mIndex = 0;
    List<UserAlertRes> serverMessagesList = null;
    /**
     * Index of the alert on screen. It only moves forward, by one per button press in
     * handleInteraction.
     */
    private int mServerIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExtraMessage = getArguments().getString(MESSAGE_TO_SHOW, "");
            imageResId = getArguments().getInt(IMAGE_RES_ID, -1);
        }
        isRunning = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Move accessibility focus to the date
        mDate.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public void setNotifications(List<PushNotification> notifications) {
        this.notifications = notifications;
        // The list must not be null here, because toArray is called on it to build the log line.
        Timber.i("ShowAlertsFragment setNotifications %s", Arrays.toString(notifications.toArray()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.alerts_fragment_layout, container);
        //Find message text view
        mMessage = view.findViewById(R.id.message);
        //Find message date view
        mDate = view.findViewById(R.id.date);
        mImage = view.findViewById(R.id.message_image);
        //Setup cancel button
        mCancelButton = view.findViewById(R.id.cancel_button);
        mcloseBtn = view.findViewById(R.id.dismiss_button);
        mOKButton = view.findViewById(R.id.yes_button);
        verticalSeparator = view.findViewById(R.id.vertical_separator);
        verticalSeparator2 = view.findViewById(R.id.vertical_separator2);
        // -1 is the no-image value from onCreate.
        if (imageResId != -1) {
            mImage.setImageResource(imageResId);
        }
        //call when option dismiss is invoked
        mcloseBtn.setOnClickListener(v -> {
            // For a SESSION_CONFIRM alert that carries a session ID, Dismiss marks that session
            // DISMISSED on the server before moving to the next alert.
            ShortSessionDTO shortSessionDTO = notifications.get(mServerIndex).getShortSessionDTO();
            if(confirmType == ConfirmType.SESSION_CONFIRM && shortSessionDTO.getSessionId() != null) {
                UpdateSessionDTO sessionDTO = new UpdateSessionDTO();
                sessionDTO.setSessionId(shortSessionDTO.getSessionId());
                sessionDTO.setNotificationId(notifications.get(mServerIndex).getNotificationID());
                sessionDTO.setUserSessionStatus(UserSessionStatus.DISMISSED);
                NetworkSender.getInstance()
                        .updateSession(MyApp.instance, sessionDTO);
            }
            AlertResponseMetadataDTO alertResponseMetadataDTO = new AlertResponseMetadataDTO();
            alertResponseMetadataDTO.setUserNotificationResponse(UserNotificationResponse.DISMISSED);
            // Only question-style alerts (confirmNeeded and not SESSION_CONFIRM) send the response
            // metadata. Session confirms and plain alerts pass null instead.
            handleInteraction(confirmNeeded && confirmType != ConfirmType.SESSION_CONFIRM? alertResponseMetadataDTO : null);
        });
        //call when option NO is invoked
        mCancelButton.setOnClickListener(v -> {
            // A single local message has no list and no session; its Close only ends the dialog.
            ShortSessionDTO shortSessionDTO = notifications != null ? notifications.get(mServerIndex).getShortSessionDTO() : null;
            if(confirmType == ConfirmType.SESSION_CONFIRM && shortSessionDTO.getSessionId() != null) {
                UpdateSessionDTO sessionDTO = new UpdateSessionDTO();
                sessionDTO.setSessionId(shortSessionDTO.getSessionId());
                sessionDTO.setNotificationId(notifications.get(mServerIndex).getNotificationID());
                sessionDTO.setUserSessionStatus(UserSessionStatus.REJECTED);
                NetworkSender.getInstance()
                        .updateSession(MyApp.instance, sessionDTO);
                // After a rejection, a smoking session posts the smoking-data update. A medication
                // session requests medication stats between getDateXDaysBack(1) and
                // getDateXDaysBack(0), so data affected by the rejection is refetched.
                if(shortSessionDTO.getSessionType() == SessionType.SMOKE) {
                    ObserverCenter.INSTANCE.getUpdateSmokingData().postNotification();
                }
                if(shortSessionDTO.getSessionType() == SessionType.MEDICATION) {
                    NetworkSender.getInstance().getPatientMedicationStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1), GeneralUtils.getDateXDaysBack(0));
                }
            }
            AlertResponseMetadataDTO alertResponseMetadataDTO = new AlertResponseMetadataDTO();
            alertResponseMetadataDTO.setUserNotificationResponse(UserNotificationResponse.REJECTED);
            handleInteraction(confirmNeeded && confirmType != ConfirmType.SESSION_CONFIRM ? alertResponseMetadataDTO : null);
        });
        //call when option YEs is invoked
        mOKButton.setOnClickListener(v -> {
            ShortSessionDTO shortSessionDTO = notifications.get(mServerIndex).getShortSessionDTO();
            // Yes only acts on confirming alerts. A medication alert with no session ID raises
            // event 3 through CommunicationManager with a timestamp. Otherwise, a SESSION_CONFIRM
            // alert with a session ID is marked APPROVED.
            if(confirmNeeded || confirmType == ConfirmType.SESSION_CONFIRM) {
                if (shortSessionDTO.getSessionType() == SessionType.MEDICATION && shortSessionDTO.getSessionId() == null) {
                    // The timestamp is createSessionTime parsed with the pattern below. It falls
                    // back to the current time when the string is missing or when SBDateKt.init
                    // returns null.
                    if (createSessionTime != null) {
                        Date date = SBDateKt.init(new Date(), createSessionTime, "MMM d, yyyy, h:mm:ss a");
                        if (date != null) {
                            CommunicationManager.getInstance().handleEvent(3, date.getTime(), -1L, "true");
                        } else {
                            CommunicationManager.getInstance().handleEvent(3, System.currentTimeMillis(), -1L, "true");
                        }
                        // Cleared because showServerAlert only rewrites this field for alerts
                        // whose metadata has alertConfirmNeeded. Without clearing, a later
                        // approval could reuse this alert's time.
                        createSessionTime = null;
                    } else {
                        CommunicationManager.getInstance().handleEvent(3, System.currentTimeMillis(), -1L, "true");
                    }
                } else if (shortSessionDTO.getSessionId() != null && confirmType == ConfirmType.SESSION_CONFIRM) {
                    UpdateSessionDTO sessionDTO = new UpdateSessionDTO();
                    sessionDTO.setSessionId(shortSessionDTO.getSessionId());
                    sessionDTO.setNotificationId(notifications.get(mServerIndex).getNotificationID());
                    sessionDTO.setUserSessionStatus(UserSessionStatus.APPROVED);
                    NetworkSender.getInstance()
                            .updateSession(MyApp.instance, sessionDTO);
                    if (shortSessionDTO.getSessionType() == SessionType.SMOKE) {
                        ObserverCenter.INSTANCE.getUpdateSmokingData().postNotification();
                    }
                }
            }
            AlertResponseMetadataDTO alertResponseMetadataDTO = new AlertResponseMetadataDTO();
            alertResponseMetadataDTO.setUserNotificationResponse(UserNotificationResponse.APPROVED);
            handleInteraction(confirmNeeded && confirmType != ConfirmType.SESSION_CONFIRM ? alertResponseMetadataDTO : null);
        });
        return view;
    }

    /**
     * Ends the current alert. It reports the response for a positive delivery result ID, then
     * closes in local mode or on the last alert, or else advances and redraws. Example with three
     * alerts: presses at index 0 and 1 show alerts 1 and 2; at index 2, isLast sees 3 <= 3 and
     * dismisses.
     */
    private void handleInteraction(AlertResponseMetadataDTO alertResponseMetadataDTO) {
        if (notifications != null) {
            // A null or non-positive delivery ID skips the server update, but the dialog still
            // advances.
            if (notifications.get(mServerIndex).getAlertDeliveryResultID() != null) {
                if (notifications.get(mServerIndex).getAlertDeliveryResultID() > 0) {
                    NetworkSender.getInstance().updatePushNotification(notifications.get(mServerIndex).getAlertDeliveryResultID().toString(), alertResponseMetadataDTO);
                }
            }
            if (isLast()) {
                // The allowing-state-loss variant does not throw if the host state has already
                // been saved.
                dismissAllowingStateLoss();
            } else {
                mServerIndex++;
                showNextServerAlert();
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so every exit goes through a
        // button and handleInteraction.
        setCancelable(false);
        // An empty message argument selects list mode. The default "" from onCreate also leads
        // here when no arguments were given.
        if (mExtraMessage.equals("")) {
            showNextServerAlert();
        } else {
            // A local message has no time of its own, so it is dated now.
            showAlert(mExtraMessage, GeneralUtils.formatToYesterdayOrToday(new Date(System.currentTimeMillis()), requireContext()));
        }
    }

    private void showNextServerAlert() {
        // Dates the alert by its own UTC alert time, formatted by formatToYesterdayOrToday.
        showServerAlert(notifications.get(mServerIndex), GeneralUtils.formatToYesterdayOrToday(notifications.get(mServerIndex).getAlertTimeUTC(), requireContext()));
    }

    private boolean isLast() {
        // True with no list or when the current index is the final one. For example, size 2 at
        // index 1 gives 2 <= 2, so the dialog closes next.
        return notifications == null || notifications.size() <= mServerIndex + 1;
    }

    private void showAlert(String message, String date) {
        Logger.d("ShowAlertsFragment", "showAlert: " + message + " date: " + date);
        mMessage.setText(message);
        mDate.setText(date);
        // In local mode isLast is true, so this button always reads Close.
        mCancelButton.setText(isLast() ? getString(R.string.close) : getString(R.string.next));
    }

    private void showServerAlert(PushNotification message, String date) {
        Logger.d("ShowAlertsFragment", "showServerAlert: " + message);
        if (message.getWarningMessage() != null) {
            // A warning, when present, follows the message after a blank line.
            mMessage.setText(message.getMessage() + "\n\n" + message.getWarningMessage());
        } else {
            mMessage.setText(message.getMessage());
        }
        mDate.setText(date);
        Gson gson = new Gson();
        // Metadata JSON becomes a map. A null map counts as having no alertConfirmNeeded key.
        Map<String, Object> map = gson.fromJson(message.getMetadata(), new TypeToken<Map<String, Object>>() {
        }.getType());
        // The alertConfirmNeeded key overrides the notification type. Each alert sets its own
        // confirmType and buttons, so nothing carries over from the alert before it.
        confirmType = null;
        mOKButton.setVisibility(View.GONE);
        if (map != null && map.containsKey("alertConfirmNeeded")) {
            // The cast needs alertConfirmNeeded to be a JSON boolean. createSessionTime becomes
            // null when its key is absent.
            confirmNeeded = (boolean) map.get("alertConfirmNeeded");
            createSessionTime = (String) map.get("createSessionTime");
            if (confirmNeeded) {
                confirmType = ConfirmType.QUESTION;
                mOKButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the metadata key, only the CONFIRM_SESSION notification type makes an alert
            // confirming.
            if(message.getNotificationType() == PushNotificationType.CONFIRM_SESSION) {
                confirmNeeded = true;
                confirmType = ConfirmType.SESSION_CONFIRM;
                mOKButton.setVisibility(View.VISIBLE);
            } else {
                confirmNeeded = false;
                mOKButton.setVisibility(View.GONE);
            }
        }
        // Confirming alerts show No, Dismiss and Yes. Other alerts show one button reading Close
        // on the last alert and Next otherwise.
        if (confirmNeeded) {
            mCancelButton.setText(getString(R.string.no));
            mcloseBtn.setVisibility(View.VISIBLE);
            mcloseBtn.setText(getString(R.string.dismiss));
        } else {
            mCancelButton.setText(isLast() ? getString(R.string.close) : getString(R.string.next));
            mcloseBtn.setVisibility(View.GONE);
        }
        // The first alert's focus is handled by onResume. Later alerts reuse the same views, so
        // focus is moved back to the date by hand.
        if (mServerIndex != 0) {
            mDate.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

}
