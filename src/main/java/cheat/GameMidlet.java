/*
 * Drives the MIDlet life cycle: the first startApp runs a launch-count trial check and, if it
 * passes, shows the splash canvas and starts its thread, while a start after pauseApp only clears
 * the pause flags on the game canvas.
 */
package cheat;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet
{
  GameCanvas controller;
  SplashCanvas canvas;
  /**
   * Static, so a resume after pauseApp in the same process skips the check.
   */
  private static boolean isMasTrialStarted = false;
  boolean running = true;

  protected void startApp() throws MIDletStateChangeException
  {
    // The trial check runs only once per launch
    if (!isMasTrialStarted)
    {
      // A true result returns before startGame, so nothing is shown.
      if (TrialOnLaunches.expirationOnLaunches(this))
        return;
      isMasTrialStarted = true;
      TrialOnLaunches.setIsCheckedExpiration();
    }

    startGame();

  }

  protected void startGame() throws MIDletStateChangeException
  {
    if (this.running)
    {
      Display.getDisplay(this).setCurrent(this.canvas);
      this.canvas.startThread();
    }
    else
    {
      // Resuming after pauseApp
      this.running = true;
      this.controller.paused = false;
    }
  }

  protected void pauseApp()
  {
    this.running = false;
    this.controller.paused = true;
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  public GameMidlet()
  {
    this.controller = new GameCanvas(this);
    this.canvas = new SplashCanvas(this);
  }

  public void quit()
  {
    destroyApp(false);
    notifyDestroyed();
  }
}
