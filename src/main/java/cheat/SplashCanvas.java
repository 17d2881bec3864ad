/*
 * Shows the splash image and then the logo on a white screen, each for about a second, on a thread
 * started by startThread. run moves state from 0 to 2 and repaints after each step, and paint
 * draws currentImage according to state. At the end exitToMenu hands the display and a new thread
 * to midlet.controller, and releases the images.
 */
package cheat;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable {
   Image backBuffer;
   GameMidlet midlet;
   int counter;
   boolean ready;
   Image titleImage;
   Image levelImage;
   Image hintImage;
   Graphics bufferGraphics;
   int[] xPoints;
   int[] yPoints;
   byte state;
   Image logoImage;
   Image currentImage;
   Image splashImage;
   short delay;
   DirectGraphics directGraphics;
   boolean running;
   Thread loopThread;

   public SplashCanvas(GameMidlet midlet) {
      // Five points that trace the screen border and close back at the origin.
      this.xPoints = new int[]{0, 176, 176, 0, 0};
      this.yPoints = new int[]{0, 0, 208, 208, 0};
      this.ready = true;
      this.running = true;
      this.delay = 0;
      this.counter = 0;
      this.state = 0;
      this.midlet = midlet;
      this.loadImages();
      this.initLevel();

      try {
         this.backBuffer = Image.createImage(176, 208);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.bufferGraphics = this.backBuffer.getGraphics();
      this.directGraphics = DirectUtils.getDirectGraphics(this.bufferGraphics);
   }

   void initLevel() {
   }

   void loadImages() {
      try {
         this.splashImage = Image.createImage("/ydwx.png");
         this.logoImage = Image.createImage("/link.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   void releaseLevelImages() {
      this.titleImage = null;
      this.levelImage = null;
      this.hintImage = null;
   }

   void releaseImages() {
      this.logoImage = null;
      this.splashImage = null;
   }

   void exitToMenu() {
      // The display switches to the controller before the loop flag is cleared and the images are
      // released.
      Display.getDisplay(this.midlet).setCurrent(this.midlet.controller);
      this.running = false;
      this.releaseImages();
      this.releaseLevelImages();
      System.gc();
      this.midlet.controller.startThread();
   }

   void startThread() {
      this.loopThread = new Thread(this);
      this.loopThread.start();
   }



   public void keyPressed(int keyCode) {
   }

   public void keyReleased(int keyCode) {
   }



   public void paint(Graphics g) {
      if (this.state == 1) {
         g.setColor(16777215);
         g.fillRect(0, 0, 176, 208);
         g.drawImage(this.currentImage, 30, 63, 20);
      } else if (this.state == 2) {
         g.setColor(16777215);
         g.fillRect(0, 0, 176, 208);
         g.drawImage(this.currentImage, 0, 0, 20);
      } else if (this.ready && this.state > 2) {
         g.drawImage(this.backBuffer, 0, 0, 20);
      }

   }

   public void run() {
      while(this.running) {
         // State 0 sets the splash image without waiting, so it is painted at once.
         if (this.state == 0) {
            this.currentImage = this.splashImage;
            ++this.state;
         } else if (this.state == 1) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }

            this.currentImage = this.logoImage;
            ++this.state;
         } else if (this.state == 2) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }

            // Returns right after handing over, so no repaint runs once the images have been
            // released.
            this.exitToMenu();
            return;
         }

         this.repaint();
         this.serviceRepaints();
      }

   }
}
