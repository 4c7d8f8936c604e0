/*
 * Variant of the statistics button screen with a header showing the device battery level, today's
 * step count and a sync button. onCreateView binds the views, runs loadData to fill up to three
 * statistic cards and their icons, then reads the battery once. batteryUpdate and
 * setStepCounterToUi fill the header as overrides of the base class's update hooks. Tapping a card
 * opens the web view pager at that entry's index, and tapping the sync button opens the syncing
 * screen. Long-pressing the battery icon opens a debug screen when logging is enabled in the
 * general configuration, and onResume shows the sync button only while a communication is defined.
 */
package com.ixrevo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrevo.MyApp;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

public class ChooseStatisticsFragmentButtonsWithHeader extends StatisticsFragmentBase {

    TextView tv1;
    TextView tv2;
    TextView tv3;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    CardView card1, card2, card3;
    TextView tvBatLevel;
    ImageView ivBatteryIcon;
    TextView tvSteps;
    FloatingActionButton fab;
    List<StatisticsMenuConfig> mStatstics;
    /**
     * Prefix shared by the preferences key and the stored file name of each icon slot, e.g.
     * "statstics2" for the third card.
     */
    private final String STATISTICS = "statstics";

    public ChooseStatisticsFragmentButtonsWithHeader() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.choose_statistics_fragment_with_header, container, false);

        tv1 = view.findViewById(R.id.text1);
        tv2 = view.findViewById(R.id.text2);
        tv3 = view.findViewById(R.id.text3);
        iv1 = view.findViewById(R.id.image1);
        iv2 = view.findViewById(R.id.image2);
        iv3 = view.findViewById(R.id.image3);
        card1 = view.findViewById(R.id.layout1);
        card2 = view.findViewById(R.id.layout2);
        card3 = view.findViewById(R.id.layout3);
        fab = view.findViewById(R.id.fab_sync);
        // Tints the sync button's icon white.
        fab.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

        loadData();

        // These lookups come after loadData but must come before batteryUpdate, which writes to
        // tvBatLevel.
        tvBatLevel = view.findViewById(R.id.txt_view_bat_level);
        ivBatteryIcon = view.findViewById(R.id.battery_icon);

        tvSteps = view.findViewById(R.id.steps);

        batteryUpdate();

        ivBatteryIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the debug screen only when the configuration enables the log. Returning
                // false leaves the long press unconsumed either way.
                if (Configuration.getInstance().getGenerealConfig().showLog()) {
                    Intent intent = new Intent(getActivity(), DebugStatusActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SyncingActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ((MainActivityNew) getActivity()).changeToolbarColorToDefault();
        ((MainActivityNew) getActivity()).getConnectionIndicator();
    }

    private void viewStatistics(StatisticsMenuConfig stat, int index) {
        // Passes the position so the pager can start on the tapped entry.
        StatisticsWebViewPagerActivity.open(requireContext(), stat, index);
    }

    private void loadData() {
        // Slot lists line up by index: position 0 holds card1, text1 and image1.
        final List<ImageView> ivs = new ArrayList<>();
        ivs.add(iv1);
        ivs.add(iv2);
        ivs.add(iv3);
        List<TextView> tvs = new ArrayList<>();
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);

        List<CardView> cv = new ArrayList<>();
        cv.add(card1);
        cv.add(card2);
        cv.add(card3);

        mStatstics = Configuration.getInstance().getGenerealConfig().getStatisticsTypes();
        //Removing the items with null StatisticsType
        if (mStatstics != null) {
            // Removes entries without a type through the iterator, which avoids a
            // ConcurrentModificationException and keeps getTitle from switching on null.
            Iterator<StatisticsMenuConfig> iterator = mStatstics.iterator();
            while (iterator.hasNext()) {
                StatisticsMenuConfig statistic = iterator.next();
                if (statistic.getStatisticsType() == null) {
                    iterator.remove();
                }
            }
        }

        if (mStatstics != null) {
            // The loop stops at the list end or after index 2, so at most three cards are filled
            // and any further entries are not shown.
            for (int i = 0; i < mStatstics.size() && i <= 2; i++) {
                cv.get(i).setVisibility(View.VISIBLE);
                // Effectively final copy of i for the click listener and the image callbacks.
                final int index = i;
                cv.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewStatistics(mStatstics.get(index), index);
                    }
                });

                tvs.get(i).setText(getTitle(mStatstics.get(i)));
                if (mStatstics.get(i).getImage() != null && !mStatstics.get(i).getImage().isEmpty()) {
                    final SharedPreferences prefs = getActivity().getSharedPreferences("safebeing", Context.MODE_PRIVATE);
                    String oldPath = prefs.getString(STATISTICS + i, "");
                    // A saved value equal to the current image means the slot's file is already
                    // stored. Otherwise the image is downloaded again under the same slot name.
                    if (!oldPath.isEmpty() && mStatstics.get(i).getImage().equals(oldPath)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Drawable d = Drawable.createFromPath(MyApp.instance.getFileStreamPath(STATISTICS + index).getAbsolutePath());
                                ivs.get(index).setImageDrawable(d);
                            }
                        });
                    } else {
                        GeneralUtils.downloadFile(mStatstics.get(i).getImage(), STATISTICS + i, new IDownloadListener() {
                            @Override
                            public void downloadSucceed(final String filepath) {
                                // The callback may run after the fragment has left its activity,
                                // in which case getActivity would be null and the result is
                                // dropped.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Drawable d = Drawable.createFromPath(MyApp.instance.getFileStreamPath(filepath).getAbsolutePath());
                                            ivs.get(index).setImageDrawable(d);
                                            // Records which image the file came from, keyed by the
                                            // name the download reported.
                                            prefs.edit().putString(filepath, mStatstics.get(index).getImage()).apply();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void downloadFailed() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Localized title per type; unlisted types give an empty string. loadData passes only entries
     * that have a type, since switching on null throws.
     */
    public String getTitle(StatisticsMenuConfig sMenu) {
        switch (sMenu.getStatisticsType()) {
            case STEPS:
                return getString(R.string.mobility);
            case LIQUIDS:
                return getString(R.string.fluid_intake);
            case MEDICATION:
                return getString(R.string.medication);
            case SMOKING:
                // Uppercases the first letter and lowercases the rest, e.g. "SMOKING" shows as
                // "Smoking".
                return getString(R.string.smoking).substring(0, 1).toUpperCase() + getString(R.string.smoking).substring(1).toLowerCase();
            case SLEEP:
                return getString(R.string.sleep);
            default:
                return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // show fab only if a communication is defined
        if (CommunicationManager.getInstance().isCommunicationDefined()) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    protected void setStepCounterToUi() {
        // Wheelchair users always see 0; the step count is read only for other users.
        if (!Configuration.getInstance().getUserConfig().getIsWheelchair()) {
            final List<DailyEvent> stepsList = LocalDbManager.getInstance().getTodayDailyEvents(8);
            // Uses the value of the first of today's events returned for code 8, or 0 when there
            // is none.
            int steps = stepsList.size() > 0 ? stepsList.get(0).getValue() : 0;
            String stepsStr = GeneralUtils.getNumberWithApostrophe(steps);
            tvSteps.setText(stepsStr);
            // From 1000 steps upward the text size is set to 24dp; smaller counts keep whatever
            // size the view already has.
            if (steps > 999)
                tvSteps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else
            tvSteps.setText("0");
    }

    @Override
    protected void batteryUpdate() {
        // Zero stands for no reading. This covers an unset band value and a communication that is
        // neither band nor wear.
        int battery = 0;

        // Band communication reads the stored band level; wear communication reads the remote
        // device's level.
        if (CommunicationManager.getInstance().isBandCommunication()) {
            // The stored band level is nullable, so it is checked before being unboxed into the
            // int.
            if (PrefsHelper.INSTANCE.getBandLastBattery() != null) {
                // 1. Prefs battery info
                battery = PrefsHelper.INSTANCE.getBandLastBattery();
            }
        } else if (CommunicationManager.getInstance().isWearCommunication()) {
            // 2. Battery info of the remote device
            battery = RemoteDeviceInfo.INSTANCE.getBatteryLevel();
        }

        // A reading of exactly 0 is shown as unavailable: the text is cleared and turned red.
        if (battery == 0) {
            batteryNotAvailable();
        } else {
            // update the view
            if (CommunicationManager.getInstance().isCommunicationDefined()) {
                // The level is shown only while a communication is defined; otherwise the view
                // keeps its current state.
                tvBatLevel.setVisibility(View.VISIBLE);
                tvBatLevel.setText((battery > 0 ? battery : "") + "%");
                // Above 60 percent uses the primary colour, and 60 or below turns red, e.g. 61
                // shows in the primary colour and 60 in red.
                tvBatLevel.setTextColor(battery > 60 ? getResources().getColor(R.color.primaryColor) : Color.RED);
            }
        }
    }

    /**
     * Clears the text but leaves the view's visibility as it was.
     */
    private void batteryNotAvailable() {
        tvBatLevel.setText("");
        tvBatLevel.setTextColor(Color.RED);
    }

    @Override
    protected void refreshData() {
    }
}
