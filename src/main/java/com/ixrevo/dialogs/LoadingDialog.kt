package com.ixrevo.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ixrevo.smokebeat.databinding.DialogSpinnerAnimationBinding

/** A spinner shown while the screen waits; the user cannot dismiss it. */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return DialogSpinnerAnimationBinding.inflate(inflater, container, false).root
    }

    companion object {
        fun newInstance() = LoadingDialog()
    }
}
