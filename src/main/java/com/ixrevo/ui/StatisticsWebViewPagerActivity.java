/*
 * Hosts the statistics pages in a ViewPager and shows today's step count and the device battery
 * level in the header. The pager opens at the page index passed by open. When a swipe settles on
 * either end page without moving, the pager wraps around to the other end. Fragments share the
 * toolbar, the from/to dates and the range label through the IstatisticFragment getters and
 * setters, so every page reads and writes the same filter state. super.onCreate is called only
 * after the layout, toolbar and pager are set up.
 */
package com.ixrevo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.ixrevo.adapters.ViewPagerAdapter;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.constants.extensions.SBIntentKt;
import com.ixrevo.data.DailyEvent;
import com.ixrevo.interfaces.IstatisticFragment;
import com.ixrevo.managers.LocalDbManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.smokebeat.databinding.StatisticsWebViewpagerActivityBinding;
import com.ixrevo.utils.GeneralUtils;

import java.util.List;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

/**
 * Activity containing statistics modules in a view pager
 */
public class StatisticsWebViewPagerActivity extends StatisticsActivityBase implements IstatisticFragment {
    /**
     * Intent extra keys: SCF carries the menu config object stored through putObject, and SCI
     * carries the initial page index as an int.
     */
    private static final String SCF = "scf";
    private static final String SCI = "sci";
    Toolbar toolbar;
    String fromDate;
    String toDate;
    String range = "Last week"; // RANGE must have a default value
    TextView tvBatLevel;
    ImageView ivBatteryIcon;
    private StatisticsWebViewpagerActivityBinding binding;
    TextView tvSteps;
    ViewPagerAdapter adapter;
    /**
     * currentPage follows onPageSelected, while lastPage holds the page as of the previous idle
     * scroll state; when they are equal at idle, the swipe did not move.
     */
    int currentPage;
    int lastPage;


    /**
     * onCreate reads back only the SCI index; the config stored under SCF is not read in this
     * class.
     */
    public static void open(Context context, StatisticsMenuConfig config, int selectedIndex) {
        Intent intent = new Intent(context, StatisticsWebViewPagerActivity.class);
        SBIntentKt.putObject(intent,SCF, config);
        intent.putExtra(SCI, selectedIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        binding =  DataBindingUtil.setContentView(this, R.layout.statistics_web_viewpager_activity);

        tvBatLevel = findViewById(R.id.txt_view_bat_level);

        ivBatteryIcon  =findViewById(R.id.battery_icon);
        // A long press opens the debug status screen only when the general config enables logging;
        // returning false leaves the event unconsumed.
        ivBatteryIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Configuration.getInstance().getGenerealConfig().showLog()) {
                    Intent intent = new Intent(StatisticsWebViewPagerActivity.this, DebugStatusActivity.class);
                    startActivity(intent);
                } return false;
            }
        });


        tvSteps = findViewById(R.id.steps);

        setUpToolbar(binding.toolbar, true, true);
        toolbar = binding.toolbar.toolbar;

        // Without extras, no adapter is set and the wrap-around listener is never added; without
        // SCI, the pager starts at page 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            int selectedIndex = bundle.getInt(SCI, 0);

            ViewPager viewPager = findViewById(R.id.view_pager);
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(selectedIndex);
            // The listener is added after the initial setCurrentItem, so that first jump is not
            // recorded; currentPage and lastPage start at the page it shows.
            currentPage = lastPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // An unchanged page after a settled drag means the swipe went nowhere; with 4
                    // pages, page 0 jumps to 3 and page 3 jumps to 0, without animation.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        int pageCount = adapter.getCount();
                        // Page did not change: wrap around from the first page to the last and vice versa
                        if (lastPage == currentPage) {
                            if  (lastPage == 0) {
                                viewPager.setCurrentItem(pageCount -1, false);
                            } else if (lastPage == pageCount - 1) {
                                viewPager.setCurrentItem(0, false);
                            }
                        }
                        // setCurrentItem above calls onPageSelected before it returns, so after a
                        // wrap currentPage already holds the new page and lastPage matches the
                        // page now shown. With a single page, lastPage is 0 and the jump to
                        // pageCount - 1 = 0 changes nothing.
                        lastPage = currentPage;

                    }



                }
            });
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setStepCounterToUi(){
        // Wheelchair users always see "0". Otherwise, the first entry from getTodayDailyEvents(8)
        // supplies the count, and an empty list gives 0.
        if (!Configuration.getInstance().getUserConfig().getIsWheelchair()) {
            // adding steps from today.
            List<DailyEvent> stepsEvents = LocalDbManager.getInstance().getTodayDailyEvents(8);
            int current = 0;
            if (stepsEvents.size() > 0) {
                current = stepsEvents.get(0).getValue();
            }
            String steps = GeneralUtils.getNumberWithApostrophe(current);
            tvSteps.setText(steps);
            // From 1000 steps up, the text is set to 24dip; 999 keeps the size from the layout.
            if (current > 999) {
                tvSteps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
        } else {

            tvSteps.setText("0");
        }
        // Each step update also refreshes the connection status.
        setConnectionStatus();
    }

    @Override
    protected void refreshData() {


    }

    @Override
    protected void batteryUpdate() {

        // 0 doubles as "no reading". It stays 0 when neither band nor wear communication applies,
        // or when the stored band value is null, and the label is then blanked.
        int batteryValue = 0;
        // Band communication reads the stored band battery; wear communication reads the wear
        // device's level.
        if (CommunicationManager.getInstance().isBandCommunication()) {
            // The null check avoids unboxing an absent stored value.
            if (PrefsHelper.INSTANCE.getBandLastBattery() != null) {
                batteryValue = PrefsHelper.INSTANCE.getBandLastBattery();
            }
        } else if (CommunicationManager.getInstance().isWearCommunication()) {
            batteryValue = RemoteDeviceInfo.INSTANCE.getBatteryLevel();
        }

        if (batteryValue == 0){
            batteryNotAvailable();
            return;
        }


        // The label changes only when a communication is defined. Values of 60 or below are red,
        // so 60 shows red and 61 shows the primary color.
        if (CommunicationManager.getInstance().isCommunicationDefined()) {
            tvBatLevel.setVisibility(View.VISIBLE);
            tvBatLevel.setText((batteryValue > 0 ? batteryValue : "") + "%");
            if (batteryValue <= 60) {
                tvBatLevel.setTextColor(Color.RED);
            } else {
                tvBatLevel.setTextColor(getResources().getColor(R.color.primaryColor));
            }
        }

    }

    /**
     * Blanks the text and sets it red but leaves its visibility as it was.
     */
    private void batteryNotAvailable() {
        tvBatLevel.setText("");
        tvBatLevel.setTextColor(Color.RED);
    }

    /**
     * fromDate and toDate stay null until a fragment calls their setters; range starts as "Last
     * week".
     */
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public String getFromDate() {
        return fromDate;
    }

    @Override
    public String getToDate() {
        return toDate;
    }

    @Override
    public void setFromDate(String from) {
        this.fromDate = from;
    }

    @Override
    public void setToDate(String to) {
        this.toDate = to;
    }

    @Override
    public String getRange() {
        return this.range;
    }

    @Override
    public void setRange(String range) {
        this.range = range;
    }


}
