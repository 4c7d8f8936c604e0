/*
 * Provides the network-sender behaviour for logging in, handling failed message sends and showing
 * a server-communication dialog. createLoginFlavor logs in with the stored access credentials and
 * copies the returned tokens into the shared Configuration token. It then restarts network sending
 * through NetworkSender. onSentFailedByServerFlavor runs on mThreadExecutor and chooses what
 * happens by HTTP status code: retry later, log in again, unregister the user, or delete the
 * message. Most branches then continue the queue with sendNext. createAndHandleErrorFlavor only
 * parses and logs a server error body, and the dialog helper shows at most one dialog per tag on
 * the current activity.
 */
package com.ixrevo.flavorMethods

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.dialogs.NoInternetDialog
import com.ixrevo.managers.RegistrationManager
import com.ixrevo.network.NetworkManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.network.NetworkSenderBase
import com.ixrevo.services.model.LoginDTO
import com.ixrevo.services.model.LoginTokenResponseDTO
import com.ixrevo.services.model.RestfulError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper
import ixrevo.com.comutils.bluetooth.model.CommunicationType
import ixrevo.com.comutils.bluetooth.model.Message
import ixrevo.com.comutils.logger.Logger
import timber.log.Timber

/**
 * The completion gets true only after the new tokens are stored, and false in every other outcome.
 * Its type returns Void?, so callers end their lambda with null.
 */
fun NetworkSenderBase.createLoginFlavor(context: Context, completion: ((Boolean) -> Void?)? = null, isInitialLogin: Boolean) {
    //create new access token and then retrieve it to application
    val accessUser: String? = Configuration.getInstance().token?.generatedAccessUser
    val accessKey: String? = Configuration.getInstance().token?.generatedAccessKey
    // Both stored credentials must be non-empty. Otherwise the completion gets false at once and
    // no request is sent.
    if (accessUser.isNullOrEmpty() || accessKey.isNullOrEmpty()) {
        completion?.invoke(false)
        Timber.e("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
        Logger.d(message = "Creating login request no succeded")
        return
    }


    val dto = LoginDTO()
    dto.apply {
        username = accessUser
        password = accessKey
    }
    NetworkManager.getInstance().securityApiWrapper.sendLogin(dto, object : Callback<LoginTokenResponseDTO> {
        override fun onResponse(call: Call<LoginTokenResponseDTO?>, response: Response<LoginTokenResponseDTO?>) {
            if (response.isSuccessful) {
                // The three tokens are written into the shared Configuration token before
                // refreshToken and resetNextAttempt run, so both of those calls see the new
                // values.
                Configuration.getInstance().token.accessToken = response.body()!!.accessToken
                Configuration.getInstance().token.idToken = response.body()!!.idToken
                Configuration.getInstance().token.refreshToken = response.body()!!.refreshToken
                NetworkSender.getInstance().refreshToken(MyApp.instance)
                // This clears the next-attempt state of messages queued for the NET communication
                // type.
                MessagesDBHelper.getInstance(MyApp.instance).resetNextAttempt(CommunicationType.NET)
                completion?.invoke(true)
            } else {
                // Any 4xx, for example 401 or 403, means the credentials were refused: sending
                // stops, the completion gets false, and only then is the user unregistered. A 5xx
                // only reports false and keeps the registration.
                if (response.code() in 400 .. 499) {
                    resetSendingStatus()
                    Logger.i("NetworkSenderBase", "unregisterUser createLoginFlavor 2")
                    completion?.invoke(false)
                    RegistrationManager.unregisterUser(true)
                } else {
                    completion?.invoke(false)
                }
            }
        }

        // A transport failure reports false and leaves all stored state unchanged.
        override fun onFailure(call: Call<LoginTokenResponseDTO?>, t: Throwable) {
            completion?.invoke(false)
        }
    })
}

/**
 * Nothing is shown unless the current activity is an AppCompatActivity. The tag lookup stops a
 * second copy of the dialog from being stacked.
 */
public fun showServerCommunicationFragmentDialog(tag: String, title: Int) {
    ((MyApp.instance as MyApp).currentActivity as? AppCompatActivity)?.supportFragmentManager?.apply {
        if (findFragmentByTag(tag) == null) {
            val dialog = NoInternetDialog.getInstance(title)
            dialog.show(this, tag)
        }
    }


}

/**
 * The status codes are checked in this order: 400, 401, 500 and above, 404, then everything else.
 * For example, 503 is retried later, 404 is decided by its exception code, and 403 deletes the
 * message.
 */
fun NetworkSenderBase.onSentFailedByServerFlavor(response: Response<*>, message: Message) {
    mThreadExecutor.execute {
        if (response.errorBody() != null) {
            if (response.code() == 400) {
                // On a 400 the message is rescheduled with the value 3 and is kept, and the queue
                // continues.
                MessagesDBHelper.getInstance(MyApp.instance).updatedNextAttempt(message, 3)
                sendNext(MyApp.instance)
            } else if (response.code() == 401) {
                // unauthorized: log in again, then resume sending or drop the message
                Timber.i("onSentFailedByServerFlavor attemptsCount: ${message.attemptsCount}")
                // The message stays in the database while the app logs in again. On success
                // sending resumes and the message can go again. On failure it is deleted and
                // sending stops.
                createLogin(MyApp.instance) { isSuccess ->
                    Timber.i("onSentFailedByServerFlavor createLogin: isSuccess:$isSuccess")
                    if (!isSuccess) {
                        MessagesDBHelper.getInstance(MyApp.instance).deleteMessage(message)
                        resetSendingStatus()
                    } else {
                        sendNext(MyApp.instance)
                    }
                    null
                }
            } else if (response.code() >= 500) {
                MessagesDBHelper.getInstance(MyApp.instance).updatedNextAttempt(message, true)
                sendNext(MyApp.instance)
            } else if (response.code() == 404) {
                val error = NetworkSender.getInstance().getRestfulError(response)

                // EX016 and EX065 unregister the user without calling sendNext, so the queue
                // pauses and the message is kept.
                when (error.exceptionCode) {
                    "EX016",
                    "EX065" -> {
                        Logger.e(tag, "Response code " + response.code() + " for reason : " + response.message())
                        resetSendingStatus()
                        Logger.i("NetworkSenderBase", "unregisterUser onSentFailedByServerFlavor")
                        RegistrationManager.unregisterUser()
                    }
                    else -> {
                        Logger.d(tag, "Don't need retry for error code " + response.code() + " for reason : " + response.message() + " -- Deleting message: " + message)
                        //delete message because server doesnt want to receive it..
                        MessagesDBHelper.getInstance(MyApp.instance).deleteMessage(message)
                        //make sure we resume the send operation
                        sendNext(MyApp.instance)
                    }
                }

            } else {
                Logger.d(tag, "Don't need retry for error code " + response.code() + " for reason : " + response.message() + " -- Deleting message: " + message)
                //delete message because server doesnt want to receive it..
                MessagesDBHelper.getInstance(MyApp.instance).deleteMessage(message)
                //make sure we resume the send operation
                sendNext(MyApp.instance)
            }
        } else {
            // no error body: just continue with the next message
            sendNext(MyApp.instance)
        }
    }
}

/**
 * This returns false whether parsing works or throws. The target is logged only when Gson yields a
 * non-null error, and Gson yields null for an empty body.
 */
fun NetworkSenderBase.createAndHandleErrorFlavor(errorBody: ResponseBody, message: Message): Boolean {
    return try {
        val error = Gson().fromJson(errorBody.charStream(), RestfulError::class.java)
        if (error != null) {
            Logger.d(message = "Error on target :" + message.target)
        }
        false
    } catch (e: Exception) {
        Logger.d(message = "Exception on parsing error from server : " + e.message)
        false
    }
}
