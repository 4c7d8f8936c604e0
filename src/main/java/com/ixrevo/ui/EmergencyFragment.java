/*
 * Runs the emergency screen: a map with a marker that follows the user's location, the paired
 * device's battery level, the phone's battery level and a button that cancels the emergency.
 * onAttach registers the phone battery and cancel-emergency receivers and recolors the host
 * activity, and onDetach reverses each of those steps. The location receiver is only active
 * between onResume and onPause, and each location broadcast moves the marker that onMapReady
 * created. Pressing cancel opens a progress dialog the user cannot dismiss; it closes when the
 * cancel-emergency broadcast arrives or the fragment detaches.
 */
package com.ixrevo.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.LocationData;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.network.NetworkSender;
import com.ixrevo.safebeing.R;
import com.ixrevo.utils.GeneralUtils;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

/**
 * The host activity must be a MainActivityNew, because onAttach and onDetach cast to it without
 * checking.
 */
public class EmergencyFragment extends StatisticsFragmentBase implements OnMapReadyCallback {

    TextView tvBatLevel, tvPhoneBatLvl;
    Button btnCancelEmergency;
    LinearLayout batteryLayout;

    /**
     * Set only in onMapReady; until then the map, marker options and marker are null and
     * updateLocation ignores location broadcasts.
     */
    private GoogleMap mMap;
    private MarkerOptions mMarkerOptions;
    private Marker mMarker;
    /**
     * The same zoom is used when the map first opens and on every later location update, so the
     * zoom level never changes between moves.
     */
    private static final float MAP_ZOOM_LEVEL = 16;

    /**
     * A new dialog is built on each cancel click; it is closed by mCancelEmergencyReceiver or in
     * onDetach.
     */
    private ProgressDialog progressDialogCancelEmergency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emergency_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvBatLevel = view.findViewById(R.id.txt_view_bat_level);
        tvPhoneBatLvl = view.findViewById(R.id.txt_view_bat_level_phone);
        btnCancelEmergency = view.findViewById(R.id.cancel_button);
        batteryLayout = view.findViewById(R.id.battery_layout);

        btnCancelEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not cancelable, so it stays on screen until the cancel-emergency
                // broadcast or detaching closes it.
                createProgressBar();
                EmergencyManager.getInstance().cancelEmergency(true, true, false);
            }
        });

        // The map loads asynchronously and calls onMapReady later, while the battery text is
        // filled in right away.
        createMap();
        batteryUpdate();
    }


    private void createProgressBar() {
        progressDialogCancelEmergency = new ProgressDialog(getActivity());
        progressDialogCancelEmergency.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogCancelEmergency.setTitle(R.string.canceling);
        progressDialogCancelEmergency.setMessage(getString(R.string.canceling_emergency));
        progressDialogCancelEmergency.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD4D9D0")));
        progressDialogCancelEmergency.setIndeterminate(false);
        progressDialogCancelEmergency.setCancelable(false);
        progressDialogCancelEmergency.show();
    }

    @Override
    public void onAttach(Context context) {
        // The phone battery label is refreshed on each battery-changed broadcast for as long as
        // the fragment stays attached.
        ContextCompat.registerReceiver(requireContext(), mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        ((MainActivityNew) getActivity()).changeToolbarColor("#ce0000");
        ((MainActivityNew) getActivity()).changeStatusBarColor("#ce0000");
        ((MainActivityNew) getActivity()).showAppLabel(false, getString(R.string.help_mode), -1);
        ((MainActivityNew) getActivity()).getConnectionIndicator();

        // Registering to cancel emergency event
        IntentFilter filter = new IntentFilter();
        // This receiver stays registered while the fragment is paused, so a cancel result that
        // arrives in that window still closes the dialog.
        filter.addAction(NetworkSender.CANCEL_EMERGENCY_BROADCAST);
        ContextCompat.registerReceiver(requireContext(), mCancelEmergencyReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each unregister matches a registration in onAttach; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(mBatInfoReceiver);
        ((MainActivityNew) requireActivity()).changeToolbarColorToDefault();
        ((MainActivityNew) requireActivity()).showAppLabel(true, "", Color.BLACK);
        requireContext().unregisterReceiver(mCancelEmergencyReceiver);
        // The dialog is closed here so it does not outlive the fragment's window.
        if (progressDialogCancelEmergency != null && progressDialogCancelEmergency.isShowing()) {
            progressDialogCancelEmergency.dismiss();
        }
    }


    private void createMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.g_map);
        // Passing this fragment as the callback makes the map fragment call onMapReady once the
        // map can be used.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void batteryUpdate() {
        // 0 doubles as "no reading". The level stays 0 unless a stored band battery value (band
        // communication) or the wear battery value (wear communication) is found.
        int batLevel = 0;
        if (CommunicationManager.getInstance().isBandCommunication()) {
            if (PrefsHelper.INSTANCE.getBandLastBattery() != null) {
                batLevel = PrefsHelper.INSTANCE.getBandLastBattery();
            }
        } else if (CommunicationManager.getInstance().isWearCommunication()) {
            batLevel = RemoteDeviceInfo.INSTANCE.getBatteryLevel();
        }

        // Every path that finds no reading ends here with batLevel at 0, so the label is cleared.
        if (batLevel == 0) {
            batteryNotAvailable();
            return;
        }

        if (CommunicationManager.getInstance().isCommunicationDefined()) {
            tvBatLevel.setVisibility(View.VISIBLE);
            // Only a positive level is printed: 57 gives "57%", while a negative value such as -1
            // gives "%" alone.
            tvBatLevel.setText((batLevel > 0 ? batLevel : "") + "%");
        } else {
            batteryNotAvailable();
        }
    }

    private void updateLocation(Location locationUpdate) {
        // Both marker fields are set together in onMapReady, so this check drops any update that
        // arrives before the map is ready.
        if (mMarkerOptions != null && mMarker != null) {
            LatLng latLng = new LatLng(locationUpdate.getLatitude(), locationUpdate.getLongitude());
            mMarker.setPosition(latLng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering to new location event
        IntentFilter filter = new IntentFilter();
        // This action string must match the one used by the sender of location updates.
        filter.addAction("action_location_update");
        // Registered on every resume and removed in onPause.
        ContextCompat.registerReceiver(requireContext(), mLocationUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so location updates stop while the screen is not
        // in the foreground.
        requireContext().unregisterReceiver(mLocationUpdateReceiver);
    }

    private BroadcastReceiver mCancelEmergencyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(NetworkSender.CANCEL_EMERGENCY_BROADCAST)) {
                    boolean result = intent.getBooleanExtra(NetworkSender.CANCEL_EMERGENCY_BROADCAST_SUCCEED, true);
                    // The dialog is closed whatever value the success extra holds.
                    if (progressDialogCancelEmergency != null && progressDialogCancelEmergency.isShowing()) {
                        progressDialogCancelEmergency.dismiss();
                    }
                }
            }
        }
    };

    private BroadcastReceiver mLocationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("action_location_update")) {
                    // The location is read from the "extra_location" extra of the broadcast.
                    Location location = intent.getParcelableExtra("extra_location");
                    updateLocation(location);
                }
            }
        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The float cast avoids integer division: with level 45 and scale 100, plain int
            // division would give 0, but here 45 / 100.0 = 0.45, times 100 is 45, so "45%" is
            // shown.
            int phoneLevel = (int) ((level / (float) scale) * 100);
            tvPhoneBatLvl.setText(String.valueOf(phoneLevel) + "%");
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The first marker position comes from the location LocationData holds, so the map does
        // not wait for a broadcast before showing a position.
        LatLng latLng = new LatLng(LocationData.getInstance().getLocation().getLatitude(), LocationData.getInstance().getLocation().getLongitude());
        mMarkerOptions = new MarkerOptions()
                .position(latLng);
        mMarker = mMap.addMarker(mMarkerOptions);
        // The marker is added first and then given its custom vector icon.
        mMarker.setIcon(GeneralUtils.bitmapDescriptorFromVector(getActivity(), R.drawable.location_no_shadow_red));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL));
    }

    private void batteryNotAvailable() {
        // Only the text is cleared; the label's visibility is left as it was.
        tvBatLevel.setText("");
    }

    /**
     * Empty, so step-counter updates from the base class have no effect on this screen.
     */
    @Override
    protected void setStepCounterToUi() {
    }

    /**
     * Empty, so data-refresh requests from the base class do nothing here.
     */
    @Override
    protected void refreshData() {
    }

}
