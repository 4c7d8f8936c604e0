package com.ixrevo.network.wrappers

import com.ixrevo.services.api.SessionApi
import com.ixrevo.services.model.SessionDTO
import com.ixrevo.services.model.StatisticsListRes
import com.ixrevo.services.model.TimeUnit
import com.ixrevo.services.model.UpdateSessionDTO
import retrofit2.Callback
import java.io.File

/** The calls about detected sessions and their sensor data. */
class SessionApiWrapper(private val api: SessionApi) {

    fun getStepsHistory(userId: Long, from: String, to: String, timeUnit: TimeUnit, callback: Callback<StatisticsListRes>) =
        api.getStepsHistory(userId, from, to, timeUnit).enqueue(callback)

    /** Uploads the zipped sensor data of the session with band time timestamp; type is its session type, if known. */
    fun createDataFromZip(userId: Long, zip: File, uuid: String, timestamp: Long, type: String?, callback: Callback<Void>) =
        api.createDataFromZip(userId, zip.asFilePart(), uuid, timestamp, type).enqueue(callback)

    fun updateSession(userId: Long, session: UpdateSessionDTO, callback: Callback<Void>) = api.updateSession(userId, session).enqueue(callback)

    fun createSession(userId: Long, session: SessionDTO, callback: Callback<Void>) = api.createSession(userId, session).enqueue(callback)
}
