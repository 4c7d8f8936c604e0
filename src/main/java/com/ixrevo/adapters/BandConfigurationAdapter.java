/*
 * Lists band configuration entries as name and value rows, with a case-insensitive text filter
 * over them. The filter builds a matching sublist off the main thread and publishes it into
 * filteredConfigs. getCurrentBandDataList then decides whether binding and counting read that
 * sublist or the full list. An empty query publishes null, which brings the full list back.
 */
package com.ixrevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.data.BandConfigData;
import com.ixrevo.safebeing.R;

import java.util.ArrayList;
import java.util.List;

public class BandConfigurationAdapter extends RecyclerView.Adapter<BandConfigurationAdapter.MyViewHolder> implements
    Filterable {
    /**
     * Full list, replaced by setNewList. The filter always reads this list, never the filtered
     * one.
     */
    private ArrayList<BandConfigData> configs;
    /**
     * Null means no filter is in effect. Otherwise it holds the last published filter result.
     */
    private ArrayList<BandConfigData> filteredConfigs = null;

    public BandConfigurationAdapter(ArrayList<BandConfigData> configs) {
        this.configs = configs;
    }

    /**
     * Only the full list changes here, and filteredConfigs is left as it is. While a filter result
     * is published, rows still come from that older sublist until the filter runs again.
     */
    public void setNewList(ArrayList<BandConfigData> configs) {
        if (configs == null) {
            this.configs = new ArrayList<>();
        } else {
            this.configs = configs;
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.band_config_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Position indexes whichever list getCurrentBandDataList picks, so it must match the size
        // that getItemCount returned from that same list.
        final BandConfigData dto = getCurrentBandDataList().get(position);
        holder.tvType.setText(dto.getName());
        holder.tvText.setText(dto.getValue());
    }

    @Override
    public int getItemCount() {
        return getCurrentBandDataList().size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String inputString = charSequence.toString();
                // Runs on the filter thread, so the result only reaches filteredConfigs in
                // publishResults.
                ArrayList<BandConfigData> result;

                // An empty query yields null rather than an empty list, so publishResults clears
                // the filter and every entry shows again.
                if (inputString.isEmpty()) {
                    result = null;
                } else {
                    ArrayList<BandConfigData> filteredList = new ArrayList<>();
                    for (BandConfigData config : configs) {
                        // A match on either the name or the value is enough, with both sides
                        // lowercased. For example, the query "Rate" matches the name "heart rate".
                        if (config.getName()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())
                            || config.getValue()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())
                            || config.getValue()
                            .toLowerCase()
                            .contains(inputString.toLowerCase())) {
                            filteredList.add(config);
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
                // Runs on the main thread. The unchecked cast holds because performFiltering only
                // ever stores an ArrayList or null.
                filteredConfigs = (ArrayList<BandConfigData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvText, tvType;

        public MyViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.text);
            tvType = view.findViewById(R.id.type);
        }
    }

    /**
     * The filtered list wins whenever it is non-null, even when it is empty. An empty result
     * therefore shows zero rows, not the full list.
     */
    private List<BandConfigData> getCurrentBandDataList() {
        if (filteredConfigs != null) {
            return filteredConfigs;
        } else {
            return configs;
        }
    }
}
