/*
 * Home screen fragment that shows the band's battery and connection status, an emergency button
 * and a grid of statistics cards loaded from the server. setNormalUserContainer fetches the card
 * list and rebuilds the grid. It runs on resume, every 60 seconds while resumed, on the
 * reload-main-screen notification and on each smoking-data update. A smoking report shows a
 * progress dialog; the data-update observer then reloads the cards with isShowProgress false,
 * which hides that dialog. onPause cancels the pending timer, and onDestroy removes the
 * event-center observer that onViewCreated registers.
 */
package com.ixrevo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.EnumsKt;
import com.ixrevo.constants.ObserverCenter;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.ThirdPartyMeasurable;
import com.ixrevo.flavorMethods.SBStatisticsChartContainerActivityKt;
import com.ixrevo.managers.SbdnManager;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.RestartThirdParty;
import com.ixrevo.services.ThirdPartyService;
import com.ixrevo.services.model.AppHomePageStructRes;
import com.ixrevo.services.model.BandType;
import com.ixrevo.services.model.SafePatientDetailsDTO;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.services.model.UserAppStatisticsTypes;
import com.ixrevo.utils.EMEventCenter.EMEventCenter;
import com.ixrevo.utils.EMEventCenter.EMEventCenterDelegate;
import com.ixrevo.utils.ProgressBarDialog;
import com.ixrevo.utils.extensions.SBGeneralKt;
import com.ixrevo.utils.extensions.SBSnackBarKt;
import com.ixrevo.utils.notificationcenter.KeysKt;
import com.ixrevo.utils.notificationcenter.NCUserKey;
import com.ixrevo.utils.notificationcenter.NotificationCenter;

import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

import timber.log.Timber;

public class MainFragment extends StatisticsFragmentBase implements EMEventCenterDelegate {

    /**
     * View references bound in onViewCreated; they stay null until then, so methods that touch
     * them must run after the view exists.
     */
    Button btnEmergency;
    LinearLayout mainContainer;
    CardView emergencyContainer;
    CardView bandContainer;
    TextView bandStatus;
    ImageView ivBatteryIcon;
    TextView tvBatLevel;
    ImageView statusImageView;
    /**
     * Created lazily by initForSmoking on the first confirmed smoking report and kept across later
     * views of this fragment.
     */
    ProgressBarDialog progressBarDialog;
    ProgressBar progressBar;
    /**
     * Always points at the latest Handler made by setReloadUserDataTimer, so onPause can cancel
     * the next pending reload.
     */
    Handler userDataTimer;

    @Override
    public void thirdPartySessionCreated() {
        // Reloads the statistics cards with the inline spinner once a third-party session exists.
        setNormalUserContainer(true);
    }

    @Override
    public void patientDidSelect(SafePatientDetailsDTO selectedPatient) {
        // No implementation in this class
    }

    @Override
    public void thirdPartyDidConnect(String deviceName) {
        // No implementation in this class
    }

    @Override
    public void thirdPartyMeasurementDidAddOrRemove(boolean isHide) {
        // No implementation in this class
    }

    @Override
    public void sendThirdParty(ThirdPartyMeasurable thirdPartyMeasurable, long userID) {
        // No implementation in this class
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Timber.i("MainFragment onCreateView");
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((MainActivityNew) getActivity()).changeToolbarColorToDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the cards and restarts the 60-second cycle that onPause stopped.
        setNormalUserContainer(true);
        setReloadUserDataTimer();
        ((MainActivityNew) getActivity()).getConnectionIndicator();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userDataTimer == null)
            return;
        // A null token removes every pending callback on this handler, so the scheduled reload
        // never fires while paused.
        userDataTimer.removeCallbacksAndMessages(null);
    }

    private void setReloadUserDataTimer() {
        // Each tick makes a fresh main-looper Handler and stores it in userDataTimer; a reload
        // therefore posts again 60 000 ms later until onPause clears the latest one.
        userDataTimer = new Handler(Looper.getMainLooper());
        userDataTimer.postDelayed(() -> {
            setNormalUserContainer(true);
            setReloadUserDataTimer();
        }, 60 * 1000);
    }


    @Override
    public void onDestroy() {
        EMEventCenter.Companion.getShared().removeObserver(this);
        if (getActivity() != null)
            RestartThirdParty.start(getActivity());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tvBatLevel = view.findViewById(R.id.txt_view_bat_level);
        ivBatteryIcon = view.findViewById(R.id.ivBatteryIcon);
        bandStatus = view.findViewById(R.id.bandStatus);
        mainContainer = view.findViewById(R.id.main_container);
        btnEmergency = view.findViewById(R.id.emergency_button);
        emergencyContainer = view.findViewById(R.id.emergency_container);
        bandContainer = view.findViewById(R.id.bandContainer);
        statusImageView = view.findViewById(R.id.statusImageView);
        progressBar = view.findViewById(R.id.progressBar);

        if (PrefsHelper.INSTANCE.getBandType() != null) {
            // The band type chooses the battery icon; with no stored type a generic band icon is
            // shown.
            ivBatteryIcon.setImageDrawable(EnumsKt.icon(PrefsHelper.INSTANCE.getBandType(),false));
        } else {
            ivBatteryIcon.setImageDrawable(ContextCompat.getDrawable(MyApp.instance,R.drawable.band_icon));
        }

        batteryUpdate();
        setObservers();
        if (getActivity() != null)
            ThirdPartyService.start(getActivity());

        ivBatteryIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only opens the debug screen when logging is enabled in the general config.
                // Returning false leaves the long press unconsumed.
                if (Configuration.getInstance().getGenerealConfig().showLog()) {
                    Intent intent = new Intent(getActivity(), DebugStatusActivity.class);
                    startActivity(intent);
                }

                return false;
            }
        });

        bandContainer.setOnClickListener(v -> {
            // With no communication defined the user is sent to set up a device; otherwise the
            // current device's info screen opens.
            if (!CommunicationManager.getInstance().isCommunicationDefined()) {
                Timber.i("MainFragment startActivity DeviceConnectionActivity");
                startActivity(new Intent(getContext(), DeviceConnectionActivity.class));
            } else {
                DeviceInfoActivity.Companion.open(requireContext(), false);
            }
        });

        btnEmergency.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CounterFragment counterFragment = new CounterFragment();
                counterFragment.setText(getString(R.string.launching_emergency_in));
                counterFragment.setImageResId(R.drawable.messages_help);
                // Shows a 4-step countdown before the emergency. Only when it completes does the
                // listener run handleEvent(7, now, -1, null), which happens on a new thread so it
                // stays off the main thread.
                counterFragment.setCountdown(4);
                counterFragment.setListener(() -> new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommunicationManager.getInstance().handleEvent(7, System.currentTimeMillis(), -1L, null);
                    }
                }).start());
                counterFragment.show(getActivity().getSupportFragmentManager(), CounterFragment.class.getName());
                return false;
            }
        });

        // The emergency card is shown or hidden purely from the emergency config flag.
        if (Configuration.getInstance().getEmergencyConfig().getShowStartEmergency())
            emergencyContainer.setVisibility(View.VISIBLE);
        else
            emergencyContainer.setVisibility(View.GONE);

        // The multiply color keeps every channel of the background as it is, and the second color
        // is added on top.
        btnEmergency.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xCE0000));
        setStepCounterToUi();
        EMEventCenter.Companion.getShared().addObserver(this);
        // A dialog made on an earlier view of this fragment needs the smoking observer on this view.
        if (progressBarDialog != null)
            observeForUpdateSmokingData();
    }

    /*
     *  Set observers for global event
     * */
    private void setObservers() {
        Context context = requireContext();
        NotificationCenter notificationCenter = NotificationCenter.INSTANCE;

        // Registered against the Context, so any sender of the reload-main-screen key refreshes
        // the cards with the spinner.
        notificationCenter.addObserver(context, KeysKt.getReloadMainScreen(NCUserKey.Companion), dictionary -> {
            setNormalUserContainer(true);
            return null;
        });
    }

    /*
     *  Load statistics of my user
     * */
    private void setNormalUserContainer(boolean isShowProgress) {

        Timber.i("MainFragment setNormalUserContainer");
        if (PrefsHelper.INSTANCE.getBandType() != null) {
            ivBatteryIcon.setImageDrawable(EnumsKt.icon(PrefsHelper.INSTANCE.getBandType(),false));
        } else {
            ivBatteryIcon.setImageDrawable(ContextCompat.getDrawable(MyApp.instance,R.drawable.band_icon));
        }

        // false is used only by the smoking-data observer. In that case the progress dialog, not
        // the inline spinner, is the loading indicator, and both callbacks hide it.
        if (isShowProgress)
            progressBar.setVisibility(View.VISIBLE);
        long userId = Configuration.getInstance().getUserConfig().getUserId();
        NetworkManager.getInstance().getPatientApiWrapper().getStatisticsData(userId, new Callback<AppHomePageStructRes>() {
            @Override
            public void onResponse(Call<AppHomePageStructRes> call, Response<AppHomePageStructRes> response) {
                progressBar.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
                // Only reached with false from the smoking observer, which exists only after
                // initForSmoking has created progressBarDialog.
                if (!isShowProgress)
                    progressBarDialog.hideDialog();
                if (response.isSuccessful()) {
                    // Old cards are cleared before the null check, so a successful reply with no
                    // types leaves the grid empty. A failed HTTP status keeps the previous cards.
                    mainContainer.removeAllViews();
                    List<UserAppStatisticsTypes> list = response.body().getTypes();
                    if (list == null)
                        return;
                    try {
                        // If any item's order is null the comparator throws. The exception is
                        // swallowed, so the cards are laid out without a guaranteed order.
                        list.sort(Comparator.comparing(UserAppStatisticsTypes::getOrder));
                    } catch (NullPointerException ignore) {

                    }
                    // Builds rows of two cards. With five items the rows hold indexes (0,1), (2,3)
                    // and (4); j=1 on the last row breaks out because index 5 equals the size.
                    for (int i = 0; i < list.size(); i += 2) {
                        UserDataContainer container = new UserDataContainer(mainContainer.getContext());
                        for (int j = 0; j < 2; j++) {
                            int index = i + j;
                            if (index >= list.size())
                                break;
                            UserDataContainer.CardView view = new UserDataContainer.CardView(mainContainer.getContext(), list.get(index));
                            view.setPairHandler(device -> {
                                ThirdPartyPairingActivity.open(requireContext(), device, null);
                                return null;
                            });

                            view.setUnpairHandler(device -> {
                                DeviceInfoActivity.open(requireContext(), device, true);
                                return null;
                            });

                            view.addSmokeCallback = () -> {
                                smokeClicked();
                                return null;
                            };

                            // Only chart-type items are clickable. Items whose stat type cannot be
                            // resolved do nothing when tapped.
                            if (list.get(index).isIsChart()) {
                                view.setOnClickListener(v -> {
                                    StatisticsMenuConfig.StatType statType = SBGeneralKt.getStatType(list.get(index));
                                    if (statType == null)
                                        return;
                                    SBStatisticsChartContainerActivityKt.open(StatisticsChartContainerActivity.Companion, requireContext(), statType);
                                });
                            }

                            container.addView(view);
                        }
                        mainContainer.addView(container);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppHomePageStructRes> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // On a network failure the grid is hidden entirely, rather than left with stale
                // cards.
                mainContainer.setVisibility(View.GONE);
                if (!isShowProgress)
                    progressBarDialog.hideDialog();
            }
        });

    }

    /*
     *  Set text and color for band status TV
     * */
    public void setStatusTextAndColor(String status, String colorString, int imageId) {
        // Calls made before onViewCreated are ignored. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        if (bandStatus == null)
            return;
        bandStatus.setText(status);
        bandStatus.setTextColor(Color.parseColor(colorString));
        statusImageView.setImageResource(imageId);
    }

    @Override
    protected void batteryUpdate() {
        // Stays 0 when no source applies or no battery was stored, which routes to the unavailable
        // display.
        int batteryValue = 0;

        // The stored last battery is read for band communication, or for a WiFi band that has a
        // saved serial number; the wear value is read for wear communication.
        if (CommunicationManager.getInstance().isBandCommunication() || ((PrefsHelper.INSTANCE.getBandSerialNB() != null) &&
                (PrefsHelper.INSTANCE.getBandType() == BandType.WIFI))) {
            if (PrefsHelper.INSTANCE.getBandLastBattery() != null) {
                batteryValue = PrefsHelper.INSTANCE.getBandLastBattery();
            }
        } else if (CommunicationManager.getInstance().isWearCommunication()) {
            batteryValue = RemoteDeviceInfo.INSTANCE.getBatteryLevel();
        }

        if (batteryValue == 0) {
            batteryNotAvailable();
            return;
        }

        // Values above 0 show as a percentage, and negative values show "--%". Above 60 the text
        // uses the primary color; for example, 80 shows "80%" in the primary color while 45 shows
        // "45%" in red.
        if (CommunicationManager.getInstance().isCommunicationDefined()) {
            tvBatLevel.setVisibility(View.VISIBLE);
            tvBatLevel.setText(batteryValue > 0 ? batteryValue + "%" : "--" + "%");
            tvBatLevel.setTextColor(batteryValue > 60 ? getResources().getColor(R.color.primaryColor) : Color.RED);
        }
    }

    /**
     * Only the text changes; a color set by an earlier reading is kept.
     */
    private void batteryNotAvailable() {
        tvBatLevel.setText("--");
    }

    private void observeForUpdateSmokingData() {
        // Bound to the view's lifecycle, so it stops when the view is destroyed and must be
        // registered again for each new view. Every update reloads the cards with isShowProgress
        // false, so the progress dialog is hidden when the reply arrives.
        ObserverCenter.INSTANCE.getUpdateSmokingData().observe(getViewLifecycleOwner(), () -> {
            Timber.i("MainFragment observeForUpdateSmokingData");
            setNormalUserContainer(false);
            return null;
        });
    }

    private void smokeClicked() {

        // Check for Internet connection
        if (!SBGeneralKt.isOnline(requireContext())) {
            // Reports need the network, so offline users get a snackbar and no dialog.
            SBSnackBarKt.snack(requireContext(), getString(R.string.not_internet_connection));
            return;
        }

        // The confirmation dialog is only offered when the host is a BaseActivity; otherwise the
        // click does nothing.
        if (getActivity() instanceof BaseActivity) {

            ((BaseActivity) getActivity()).showDialog(getString(R.string.report), getString(R.string.didt_notice),
                    (dialog, which) -> {
                        // Positive
                        initForSmoking();
                        // The dialog stays up until the smoking-data update triggers a reload
                        // whose response or failure hides it.
                        progressBarDialog.showDialog();
                        // Records the report time in milliseconds.
                        SbdnManager.INSTANCE.addSbdn(System.currentTimeMillis());
                        dialog.dismiss();
                    }, (dialog, which) -> {
                        // Negative
                        dialog.dismiss();
                    }, getString(R.string.yes), getString(R.string.no), true);
        }
    }

    private void initForSmoking() {
        // Creates the dialog and the observer only once, so repeated reports never add duplicate
        // observers; onViewCreated observes again on each later view.
        if (progressBarDialog == null) {
            // The first report creates the dialog together with its observer.
            progressBarDialog = new ProgressBarDialog(requireContext());
            observeForUpdateSmokingData();
        }
    }

    //region Interface methods
    @Override
    public void isHesleyWSToggled() {}

    //endregion

    @Override
    protected void refreshData() {

    }

    @Override
    protected void setStepCounterToUi() {

    }
}
