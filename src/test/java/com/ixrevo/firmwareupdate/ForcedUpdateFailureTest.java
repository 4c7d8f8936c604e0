/*
 * Starts its own backend, whose stub settings have the update mode changed from OPTIONAL to FORCE,
 * and checks DfuActivity, the version-1 update screen. The later button must be gone and Back must
 * not close it. A transfer made to fail shows the failure text and leaves a failure report at the
 * backend. Both the error retry and the UpdateFirmwareActivity trampoline must open DfuActivity
 * again, forced. forcedScreen checks each of these openings.
 */
package com.ixrevo.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrevo.backend.Backend;
import com.ixrevo.safebeing.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager;

/** A forced update of a version-1 band: it opens at once and can't be put off; a failed transfer is reported and retried. */
public class ForcedUpdateFailureTest extends FirmwareTestBase {

    /**
     * Copies the stub firmware into a temporary directory next to an edited settings.json, where
     * every "OPTIONAL" becomes "FORCE". A Backend built from that file is stored in the inherited
     * static backend field, so this class's requests reach it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Path dir = Files.createTempDirectory("forced");
        Files.copy(Path.of("stubs/backend/firmware.zip"), dir.resolve("firmware.zip"));
        Files.writeString(dir.resolve("settings.json"),
                Files.readString(Path.of("stubs/backend/settings.json")).replace("\"OPTIONAL\"", "\"FORCE\""));
        backend = new Backend(dir.resolve("settings.json"));
        backend.start(0);
    }

    @Test
    public void forcedUpdateThatFailsIsReportedAndOfferedAgain() {
        long user = registerUser("+15550001802");
        // A device version of 1 makes the check choose the version-1 screen. The forced mode makes
        // it open without asking, which is why no answerOffer follows.
        pairOldBand(1);
        ActivityController<DfuActivity> dfu = Robolectric.buildActivity(DfuActivity.class, forcedScreen()).setup();
        assertEquals(View.GONE, screen(dfu, R.id.action_later).getVisibility());
        dfu.get().onBackPressed();
        assertFalse(dfu.get().isFinishing());

        // Makes the next transfer on the Bluetooth LE service fail with this message, so upload
        // below ends in the failure screen.
        BLECommunicationManager.INSTANCE.getBluetoothLeService().setFailNextUpdate("the band left halfway");
        upload(dfu);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app().getString(R.string.firmware_update_fail_text), ((TextView) screen(dfu, R.id.top_text)).getText());
        await("the failure report", () -> backendUser(user).has("firmwareFailures"));
        forcedScreen(); // the error retry checks again

        Robolectric.buildActivity(UpdateFirmwareActivity.class, new Intent().putExtra(DfuActivityV2.EXTRA_IS_FORCE_DFU, true)).setup();
        forcedScreen(); // the trampoline picks the version-1 screen and hands on its extras
    }

    /** The version-1 update screen, opened forced. */
    private static Intent forcedScreen() {
        // Checks that the next started screen is DfuActivity and that it carries the force extra
        // set to true. The intent is returned so a test can build the screen from it.
        Intent next = nextScreen();
        assertEquals(DfuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(DfuActivityV2.EXTRA_IS_FORCE_DFU, false));
        return next;
    }
}
