package com.ixrevo.network.wrappers

import com.ixrevo.services.api.ConfigApi
import com.ixrevo.services.model.DownloadConfigDTO
import retrofit2.Callback

/** Fetches the algorithm configuration (cfg) that is sent on to the band. */
class ConfigApiWrapper(private val api: ConfigApi) {

    fun getCfg(userId: Long, callback: Callback<DownloadConfigDTO>) = api.getCfg(userId).enqueue(callback)
}
