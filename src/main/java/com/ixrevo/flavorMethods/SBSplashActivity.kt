/*
 * Decides where the splash screen goes next. startTheLoadingOfInformationMerge branches on whether
 * communication is defined and on the stored user data and id. It either opens a screen directly
 * or fetches band device info and the user's central config. The config response goes to
 * handleUserConfigResponse, which stores the configs and opens the main or registration screen. On
 * failure it logs in again on 401, retries on 502 or above, unregisters on a 404 with EX016, or
 * shows the error and finishes.
 */
package com.ixrevo.flavorMethods

import android.content.Intent
import android.widget.Toast
import com.ixrevo.MyApp
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.network.NetworkManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.CentralConfigListResponse
import com.ixrevo.services.model.RestfulError
import com.ixrevo.ui.ActivityRegistration
import com.ixrevo.ui.FirstQuestionerActivity
import com.ixrevo.ui.MainActivityNew
import com.ixrevo.ui.SplashActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ixrevo.com.comutils.extensions.toast
import ixrevo.com.comutils.logger.Logger
import java.io.IOException

/**
 * There are four cases. Communication defined with stored user data: fetch the config.
 * Communication defined without stored data: open the questionnaire. Communication not defined
 * with user id -1: open registration. Communication not defined with any other id: fetch the
 * config.
 */
fun SplashActivity.startTheLoadingOfInformationMerge() {
    if (CommunicationManager.getInstance().isCommunicationDefined) {
        if (Configuration.getInstance().userConfig.isUserDataStored()) {
            NetworkSender.getInstance().getBandDeviceInfo(this)
            NetworkManager.getInstance().userApiWrapper
                .getUserCentralConfig(Configuration.getInstance().userConfig.userId, object : Callback<CentralConfigListResponse?> {
                    override fun onResponse(call: Call<CentralConfigListResponse?>, response: Response<CentralConfigListResponse?>) {
                        handleUserConfigResponse(response)
                    }

                    override fun onFailure(call: Call<CentralConfigListResponse?>, t: Throwable) {
                        // In this branch a failed request only shows a toast, and the splash
                        // screen stays open.
                        if (t.localizedMessage != null) {
                            toast(this@startTheLoadingOfInformationMerge, t.localizedMessage, Toast.LENGTH_SHORT)
                        }
                    }
                })
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            startActivity(Intent(this, FirstQuestionerActivity::class.java))
            this.finish()
        }

    } else if (Configuration.getInstance().userConfig.userId == -1L) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        startActivity(Intent(this, ActivityRegistration::class.java))
        finish()
    } else {
        NetworkSender.getInstance().getBandDeviceInfo(this)
        NetworkManager.getInstance().userApiWrapper
            .getUserCentralConfig(Configuration.getInstance().userConfig.userId, object : Callback<CentralConfigListResponse?> {
                override fun onResponse(call: Call<CentralConfigListResponse?>, response: Response<CentralConfigListResponse?>) {
                    handleUserConfigResponse(response)
                }

                // Here a failed request falls back to the registration screen instead.
                override fun onFailure(call: Call<CentralConfigListResponse?>, t: Throwable) {
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    startActivity(Intent(this@startTheLoadingOfInformationMerge, ActivityRegistration::class.java))
                    finish()
                }
            })
    }
}

fun SplashActivity.handleUserConfigResponse(response: Response<CentralConfigListResponse?>) {
    // The configs are stored before navigating, so the next activity reads the updated
    // Configuration.
    if (response.isSuccessful && response.body() != null) {
        val configs = response.body()!!.configs
        Configuration.getInstance().setValues(configs)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // Communication is checked again at response time. Coming from the last branch of
        // startTheLoadingOfInformationMerge it is still undefined, so even a successful fetch
        // leads to registration.
        if (CommunicationManager.getInstance().isCommunicationDefined) {
            startActivity(Intent(this, MainActivityNew::class.java))
        } else {
            startActivity(Intent(this, ActivityRegistration::class.java))
        }
        finish()
    } else {
        if (response.code() == 401) {
            // Loading restarts only after a successful login. If login fails nothing more happens
            // here, and the return keeps the 401 out of the error paths below.
            NetworkSender.getInstance().createLogin(MyApp.instance) { isSuccess: Boolean ->
                //got 401 so make sure you resume the retrieve information from server
                if (isSuccess) {
                    startTheLoadingOfInformation()
                }
                null
            }
            return
        }

        // Only 502 and above retry straight away. A 500 or 501 falls through, so its error body is
        // shown and the activity finishes.
        if (response.code() >= 502) {
            Logger.d("SplashActivity", "Central config error because >=502, retrying...", true)
            startTheLoadingOfInformation()
            return
        }
        var error: RestfulError?

        if (response.code() == 404) {
            error = NetworkSender.getInstance().getRestfulError(response)
            // Only EX016 unregisters the user. Any other 404 exception code falls through to the
            // generic error path.
            when (error.exceptionCode) {
                "EX016"-> {
                    Logger.i("SplashActivity", "unregisterUser handleUserConfigResponse")
                    RegistrationManager.unregisterUser()
                    return
                }

            }
        }

        try {
            // The error body is read as a string once. If reading throws IOException, only the
            // stack trace is printed and the activity is not finished.
            val errorText = response.errorBody()!!.string()
            Logger.d("SplashActivity", "Error 3 when retrieving central config:" + errorText, true)
            toast(this@handleUserConfigResponse, "Error 3 when retrieving central config:" + errorText, Toast.LENGTH_LONG)
            finish()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
