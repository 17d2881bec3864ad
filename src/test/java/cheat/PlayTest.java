/*
 * Plays levels through the game screen that GameCanvas builds, stepping frames by hand, and checks
 * movement, scrolling, blocking, disguises, guards, areas, level ends and in-game menus. level()
 * bypasses the menu: it loads images, sets the level, shows the game and runs 30 frames. hold(),
 * place() and the pixel helpers then drive and read the screen. State fields are read right after
 * each frame, so the number of frames between steps decides what each check sees.
 */
package cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Levels played through GameScreen2 as GameCanvas creates it, on the real data files. */
public class PlayTest extends Launched {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas level(int n) {
        GameCanvas c = new GameMidlet().controller;
        c.resources.loadImages();
        c.resources.level = (byte) n;
        c.showGame();
        frames(c, 30);
        return c;
    }

    /**
     * The release is only handled on the next frame, hence the extra one; a held arrow moves the
     * player 4 pixels a frame in the checks below.
     */
    static void hold(GameCanvas c, int key, int n) {
        c.keyPressed(key);
        frames(c, n);
        c.keyReleased(key);
        frame(c);
    }

    /** Puts the player's drawn top-left corner at (x, y) on the unscrolled screen. */
    static void place(GameScreen2 g, int x, int y) {
        // Shifting movedX by the gap between the wanted and the current screen x moves the drawn
        // corner by that much: drawn at 40 with movedX 0, x = 100 sets movedX to 60. The same
        // holds for y.
        g.player.movedX = x - g.camera.playerScreenX() + g.player.movedX;
        g.player.movedY = y - g.camera.playerScreenY() + g.player.movedY;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops alpha so colours compare as 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }

    /** How many pixels of the box have the colour. */
    static int count(Image image, int colour, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += rgb(image, i, j) == colour ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void arrowsMoveThePlayerThenScrollTheMapUntilFurnitureBlocks() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        assertTrue(g.dialogOpen);
        assertEquals(40, g.toScreenX(0));
        hold(c, RIGHT, 10);
        assertEquals(80, g.toScreenX(0));
        assertEquals(0, g.camera.scrollX);
        // 54 is the MIDP code of the 6 key, which moves right like the arrow. Ten more frames give
        // 40 pixels: 12 on screen, from 80 to the stop at 92, and 28 of scrolling, so the
        // unscrolled x goes to 120.
        hold(c, 54, 10);
        assertEquals(92, g.camera.playerScreenX());
        assertEquals(28, g.camera.scrollX);
        assertEquals(120, g.toScreenX(0));
        // After 60 more frames the player is against the shelf, whose solid box starts at x 256
        // (see RulesTest); five more frames leave x unchanged, with the right edge at most 4
        // pixels short of it.
        hold(c, RIGHT, 60);
        int blocked = g.toScreenX(0);
        hold(c, RIGHT, 5);
        assertEquals(blocked, g.toScreenX(0));
        assertTrue(blocked + g.player.frameWidth >= 256 - 4 && blocked + g.player.frameWidth < 256);
        hold(c, DOWN, 5);
        assertEquals(60, g.toScreenY(0));
    }

    @Test
    public void changingRoomPanelSetsDisguiseAndBadge() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        // Sixteen frames right, 64 pixels from x 40, put the player inside the changing room, x 96
        // to 160, which opens the selection panel.
        hold(c, RIGHT, 16);
        assertTrue(g.selectionVisible);
        tap(c, RIGHT);
        assertEquals(2, g.player.slot);
        assertEquals(36, g.cursorOffset);
        tap(c, RIGHT);
        assertEquals(1, g.player.slot);
        tap(c, SELECT);
        assertTrue(g.messageDone);
        frame(c);
        assertEquals(0xF0F0F0, rgb(g.backBuffer, g.player.posX() + 4, g.player.posY() + 5));
        tap(c, LEFT);
        assertEquals(1, g.player.slot);
    }

    @Test
    public void holdingSelectInTheFilesAreaStealsThem() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        hold(c, DOWN, 15);
        // Down 15 frames and right 90, blocked frames included, end at unscrolled x 400, inside
        // the files area (x 384 to 448), which activates slot 0.
        hold(c, RIGHT, 90);
        assertEquals(400, g.toScreenX(0));
        assertTrue(g.slotActive[0]);
        c.keyPressed(SELECT);
        // Progress rises by 4 a frame while SELECT is held: 20 frames give 80, not yet a win, and
        // 33 frames in all complete it.
        frames(c, 20);
        assertEquals(80, g.player.progress);
        assertFalse(g.player.won);
        frames(c, 13);
        c.keyReleased(SELECT);
        frame(c);
        assertTrue(g.player.won);
        assertTrue(g.player.active);
        // Stealing clears field 6 of the first area, which loadLevel sets to 1 at level start.
        assertEquals(0, c.resources.areaGrid[0][6]);
        frames(c, 3);
        // The footer's text shows on its white box.
        assertTrue(count(g.backBuffer, 0xFFFFFF, 0, 186, 176, 16) < 176 * 16);
    }

    @Test
    public void guardOfTheDisguiseSpotsThePlayerAndTheStageFails() {
        GameCanvas c = new GameMidlet().controller;
        c.resources.loadImages();
        c.showGame();
        GameScreen2 g = c.gameScreen;
        frames(c, 12);
        assertEquals(1, count(g.backBuffer, 0x20A020, 60, 80, 1, 1));
        frames(c, 18);
        Monster guard = g.units[0];
        // The player's 15-pixel width starts 7 left of the guard's centre, 2 pixels below its
        // feet, so one frame is enough for the guard to spot it.
        place(g, guard.centerX() - 7, guard.bottomY() + 2);
        frame(c);
        assertTrue(g.stageFailed);
        frames(c, 7);
        assertEquals(1, count(g.backBuffer, 0xA00000, 70, 85, 1, 1));
        for (int i = 0; i < 200 && c.currentScreen != c.menuScreen; i++) {
            frame(c);
        }
        assertSame(c.menuScreen, c.currentScreen);
        assertEquals(1, c.menuScreen.menuIndex);
    }

    @Test
    public void guardWalkedIntoHeadOnIsKnockedOut() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        // Slot 1 is one this guard does not spot, so one frame of UP from just below walks into it
        // head-on instead of being caught.
        g.player.slot = 1;
        Monster guard = g.units[0];
        place(g, guard.centerX() - 7, guard.bottomY() + 2);
        hold(c, UP, 1);
        assertFalse(guard.visible);
        assertFalse(g.playerCaught);
        assertSame(c.resources.enemyAttackImage, guard.image);
        frames(c, 10);
        assertEquals(2, c.resources.enemyCount);
        assertNotSame(guard, g.units[0]);
    }

    @Test
    public void guardSpotsOnlyItsOwnDisguise() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        Monster officer = g.units[2];
        assertEquals(2, officer.kind);
        // Same spot and one frame each time, so only the slot differs: the officer (kind 2)
        // ignores slot 0 and spots slot 1.
        g.player.slot = 0;
        place(g, officer.centerX() - 7, officer.bottomY() + 2);
        frame(c);
        assertFalse(g.playerCaught);
        g.player.slot = 1;
        frame(c);
        assertTrue(g.playerCaught);

        c = level(1);
        g = c.gameScreen;
        Monster soldier = g.units[0];
        g.player.slot = 1;
        place(g, soldier.centerX() - 7, soldier.bottomY() + 2);
        frame(c);
        assertFalse(g.playerCaught);
        g.player.slot = 2;
        frame(c);
        assertFalse(g.playerCaught);
    }

    @Test
    public void guardTurningFromALongerToAShorterAnimationKeepsPatrolling() {
        // {mode, direction, index, new direction}: mode 1 turns from the 7-frame walk down to the
        // 6-frame walk right, mode 0 from the 9-frame swing up to the 8-frame swing left.
        int[][] turns = {{1, 4, 12, 1}, {0, 1, 24, 3}};
        for (int[] turn : turns) {
            GameCanvas c = level(1);
            Monster guard = c.gameScreen.units[0];
            guard.mode = turn[0];
            guard.sequenceIndex = 0;
            guard.direction = (byte) turn[1];
            // The loop stops when the index reaches the table's value and fails after 30 frames
            // otherwise; the turn is made at that index, and two more frames must leave the guard
            // visible.
            for (int i = 0; i < 30 && guard.sequenceIndex != turn[2]; i++) {
                frame(c);
            }
            assertEquals(turn[2], guard.sequenceIndex);
            guard.direction = (byte) turn[3];
            frames(c, 2);
            assertTrue(guard.visible);
        }
    }

    @Test
    public void typeTwoAreaCountsOnceNoGuardIsLeft() {
        GameCanvas c = level(2);
        GameScreen2 g = c.gameScreen;
        assertEquals(2, c.resources.areaCount);
        int[] area = c.resources.areaGrid[1];
        // An area's corner is its tile times 32 plus the offsets in fields 2 and 3; the player
        // goes 20 and 10 pixels further in.
        place(g, area[0] * 32 + area[2] + 20, area[1] * 32 + area[3] + 10);
        frame(c);
        assertEquals(1, g.currentSlot);
        assertEquals(0, g.areasDone);
        for (int i = 0; i < g.units.length; i++) {
            g.units[i].visible = false;
        }
        frames(c, 30);
        assertEquals(0, c.resources.enemyCount);
        assertTrue(g.player.active);
    }

    @Test
    public void exitWithFilesAsSoldierStartsNextLevelAndLevelFourEndsTheGame() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        int[] exit = c.resources.areaValues;
        // For level 1 the exit's tile (2, 16) and zero offsets put the player at (80, 528), 16
        // pixels inside the corner (64, 512).
        place(g, exit[0] * 32 + exit[2] + 16, exit[1] * 32 + exit[3] + 16);
        frame(c);
        assertSame(g, c.currentScreen);
        assertEquals(c.resources.exitHint, g.message);
        g.player.active = true;
        g.player.slot = 1;
        frame(c);
        assertSame(g, c.currentScreen);
        g.player.slot = 0;
        frame(c);
        assertTrue(c.levelEndScreen.won);
        frame(c);
        assertEquals(2, c.resources.level);
        assertSame(c.gameScreen, c.currentScreen);
        assertNotSame(g, c.gameScreen);

        c = level(4);
        g = c.gameScreen;
        exit = c.resources.areaValues;
        g.player.active = true;
        place(g, exit[0] * 32 + exit[2] + 16, exit[1] * 32 + exit[3] + 16);
        frames(c, 2);
        assertTrue(c.levelEndScreen.failed);
        assertTrue(count(c.levelEndScreen.screenImage, 0xFFFFFF, 38, 126, 100, 20) < 100 * 20);
        assertEquals(1, c.resources.level);
        frame(c);
        assertSame(c.menuScreen, c.currentScreen);
        assertEquals(0, c.menuScreen.menuIndex);
    }

    @Test
    public void inGameMenuAndHelpPages() {
        GameCanvas c = level(1);
        GameScreen2 g = c.gameScreen;
        // DOWN moves the in-game highlight to y 99, and two UPs from there leave index 2, the help
        // entry.
        tap(c, LEFT_SOFT);
        assertTrue(g.inMenu);
        tap(c, DOWN);
        assertEquals(99, g.menuHighlightY);
        tap(c, UP);
        tap(c, UP);
        assertEquals(2, g.menuIndex);
        MenuTest.paint(c);
        tap(c, SELECT);
        assertTrue(g.inSubMenu);
        tap(c, DOWN);
        assertEquals(36, g.helpPage);
        MenuTest.paint(c);
        tap(c, SELECT);
        assertFalse(g.inSubMenu);
        tap(c, UP);
        tap(c, SELECT);
        assertTrue(g.exitRequested);
        frame(c);
        assertSame(c.menuScreen, c.currentScreen);
        assertEquals(1, c.menuScreen.menuIndex);

        c = level(1);
        g = c.gameScreen;
        tap(c, RIGHT_SOFT);
        assertTrue(g.inHelp);
        MenuTest.paint(c);
        tap(c, UP);
        assertEquals(0, g.helpPage);
        tap(c, 53);
        assertFalse(g.inMenu);
    }
}
