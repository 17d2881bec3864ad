/*
 * Static helpers for drawing part of an image through a clip box and for folding raw key codes
 * into a few shared codes.
 */
package cheat;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil
{
    /**
     * Shifts the image so its point (offsetX, offsetY) lands at (x, y) and clips drawing to width
     * by height; anchor 20 is top-left. The clip goes back to the full 176x208 area afterwards.
     */
    static void drawImageAt(Graphics g, Image image, int offsetX, int offsetY, int x, int y, int width, int height)
    {
        if ( image != null ) {
            g.setClip(x, y, width, height);
            g.drawImage( image, x-offsetX, y-offsetY, 20);
            g.setClip(0,0,176, 208);
        } else {
            System.out.println("Image Null");
        }
    }

    /**
     * Several codes collapse to one result, for example -6, 8, 42 and 53 all give 8. The first
     * group returns its own code, and any unlisted code gives 0.
     */
    static int mapKeyCode( int keyCode )
    {

        switch( keyCode )
        {
            case -7:
            case 35:
            case 55:
            case 57:
                return keyCode;
            case -6:
            case 8:
            case 42:
            case 53:
                return 8;
            case -4:
            case 5:
            case 54:
                return 5;
            case -3:
            case 2:
            case 52:
                return 2;
            case -2:
            case 6:
            case 56:
                return 6;
            case -1:
            case 1:
            case 50:
                return 1;
            case 48:
            case 51:
                return 51;
        }
        return 0;
    }
}
