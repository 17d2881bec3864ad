/*
 * Starts a game as the platform would, waits for its canvas to become current, and checks that the
 * title screen shows and that the trial counted this launch.
 */
package cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LaunchTest extends Emulator {
    @Test
    public void splashThenTitle() throws Exception {
        GameMidlet midlet = new GameMidlet();
        midlet.startApp();
        // The canvas becomes current asynchronously, so this polls every 100 ms for up to 10
        // seconds; the assertion after the loop fails if that time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (Display.getDisplay(midlet).getCurrent() != midlet.controller && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertSame(midlet.controller, Display.getDisplay(midlet).getCurrent());
        assertTrue(midlet.controller.currentScreen instanceof TitleScreen);
        // The trial counted this launch.
        assertEquals(1, RecordStore.openRecordStore(TrialOnLaunches.STORE_NAME, false).getRecord(1)[0]);
    }
}
