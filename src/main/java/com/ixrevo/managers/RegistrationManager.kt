package com.ixrevo.managers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.configuration.UserConfig
import com.ixrevo.data.AppDatabase
import com.ixrevo.network.NetworkManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.RegistrationVerificationRes
import com.ixrevo.ui.SplashActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers the user by phone number and SMS code. The number moves the state to PENDING; a
 * verified code stores the user id and the generated credentials, logs in and moves it to
 * REGISTERED. Listeners are told on the main thread.
 */
object RegistrationManager {

    interface IRegistrationListener {
        fun onPhoneNumberSendSuccess()
        fun onPhoneNumberSendFail(errorCode: Int, errMessage: String)
        fun onVerificationSuccess()
        fun onVerificationFail(errorCode: Int, errMessage: String)
    }

    private val listeners = LinkedHashSet<IRegistrationListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var verifying = false

    fun registerListener(listener: IRegistrationListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: IRegistrationListener) {
        listeners.remove(listener)
    }

    fun isInVerification() = verifying

    fun setInVerification(inVerification: Boolean) {
        verifying = inVerification
    }

    fun sendRegistrationRequest(phone: String) {
        NetworkManager.getInstance().securityApiWrapper.sendRegistration(phone, object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    Configuration.getInstance().userConfig.storeUserPhoneNumber(phone)
                    Configuration.getInstance().userConfig.storeRegistrationState(UserConfig.PENDING)
                    notifyListeners { it.onPhoneNumberSendSuccess() }
                } else {
                    val message = MyApp.instance.getString(R.string.registration_phone_refused)
                    notifyListeners { it.onPhoneNumberSendFail(response.code(), message) }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                val message = MyApp.instance.getString(R.string.not_internet_connection)
                notifyListeners { it.onPhoneNumberSendFail(-1, message) }
            }
        })
    }

    fun sendOTPVerificationRequest(otp: String) {
        val config = Configuration.getInstance()
        NetworkManager.getInstance().securityApiWrapper.verifyRegistration(config.userConfig.getUserPhoneNumber(), otp,
            object : Callback<RegistrationVerificationRes> {
                override fun onResponse(call: Call<RegistrationVerificationRes>, response: Response<RegistrationVerificationRes>) {
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        verificationFailed(response.code(), R.string.registration_code_invalid)
                        return
                    }
                    config.userConfig.storeUserId(body.userId)
                    config.userConfig.storeIsBandOnly(body.bandOnly == true)
                    body.creationTime?.let { config.userConfig.setCreationTime(it) }
                    config.token.generatedAccessUser = body.generatedAccessUser
                    config.token.generatedAccessKey = body.generatedAccessKey
                    // The calls that follow verification need the tokens of this login.
                    NetworkSender.getInstance().createLogin(MyApp.instance) { isSuccess: Boolean ->
                        if (isSuccess) {
                            config.userConfig.storeRegistrationState(UserConfig.REGISTERED)
                            verifying = false
                            notifyListeners { it.onVerificationSuccess() }
                        } else {
                            verificationFailed(-1, R.string.not_internet_connection)
                        }
                        null
                    }
                }

                override fun onFailure(call: Call<RegistrationVerificationRes>, t: Throwable) {
                    verificationFailed(-1, R.string.not_internet_connection)
                }
            })
    }

    /**
     * Forgets the registration and the credentials and returns to the start screen, which then
     * opens registration. With [showLogout] the start screen tells the user they were logged out.
     */
    @JvmOverloads
    fun unregisterUser(showLogout: Boolean = false) {
        verifying = false
        Configuration.getInstance().userConfig.clear()
        Configuration.getInstance().token.apply {
            accessToken = null
            refreshToken = null
            idToken = ""
            generatedAccessUser = ""
            generatedAccessKey = ""
        }
        MyApp.instance.startActivity(
            Intent(MyApp.instance, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("LOGOUT", showLogout)
        )
    }

    /** After the account was deleted on the server: the local events go too. */
    fun clearAllDataAndQuit() {
        AppDatabase.getAppDatabase(MyApp.instance).clearAllTables()
        unregisterUser()
    }

    private fun verificationFailed(code: Int, message: Int) {
        verifying = false
        val text = MyApp.instance.getString(message)
        notifyListeners { it.onVerificationFail(code, text) }
    }

    private fun notifyListeners(event: (IRegistrationListener) -> Unit) {
        mainHandler.post { listeners.toList().forEach(event) }
    }
}
