package com.ixrevo.services

import android.content.Context
import android.content.Intent

/** Restarts ThirdPartyService, so its device managers start again from the stored pairings. */
object RestartThirdParty {
    @JvmStatic
    fun start(context: Context) {
        context.stopService(Intent(context, ThirdPartyService::class.java))
        ThirdPartyService.start(context)
    }
}
