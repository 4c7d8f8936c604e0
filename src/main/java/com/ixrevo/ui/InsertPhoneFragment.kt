/*
 * The Send button validates the typed number and hands it to the host activity, and
 * RegistrationManager reports results back through this fragment's listener methods. The fragment
 * joins RegistrationManager's listeners in onAttach and leaves them in onDetach, so it only hears
 * results while attached. Of those results, only a send failure changes the screen, by showing its
 * message on the input.
 */
package com.ixrevo.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.FragmentIncertPhoneBinding
import ixrevo.com.comutils.extensions.hideSoftKeyboard

/**
 * The phone step of registration: the number goes to the host, which must implement
 * [OnFragmentInteractionListener]. Use [newInstance] to create it.
 */
class InsertPhoneFragment : Fragment(), RegistrationManager.IRegistrationListener {
    lateinit var binding: FragmentIncertPhoneBinding

    private var listener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun sendRegistrationRequest(number: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIncertPhoneBinding.inflate(inflater, container, false)
        // Pre-fills the number given to newInstance.
        binding.phoneNumber.setText(arguments?.getString(ARG_PHONE))
        binding.sendButton.setOnClickListener {
            // Null text becomes empty and spaces are trimmed, e.g. "   " gives "" and is refused
            // below.
            val number = binding.phoneNumber.text?.toString()?.trim().orEmpty()
            // An empty number is refused on the input and nothing is sent.
            if (number.isEmpty()) {
                binding.phoneInputLayout.error = getString(R.string.empty_phone_number)
                return@setOnClickListener
            }
            // Clears an error left by an earlier attempt before sending.
            binding.phoneInputLayout.error = null
            activity?.let { hideSoftKeyboard(it) }
            listener?.sendRegistrationRequest(number)
        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the interface fails here, at attach, rather than on the first send.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // Paired with unregisterListener in onDetach.
        RegistrationManager.registerListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        RegistrationManager.unregisterListener(this)
    }

    override fun onPhoneNumberSendFail(errorCode: Int, errMessage: String) {
        // The server's message replaces any earlier error shown on the input.
        binding.phoneInputLayout.error = errMessage
    }

    /**
     * Left empty: only a failed send changes this screen.
     */
    override fun onPhoneNumberSendSuccess() {
    }

    override fun onVerificationSuccess() {
    }

    override fun onVerificationFail(errorCode: Int, errMessage: String) {
    }

    companion object {
        private const val ARG_PHONE = "phone"

        @JvmStatic
        fun newInstance(phone: String) = InsertPhoneFragment().apply {
            arguments = Bundle().apply { putString(ARG_PHONE, phone) }
        }
    }
}
