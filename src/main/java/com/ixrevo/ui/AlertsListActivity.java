/*
 * Shows the user's alert history in a swipe-to-refresh list. Each resume or swipe calls
 * loadServerAlertsHistory, which fetches read alerts from the configured number of days back
 * through today into a fresh list and, on success, calls loadConfirmPushes. That second request
 * appends sent pushes of the confirm-session type, then reverses the list on the UI thread and
 * either creates the adapter and attaches it to the RecyclerView or hands the adapter the new
 * list. Nothing is shown unless both requests succeed and the combined list is non-empty; a failed
 * first request shows a no-connection snackbar.
 */
package com.ixrevo.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevo.adapters.AlertsListAdapter;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.data.AlertsNotifications;
import com.ixrevo.managers.AlertsManager;
import com.ixrevo.network.NetworkManager;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.EventStatus;
import com.ixrevo.services.model.PushNotificationMessageDTO;
import com.ixrevo.services.model.PushNotificationMessageListRes;
import com.ixrevo.services.model.PushNotificationType;
import com.ixrevo.services.model.UserAlertRes;
import com.ixrevo.services.model.UserAlertsRes;
import com.ixrevo.smokebeat.databinding.EventActivityBinding;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.extensions.SBSnackBarKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {


    /**
     * Count passed to AlertsManager in onCreate; the server requests below select alerts by a day
     * range instead of a count.
     */
    private final int ALERTS_TO_SHOW = 100;

    List<AlertsNotifications> mAlertsList;
    List<AlertToShow> mAlertsToShow = new ArrayList<>();
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AlertsListAdapter mAlertsListAdapter;
    private EventActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        binding = DataBindingUtil.setContentView(this, R.layout.event_activity);
        setUpToolbar(binding.toolbar, false, false);
        // setting up listeners
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAlertsList=AlertsManager.getInstance().getLastEvents(ALERTS_TO_SHOW);
        mRecyclerView=findViewById(R.id.recycler_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the server on every resume, so returning to the screen fetches the whole
        // history again.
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
    public void onRefresh() {
        // The spinner is stopped right after the request starts, so it disappears before any
        // answer arrives; the list updates later from the callbacks.
        refreshAdapter();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refreshAdapter()
    {
        loadServerAlertsHistory();
    }

    private void loadServerAlertsHistory(){

        // Both ends come from the same helper, so the range runs from the configured number of
        // days back to today (0 days back).
        String fromDate = GeneralUtils.getDateXDaysBack(Configuration.getInstance().getGenerealConfig().getAlertHistoryDaysBack());
        String toDate = GeneralUtils.getDateXDaysBack(0);

        NetworkManager.getInstance().getUserApiWrapper().getAlertsForPatient(Configuration.getInstance().getUserConfig().getUserId(),
                fromDate,
                toDate,
                EventStatus.READ,
                new Callback<UserAlertsRes>() {
                    @Override
                    public void onResponse(Call<UserAlertsRes> call, Response<UserAlertsRes> response) {

                        // An unsuccessful HTTP response is dropped without a message; only
                        // onFailure, where no response arrived, shows the snackbar.
                        if (response.isSuccessful()) {

                            // A new list for each load, made only after the first request
                            // succeeds. The adapter keeps showing its own list until this one is
                            // published, so a failed refresh never touches what is shown.
                            mAlertsToShow = new ArrayList<>();

                            // Each alert keeps only its UTC time and its message.
                            for (UserAlertRes alert : response.body().getUserAlerts()) {
                                AlertToShow alertToShow = new AlertToShow();
                                alertToShow.date = alert.getAlertTimeUtc();
                                alertToShow.text = alert.getMessage();
                                mAlertsToShow.add(alertToShow);
                            }

                            // The pushes request starts only after this list is filled, so pushes
                            // are always appended after the alerts.
                            loadConfirmPushes();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        SBSnackBarKt.snack(AlertsListActivity.this, getString(R.string.not_internet_connection));
                    }
                });
    }

    private void loadConfirmPushes(){
        // The list of the load that asked, even when a later refresh has started another one.
        final List<AlertToShow> alerts = mAlertsToShow;

        // The callback adds to the captured list, so a refresh started in the meantime gets its
        // own list and does not mix its results into this one.
        NetworkManager.getInstance().getCommonApiWrapper().getSentPushes(new Callback<PushNotificationMessageListRes>() {
            @Override
            public void onResponse(Call<PushNotificationMessageListRes> call, Response<PushNotificationMessageListRes> response) {

                if (response.isSuccessful())
                {
                    for (PushNotificationMessageDTO pushMessage: response.body().getPushes())
                    {
                        // Only pushes whose type equals CONFIRM_SESSION are added; pushes of other
                        // types are skipped.
                        if (pushMessage.getNotificationType().equals(PushNotificationType.CONFIRM_SESSION)) {
                            AlertToShow alertToShow = new AlertToShow();
                            alertToShow.date = pushMessage.getAlertTimeUtc();
                            alertToShow.text = pushMessage.getMessage();
                            alerts.add(alertToShow);
                        }
                    }

                    //show events
                    if (alerts!=null && alerts.size()>0)
                    {
                        // The RecyclerView and adapter are changed only on the UI thread, so the
                        // list built in the callback is handed over through runOnUiThread.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // The list is reversed in place, not sorted by date. For
                                        // example, alerts [A1, A2] plus push [P1] become [P1, A2,
                                        // A1].
                                        Collections.reverse(alerts);

                                        // The first load creates the layout manager and adapter.
                                        // Later loads pass the list to setNewServerList, so the
                                        // same adapter and scroll setup are kept.
                                        if (mAlertsListAdapter==null) {
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());


                                            mRecyclerView.setLayoutManager(mLayoutManager);
                                            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                                            //save the adapter later for update
                                            mAlertsListAdapter = new AlertsListAdapter(alerts,AlertsListActivity.this);
                                            mRecyclerView.setAdapter(mAlertsListAdapter);
                                        }
                                        else
                                        {
                                            mAlertsListAdapter.setNewServerList(alerts);
                                        }
                                    }}
                        );
                    }
                }

            }
            // If the pushes request fails, the screen keeps what it showed before and no message
            // appears.
            @Override
            public void onFailure(Call<PushNotificationMessageListRes> call, Throwable t) {

            }
        });
    }

    /**
     * Pairs a timestamp with its text. compareTo orders by date, earliest first, and throws if
     * either date is null.
     */
    public static class AlertToShow implements Comparable<AlertToShow>
    {
        public Date date;
        public String text;

        @Override
        public int compareTo(AlertToShow alertToShow) {

            // Date.compareTo returns a negative, zero or positive value, so two alerts with the
            // same instant compare as equal.
            return date.compareTo(alertToShow.date);
        }
    }

}
