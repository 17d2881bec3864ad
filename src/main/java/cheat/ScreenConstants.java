/*
 * Names for the 176x208 screen size, the four directions and the player's turn states; GameScreen2
 * writes the same numbers as literals instead of using these names.
 */
package cheat;

public class ScreenConstants {
    final static byte NO_VALUE = 0;
    final static short NO_OFFSET = 0;
    final static int ACTION_DOWN = 2;
    final static int ACTION_LEFT = 3;
    final static int ACTION_RIGHT = 4;
    final static int ACTION_UP = 1;
    final static byte TURN_MOVING = 2;
    final static byte DIR_UP = 1;
    final static byte DIR_DOWN = 2;
    final static byte DIR_LEFT = 3;
    final static byte DIR_RIGHT = 4;
    final static byte TURN_RESET = 0;
    final static byte TURN_IDLE = 1;
    final static int SCREEN_WIDTH = 176;
    final static int SCREEN_HEIGHT = 208;
}
