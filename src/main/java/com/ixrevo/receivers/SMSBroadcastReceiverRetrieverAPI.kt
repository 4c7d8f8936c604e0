package com.ixrevo.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Takes the 4-digit code out of the SMS that the SMS Retriever hands over and passes it on
 * inside the app as [OTP_RECEIVED_ACTION] with the code under [OTP_CODE].
 */
class SMSBroadcastReceiverRetrieverAPI : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        val code = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
            ?.let { Regex("\\b\\d{4}\\b").find(it)?.value } ?: return
        context.sendBroadcast(
            Intent(OTP_RECEIVED_ACTION).setPackage(context.packageName).putExtra(OTP_CODE, code)
        )
    }

    companion object {
        const val OTP_RECEIVED_ACTION = "com.ixrevo.receivers.OTP_RECEIVED"
        const val OTP_CODE = "otp_code"
    }
}
