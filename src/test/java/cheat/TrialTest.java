/*
 * Checks that a launch with the trial used up shows no game: the trial store is seeded with the
 * full allowance before startApp, and after a fixed wait neither canvas is current and neither
 * game thread exists.
 */
package cheat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrialTest {
    @BeforeClass
    public static void startEmulator() {
        Emulator.startEmulator();
    }

    @Test
    public void usedUpTrialShowsNoGame() throws Exception {
        RecordStore store = RecordStore.openRecordStore(TrialOnLaunches.STORE_NAME, true);
        byte[] used = {(byte) TrialOnLaunches.ALLOWANCE};
        store.addRecord(used, 0, 1);
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        // Gives startApp time to show a canvas if the check let it through.
        Thread.sleep(2500);
        assertNotSame(midlet.controller, Display.getDisplay(midlet).getCurrent());
        assertNotSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
        assertNull(midlet.controller.gameThread);
        assertFalse(midlet.canvas.loopThread != null);
    }
}
