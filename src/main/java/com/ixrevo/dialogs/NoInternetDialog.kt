package com.ixrevo.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.ixrevo.smokebeat.databinding.DialogNoInternetBinding

/** Tells the user the server cannot be reached; the title names the problem. */
class NoInternetDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogNoInternetBinding.inflate(inflater, container, false)
        binding.tvTitle.setText(requireArguments().getInt(TITLE))
        binding.btnOk.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun getDialogWidthCoefficient() = 0.8f

    override fun isCancelableOnClickOutside() = true

    companion object {
        private const val TITLE = "title"

        fun getInstance(@StringRes title: Int): DialogFragment =
            NoInternetDialog().apply { arguments = Bundle().apply { putInt(TITLE, title) } }
    }
}
