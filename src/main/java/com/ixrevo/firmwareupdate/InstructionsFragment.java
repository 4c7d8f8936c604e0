/*
 * Builds the firmware-update instructions screen. It shows the server firmware version stored in
 * the "safebeing" shared preferences, hides the "later" button when the screen was created as a
 * forced update, and keeps the upload button disabled while the band reports that it is syncing.
 * newInstance stores the force flag in the arguments Bundle, and onCreateView reads it back before
 * it builds the view.
 */
package com.ixrevo.firmwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrevo.MyApp;
import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;

public class InstructionsFragment extends Fragment {

    static final String TAG = "InstructionsFragment";

    /**
     * Bundle key written by newInstance and read in onCreateView, so both sides must use this same
     * constant.
     */
    private static final String ARG_IS_FORCE_DFU = "IFD";

    private boolean isForceDFU = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Without arguments the flag stays false, so the later button remains visible.
            isForceDFU = getArguments().getBoolean(ARG_IS_FORCE_DFU, false);
        }

        final View view = inflater.inflate(R.layout.instructions_fragment, container, false);
        // When no server version has been stored, an empty string is formatted into the label.
        String version = getString(R.string.new_version_ota, MyApp.instance.getSharedPreferences("safebeing", Activity.MODE_PRIVATE).getString("server_firmware", ""));
        TextView textView = view.findViewById(R.id.ota_version);
        textView.setText(version);

        if (isForceDFU) {
            Button later = view.findViewById(R.id.action_later);
            later.setVisibility(View.GONE);
        }

        initObservers(view);

        return view;
    }

    private void initObservers(View view) {
        // Bound to the view lifecycle, so emissions stop once the view is destroyed; each emission
        // finds the upload button again and sets its text and enabled state.
        CommunicationSharedPreferences.instance.getCurrentBandBleFlow().observe(getViewLifecycleOwner(), value -> {
            Button button = view.findViewById(R.id.action_upload);
            if (value.isSyncing()) {
                button.setText(R.string.WAITING_SYNC);
                button.setEnabled(false);
            } else {
                button.setText(R.string.dfu_action_upload);
                button.setEnabled(true);
            }
        });
    }

    public static InstructionsFragment newInstance(boolean isForceDFU) {
        InstructionsFragment instructionsFragment = new InstructionsFragment();
        // Capacity 1 because only the force flag is stored.
        Bundle bundle = new Bundle(1);
        bundle.putBoolean(ARG_IS_FORCE_DFU, isForceDFU);
        instructionsFragment.setArguments(bundle);
        return instructionsFragment;
    }
}
