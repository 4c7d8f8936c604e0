/*
 * Lists events as date, type and text rows, lets a long press copy a row to the clipboard, and
 * filters rows by a case-insensitive query. Filtering builds a sublist off the main thread and
 * publishes it into filteredEventsList. getCurrentEventList serves that sublist, or the full list
 * when none is published, to both binding and counting. Clipboard access and the confirmation
 * toast go through the application-wide MyApp.instance, not a view's context.
 */
package com.ixrevo.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.MyApp;
import com.ixrevo.data.Event;
import com.ixrevo.safebeing.R;

import java.util.ArrayList;
import java.util.List;

import ixrevo.com.comutils.extensions.ExtensionsKt;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> implements Filterable {
    private List<Event> eventsList;
    /**
     * Stays null until a filter publishes. It goes back to null after an empty query.
     */
    private List<Event> filteredEventsList;

    public EventsAdapter(List<Event> eventsList) {
        this.eventsList = eventsList;
    }

    /**
     * Only the full list is replaced. A published filter result keeps being shown until the filter
     * runs again.
     */
    public void setNewList(List<Event> eventsList) {
        if (eventsList == null) {
            this.eventsList = new ArrayList<>();
        } else {
            this.eventsList = eventsList;
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.event_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Event event = getCurrentEventList().get(position);
        // The record timestamp is preferred when present, with the plain timestamp as fallback.
        // The pattern puts the date and the time on two lines, such as "2020-01-02" above
        // "13:45:00".
        if (event.getRecordTimestamp() != null) {
            holder.tvDate.setText(ExtensionsKt.formattedDate("yyyy-MM-dd\nHH:mm:ss", event.getRecordTimestamp()));
        } else {
            holder.tvDate.setText(ExtensionsKt.formattedDate("yyyy-MM-dd\nHH:mm:ss", event.getTimestamp()));
        }
        holder.tvType.setText(event.getType());
        holder.tvText.setText(event.getText());
        // A new listener is set on each bind, so a recycled card never copies the texts of the
        // event it showed before.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Built from the texts currently shown, so the copied date keeps its line break.
                // An example is "2020-01-02\n13:45:00 - type - text".
                String copyText =
                    holder.tvDate.getText().toString() + " - " + holder.tvType.getText().toString() + " - " + holder.tvText
                        .getText()
                        .toString();
                // The toast only appears when the clipboard service is available, and no message
                // is shown otherwise.
                ClipboardManager clipboard = (ClipboardManager) MyApp.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", copyText);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MyApp.instance, "copied", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the long press unconsumed, so other handling of the long
                // press can still run.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCurrentEventList().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvType, tvText;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.date);
            tvText = view.findViewById(R.id.text);
            tvType = view.findViewById(R.id.type);
            cardView = view.findViewById(R.id.card);
        }
    }

    /**
     * A non-null filtered list is used even when empty, giving zero rows for a query with no
     * matches.
     */
    private List<Event> getCurrentEventList() {
        if (filteredEventsList != null) {
            return filteredEventsList;
        } else {
            return eventsList;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String inputString = charSequence.toString();
                // Runs on the filter thread, so the result only reaches filteredEventsList in
                // publishResults.
                List<Event> result;

                // An empty query yields null, which makes publishResults restore the full list.
                if (inputString.isEmpty()) {
                    result = null;
                } else {
                    List<Event> filteredList = new ArrayList<>();
                    for (Event event : eventsList) {
                        // The type, the text and the toString of getTimestamp are searched, all in
                        // lowercase. The record timestamp shown in the row is not searched, and
                        // neither is the row's displayed date format.
                        if (event.getType()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())
                            || event.getText()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())
                            || event.getTimestamp()
                            .toString()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())) {
                            filteredList.add(event);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. The result is either a List built above or null.
                filteredEventsList = (List<Event>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
