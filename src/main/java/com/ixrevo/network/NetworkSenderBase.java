package com.ixrevo.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixrevo.MyApp;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.configuration.Tokens;
import com.ixrevo.flavorMethods.SBNetworkSenderBaseKt;
import com.ixrevo.safebeing.R;
import com.ixrevo.services.model.BandDeviceInfoUpdateReq;
import com.ixrevo.services.model.LoginTokenResponseDTO;
import com.ixrevo.services.model.RefreshTokenDTO;
import com.ixrevo.services.model.RestfulError;
import com.ixrevo.utils.extensions.SBGeneralKt;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixrevo.com.comutils.bluetooth.database.MessagesDBHelper;
import ixrevo.com.comutils.bluetooth.model.CommunicationType;
import ixrevo.com.comutils.bluetooth.model.Message;
import ixrevo.com.comutils.bluetooth.model.SmallNetworkMessage;
import ixrevo.com.comutils.logger.Logger;

/**
 * The retry queue behind NetworkSender: requests wait in MessagesDBHelper until their handler
 * reports an outcome. Success deletes the message, failures keep, postpone or drop it, and each
 * outcome moves the single dispatch chain on to the next message.
 */
public abstract class NetworkSenderBase {

    private static final String NO_INTERNET_DIALOG = "no_internet_dialog";

    /** Runs the server-failure handling off the callback thread. */
    public Executor mThreadExecutor = Executors.newSingleThreadExecutor();
    /** True while a dispatch chain runs; new messages then wait for it. */
    protected boolean isSending;
    /** When set, mListener hears once that the queue is empty. */
    protected Object workManager;
    protected OnFinishRequestsListener mListener;

    public interface OnFinishRequestsListener {
        void onFinishRequests();
    }

    protected abstract void startSendingIfNeeded(Context context);

    public abstract void sendNext(Context context);

    public abstract void refreshToken(Context context);

    public abstract String getTag();

    protected void add(Context context, Message message) {
        MessagesDBHelper.getInstance(context).addMessage(message);
    }

    /** Queues message unless one with the same target is queued already. */
    protected void addUnique(Message message, Context context) {
        if (!MessagesDBHelper.getInstance(context).hasMessage(message.getTarget()))
            add(context, message);
    }

    protected void addAndStartSending(Context context, Message message) {
        add(context, message);
        startSendingIfNeeded(context);
    }

    protected void addUniqueAndStartSending(Context context, Message message) {
        addUnique(message, context);
        startSendingIfNeeded(context);
    }

    /** Makes every queued request due now and starts sending them. */
    public void startSendingNetworkMessages(Context context) {
        MessagesDBHelper.getInstance(context).resetNextAttempt(CommunicationType.NET);
        startSendingIfNeeded(context);
    }

    public void sendBandInfoUpdate(Context context, BandDeviceInfoUpdateReq req) {
        addAndStartSending(context, new SmallNetworkMessage("band_update", new Gson().toJson(req).getBytes()));
    }

    /** The request is done: its file and message go, and the next message is sent. */
    protected void onSentSucceed(Context context, File file, Message message) {
        if (file != null && file.delete())
            Logger.d(getTag(), "deleted " + file.getPath());
        deleteMessageAndSendNext(context, message);
    }

    protected void onSentFailedByServer(Response<?> response, Message message) {
        SBNetworkSenderBaseKt.onSentFailedByServerFlavor(this, response, message);
    }

    /** The server was not reached: the message waits a growing delay and the next one is tried. */
    protected void onSentFailedByNetwork(Message message, Throwable t) {
        Logger.w(getTag(), "Sending " + message.getTarget() + " failed: " + (t == null ? null : t.getMessage()));
        MessagesDBHelper.getInstance(MyApp.instance).updatedNextAttempt(message, true);
        sendNext(MyApp.instance);
    }

    protected void deleteMessageAndSendNext(Context context, Message message) {
        MessagesDBHelper.getInstance(context).deleteMessage(message);
        sendNext(context);
    }

    public void resetSendingStatus() {
        isSending = false;
    }

    protected boolean isConnected() {
        return SBGeneralKt.isOnline(MyApp.instance);
    }

    protected void showNoInternetDialog(Context context) {
        new Handler(Looper.getMainLooper()).post(() ->
                SBNetworkSenderBaseKt.showServerCommunicationFragmentDialog(NO_INTERNET_DIALOG, R.string.not_internet_connection));
    }

    public void createLogin(Context context, Function1<Boolean, Void> completion) {
        SBNetworkSenderBaseKt.createLoginFlavor(this, context, completion, false);
    }

    public void createInitialLogin(Context context, Function1<Boolean, Void> completion) {
        SBNetworkSenderBaseKt.createLoginFlavor(this, context, completion, true);
    }

    /**
     * The queued login: success deletes the message and sends the next one; failure deletes it
     * and stops sending, as a failed login after a 401 does.
     */
    protected void loginToken(final Context context, final Message message, final Function1<Boolean, Void> completion) {
        createLogin(context, isSuccess -> {
            if (isSuccess) {
                onSentSucceed(context, null, message);
            } else {
                MessagesDBHelper.getInstance(context).deleteMessage(message);
                resetSendingStatus();
            }
            if (completion != null)
                completion.invoke(isSuccess);
            return null;
        });
    }

    /** Posts the queued refresh token and stores the tokens of the answer. */
    protected void sendRefreshTokenRequest(final Context context, final Message message) {
        RefreshTokenDTO dto = new Gson().fromJson(new String(message.getContent()), RefreshTokenDTO.class);
        NetworkManager.getInstance().getSecurityApiWrapper().refreshToken(dto, new Callback<LoginTokenResponseDTO>() {
            @Override
            public void onResponse(Call<LoginTokenResponseDTO> call, Response<LoginTokenResponseDTO> response) {
                if (response.isSuccessful()) {
                    Tokens token = Configuration.getInstance().getToken();
                    token.setAccessToken(response.body().getAccessToken());
                    token.setIdToken(response.body().getIdToken());
                    token.setRefreshToken(response.body().getRefreshToken());
                    onSentSucceed(context, null, message);
                } else {
                    onSentFailedByServer(response, message);
                }
            }

            @Override
            public void onFailure(Call<LoginTokenResponseDTO> call, Throwable t) {
                onSentFailedByNetwork(message, t);
            }
        });
    }

    /** The server's error body; an empty RestfulError when there is none or it is not one. */
    public RestfulError getRestfulError(Response<?> response) {
        RestfulError error = null;
        ResponseBody body = response.errorBody();
        try {
            if (body != null)
                error = new Gson().fromJson(body.charStream(), RestfulError.class);
        } catch (JsonParseException e) {
            Logger.d(getTag(), "Error body is not a RestfulError: " + e.getMessage());
        }
        return error != null ? error : new RestfulError();
    }
}
