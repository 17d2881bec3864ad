/*
 * Two states driven by keyPressed: before any key, paint shows the title art and a centred hint;
 * after it, paint shows a loading notice while update frees the title images and loads the rest.
 */
package cheat;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Title screen. Any key loads the game's images and opens the main menu.
 */
public class TitleScreen
implements Screen {
    GameCanvas gameCanvas;
    boolean keyPressed;

    @Override
    public void onKey(int keyCode) {
        this.keyPressed = true;
    }

    @Override
    public void onHide() {
    }

    /**
     * The repaint is flushed first, so the loading notice is on screen before the image swap.
     * keyPressed is never cleared here.
     */
    @Override
    public void update() {
        if (this.keyPressed) {
            this.gameCanvas.repaint();
            this.gameCanvas.serviceRepaints();
            this.gameCanvas.resources.clearMainImages();
            System.gc();
            this.gameCanvas.resources.loadImages();
            this.gameCanvas.showMainMenu();
        }
    }

    @Override
    public void paint(Graphics graphics) {
        if (!this.keyPressed) {
            graphics.drawImage(this.gameCanvas.resources.mainBgImage, 0, 0, 20);
            graphics.drawImage(this.gameCanvas.resources.mainTitleImage, 21, 37, 20);
            graphics.drawImage(this.gameCanvas.resources.mainZyxdImage, 46, 89, 20);
            graphics.setColor(0xFFFFFF);
            // The hint is centred on x 88, half of the 176-pixel width.
            graphics.drawString("\u6309\u4efb\u610f\u952e\u8fdb\u5165", 88 - Font.getDefaultFont().stringWidth("\u6309\u4efb\u610f\u952e\u8fdb\u5165") / 2, 128, 20);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u6b63\u5728\u52a0\u8f7d", 64, 96, 20);
        }
    }

    /**
     * Title images are loaded on construction, so the first paint can draw them.
     */
    public TitleScreen(GameCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
        gameCanvas.resources.loadMainImages();
    }
}
