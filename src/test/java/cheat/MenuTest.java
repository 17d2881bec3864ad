/*
 * Drives the main menu of new games with simulated key taps and checks indexes, states, images,
 * sound and the saved level. All but the pause test step frames by hand through Emulator; that one
 * starts the canvas's own thread and samples its frame counter across sleeps.
 */
package cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends Launched {
    static final int SELECT = -5, UP = -1, DOWN = -2, RIGHT_SOFT = -7;

    /** A fresh game, past the title, in the main menu. */
    static GameCanvas menu() {
        GameCanvas c = new GameMidlet().controller;
        tap(c, SELECT);
        return c;
    }

    /**
     * Moves DOWN entry times from the current index, not from 0, then selects; after a page closes
     * the index stays where it was, so later calls count on from there.
     */
    static void choose(GameCanvas c, int entry) {
        for (int i = 0; i < entry; i++) {
            tap(c, DOWN);
        }
        tap(c, SELECT);
    }

    /**
     * Draws into an off-screen image only to run the current state's painting code.
     */
    static void paint(GameCanvas c) {
        c.paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void titleLoadsImagesAndOpensMenu() {
        GameCanvas c = new GameMidlet().controller;
        assertTrue(c.currentScreen instanceof TitleScreen);
        tap(c, 53);
        assertSame(c.menuScreen, c.currentScreen);
        assertNotNull(c.resources.map1Image);
        assertNotNull(c.resources.sbwcImage);
        assertNull(c.resources.mainBgImage);
        assertEquals(0, c.menuScreen.menuIndex);
    }

    @Test
    public void menuIndexWrapsAtBothEnds() {
        GameCanvas c = menu();
        tap(c, UP);
        assertEquals(6, c.menuScreen.menuIndex);
        tap(c, DOWN);
        assertEquals(0, c.menuScreen.menuIndex);
        // 56 and 50 are the MIDP codes of keys 8 and 2, which move like DOWN and UP: 0 goes to 1,
        // back to 0, then wraps to 6.
        tap(c, 56);
        tap(c, 50);
        tap(c, 50);
        assertEquals(6, c.menuScreen.menuIndex);
    }

    @Test
    public void startGameLoadsThenSkipsStoryToLevelOne() {
        GameCanvas c = menu();
        c.resources.level = 3;
        GameScreen menu = c.menuScreen;
        tap(c, SELECT);
        assertTrue(menu.loading);
        frames(c, 12);
        assertTrue(menu.showIntro);
        assertEquals(1, c.resources.level);
        // The 5 key skips the intro; the level 1 map is 17 columns wide, as its data file's map
        // size gives.
        tap(c, 53);
        frames(c, 2);
        assertSame(c.gameScreen, c.currentScreen);
        assertEquals(17, c.gameScreen.camera.mapCols);
    }

    @Test
    public void continueStartsAtSavedLevel() throws Exception {
        saveLevel(3);
        GameCanvas c = menu();
        choose(c, 1);
        // Loading time varies, so this steps up to 400 frames and the assertion after the loop
        // decides.
        for (int i = 0; i < 400 && c.currentScreen != c.gameScreen; i++) {
            frame(c);
        }
        assertSame(c.gameScreen, c.currentScreen);
        assertEquals(3, c.resources.level);
        assertEquals(2, c.gameScreen.camera.tileCol);
    }

    @Test
    public void soundChoiceAppliedAndUndone() {
        GameCanvas c = menu();
        GameScreen menu = c.menuScreen;
        Sound first = menu.sound;
        assertEquals(Sound.SOUND_PLAYING, first.getState());
        choose(c, 2);
        tap(c, DOWN);
        assertEquals(2, menu.state);
        assertEquals(109, menu.optionY);
        paint(c);
        tap(c, SELECT);
        assertEquals(Sound.SOUND_UNINITIALIZED, first.getState());
        assertNull(menu.sound);
        assertFalse(c.running);
        assertEquals(0, menu.state);
        // The index is still 2, so choose(c, 0) reopens the options, and UP moves back to the
        // choice that restarts sound.
        choose(c, 0);
        tap(c, UP);
        tap(c, SELECT);
        assertEquals(Sound.SOUND_PLAYING, menu.sound.getState());
        assertTrue(c.running);
    }

    @Test
    public void helpAndAboutPages() {
        GameCanvas c = menu();
        // Three DOWNs from 0 open entry 3; the index then stays at 3, so choose(c, 1) opens entry
        // 4.
        choose(c, 3);
        assertEquals(3, c.menuScreen.state);
        paint(c);
        tap(c, SELECT);
        assertEquals(0, c.menuScreen.state);
        choose(c, 1);
        assertEquals(4, c.menuScreen.state);
        paint(c);
        // -6 is the left soft key (LEFT_SOFT in PlayTest), which closes a page as SELECT does.
        tap(c, -6);
        assertEquals(0, c.menuScreen.state);
    }

    @Test
    public void exitStopsSoundAndSavesLevel() throws Exception {
        GameCanvas c = menu();
        Sound sound = c.menuScreen.sound;
        c.resources.level = 2;
        choose(c, 6);
        assertTrue(c.exitRequested);
        assertEquals(Sound.SOUND_UNINITIALIZED, sound.getState());
        // A new LevelScreen reads the level back from the store, which shows that exit saved it.
        assertEquals(2, new LevelScreen().level);
        c = menu();
        c.resources.level = 4;
        tap(c, RIGHT_SOFT);
        assertTrue(c.exitRequested);
        assertEquals(4, new LevelScreen().level);
    }

    @Test
    public void pauseStopsAndResumeRestartsFrames() throws Exception {
        GameMidlet midlet = new GameMidlet();
        GameCanvas c = midlet.controller;
        c.startThread();
        Thread.sleep(300);
        midlet.pauseApp();
        Thread.sleep(100);
        int paused = c.frameCount;
        Thread.sleep(300);
        assertEquals(paused, c.frameCount);
        // Resuming must restart the loop once: about six frames fit in 300 ms, and a second loop
        // running beside the first would pass 12.
        midlet.startApp();
        Thread.sleep(300);
        // Frames are paced at 50 ms.
        assertTrue(c.frameCount > paused && c.frameCount < paused + 12);
        // hideNotify and showNotify must pause and resume the loop just as pauseApp and startApp
        // do.
        c.hideNotify();
        Thread.sleep(100);
        paused = c.frameCount;
        Thread.sleep(300);
        assertEquals(paused, c.frameCount);
        c.showNotify();
        Thread.sleep(300);
        assertTrue(c.frameCount > paused);
        c.exitRequested = true;
    }
}
