/*
 * Drives phone-number registration. On create, an already registered user is sent ahead at once;
 * for anyone else the server base URL is fixed before the phone-entry and code-verification
 * fragments take over. A registration request first arms the SMS Retriever receiver and then goes
 * to RegistrationManager. Its results come back through the IRegistrationListener callbacks, which
 * arrive only while the activity is resumed. Successful steps move on through the flavor's
 * handleRegistrationState, and later steps run as child activities whose results onActivityResult
 * turns into the questionnaire or the main screen. Subclasses supply startQuestioner and
 * onVerificationSuccess.
 */
package com.ixrevo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.ixrevo.MyApp
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.configuration.UserConfig
import com.ixrevo.flavorMethods.handleRegistrationState
import com.ixrevo.flavorMethods.handleRegistrationStateFlavor
import com.ixrevo.flavorMethods.openNextScreen
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.network.NetworkManager
import com.ixrevo.receivers.SMSBroadcastReceiverRetrieverAPI
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityRegistrationBinding
import com.ixrevo.utils.GeneralUtils
import com.ixrevo.utils.VerifyCodeFragment
import ixrevo.com.comutils.bluetooth.extensions.registerLocalContextNotExportedReceiver
import ixrevo.com.comutils.bluetooth.preferences.GeneralSharedPreferences
import ixrevo.com.comutils.extensions.logw
import ixrevo.com.comutils.extensions.shortToast

abstract class ActivityRegistrationBase : BaseActivity(), InsertPhoneFragment.OnFragmentInteractionListener,
    VerifyCodeFragment.OnFragmentInteractionListener, RegistrationManager.IRegistrationListener {
    lateinit var binding: ActivityRegistrationBinding

    var logoClickCounter = 0
    private var clickCount = 0
    /**
     * Phone number being registered: set from saved state, from the stored user config, or by the
     * latest sendRegistration call, and written back in onSaveInstanceState.
     */
    var phoneNumber = ""
    private val TAG = "ActivityRegistration"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A registered user leaves registration at once: to the next screen if user data is
        // stored, otherwise to the questionnaire.
        if (Configuration.getInstance().userConfig.isRegistered()) {
            if (Configuration.getInstance().userConfig.isUserDataStored()) {
                openNextScreen()
            } else {
                startQuestioner()
            }
        } else {
            // For an unregistered user the server URL is chosen before any request. A stored
            // selected_env value wins, and an empty or absent one falls back to the prod_env
            // string; either value is written to both the user config and NetworkManager.
            val pref = getSharedPreferences("safebeing", Context.MODE_PRIVATE)
            val baseUrl = pref.getString("selected_env", "")!!
            if (baseUrl.isEmpty()) {
                Configuration.getInstance()
                    .userConfig.storeBaseUrl(getString(R.string.prod_env))
                NetworkManager.getInstance()
                    .setBaseUrl(getString(R.string.prod_env))
            } else {
                Configuration.getInstance().userConfig.storeBaseUrl(baseUrl)
                NetworkManager.getInstance().setBaseUrl(baseUrl)
            }
        }

        // A number from saved state takes priority, and the stored user phone number is used only
        // when that is empty, for example on a first launch with no saved bundle.
        savedInstanceState?.let {
            phoneNumber = it.getString(PHONE_NUMBER) ?: ""
        }
        if (phoneNumber.isEmpty())
            phoneNumber = Configuration.getInstance().userConfig.getUserPhoneNumber()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration)

        // LinkMovementMethod makes the links inside these text views respond to taps.
        binding.termsAndConditionsLink.movementMethod = LinkMovementMethod.getInstance()
        binding.privacyPolicyLink.movementMethod = LinkMovementMethod.getInstance()


        callPermissions()


        // 5 taps on the logo disable data logging, 10 taps enable it again
        binding.appLogo.setOnClickListener {
            // On the fifth tap the listener returns early, so counts 6 to 9 do nothing. The
            // counter resets only on the tenth tap, so taps 11 to 15 bring it back to 5 and
            // disable logging once more.
            logoClickCounter++
            if (logoClickCounter == 5) {
                GeneralSharedPreferences.getInstance().setDataLogEnabled(false)
                shortToast(getString(R.string.logs_disabled))
                return@setOnClickListener
            }
            if (logoClickCounter == 10) {
                logoClickCounter = 0
                GeneralSharedPreferences.getInstance().setDataLogEnabled(true)
                shortToast(getString(R.string.logs_enabled))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is added on each resume and removed on each pause, so RegistrationManager
        // callbacks reach this screen only while it is in the foreground.
        handleRegistrationStateFlavor()
        RegistrationManager.registerListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PHONE_NUMBER, phoneNumber)
    }

    override fun onPause() {
        super.onPause()
        // The field is nulled after unregistering so that a later startSMSListner or pause does
        // not unregister the same receiver twice; a new receiver is created only by the next
        // registration request.
        smsBroadcastReceiver?.let { unregisterReceiver(it) }
        smsBroadcastReceiver = null
        RegistrationManager.unregisterListener(this)
    }

    /**
     * Replaces whatever fragment is in fragment_container, and the tag current lets the shown
     * fragment be found with findFragmentByTag. setupTransition receives the fragment and
     * isReversed before the commit.
     */
    fun replaceFragmentWith(fragment: Fragment, isReversed: Boolean) {
        val trans = supportFragmentManager.beginTransaction()
        setupTransition(fragment, isReversed)
        trans.replace(R.id.fragment_container, fragment, "current").commit()
    }

    override fun sendRegistrationRequest(number: String) {
        sendRegistration(number)
    }

    private fun sendRegistration(number: String) {
        // The SMS listener starts before the request is sent, so the receiver is already
        // registered when the code message arrives.
        phoneNumber = number
        startSMSListner()
        RegistrationManager.sendRegistrationRequest(number)
    }

    override fun sendVerificationRequest(action: String, data: String?) {
        // resend_code does not resend directly: it resets the stored state to UNREGISTERED and
        // lets handleRegistrationState act on that state. verify_code needs non-null data, which
        // is passed on as the code, and any other action is ignored.
        if (action == "resend_code") {
            goBackToRegistration()
            return
        }
        if (action == "verify_code") sendOTPVerification(data!!)
    }

    private fun sendOTPVerification(otp: String) {
        RegistrationManager.sendOTPVerificationRequest(otp)
    }

    private fun goBackToRegistration(){
        Configuration.getInstance().userConfig.storeRegistrationState(UserConfig.UNREGISTERED)
        handleRegistrationState()
    }

    /**
     * Holds the one receiver registered for SMS_RETRIEVED_ACTION, or null when none is registered.
     */
    private var smsBroadcastReceiver: SMSBroadcastReceiverRetrieverAPI? = null

    /**
     * The SMS Retriever waits for one matching message for a limited time. Each call unregisters
     * the receiver of the call before and replaces it with a new instance.
     */
    fun startSMSListner() {
        smsBroadcastReceiver?.let { unregisterReceiver(it) }
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()

        task.addOnSuccessListener(OnSuccessListener<Void> { })

        smsBroadcastReceiver = SMSBroadcastReceiverRetrieverAPI()
        registerLocalContextNotExportedReceiver(
            smsBroadcastReceiver!!, getIntentFilter())
    }

    private fun getIntentFilter(): IntentFilter {
        return IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    }

    /**
     * After the number is accepted, handleRegistrationState picks the next step. The failure
     * callbacks only log, leaving the current screen unchanged.
     */
    override fun onPhoneNumberSendSuccess() {
        handleRegistrationState()
    }

    override fun onPhoneNumberSendFail(errorCode: Int, errMessage: String) {
        logw(TAG, "onPhoneNumberSendFail $errMessage")
    }



    open fun startDeviceSelection() {
        // The result returns to onActivityResult under CONNECT_WATCH.
        startActivityForResult(Intent(this, DeviceConnectionActivity::class.java), CONNECT_WATCH)
    }

    abstract fun startQuestioner()

    /**
     * finish removes this activity, so going back from the main screen does not return to
     * registration.
     */
    fun startMainActivity(firstTime: Boolean = false) {
        val intent = Intent(this, MainActivityNew::class.java)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results are routed by request code. After a watch connection the app is
        // marked registered; then a user with stored data goes to the main screen, and one without
        // goes to the questionnaire.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CONNECT_WATCH -> {
                    (MyApp.instance as MyApp).onRegistered()
                    if (Configuration.getInstance().userConfig.isUserDataStored()) {
                        startMainActivity(true)
                    } else {
                        startQuestioner()
                    }
                }
                QUESTIONS -> {

                    if (resultCode == Activity.RESULT_OK) {
                        if (CommunicationManager.getInstance().isCommunicationDefined()) {
                            startMainActivity()
                        } else {
                            startMainActivity(true)
                        }

                    }
                }
                SMOKE_PREFS -> {
                    if (CommunicationManager.getInstance().isCommunicationDefined()) {
                        startMainActivity(true)
                    } else {
                        startMainActivity(true);
                    }
                }
            }
        } else if(requestCode == PermissionsActivity.batteryOptimizationsRequestCode && GeneralUtils.isAppWhitelisted(this)){
            // battery optimization exemption granted: keep this screen open
        }else {
            // Any other unsuccessful result closes registration. For example, a cancelled
            // CONNECT_WATCH returns RESULT_CANCELED with a request code that is not the battery
            // one, so finish runs.
            finish()
        }
    }

    /**
     * Subclasses decide where a verified user goes.
     */
    abstract override fun onVerificationSuccess()

    override fun onVerificationFail(errorCode: Int, errMessage: String) {
        logw(TAG, "onVerificationFail $errMessage")
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell which child activity returned.
         */
        const val CONNECT_WATCH = 3333
        const val QUESTIONS = 3334
        const val SMOKE_PREFS = 3335

        /**
         * Bundle key under which phoneNumber survives recreation of the activity.
         */
        private const val PHONE_NUMBER = "phone_number"
        private const val SMS_PERMISSION_REQ = 1111
    }
}
