package com.ixrevo.firmwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixrevo.AppTestBase;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.safebeing.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;

/** A new user with a paired band stand-in on firmware 24.1.0, and the update screens worked as the user works them. */
abstract class FirmwareTestBase extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pairs the band; its version report starts the first check. */
    static void pairOldBand(int deviceVersion) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RemoteDeviceInfo.setDeviceInfo("SN" + deviceVersion, "SB" + deviceVersion, "Ixrevo", "2", "24.1.0", 80, deviceVersion);
        CommunicationManager.getInstance().connectSelectedBLEDevice("AA:BB:CC:DD:EE:0" + deviceVersion);
        BLECommunicationManager.setBandInRange(true);
    }

    /** Waits for the "update now / later" dialog and answers it. */
    static void answerOffer(int button) {
        await("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen that the app starts. */
    static Intent nextScreen() {
        await("a new screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A view of the fragment on the update screen. */
    static View screen(ActivityController<? extends DfuActivityV2> dfu, int id) {
        return dfu.get().getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout).requireView().findViewById(id);
    }

    /** Upload, once the band's sync has ended; the transfer starts at the band's next connection. */
    static void upload(ActivityController<? extends DfuActivityV2> dfu) {
        BLECommunicationManager.setBandInRange(false);
        await("upload enabled", () -> screen(dfu, R.id.action_upload).isEnabled());
        screen(dfu, R.id.action_upload).performClick();
        ShadowLooper.idleMainLooper();
        BLECommunicationManager.setBandInRange(true);
        ShadowLooper.idleMainLooper();
    }

    /** What the backend holds of the user. */
}
