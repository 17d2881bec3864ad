/*
 * Ends a level on a 176×208 off-screen image that starts with the help background, and paint only
 * copies that image to the screen. Each update reads the flags won, transitioning, failed and
 * ended in that order. A win below level 4 moves to the next level in a new game. A win on level 4
 * shows a message, resets to level 1 and falls through to the menu later. Transitioning plays a
 * column wipe before the main menu at entry 1, and failed or ended opens the main menu at entry 0.
 */
package cheat;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LevelEndScreen implements Screen {
   boolean won;
   Image background;
   boolean failed;
   GameCanvas canvas;
   boolean transitioning;
   Image screenImage;
   short wipeHeight;
   Graphics screenGraphics;
   boolean ended;

   public LevelEndScreen(GameCanvas canvas) {
      this.wipeHeight = 0;
      this.canvas = canvas;

      try {
         this.screenImage = Image.createImage(176, 208);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.screenGraphics = this.screenImage.getGraphics();
      this.screenGraphics.setClip(0, 0, 176, 208);
      // System face, plain style, small size.
      this.screenGraphics.setFont(Font.getFont(0, 0, 8));
      this.background = this.canvas.resources.help4Image;
      this.screenGraphics.drawImage(this.background, 0, 0, 20);
      this.canvas.repaint();
      this.canvas.serviceRepaints();
   }


   public void onKey(int keyCode) {
   }

   public void onHide() {
   }

   public void paint(Graphics g) {
      DrawUtil.drawImageAt(g, this.screenImage, 0, 0, 0, 0, 176, 208);
   }

   public void update() {
      if (this.won) {
         if (this.canvas.resources.level < 4) {
            this.canvas.resources.level = (byte)(this.canvas.resources.level + 1);
            System.gc();
            this.screenImage = null;
            this.screenGraphics = null;
            this.background = null;
            System.gc();
            this.canvas.showGame();
            System.gc();
         } else {
            this.screenGraphics.setColor(16777215);
            this.screenGraphics.fillRect(38, 126, 100, 20);
            this.screenGraphics.setColor(0);
            this.screenGraphics.drawString("真厉害,恭喜过关", 40, 128, 20);
            this.canvas.repaint();
            this.canvas.serviceRepaints();

            try {
               Thread.sleep(500L);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // With won cleared and failed set on canvas.levelEndScreen, a later update on that
            // object takes the failed branch back to the menu.
            this.canvas.levelEndScreen.failed = true;
            this.won = false;
            this.canvas.resources.level = 1;
         }
      } else if (this.transitioning) {
         // Six pairs of 16-pixel columns: even ones grow down from the top, odd ones up from the
         // bottom, 3 pixels per update. Heights 0 through 210 pass the test, giving 71 frames, so
         // the screen is fully covered before the switch.
         if (this.wipeHeight < 212) {
            this.screenGraphics.setClip(0, 0, 176, 208);
            this.screenGraphics.drawImage(this.background, 0, 0, 20);
            this.screenGraphics.setColor(0);

            for(int i = 0; i < 6; ++i) {
               this.screenGraphics.fillRect(i * 32, 0, 16, this.wipeHeight);
               this.screenGraphics.fillRect(16 + i * 32, 208 - this.wipeHeight, 16, this.wipeHeight);
            }

            this.screenGraphics.setClip(40, 78, 96, 24);
            this.screenGraphics.drawImage(this.canvas.resources.sbwcImage, 40, 78, 20);
            this.wipeHeight = (short)(this.wipeHeight + 3);
         } else {
            // Releases the buffer and background before the menu is shown, and clears the canvas
            // reference to this screen.
            this.screenImage = null;
            this.screenGraphics = null;
            this.background = null;
            System.gc();
            this.wipeHeight = 0;
            this.canvas.levelEndScreen = null;
            System.gc();
            this.canvas.showMainMenu();
            this.canvas.menuScreen.menuIndex = 1;
         }
      } else if (this.failed || this.ended) {
         this.screenImage = null;
         this.screenGraphics = null;
         this.background = null;
         System.gc();
         this.canvas.levelEndScreen = null;
         System.gc();
         this.canvas.showMainMenu();
         System.gc();
         this.canvas.menuScreen.menuIndex = 0;
      }

   }
}
