/*
 * Holds the user's smoking-treatment settings and language choices, backed by network calls
 * through NetworkManager and the stored UserConfig. Loading runs in sequence: the
 * supported-language list is fetched and cached first, then the smoking config is fetched into
 * smokeConfig. Each update method sends a fresh config object carrying one changed field and
 * republishes whatever the server returns. Language updates write to UserConfig only after a
 * successful response, then report the outcome through a callback.
 */
package com.ixrevo.viewmodels

import androidx.lifecycle.MutableLiveData

import com.ixrevo.configuration.UserConfig
import com.ixrevo.network.NetworkManager
import com.ixrevo.services.model.Hand
import com.ixrevo.services.model.LangCode
import com.ixrevo.services.model.LangListRes
import com.ixrevo.services.model.LangRes
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AppPreferencesViewModel constructor(
    private val networkManager: NetworkManager,
    private val userConfig: UserConfig
) {
    /**
     * Observed config; replaced by the body of every fetch or update response, which may be null.
     */
    var smokeConfig = MutableLiveData<SmokeTreatmentConfigUserRes>()
    /**
     * Holds only languages with a non-null langCode; stays empty until a language list response
     * arrives.
     */
    private var supportedLanguage = listOf<LangRes>()
    fun getSupportedLanguage() = supportedLanguage

    fun getAppLang() = userConfig.getLangApp()

    fun getNotificationLang() = userConfig.getNotificationApp()

    // Loads the supported languages first, then the smoking config
    fun getSmokingConfig(completion: (Throwable?) -> Unit) {
        // The private overload taking a callback runs first; the smoking request is sent only once
        // languages have loaded without a transport failure.
        getSupportedLanguage { error ->
            if (error != null) {
                completion(error)
                return@getSupportedLanguage
            }
            networkManager.userApiWrapper.getSmokingConfig(userId = userConfig.userId,
                object : Callback<SmokeTreatmentConfigUserRes> {
                    override fun onResponse(
                        call: Call<SmokeTreatmentConfigUserRes>,
                        response: Response<SmokeTreatmentConfigUserRes>
                    ) {
                        // A non-2xx response has a null body, so it clears smokeConfig and is
                        // reported as an error. setValue has to run on the main thread.
                        smokeConfig.value = response.body()
                        completion(if (response.isSuccessful) null else HttpException(response))
                    }

                    override fun onFailure(call: Call<SmokeTreatmentConfigUserRes>, t: Throwable) {
                        completion(t)
                    }
                })
        }
    }

    /**
     * Overload of the public getter: a response of any status counts as success, and a missing
     * body or list leaves supportedLanguage empty; only a transport failure reaches completion as
     * an error.
     */
    private fun getSupportedLanguage(completion: (Throwable?) -> Unit) =
        networkManager.commonApiWrapper.getSupportedLanguage(
            object : Callback<LangListRes> {
                override fun onResponse(
                    call: Call<LangListRes>,
                    response: Response<LangListRes>
                ) {
                    val res = response.body()
                    supportedLanguage = if (res != null && res.langs != null) {
                        res.langs.filter { lang ->
                            lang.langCode != null
                        }
                    } else listOf()
                    completion(null)
                }

                override fun onFailure(call: Call<LangListRes>, t: Throwable) {
                    completion(t)
                }
            })

    /**
     * Each updater builds a new config with just its own field assigned; the rest keep the
     * no-argument constructor's values, and the server's reply decides what smokeConfig ends up
     * holding.
     */
    fun updateDailyGoal(amount: Int) {
        val res = SmokeTreatmentConfigUserRes().apply {
            dailyGoal = amount
        }
        updateSmokeConfig(res)
    }

    fun updateMuteSmoking(isEnabled: Boolean) {
        val res = SmokeTreatmentConfigUserRes().apply {
            muteSmokeNotification = isEnabled
        }
        updateSmokeConfig(res)
    }

    fun updateMuteDailyTip(isEnabled: Boolean) {
        val res = SmokeTreatmentConfigUserRes().apply {
            muteDailyTip = isEnabled
        }
        updateSmokeConfig(res)
    }

    fun updateHand(updatedHand: Hand) {
        val res = SmokeTreatmentConfigUserRes().apply {
            hand = updatedHand
        }
        updateSmokeConfig(res)
    }

    fun updateAverage(updatedAmount: Int) {
        val res = SmokeTreatmentConfigUserRes().apply {
            averageCigarettesPerDay = updatedAmount
        }
        updateSmokeConfig(res)
    }

    fun updateAlertCigNumber(updatedNB: Int) {
        val res = SmokeTreatmentConfigUserRes().apply {
            alertAfterCigaretteNo = updatedNB
        }
        updateSmokeConfig(res)
    }

    fun updatePriceCigarette(price: Int) {
        val res = SmokeTreatmentConfigUserRes().apply {
            priceOfTwentyCig = price
        }
        updateSmokeConfig(res)
    }

    /**
     * Publishes the response body without checking the status, so an error response sets
     * smokeConfig to null; a transport failure leaves it unchanged and is not reported.
     */
    private fun updateSmokeConfig(config: SmokeTreatmentConfigUserRes) {
        networkManager.userApiWrapper.updateSmokingConfig(userConfig.userId, config,
            object : Callback<SmokeTreatmentConfigUserRes> {
                override fun onResponse(
                    call: Call<SmokeTreatmentConfigUserRes>,
                    response: Response<SmokeTreatmentConfigUserRes>
                ) {
                    smokeConfig.value = response.body()
                }

                override fun onFailure(call: Call<SmokeTreatmentConfigUserRes>, t: Throwable) {
                }
            })
    }

    /**
     * UserConfig keeps the old language unless the server accepts the change; completion gets true
     * only for a successful response.
     */
    fun updateAppLanguage(langCode: LangCode, completion: (Boolean) -> Unit){
        networkManager.userApiWrapper.updateAppLang(userConfig.userId, langCode, false, object :
        Callback<Void>{
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful){
                    userConfig.setAppLang(langCode)
                }
                completion(response.isSuccessful)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                completion(false)
            }

        })
    }

    /**
     * Mirrors updateAppLanguage for the notification language, stored through setNotificationLang.
     */
    fun updateNotificationLanguage(langCode: LangCode, completion: (Boolean) -> Unit){
        networkManager.userApiWrapper.updateNotificationLang(userConfig.userId, langCode, object :
        Callback<Void>{
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful){
                    userConfig.setNotificationLang(langCode)
                }
                completion(response.isSuccessful)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                completion(false)
            }

        })
    }
}
