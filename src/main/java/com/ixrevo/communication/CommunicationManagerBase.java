package com.ixrevo.communication;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.configuration.Configuration;
import com.ixrevo.flavorMethods.SBCommunicationManagerBaseKt;
import com.ixrevo.managers.EventManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import ixrevo.com.comutils.bluetooth.model.Message;
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher;
import ixrevo.com.comutils.extensions.ExtensionsKt;
import ixrevo.com.comutils.interfaces.CommunicationManagerListener;
import ixrevo.com.comutils.logger.Logger;

/**
 * Keeps which communication is defined ("band", "wear" or "disconnected"), starts the band link
 * and follows its state. What the band reports is handled by the subclass.
 */
public abstract class CommunicationManagerBase implements CommunicationManagerListener {

    public enum ConnectionStatus { CONNECTED, NOT_CONNECTED }

    private static final String COMMUNICATION_STATE = "communication_state";
    private static final String BAND = "band";

    public ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECTED;
    protected final Executor mExecutor = Executors.newSingleThreadExecutor();

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(getTAG(), "connection lost");
            EventManager.getInstance().insertEvent(EventManager.BAND_NOT_FOUND, System.currentTimeMillis(), "connection lost");
        }
    };

    /** A band paired before starts its link with the app. */
    protected CommunicationManagerBase() {
        if (isBandCommunication()) {
            SBCommunicationManagerBaseKt.initBandCommunication(this);
        }
    }

    public abstract String getTAG();

    public abstract void handleEvent(int type, long currentTime, long bandTimestamp, String esh);

    public abstract void handleEvent(int type, long currentTime, long bandTimestamp, String esh, int version, String mSHID);

    protected abstract int getMessageType(String esh);

    protected abstract String handleMessage(String msg);

    public abstract void sendCigToServer(JSONObject cig, String esh);

    /** Reports the connected band's details to the server. */
    protected abstract void updateServerOnChanges();

    public abstract void sendDataToServer(Message message, String currTime, String esh);

    public String getCommunicationMethod() {
        return ExtensionsKt.getPrefs(MyApp.instance).getString(COMMUNICATION_STATE, "disconnected");
    }

    public void storeCommunicationState(String state) {
        ExtensionsKt.getPrefs(MyApp.instance).edit().putString(COMMUNICATION_STATE, state).apply();
    }

    /** The band link is defined in the dispatcher until it is disconnected. */
    public boolean isBandCommunication() {
        return CommunicationDispatcher.INSTANCE.isCommunicationDefined(BAND);
    }

    public boolean isWearCommunication() {
        return "wear".equals(getCommunicationMethod());
    }

    public boolean isCommunicationDefined() {
        return isBandCommunication() || isWearCommunication();
    }

    public boolean isRemoteConnected() {
        return connectionStatus == ConnectionStatus.CONNECTED;
    }

    public boolean isBluetoothAvailable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Turns Bluetooth on; the band link comes back with it. */
    @SuppressLint("MissingPermission")
    public void handleBlueToothStaus(boolean ignoreBandConnectedState) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            adapter.enable();
        }
        CommunicationDispatcher.INSTANCE.getActiveManager().switchBluetooth(true);
    }

    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) MyApp.instance.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Pairs the band with this address: band communication is defined and its link started. */
    public void connectSelectedBLEDevice(String device) {
        ExtensionsKt.getPrefs(MyApp.instance).edit().putString("band_address", device).apply();
        storeCommunicationState(BAND);
        SBCommunicationManagerBaseKt.initBandCommunication(this);
    }

    public void disconnect() {
        SBCommunicationManagerBaseKt.disconnect(this);
    }

    /** Writes the active algorithm configuration (the user's hand) to the band. */
    public void sendCfgFile() {
        if (isBandCommunication()) {
            EventManager.getInstance().insertEvent(EventManager.EVENT_NEW_CFG, System.currentTimeMillis(),
                    Configuration.getInstance().getCfgConfig().getCfgName());
            BandVersionFactory.getInstance().getBandVersionCommunication().sendActiveCfg();
        }
    }

    /** The band's debug log follows the server unless a debug mode was picked on the debug screen. */
    public void sendEnableLog(boolean enable) {
        if (isBandCommunication() && MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).getInt("debugBand", -1) == -1) {
            BandVersionFactory.getInstance().getBandVersionCommunication().changeDebugMode(enable ? 1 : 0);
        }
    }

    /** The band protocol has no heartbeat settings; they are only logged. */
    public void sendHeartBeatConfig(String json) {
        Logger.d(getTAG(), "heartbeat config: " + json);
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    /** The content of a wear message: a JSON array of sensor readings. */
    protected String parseMessage(Message message) {
        return new String(message.getContent(), StandardCharsets.UTF_8);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        connectionStatus = connected ? ConnectionStatus.CONNECTED : ConnectionStatus.NOT_CONNECTED;
        MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit()
                .putLong("last_time_connected", System.currentTimeMillis()).apply();
        if (connected) {
            updateServerOnChanges();
        }
    }
}
