/*
 * Shows pairable devices in a RecyclerView and picks one of two row layouts for each item from its
 * isPaired flag. setList replaces the whole backing list and redraws every row. onBindViewHolder
 * fills each row's shared image-and-text block with the item's label resource and a web image
 * loaded by Picasso, and paired rows also get an underlined unpair label. Both holders are inner
 * classes, so their click listeners read the adapter's current list and pass the tapped model to
 * clickCallback.
 */
package com.ixrevo.ui.thirdpartylist

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ItemImageTextBinding
import com.ixrevo.smokebeat.databinding.ItemPairedThirdPartyDeviceBinding
import com.ixrevo.smokebeat.databinding.ItemUnpairedThirdPartyDeviceBinding
import com.squareup.picasso.Picasso

class PairAbleListAdapter (
    val clickCallback: (UserPairAbleDeviceModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pairedViewType = 1
    private val unpairedViewType = 0
    /**
     * Starts empty, so getItemCount is zero and no row is bound until setList runs; only setList
     * reassigns it.
     */
    private var list = listOf<UserPairAbleDeviceModel>()
    /**
     * The view type follows each item's isPaired flag, and onCreateViewHolder gives every type
     * other than pairedViewType the unpaired layout.
     */
    override fun getItemViewType(position: Int) = if (list[position].isPaired) pairedViewType else unpairedViewType


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == pairedViewType) {
            PairedDeviceHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_paired_third_party_device, parent, false))
        } else {
            NotPairedDeviceHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_unpaired_third_party_device, parent, false))
        }
    }

    override fun getItemCount() = list.size


    /**
     * Both row layouts include this block as llDevice. The position comes from onBindViewHolder,
     * so it is a valid index into the list that was current when the row was bound.
     */
    private fun setDeviceImageAndText(position: Int, binding: ItemImageTextBinding) {
        binding.apply {
            tvLabel.setText(list[position].strRes)
            Picasso.get().load(list[position].imageWebUrl).into(ivDevice)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        if (holder is PairedDeviceHolder) {
            holder.binding.apply {
                Picasso.get().load(list[position].imageWebUrl).into(llDevice.ivDevice)
                setDeviceImageAndText(position, llDevice)
                tvUnpair.run{
                    // The span runs from 0 to the string's full length, so the whole unpair label
                    // is underlined, not just part of it.
                    val string = SpannableString(context.getString(R.string.unpair_wifi_band))
                    string.setSpan(UnderlineSpan(), 0, string.length, 0)
                    text = string
                }
            }
        } else {
            if (holder is NotPairedDeviceHolder) {
                holder.binding.apply {
                    setDeviceImageAndText(position, llDevice)
                    Picasso.get().load(list[position].imageWebUrl).into(llDevice.ivDevice)
                }
            }
        }
    }

    /**
     * The new list is not compared with the old one, so notifyDataSetChanged rebinds every visible
     * row; each holder then reads the new list both on bind and on tap.
     */
    fun setList(list: List<UserPairAbleDeviceModel>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class PairedDeviceHolder(val binding: ItemPairedThirdPartyDeviceBinding) :
            RecyclerView.ViewHolder(binding.root) {
        init {
            binding.tvUnpair.setOnClickListener {
                // The model is looked up by the holder's position at tap time, so after setList it
                // comes from the new list; a tap before the next layout pass has no position and
                // is ignored.
                list.getOrNull(adapterPosition)?.let(clickCallback)
            }
        }
    }

    inner class NotPairedDeviceHolder (val binding: ItemUnpairedThirdPartyDeviceBinding) :
            RecyclerView.ViewHolder(binding.root) {
        init {
            binding.llPair.setOnClickListener {
                // The whole pair block is the tap target here. The lookup works as on the paired
                // row: with no valid position, getOrNull yields null and the tap does nothing.
                list.getOrNull(adapterPosition)?.let(clickCallback)
            }
        }
    }
}
