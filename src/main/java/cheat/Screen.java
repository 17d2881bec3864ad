/*
 * Four callbacks a screen implements: key events, hiding, per-frame update and painting.
 */
package cheat;

import javax.microedition.lcdui.Graphics;

interface Screen {
    public void onKey(int keyCode);

    public void onHide();

    public void update();

    public void paint(Graphics graphics);
}
