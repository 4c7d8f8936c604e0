/*
 * Holds the progress views for an ongoing firmware upload and exposes them through getters to the
 * host activity. The host must implement OnCompleteListener, and this is checked in onAttach. Once
 * the view exists and the sync observer is registered, onViewCreated calls onComplete, signalling
 * that the widget fields are assigned. A "syncing" label is shown or hidden as the band's sync
 * state changes.
 */
package com.ixrevo.firmwareupdate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrevo.safebeing.R;

import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences;

public class UpdatingFragment extends Fragment {

    public static final String NAME = "UpdatingFragment";

    ProgressBar mProgressBar;
    TextView mTextPercentage, versionTxt;
    TextView mTextUploading;
    TextView tvSyncing;
    ProgressBar mWaitingProgress;


    /**
     * Fails fast with a descriptive ClassCastException when the host context does not implement
     * the listener, so a wrong host is caught at attach time rather than later in onViewCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (OnCompleteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCompleteListener");
        }
    }

    private OnCompleteListener mListener;

    /**
     * Callback the host receives once the views can be read through the getters.
     */
    public interface OnCompleteListener {
        void onComplete();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.updating_fragment, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.circularProgressbar);
        mTextPercentage = (TextView) view.findViewById(R.id.textviewProgress);
        versionTxt = (TextView) view.findViewById(R.id.versionTxt);
        mTextUploading = (TextView) view.findViewById(R.id.textviewUploading);
        mWaitingProgress = (ProgressBar) view.findViewById(R.id.waiting_progress);
        tvSyncing = (TextView) view.findViewById(R.id.tv_syncing);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initObservers();
        // Called after onCreateView assigned the fields, so getters return the inflated views when
        // the host reacts; calling it earlier would hand out null.
        mListener.onComplete();

    }

    private void initObservers() {
        // Tied to the view lifecycle so the label updates stop when the view is destroyed.
        CommunicationSharedPreferences.instance.getCurrentBandBleFlow().observe(getViewLifecycleOwner(), value -> {
            if (value.isSyncing()) {
                tvSyncing.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // when sync starts or stops.
                tvSyncing.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Each getter returns null until onCreateView has run.
     */
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TextView getTextPercentage() {
        return mTextPercentage;
    }

    public TextView getTextVersion() {
        return versionTxt;
    }

    public TextView getTextUploading() {
        return mTextUploading;
    }

    public ProgressBar getWaitingProgress() {
        return mWaitingProgress;
    }
}
