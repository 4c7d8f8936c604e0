package com.ixrevo.managers;

import com.ixrevo.flavorMethods.SBSendLogsManagerKt;

import java.io.File;

import retrofit2.Response;

/** Uploads the app's and the band's log files and reports each outcome to its listener. */
public class SendLogsManager {

    private static SendLogsManager instance;

    public static SendLogsManager getInstance() {
        if (instance == null)
            instance = new SendLogsManager();
        return instance;
    }

    public void sendLogData(ILogInterface listener, File file, long requestId) {
        SBSendLogsManagerKt.sendLogDataFlavor(this, listener, file, requestId);
    }

    /** The wear log goes up through the log upload; it has no request id, so 0 is sent. */
    public void sendWearLogData(final IWearLogInterface listener, File file) {
        sendLogData(new ILogInterface() {
            @Override
            public void onLogFileSent(Response<Void> response) {
                listener.onWearLogFileSent(response);
            }

            @Override
            public void onLogFileSentFailed() {
                listener.onWearLogFileSentFailed();
            }
        }, file, 0);
    }

    public interface ILogInterface {
        void onLogFileSent(Response<Void> response);

        void onLogFileSentFailed();
    }

    public interface IWearLogInterface {
        void onWearLogFileSent(Response<Void> response);

        void onWearLogFileSentFailed();
    }
}
