package com.ixrevo.network.wrappers

import com.ixrevo.managers.SendLogsManager
import com.ixrevo.services.api.LogApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/** Uploads the app's log files. */
class LogApiWrapper(private val api: LogApi) {

    /** Uploads file for the log request requestId and reports the outcome to listener. */
    fun sendLogFile(userId: Long, file: File, listener: SendLogsManager.ILogInterface, requestId: Long) =
        api.sendLogFile(userId, file.asFilePart(), requestId).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) = listener.onLogFileSent(response)

            override fun onFailure(call: Call<Void>, t: Throwable) = listener.onLogFileSentFailed()
        })
}
