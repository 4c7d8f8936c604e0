/*
 * Shows the phone number a code was sent to, fills the code field from an in-app broadcast
 * carrying the SMS one-time code, and hands any four-character entry to the host activity for
 * verification. The host must implement OnFragmentInteractionListener, which onAttach checks, and
 * the fragment also registers with RegistrationManager from onAttach to onDetach so failures come
 * back through onVerificationFail. The receiver and text watcher are made in onResume and removed
 * in onPause, so they work only while the fragment is resumed. RegistrationManager's
 * in-verification flag is shared state: it is set here before a send and blocks further sends, and
 * this fragment never clears it.
 */
package com.ixrevo.utils

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.receivers.SMSBroadcastReceiverRetrieverAPI
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.FragmentVerifyCodeBinding
import ixrevo.com.comutils.extensions.executeOnUiThread
import ixrevo.com.comutils.extensions.hideSoftKeyboard

/**
 * A simple [Fragment] subclass.
 * Use the [VerifyCodeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VerifyCodeFragment : Fragment(), RegistrationManager.IRegistrationListener {
    /**
     * Set in onCreateView; onResume, onPause and the manager callbacks all read it, so none of
     * them may run before the view exists.
     */
    lateinit var binding: FragmentVerifyCodeBinding

    /**
     * Set in onAttach and cleared in onDetach; requests go through a safe call, so any made after
     * detach are dropped.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Read again from the arguments on each resume and passed back as is when the user asks for a
     * resend.
     */
    private var storedNumber: String? = null
    private var verificationCode: String? = null
    /**
     * Kept so onPause unregisters the same instance; nulling it there means a second pause does
     * nothing.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Kept so onPause removes exactly the watcher that onResume added.
     */
    private var codeWatcher: TextWatcher? = null

    /**
     * The action is VERIFY_CODE with the typed code, or RESEND_CODE with the stored phone number.
     */
    interface OnFragmentInteractionListener {
        fun sendVerificationRequest(action: String, data: String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentVerifyCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // With no arguments set, the number and the message text keep their current values.
        arguments?.let {
            storedNumber = it.getString(ARG_PHONE_NUMBER)
            binding.weSendMsg.text = getString(R.string.sms_message, "$storedNumber")
        }

        binding.resendCode.setOnClickListener {
            listener?.sendVerificationRequest(RESEND_CODE, storedNumber)
        }

        // A new receiver on each resume; it copies the OTP_CODE extra into the code field, which
        // fires the watcher below, so a code from SMS is submitted the same way as a typed one.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == SMSBroadcastReceiverRetrieverAPI.OTP_RECEIVED_ACTION) {
                    binding.otpCode.setText(intent.getStringExtra(SMSBroadcastReceiverRetrieverAPI.OTP_CODE))
                }
            }
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(
            requireContext(),
            broadcastReceiver!!,
            IntentFilter(SMSBroadcastReceiverRetrieverAPI.OTP_RECEIVED_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        binding.otpCode.addTextChangedListener(object : TextWatcher {
            // Belongs to this one watcher, so it starts as true again after each resume.
            var shouldSend = true
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null) return
                // Example: typing "1234" sends once and sets both flags; deleting one digit takes
                // the else branch and makes shouldSend true again, but retyping to four sends
                // nothing while RegistrationManager still reports a verification in progress.
                if (editable.length == 4 && shouldSend && !RegistrationManager.isInVerification()) {
                    RegistrationManager.setInVerification(true)
                    shouldSend = false
                    activity?.let { hideSoftKeyboard(it) }
                    // The send status is shown in the error slot while the request is out; the
                    // next edit clears it through the else branch.
                    binding.registrationOtpInputLayout.error = getString(R.string.send)
                    listener?.sendVerificationRequest(
                        VERIFY_CODE,
                        editable.toString()
                    )
                } else {
                    shouldSend = true
                    binding.registrationOtpInputLayout.error = null
                }
            }

        }.also { codeWatcher = it })
    }

    override fun onPause() {
        super.onPause()
        // The watcher added in onResume goes with the pause, so resumes never stack watchers.
        binding.otpCode.removeTextChangedListener(codeWatcher)
        broadcastReceiver?.let {
            requireContext().unregisterReceiver(it)
            broadcastReceiver = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at once if the host cannot take requests, rather than silently dropping every send
        // later.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        RegistrationManager.registerListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        RegistrationManager.unregisterListener(this)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param phoneNumber Phone number the code was sent to.
         * @param param2 Parameter 2.
         * @return A new instance of fragment VerifyCodeFragment.
         */
        @JvmStatic
        fun newInstance(
            phoneNumber: String = "",
            param2: String = ""
        ): VerifyCodeFragment {
            val fragment = VerifyCodeFragment()
            val args = Bundle()
            // Only ARG_PHONE_NUMBER is read back here, in onResume.
            args.putString(ARG_PHONE_NUMBER, phoneNumber)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_PHONE_NUMBER = "param1"
        private const val ARG_PARAM2 = "param2"
        const val VERIFY_CODE = "verify_code"
        const val RESEND_CODE = "resend_code"
    }

    override fun onVerificationSuccess() {

    }

    override fun onVerificationFail(errorCode: Int, errMessage: String) {
        // The message is shown twice: inline under the code field and in a modal dialog that its
        // OK button dismisses.
        executeOnUiThread(this) {
            binding.registrationOtpInputLayout.error = errMessage
            val dialog: AlertDialog = AlertDialog.Builder(context, R.style.MyDialogTheme).create()
            dialog.setTitle(R.string.app_name)
            dialog.setMessage(errMessage)
            dialog.setIcon(R.drawable.ic_launcher)
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ ->
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onPhoneNumberSendSuccess() {

    }

    override fun onPhoneNumberSendFail(errorCode: Int, errMessage: String) {

    }
}
