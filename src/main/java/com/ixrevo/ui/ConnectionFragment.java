package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrevo.flavorMethods.SBConnectionFragmentKt;

/**
 * A pairing step that waits for the "connection_changed" broadcast while resumed. The host
 * activity, when it implements OnConnectedListener, hears when the user finishes the step.
 */
public abstract class ConnectionFragment extends Fragment {

    public interface OnConnectedListener {
        void onConnected();
    }

    @Nullable
    public OnConnectedListener listener;

    public abstract BroadcastReceiver getBroadcastReceiver();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnConnectedListener) listener = (OnConnectedListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        SBConnectionFragmentKt.onResumeFlavor(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(getBroadcastReceiver());
    }

    /** Stops a connection attempt the user gave up on. */
    public void cancelConnectionProcess() {
        SBConnectionFragmentKt.onCancelConnectionProcessFlavor(this);
    }
}
