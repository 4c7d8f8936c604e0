/*
 * Lists the central configuration values held by Configuration in a searchable, swipe-to-refresh
 * RecyclerView. onCreate creates the adapter only when the configuration list is non-null. Resume
 * and swipe fetch the current list again and pass it to setNewList, and the search box filters the
 * adapter on every text change. If the list was null at creation, no adapter exists and refreshes
 * do nothing.
 */
package com.ixrevo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevo.adapters.CentralConfigAdapter;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.CentralConfigDTO;
import com.ixrevo.smokebeat.databinding.EventActivityBinding;

import java.util.List;

public class CentralConfigActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    MenuItem searchItem;
    SearchView searchView;
    CentralConfigAdapter mCentralConfigAdapter;
    List<CentralConfigDTO> mCentralConfigList;
    private EventActivityBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        binding = DataBindingUtil.setContentView(this, R.layout.event_activity);
        setUpToolbar(binding.toolbar, false, false);
        // setting up listeners
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // This value is used only for the null check; the adapter is built from a second call to
        // getCentralConfigValues.
        mCentralConfigList = Configuration.getInstance().getCentralConfigValues();

        if (mCentralConfigList != null) {
            mRecyclerView = findViewById(R.id.recycler_view);
            mCentralConfigAdapter = new CentralConfigAdapter(
                    Configuration.getInstance().getCentralConfigValues());

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());


            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mCentralConfigAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the list again, so values changed since creation appear when the user returns.
        refreshAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {


                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                mCentralConfigAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onRefresh() {
        refreshAdapter();
        // The spinner is stopped once refreshAdapter has returned.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refreshAdapter()
    {
        // The list is read before the guard and may be null; when an adapter exists, it is passed
        // to setNewList unchanged.
        List<CentralConfigDTO> currList = Configuration.getInstance().getCentralConfigValues();

        // the adapter is only created when the central config was available in onCreate
        if (mCentralConfigAdapter == null) {
            return;
        }
        mCentralConfigAdapter.setNewList(currList);
    }


}
