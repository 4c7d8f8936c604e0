/*
 * A fragment that shows the statistics types from the general configuration as a vertical list.
 * The list is read and a new adapter is built each time the view is created, and the refresh,
 * step-counter and battery hooks required by the base class do nothing here.
 */
package com.ixrevo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.adapters.StatisticsListAdapter;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.StatisticsMenuConfig;

import java.util.List;

public class ChooseStatisticsFragment  extends StatisticsFragmentBase{


    RecyclerView mRecyclerView;
    List<StatisticsMenuConfig> mStatstics = null;
    StatisticsListAdapter mStatisticsAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.choose_statistics_fragment, container,false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Read in onCreateView, so a recreated view picks up the current configuration. The list
        // goes to the adapter without a null check.
        mStatstics = Configuration.getInstance().getGenerealConfig().getStatisticsTypes();


        mStatisticsAdapter=new StatisticsListAdapter(mStatstics);

        // Uses the hosting activity as context, so this runs only while the fragment is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setAdapter(mStatisticsAdapter);

        return rootView;
    }

    @Override
    protected void refreshData() {

    }
    @Override
    protected void setStepCounterToUi() {

    }
    @Override
    protected void batteryUpdate() {


    }

}
