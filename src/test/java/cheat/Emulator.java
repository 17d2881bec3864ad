package cheat;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;

/** Starts MicroEmulator headless once per test class, and steps the game's frames by hand. */
public abstract class Emulator {
    @BeforeClass
    public static void startEmulator() {
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "176", "208"});
    }

    /** One pass of GameCanvas.run's loop body, without its sleep. */
    static void frame(GameCanvas c) {
        if (c.hasPressedKey) {
            c.hasPressedKey = false;
            c.handleKey(c.pressedKey);
        }
        if (c.hasReleasedKey) {
            c.hasReleasedKey = false;
            c.handleKeyRelease(c.releasedKey);
        }
        c.currentScreen.update();
    }

    static void frames(GameCanvas c, int n) {
        for (int i = 0; i < n; i++) {
            frame(c);
        }
    }

    /** A key pressed and released, with a frame for each. */
    static void tap(GameCanvas c, int key) {
        c.keyPressed(key);
        frame(c);
        c.keyReleased(key);
        frame(c);
    }

    static void saveLevel(int level) throws Exception {
        RecordStore store = RecordStore.openRecordStore("rmslevel1", true);
        byte[] record = {(byte) level};
        if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, 1);
        } else {
            store.setRecord(1, record, 0, 1);
        }
    }
}
