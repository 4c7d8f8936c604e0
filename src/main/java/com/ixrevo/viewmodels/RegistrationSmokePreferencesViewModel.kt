/*
 * Loads the user's smoking config during registration, exposes it through smokingData for the
 * screen to edit, and sends it back, with isLoading raised for the length of each request.
 */
package com.ixrevo.viewmodels

import androidx.lifecycle.MutableLiveData

import com.ixrevo.configuration.UserConfig
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.network.NetworkManager
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationSmokePreferencesViewModel(
    private val networkManager: NetworkManager,
    private val userConfig: UserConfig
) {
    val smokingData = MutableLiveData<SmokeTreatmentConfigUserRes>()
    val isLoading = MutableLiveData<Boolean>()

    /**
     * A response body, null for an error status, replaces smokingData; a failure only clears
     * isLoading.
     */
    fun getSmokingData() {
        isLoading.value = true
        networkManager.userApiWrapper.getSmokingConfig(userId = userConfig.userId,
            object : Callback<SmokeTreatmentConfigUserRes> {
                override fun onResponse(
                    call: Call<SmokeTreatmentConfigUserRes>,
                    response: Response<SmokeTreatmentConfigUserRes>
                ) {
                    smokingData.value = response.body()
                    isLoading.value = false
                }

                override fun onFailure(call: Call<SmokeTreatmentConfigUserRes>, t: Throwable) {
                    isLoading.value = false
                }
            })
    }

    /**
     * Returns without a request or a completion call when nothing has been loaded yet.
     */
    fun updateSmokeConfig(completion: () -> Unit) {
        val value = smokingData.value ?: return
        isLoading.value = true
        networkManager.userApiWrapper.updateSmokingConfig(userConfig.userId, value,
            object : Callback<SmokeTreatmentConfigUserRes> {
                override fun onResponse(
                    call: Call<SmokeTreatmentConfigUserRes>,
                    response: Response<SmokeTreatmentConfigUserRes>
                ) {
                    // Success and failure both mark the smoke preferences as filled and call
                    // completion, so registration moves on either way; the response body is not
                    // stored.
                    isLoading.value = false
                    PrefsHelper.smokePreferenceFilled = true
                    completion()
                }

                override fun onFailure(call: Call<SmokeTreatmentConfigUserRes>, t: Throwable) {
                    isLoading.value = false
                    PrefsHelper.smokePreferenceFilled = true
                    completion()
                }
            })
    }
}
