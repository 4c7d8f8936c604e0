/*
 * Uploads a log file through the log API wrapper, tagged with the stored user id and the request
 * id, and the listener receives the outcome.
 */
package com.ixrevo.flavorMethods

import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.SendLogsManager
import com.ixrevo.network.NetworkManager
import java.io.File

fun SendLogsManager.sendLogDataFlavor(listener: SendLogsManager.ILogInterface, file: File, requestId: Long) {
    NetworkManager.getInstance().logApiWrapper
            .sendLogFile(Configuration.getInstance().userConfig.userId, file, listener, requestId)
}
