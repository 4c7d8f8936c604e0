/*
 * Turns heartbeat JSON from the watch into a HeartbeatDTO, updates the step counter with it, sends
 * it to the server and records it as a local event. handelHeartBeatFromWatch parses the text into
 * HeartBeatInfo, passes steps and watch time to StepCounterManager, then hands the converted DTO
 * to sendHearBeat. Batches skip the event log and go straight to NetworkSender. A single heartbeat
 * can also be kept in default shared preferences as Gson JSON under LAST_HEARTBEAT and read back
 * later.
 */
package com.ixrevo.managers

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ixrevo.MyApp
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.HeartbeatDTO
import com.ixrevo.services.model.HeartbeatListReq
import java.util.Calendar
import java.util.Date
import java.util.Objects
import ixrevo.com.comutils.extensions.cutDecimals
import ixrevo.com.comutils.extensions.getTimeZone
import ixrevo.com.comutils.extensions.getTimeZoneID
import ixrevo.com.comutils.logger.Logger

object HeartbeatManager {

    const val TAG = "HeartbeatManager"
    const val LAST_HEARTBEAT = "last_heartbeat"

    /**
     * Objects.equals treats two nulls as equal, and mobileTimeUTC and charging are not compared,
     * so DTOs that differ only in those fields still match.
     */
    fun compareHeartBeats (heartBeatA: HeartbeatDTO, heartBeatB: HeartbeatDTO) : Boolean {
        return    (Objects.equals(heartBeatA.hbvalue, heartBeatB.hbvalue)
                && Objects.equals(heartBeatA.watchTimeUTC, heartBeatB.watchTimeUTC)
                && Objects.equals(heartBeatA.batteryLevel, heartBeatB.batteryLevel)
                && Objects.equals(heartBeatA.timezone, heartBeatB.timezone)
                && Objects.equals(heartBeatA.timezoneDescription, heartBeatB.timezoneDescription)
                && Objects.equals(heartBeatA.scdState, heartBeatB.scdState)
                && Objects.equals(heartBeatA.stepsCount, heartBeatB.stepsCount))
    }

    fun storeLastHeartBeatToPrefs (dto : HeartbeatDTO) {
        val gson = Gson()
        val  storedHeartbeat = gson.toJson(dto)
        // apply() writes to disk asynchronously, but a later read from the same preferences
        // already sees the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(MyApp.instance).edit().putString(LAST_HEARTBEAT, storedHeartbeat).apply()
    }

    fun readLastHeartBeatFromPrefs () : HeartbeatDTO {
        // An empty DTO is returned when nothing is stored yet.
        val storedHeartbeat = PreferenceManager.getDefaultSharedPreferences(MyApp.instance).getString(LAST_HEARTBEAT, "")
        // A stored string that is not valid JSON makes Gson throw instead of falling back to the
        // empty DTO.
        return Gson().fromJson(storedHeartbeat, HeartbeatDTO::class.java) ?: HeartbeatDTO()
    }

    fun handelHeartBeatFromWatch (json: String) {

        val gson = Gson()
        // Gson builds HeartBeatInfo without calling its constructor, so fields missing from the
        // JSON come through as zero or false rather than causing an error.
        val heartbeat = gson.fromJson(json, HeartBeatInfo::class.java)

        // The step counter is updated before the heartbeat is sent, using the watch's own
        // timestamp.
        StepCounterManager.updateStepCounter(heartbeat.countSteps, heartbeat.watchTime, true)
        sendHearBeat(heartbeat.convertToDTO())
    }

    fun sendHearBeat(heartbeatDTO: HeartbeatDTO) {

        NetworkSender.getInstance().sendHeartBeat(MyApp.instance, heartbeatDTO);

        // hbvalue must be non-null here; the !! throws after the network send above has already
        // been issued, so the event is then not recorded.
        val hbvalueFormatted = heartbeatDTO.hbvalue!!.cutDecimals(2)
        // For battery 80 and 1200 steps, the text reads "HB: <value cut to two decimals> , Bat: 80
        // , STP 1200", then a newline and the mobile time.
        EventManager.getInstance().insertEvent(EventManager.EVENT_HEARTBEAT, System.currentTimeMillis(),heartbeatDTO.mobileTimeUTC.time, "HB: "+ hbvalueFormatted + " , Bat: "+ heartbeatDTO.batteryLevel + " , STP "+ heartbeatDTO.stepsCount+ "\n"+ heartbeatDTO.mobileTimeUTC)
    }

    fun sendMultipleHeartbeats (heartbeatListReq: HeartbeatListReq) {
        Logger.d(TAG, "HeartbeatManager sendMultipleHeartbeats")
        NetworkSender.getInstance().sendHeartBeats(MyApp.instance, heartbeatListReq);
    }

    /**
     * Wire shape of a heartbeat sent by the watch; the JSON key csdState is copied into the DTO
     * field scdState.
     */
    data class HeartBeatInfo(@SerializedName("watchTime") val watchTime: Long,
                             @SerializedName("hbvalue") val hbvalue: Double,
                             @SerializedName("hboffset") val hboffset: Int,
                             @SerializedName("batteryLevel") val batteryLevel: Int,
                             @SerializedName("countSteps") val countSteps: Int,
                             @SerializedName("isCharging") val isCharging: Boolean,
                             @SerializedName("csdState") val csdState: Int? = null
    ) {

        fun convertToDTO () : HeartbeatDTO {

            var dto = HeartbeatDTO()

            dto.batteryLevel = batteryLevel;
            dto.charging = isCharging;
            // mobileTimeUTC is the phone's clock at the moment of conversion, while watchTimeUTC
            // comes from the watch's millisecond timestamp.
            dto.mobileTimeUTC = Calendar.getInstance().time
            dto.watchTimeUTC = Date(watchTime);
            dto.hbvalue = hbvalue
            // Time zone values describe the phone's current zone, not the watch's.
            dto.timezone = getTimeZone()
            dto.timezoneDescription = getTimeZoneID()
            dto.stepsCount = countSteps;
            dto.scdState = csdState;

            return dto

        }
    }
}
