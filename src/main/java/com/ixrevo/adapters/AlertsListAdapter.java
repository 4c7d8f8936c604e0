/*
 * Shows alerts in a RecyclerView, one inflated row per alert with a formatted date above its text.
 * The adapter keeps the alert list by reference and renders it directly, without filtering.
 * setNewServerList swaps the whole list and forces a full rebind. The stored context is used only
 * to format dates.
 */
package com.ixrevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.safebeing.R;
import com.ixrevo.ui.AlertsListActivity;
import com.ixrevo.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertsListAdapter extends RecyclerView.Adapter<AlertsListAdapter.MyViewHolder> {
  private List<AlertsListActivity.AlertToShow> serverAlerts;
  private Context context;

  public AlertsListAdapter(List<AlertsListActivity.AlertToShow> serverAlerts, Context context) {
    this.serverAlerts = serverAlerts;
    this.context = context;
  }

  /**
   * A null list becomes an empty one, so getItemCount and onBindViewHolder always have a list to
   * read after this call. The new list is held by reference, so a caller changing it later should
   * call this again or notify the adapter itself.
   */
  public void setNewServerList(List<AlertsListActivity.AlertToShow> alerts) {
    if (alerts == null) {
      this.serverAlerts = new ArrayList<>();
    } else {
      this.serverAlerts = alerts;
    }
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.alerts_list_row, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, int position) {
    AlertsListActivity.AlertToShow alert = serverAlerts.get(position);
    // The date text comes from GeneralUtils.formatToYesterdayOrToday using the context given to
    // the constructor, not the parent view's context.
    holder.tvDate.setText(GeneralUtils.formatToYesterdayOrToday(alert.date, context));
    holder.tvText.setText(alert.text);
  }

  @Override
  public int getItemCount() {
    return serverAlerts.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tvDate, tvText;

    public MyViewHolder(View view) {
      super(view);
      tvDate = view.findViewById(R.id.date);
      tvText = view.findViewById(R.id.text);
    }
  }
}
