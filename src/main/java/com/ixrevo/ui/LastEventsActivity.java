/*
 * Shows recent events in a searchable list with pull-to-refresh. onCreate builds the adapter from
 * EventManager's last events. refreshAdapter reloads the list from EventManager on resume, on
 * swipe-to-refresh and on each "event_happend" broadcast received while the activity is in the
 * foreground. Any search query that is active is applied again after every reload.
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

import com.ixrevo.adapters.EventsAdapter;
import com.ixrevo.data.Event;
import com.ixrevo.managers.EventManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.smokebeat.databinding.EventActivityBinding;

import java.util.List;

public class LastEventsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only checked for null in onCreate; the adapter's rows come from getLastEvents, not from this
     * list.
     */
    List<Event> mEventList;
    EventsAdapter mEventAdapter;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    SearchView searchView;
    MenuItem searchItem;

    private EventActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.event_activity);
        setUpToolbar(binding.toolbar, false, false);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mEventList = EventManager.getInstance().getAll();
        // The recycler view and adapter are set up only when getAll returns a non-null list.
        if (mEventList != null) {
            mRecyclerView = findViewById(R.id.recycler_view);
            mEventAdapter = new EventsAdapter(EventManager.getInstance().getLastEvents());

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mEventAdapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded before the receiver is registered, so events that happened while
        // the activity was paused also appear.
        refreshAdapter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event_happend");
        ContextCompat.registerReceiver(this, mEventReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so events are not received while the activity is
        // paused.
        unregisterReceiver(mEventReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The home button finishes the activity, and the item is still passed on to the
        // superclass.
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
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default behavior;
                // filtering already happens as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so the list always matches the text currently typed.
                mEventAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public void onRefresh() {
        refreshAdapter();
        // refreshAdapter runs synchronously, so the spinner can be stopped right after it returns.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refreshAdapter() {
        mEventAdapter.setNewList(EventManager.getInstance().getLastEvents());
        // setNewList replaces the adapter's contents, so an expanded search view has its query
        // applied again to the new list.
        if (searchView != null && !searchView.isIconified()) {
            mEventAdapter.getFilter().filter(searchView.getQuery());
        }
    }

    private BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("event_happend")) {
                refreshAdapter();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The first back press collapses an open search view; back only finishes the activity once
        // search is collapsed.
        if (searchView.isIconified()) {
            finish();
        } else {
            searchView.setIconified(true);
        }
    }
}
