/*
 * Lists central configuration entries as domain, key and value rows, with a case-insensitive text
 * filter. The filter builds a matching sublist off the main thread and publishes it into
 * filteredConfigs. getCurrentConfigList returns that sublist when it is set and the full list
 * otherwise, and both binding and counting go through it. An empty query publishes null, which
 * clears the filter.
 */
package com.ixrevo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.CentralConfigDTO;

import java.util.ArrayList;
import java.util.List;

public class CentralConfigAdapter extends RecyclerView.Adapter<CentralConfigAdapter.MyViewHolder> implements Filterable {
  /**
   * Full list. The filter always searches this one.
   */
  private List<CentralConfigDTO> configs;
  /**
   * Null means unfiltered. Otherwise it is the last published match list, which may be empty.
   */
  private List<CentralConfigDTO> filteredConfigs = null;

  public CentralConfigAdapter(List<CentralConfigDTO> configs) {
    this.configs = configs;
  }

  /**
   * A null list becomes empty, but a published filter result stays. Until the filter runs again,
   * rows keep coming from that older sublist.
   */
  public void setNewList(List<CentralConfigDTO> configs) {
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
        .inflate(R.layout.central_config_row, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, int position) {
    // The domain's value goes into the date view, the key into the type view and the value into
    // the text view.
    CentralConfigDTO dto = getCurrentConfigList().get(position);
    holder.tvDate.setText(dto.getConfigDomain().getValue());
    holder.tvType.setText(dto.getConfigKey());
    holder.tvText.setText(dto.getValue());
  }

  @Override
  public int getItemCount() {
    return getCurrentConfigList().size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        String inputString = charSequence.toString();
        // Runs on the filter thread, so the result only reaches filteredConfigs in publishResults.
        List<CentralConfigDTO> result;

        // A null result, not an empty list, is what makes publishResults switch back to the full
        // list.
        if (inputString.isEmpty()) {
          result = null;
        } else {
          List<CentralConfigDTO> filteredList = new ArrayList<>();
          for (CentralConfigDTO configDTO : configs) {
            // An entry matches if its key, its value or its domain's value contains the query, all
            // compared in lowercase. For example, "tim" matches the key "Timeout".
            if (configDTO.getConfigKey()
                .toLowerCase()
                .contains(inputString.toLowerCase())
                || configDTO.getValue()
                .toLowerCase()
                .contains(inputString.toLowerCase())
                || configDTO.getConfigDomain()
                .getValue()
                .toLowerCase()
                .contains(inputString.toLowerCase())) {
              filteredList.add(configDTO);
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
        // Applied on the main thread. The cast fits because performFiltering stores either a List
        // or null.
        filteredConfigs = (List<CentralConfigDTO>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tvDate, tvText, tvType;

    public MyViewHolder(View view) {
      super(view);
      tvDate = view.findViewById(R.id.date);
      tvText = view.findViewById(R.id.text);
      tvType = view.findViewById(R.id.type);
    }
  }

  /**
   * A non-null filtered list is used even when empty, which shows no rows for a query with no
   * matches.
   */
  private List<CentralConfigDTO> getCurrentConfigList() {
    if (filteredConfigs != null) {
      return filteredConfigs;
    } else {
      return configs;
    }
  }
}
