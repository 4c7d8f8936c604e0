/*
 * Finishes registration after the user is verified. onVerificationSuccess starts an asynchronous
 * request for the user's central configuration and, at the same time, asks for steps, liquids,
 * medication and smoking history. Each callback path ends in initUserData. That method either
 * unregisters a band-only user or stores the user data, moves on to the smoking preference or the
 * main screen, and then refreshes the token.
 */
package com.ixrevo.ui

import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.flavorMethods.startSmokingPreference
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.network.NetworkManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.CentralConfigListResponse
import com.ixrevo.utils.GeneralUtils
import com.ixrevo.utils.extensions.snack

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ixrevo.com.comutils.logger.Logger

class ActivityRegistration : ActivityRegistrationBase() {



    //this is the success verify user callback

    override fun onVerificationSuccess(){
        //update the user central configuration

        NetworkManager.getInstance().getUserApiWrapper().getUserCentralConfig(Configuration.getInstance().userConfig.userId,
                object : Callback<CentralConfigListResponse> {


                    override fun onResponse(call: Call<CentralConfigListResponse>, response: Response<CentralConfigListResponse>) {
                        // Device info is sent on every response, whether it succeeded or failed.
                        NetworkSender.getInstance().sendDeviceInfo(MyApp.instance)

                        if (response.isSuccessful) {
                            // If the body is null, the configs passed here are null too.
                            Configuration.getInstance().setValues(response.body()?.configs)

                        } else {
                            // On an unsuccessful response the configuration is requested again
                            // through NetworkSender. Navigation does not wait for that request,
                            // because initUserData follows anyway.
                            NetworkSender.getInstance().getUserCentralConfig(MyApp.instance)
                        }

                        initUserData()
                    }

                    // A network failure takes the same retry-and-continue path as an unsuccessful
                    // response.
                    override fun onFailure(call: Call<CentralConfigListResponse>, t: Throwable) {
                        NetworkSender.getInstance().getUserCentralConfig(MyApp.instance)
                        initUserData()
                    }
                })
        // This is sent right away, without waiting for the configuration callback, and covers
        // thirty days back through today.
        NetworkSender.getInstance().getStepsHistory(MyApp.instance, GeneralUtils.getDateXDaysBack(30),GeneralUtils.getDateXDaysBack(0), true)


        // The liquids, medication and smoking requests cover one day back through today.
        NetworkSender.getInstance().getPatientLiquidsStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1),GeneralUtils.getDateXDaysBack(0))
        NetworkSender.getInstance().getPatientMedicationStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1),GeneralUtils.getDateXDaysBack(0))
        NetworkSender.getInstance().getPatientSmokingStats(MyApp.instance, GeneralUtils.getDateXDaysBack(1),GeneralUtils.getDateXDaysBack(0))


    }

    fun initUserData() {
        // Band-only users are not allowed to continue. They are unregistered, and the early return
        // skips storing user data, navigation and the token refresh.
        if (Configuration.getInstance().userConfig.isBandOnly ) {
            // unregister user

            snack("You are band only user")
            Logger.i("ActivityRegistration", "initUserData getIsBandOnly()")

            RegistrationManager.unregisterUser(false)
            return;
        }
        Configuration.getInstance().userConfig.storeUserDataSet()
        // The smoking preference screen opens only when smoking is enabled in the configuration
        // and the preference is not yet filled. Otherwise the main activity starts.
        if (Configuration.getInstance().generealConfig.isSmokingEnabled && !PrefsHelper.isSmokePreferenceFilled())
            startSmokingPreference()
        else
            startMainActivity(true)

        NetworkSender.getInstance().refreshToken(MyApp.instance)
    }

    override fun startQuestioner() {
    }
}
