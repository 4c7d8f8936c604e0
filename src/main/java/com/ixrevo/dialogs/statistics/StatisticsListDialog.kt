/*
 * Shows a titled list of strings in a dialog with an OK button. getInstance packs the list and
 * title into the fragment arguments, and onCreateView reads them back to fill the title and a
 * vertical RecyclerView. The dialog is sized to 80% of the given width and 60% of the given
 * height, centred, and closes when OK is pressed.
 */
package com.ixrevo.dialogs.statistics

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.dialogs.BaseDialogFragment
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.DialogStatisticsListBinding

class StatisticsListDialog : BaseDialogFragment() {
    private lateinit var binding: DialogStatisticsListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_statistics_list,
            container,
            false
        )
        // The !! throws if either argument is missing, so create the dialog through getInstance,
        // which always sets both.
        val statistics = requireArguments().getStringArrayList(STATISTICS_LIST)!!
        val title = requireArguments().getString(TITLE)!!
        binding.tvTitle.text = title

        binding.rvListItems.apply {
            adapter = StatisticsListAdapter(statistics)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // The list's size does not change after the adapter is set, so the RecyclerView can
            // treat its own size as fixed.
            setHasFixedSize(true)
        }

        binding.tvOk.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    /**
     * Fractions are fixed here: a 1080x1920 size gives a 864x1152 dialog, passed to the two-int
     * overload.
     */
    override fun setDialogParameters(size: Point, dialogWidthCoefficient: Float) {
        // Change width and height of dialogFragment here
        val width = (size.x * 0.8).toInt()
        val height = (size.y * 0.6).toInt()
        setDialogParameters(width, height)

        // Center dialog on screen
        dialog!!.window!!.setGravity(Gravity.CENTER)
    }

    override fun getDialogWidthCoefficient(): Float {
        return 0.8f
    }

    override fun isCancelableOnClickOutside(): Boolean {
        return true
    }

    companion object {

        const val STATISTICS_LIST = "STATISTICS_LIST"
        const val TITLE = "TITLE"
        /**
         * The keys match the ones onCreateView reads back.
         */
        fun getInstance(statistics: ArrayList<String>, title: String): StatisticsListDialog {
            val args = Bundle()
            args.putStringArrayList(STATISTICS_LIST, statistics)
            args.putString(TITLE, title)
            val fragment = StatisticsListDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
