package com.ixrevo.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.SettingsActionDrawableBinding
import com.ixrevo.smokebeat.databinding.SettingsLineActionBinding
import com.ixrevo.smokebeat.databinding.SettingsLineNumberInputBinding
import com.ixrevo.smokebeat.databinding.SettingsLineSectionInputBinding
import com.ixrevo.smokebeat.databinding.SettingsLineSliderInputBinding
import com.ixrevo.smokebeat.databinding.SettingsLineSwitchBinding
import com.ixrevo.smokebeat.databinding.SettingsLineTwoChoiseBinding

/**
 * Shows [SettingsParameter] rows, one layout per kind, and calls [SettingsParameter.store] when
 * the user changes a value or taps an action row.
 */
class SettingsAdapter(private val items: List<SettingsParameter>, private val activity: Activity) :
    RecyclerView.Adapter<SettingsAdapter.Holder>() {

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is SettingsParameter.Section -> R.layout.settings_line_section_input
        is SettingsParameter.TwoChoices -> R.layout.settings_line_two_choise
        is SettingsParameter.SwitchSettings -> R.layout.settings_line_switch
        is SettingsParameter.ActionSettings -> R.layout.settings_line_action
        is SettingsParameter.ActionSettingsDrawable -> R.layout.settings_action_drawable
        is SettingsParameter.NumberTextInput -> R.layout.settings_line_number_input
        is SettingsParameter.SliderSettings -> R.layout.settings_line_slider_input
        else -> throw IllegalArgumentException("No row layout for ${items[position]}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(activity), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.root.setOnClickListener(null)
        when (val b = holder.binding) {
            is SettingsLineSectionInputBinding -> b.tvTitle.text = item.title
            is SettingsLineTwoChoiseBinding -> {
                val choices = item as SettingsParameter.TwoChoices
                b.tvTitle.text = item.title
                b.rbFirst.text = choices.answer1
                b.rbSecond.text = choices.answer2
                b.rgChoices.setOnCheckedChangeListener(null)
                b.rgChoices.check(
                    when (item.answer) {
                        choices.code1 -> b.rbFirst.id
                        choices.code2 -> b.rbSecond.id
                        else -> -1
                    }
                )
                b.rbFirst.isEnabled = item.isEnabled
                b.rbSecond.isEnabled = item.isEnabled
                b.rgChoices.setOnCheckedChangeListener { _, checkedId ->
                    item.answer = if (checkedId == b.rbFirst.id) choices.code1 else choices.code2
                    item.store()
                }
            }
            is SettingsLineSwitchBinding -> {
                b.tvTitle.text = item.title
                showDetails(b.tvDetails, (item as SettingsParameter.SwitchSettings).details)
                b.swValue.setOnCheckedChangeListener(null)
                b.swValue.isChecked = item.answer.toBoolean()
                b.swValue.isEnabled = item.isEnabled
                b.swValue.setOnCheckedChangeListener { _, checked ->
                    item.answer = checked.toString()
                    item.store()
                }
            }
            is SettingsLineActionBinding -> {
                val action = item as SettingsParameter.ActionSettings
                b.tvTitle.text = item.title
                showDetails(b.tvDetails, action.details)
                b.tvAction.text = action.actonName
                setAction(b.root, item)
            }
            is SettingsActionDrawableBinding -> {
                b.tvTitle.text = item.title
                b.ivAction.setImageResource((item as SettingsParameter.ActionSettingsDrawable).drawableId)
                setAction(b.root, item)
            }
            is SettingsLineNumberInputBinding -> {
                val input = item as SettingsParameter.NumberTextInput
                b.tvTitle.text = item.title
                showDetails(b.tvDetails, String.format(input.details, item.answer ?: ""))
                b.etValue.hint = input.hint
                b.etValue.setOnEditorActionListener(null)
                b.etValue.onFocusChangeListener = null
                b.etValue.setText(item.answer)
                b.etValue.isEnabled = item.isEnabled
                // Stored when the user is done with the field, and only when the text changed.
                val commit = {
                    val text = b.etValue.text.toString()
                    if (text != (item.answer ?: "")) {
                        item.answer = text
                        item.store()
                    }
                }
                b.etValue.setOnEditorActionListener { _, _, _ -> commit(); false }
                b.etValue.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) commit() }
            }
            is SettingsLineSliderInputBinding -> {
                b.tvTitle.text = item.title
                b.sbValue.setOnSeekBarChangeListener(null)
                b.sbValue.max = (item as SettingsParameter.SliderSettings).max
                b.sbValue.progress = item.answer?.toIntOrNull() ?: 0
                b.sbValue.isEnabled = item.isEnabled
                b.tvValue.text = b.sbValue.progress.toString()
                b.sbValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        b.tvValue.text = progress.toString()
                        if (fromUser) item.answer = progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) = item.store()
                })
            }
        }
    }

    private fun showDetails(view: TextView, details: String?) {
        view.text = details
        view.visibility = if (details.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setAction(row: View, item: SettingsParameter) {
        row.isEnabled = item.isEnabled
        row.setOnClickListener { if (item.isEnabled) item.store() }
    }
}
