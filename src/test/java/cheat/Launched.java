package cheat;

import org.junit.BeforeClass;

/**
 * Tests that begin behind the trial check: the program's own start passes it once per launch, and
 * this launch counts against the trial.
 */
public abstract class Launched extends Emulator {
    @BeforeClass
    public static void launch() throws Exception {
        new GameMidlet().startApp();
    }
}
