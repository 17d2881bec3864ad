/*
 * Checks the rules the play tests rest on: LevelScreen's number parser and level loader, and
 * MapView's box tests, furniture blocking and scrolling. The loader checks use a bare LevelScreen;
 * the MapView checks take the camera of a level 1 game from PlayTest.level, so they run on level
 * 1's data.
 */
package cheat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the play jobs rest on: the level parsers, the box tests and scrolling at the map's edges. */
public class RulesTest extends Launched {
    @Test
    public void parseValuesStoresOnlyCommaEndedNumbers() {
        LevelScreen r = new LevelScreen();
        short[] values = new short[4];
        byte[] text = "5,-12,\n7".getBytes();
        // A number is stored only when a comma ends it: from index 1, 5 and -12 fill values[1] and
        // values[2], the unended 7 is dropped, and 3 comes back as the next free index.
        assertEquals(3, r.parseValues((short) 0, (short) 10, (short) 1, text.length, text, values));
        assertArrayEquals(new short[] {0, 5, -12, 0}, values);
        r.positive = false;
        text = "3,".getBytes();
        r.parseValues((short) 0, (short) 10, (short) 0, text.length, text, values);
        assertEquals(3, values[0]);
    }

    @Test
    public void loadLevelFillsEachFieldByPosition() {
        LevelScreen r = new LevelScreen();
        r.level = 1;
        r.loadLevel();
        assertArrayEquals(new int[] {2, 16, 0, 0, 64, 64}, r.areaValues);
        assertArrayEquals(new int[] {1, 1, 8, 8, 15, 25, 2}, r.playerStart);
        assertArrayEquals(new int[] {12, 3, 0, 0, 64, 64, 1}, r.areaGrid[0]);
        assertArrayEquals(new int[] {3, 0, 0, 8, 64, 72}, r.stats);
        assertArrayEquals(new int[] {0, 0}, r.startTile);
        assertArrayEquals(new int[] {4, 4}, r.tilesetSize);
        assertArrayEquals(new int[] {17, 20}, r.mapSize);
        assertEquals(1, r.areaCount);
        assertEquals(340, r.mapCount);
        assertEquals(5, r.barCount);
        assertEquals(3, r.enemyCount);
        assertEquals(16, r.shadowCount);
        // Bars come sorted by row, then column.
        for (int i = 13; i < r.barCount * 13; i += 13) {
            assertTrue(r.barData[i - 13 + 1] * 32 + r.barData[i - 13 + 7] <= r.barData[i + 1] * 32 + r.barData[i + 7]);
        }
        r.level = 4;
        r.loadLevel();
        assertEquals(2, r.areaCount);
    }

    @Test
    public void boxTestsAreStrictAtTheirEdges() {
        GameScreen2 g = PlayTest.level(1).gameScreen;
        MapView m = g.camera;
        // The changing room spans x 96 to 160 and y 8 to 80.
        assertFalse(m.inChangingRoom(96, 20, 15, 25));
        assertTrue(m.inChangingRoom(97, 20, 15, 25));
        assertFalse(m.inChangingRoom(97, 20, 63, 25));
        assertFalse(m.inChangingRoom(97, 55, 15, 25));
        // The files area spans x 384 to 448 and y 96 to 160.
        assertTrue(m.findArea(385, 97, 15, 25));
        assertEquals(0, g.currentSlot);
        assertFalse(m.findArea(384, 97, 15, 25));
        // The exit box starts at x 64, from tile 2 of areaValues; either outcome sets the message,
        // the steal hint outside and the exit hint inside.
        assertFalse(m.inExitArea(64, 520, 15, 25));
        assertEquals(g.owner.resources.stealHint, g.message);
        assertTrue(m.inExitArea(65, 520, 15, 25));
        assertEquals(g.owner.resources.exitHint, g.message);
    }

    @Test
    public void furnitureBlocksByDirection() {
        MapView m = PlayTest.level(1).gameScreen.camera;
        // The shelf's solid box spans x 256 to 304 and y 48 to 64.
        assertFalse(m.canMoveTo(241, 40, 15, 20, 5));
        assertTrue(m.canMoveTo(240, 40, 15, 20, 5));
        assertFalse(m.canMoveTo(304, 40, 15, 20, 2));
        assertTrue(m.canMoveTo(305, 40, 15, 20, 2));
        assertTrue(m.canMoveTo(280, 45, 15, 20, 2));
        assertTrue(m.canMoveTo(241, 40, 15, 8, 1));
        assertFalse(m.canMoveTo(250, 40, 15, 10, 1));
        assertFalse(m.canMoveTo(250, 40, 15, 10, 6));
        // Once collided is set, the check passes where it failed before.
        m.collided = true;
        assertTrue(m.canMoveTo(250, 40, 15, 10, 6));
    }

    @Test
    public void scrollingStopsAtTheMapEdgesAndMovesThePlayerTile() {
        GameScreen2 g = PlayTest.level(1).gameScreen;
        MapView m = g.camera;
        // Scrolling clamps at 0; eight steps of 4 make one 32-pixel tile, giving tile 1 with
        // offset 0, and the player's tile moves with it. The far limits are the 544 by 640 pixel
        // map less the 176 by 208 screen: 368 = 11 * 32 + 16 and 432 = 13 * 32 + 16.
        m.scrollBy(-4, -4);
        assertEquals(0, m.scrollX);
        assertEquals(0, m.scrollY);
        for (int i = 0; i < 8; i++) {
            m.scrollBy(4, 4);
        }
        assertEquals(1, m.tileCol);
        assertEquals(1, m.tileRow);
        assertEquals(0, m.offsetX);
        assertEquals(2, g.player.tileCol);
        assertEquals(2, g.player.tileRow);
        m.scrollBy(-4, 0);
        assertEquals(0, m.tileCol);
        assertEquals(28, m.offsetX);
        assertEquals(1, g.player.tileCol);
        for (int i = 0; i < 200; i++) {
            m.scrollBy(4, 4);
        }
        assertEquals(11, m.tileCol);
        assertEquals(16, m.offsetX);
        assertEquals(368, m.scrollX);
        assertEquals(13, m.tileRow);
        assertEquals(432, m.scrollY);
    }
}
