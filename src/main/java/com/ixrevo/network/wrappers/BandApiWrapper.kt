package com.ixrevo.network.wrappers

import com.ixrevo.network.NetworkManager
import com.ixrevo.services.api.BandApi
import com.ixrevo.services.model.BandAlgoConfigList
import com.ixrevo.services.model.BandDeviceInfoRes
import com.ixrevo.services.model.BandDeviceInfoUpdateReq
import com.ixrevo.services.model.BandDownloadReq
import com.ixrevo.services.model.LatestVersionRes
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The calls about the band, its configuration and its firmware. */
class BandApiWrapper(private val api: BandApi) {

    fun updtaeBandInfo(userId: Long, req: BandDeviceInfoUpdateReq, callback: Callback<Void>) = api.updateBandInfo(userId, req).enqueue(callback)

    /** The callback gets the firmware zip. */
    fun downloadLatestFirmware(userId: Long, req: BandDownloadReq, callback: Callback<ResponseBody>) =
        api.downloadFirmware(userId, req).enqueue(callback)

    fun getDeviceInfo(userId: Long, callback: Callback<BandDeviceInfoRes>) = api.getDeviceInfo(userId).enqueue(callback)

    fun getLatestBandVersion(userId: Long, callback: Callback<LatestVersionRes>) = api.getLatestBandVersion(userId).enqueue(callback)

    fun getUserBandConfig(callback: Callback<BandAlgoConfigList>) = api.getBandConfig().enqueue(callback)

    /** config is the band's configuration as JSON. */
    fun sendBandConfig(userId: Long, config: String, callback: Callback<Void>) = api.sendBandConfig(userId, config.asJsonBody()).enqueue(callback)

    companion object {
        /** Tells the backend in use that a firmware update of the band failed. Nothing waits for the answer. */
        @JvmStatic
        fun updateServerOnFail() {
            NetworkManager.getInstance().bandApiWrapper.api.reportUpdateFailure().enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {}

                override fun onFailure(call: Call<Void>, t: Throwable) {}
            })
        }
    }
}
