/*
 * Lists the band's configuration values, loaded from the band communication object, in a
 * searchable, swipe-to-refresh RecyclerView. onCreate attaches the adapter. After that, resume,
 * swipe and a band_disconnected broadcast each load the values again and pass them to the same
 * adapter through setNewList. The search box sends every text change to the adapter's filter. The
 * receiver is registered in onResume and unregistered in onPause, so disconnects are handled only
 * while the screen is in the foreground.
 */
package com.ixrevo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevo.adapters.BandConfigurationAdapter;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.safebeing.R;
import com.ixrevo.smokebeat.databinding.EventActivityBinding;

public class BandConfigActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MenuItem searchItem;
    SearchView searchView;
    BandConfigurationAdapter mBandCofigurationAdapter;
    private EventActivityBinding binding;

    /**
     * Only the band_disconnected action triggers a reload; a null or different action is ignored.
     */
    private BroadcastReceiver mBandConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ( action !=null &&  action.equals("band_disconnected")) {
                refreshAdapter();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        binding = DataBindingUtil.setContentView(this, R.layout.event_activity);
        setUpToolbar(binding.toolbar, false, false);
        // setting up listeners
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The field is null on every new activity instance, so this block runs on each onCreate,
        // and refreshAdapter depends on it.
        if (mBandCofigurationAdapter==null) {
            mRecyclerView = findViewById(R.id.recycler_view);
            mBandCofigurationAdapter = new BandConfigurationAdapter(
                    BandVersionFactory.getInstance().getBandVersionCommunication().loadBandConfigValues());

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());


            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mBandCofigurationAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the values again into the adapter built in onCreate, so values changed while the
        // screen was away are shown.
        refreshAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("band_disconnected");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, mBandConnectionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mBandConnectionReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.last_event_menu, menu);

        searchItem = menu.findItem(R.id.searchBar);
        // The action view is cast to the AndroidX SearchView, so the menu item must declare that
        // class.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {


                // Submitting does nothing extra; returning false leaves the default submit
                // behavior in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; returning false lets the SearchView also apply its
                // default handling.
                mBandCofigurationAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onRefresh() {
        refreshAdapter();
        // The spinner is stopped once refreshAdapter has returned with the new values.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refreshAdapter()
    {
        mBandCofigurationAdapter.setNewList(
                BandVersionFactory.getInstance().getBandVersionCommunication().loadBandConfigValues());
    }

}
