package com.ixrevo.dialogs.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrevo.smokebeat.databinding.RowItemStatisticBinding

/** One text row per item; onClick, when given, hears the tapped position. */
class StatisticsListAdapter(private val items: List<String>, private val onClick: ((Int) -> Unit)? = null) :
    RecyclerView.Adapter<StatisticsListAdapter.Holder>() {

    class Holder(val binding: RowItemStatisticBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(RowItemStatisticBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvItem.text = items[position]
        onClick?.let { click -> holder.itemView.setOnClickListener { click(holder.bindingAdapterPosition) } }
    }

    override fun getItemCount() = items.size
}
