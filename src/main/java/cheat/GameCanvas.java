package cheat;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the frame loop and switches between title, main menu, game and level-end screens.
 */
public class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * This class controls the "screens" of the game. It decides when to pause
	 * the game, and which screen (or Screen) to show. And it handles user input
	 * calling the appropriate functions in the current screen.
	 */

	GameMidlet midlet; // The MIDlet that created this game
	/**
	 * Read after the increment by the modulo test, so System.gc runs on the very first frame and
	 * then once every 1000 frames.
	 */
	int frameCount;
	TitleScreen titleScreen; // Our title screen
	GameScreen menuScreen; // The main menu
	GameScreen2 gameScreen; // Screen where the game is played
	LevelEndScreen levelEndScreen;
	Screen currentScreen; // The current screen
	LevelScreen resources;
	int pressedKey; // key that was pressed by the player, if there
					// was one
	boolean hasPressedKey; // true if and only if there's a new key
	boolean hasReleasedKey;
	int releasedKey;


	Thread gameThread;
	boolean painted;
	boolean running = true;

	boolean exitRequested;
	volatile boolean paused = false;
	boolean inMenu;

	public GameCanvas(GameMidlet midlet) {
		super();
		resources = new LevelScreen();
		this.midlet = midlet;
		titleScreen = new TitleScreen(this);
		currentScreen = titleScreen;
		// The loop only returns when exitRequested is set. Clearing gameThread in stopThread does
		// not end it.
		midlet.canvas = null;
	}

	// This is the main loop for the game.
	public void run() {
		long prevMillis = System.currentTimeMillis();
	
		while (true) {
			if (exitRequested) {
				midlet.quit();
				return;
			}

			// but, if the game is paused, we don't update
			if (!paused) {
				// we handle the input, update, and draw
				if (hasPressedKey) {
					hasPressedKey = false;
					handleKey(pressedKey);
				}
				if (hasReleasedKey) {
					hasReleasedKey = false;
					handleKeyRelease(releasedKey);
				}
				currentScreen.update();
				repaint();
				serviceRepaints();
				long curMillis = System.currentTimeMillis();
				try {
					if (curMillis - prevMillis < 50) {
						Thread.sleep(50 - (curMillis - prevMillis));
						
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				prevMillis = System.currentTimeMillis();
				if (frameCount++ % 1000 == 0)
					System.gc();
				// Until the first unpaused frame finishes, paint clears the whole 176x208 area to
				// black.
				painted = true;
			} else {
				// While paused, the loop keeps painting but skips input and updates.
				repaint();
				serviceRepaints();
			}
		}
	}

	// start the game thread
	void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	// stop the game thread
	void stopThread() {
		gameThread = null;
	}

	void showLevelEnd() {
		levelEndScreen = new LevelEndScreen(this);
		currentScreen = levelEndScreen;
	}

	void showGame() {
		gameScreen = new GameScreen2(this);
		currentScreen = gameScreen;

	}

	void showMainMenu() {
		
		menuScreen = new GameScreen(this);
		currentScreen = menuScreen;

	}

	

	/**
	 * Draws a filled left-pointing triangle at (x1, y1), the label, and a mirrored triangle at
	 * (x2, y2). The label depends on inMenu.
	 */
	void drawBackButton(int x1, int y1, int x2, int y2, Graphics g) {
		for (int x = 0; x <= 8; x++) {
			g.drawLine(x1 + x, y1 + x, x1 + x, y1 + 16 - x);
		}
		if (inMenu)
			g.drawString("返回游戏", 60, 165, Graphics.LEFT | Graphics.TOP);
		else
			g.drawString("返回菜单", 60, 165, Graphics.LEFT | Graphics.TOP);
		for (int x = 0; x < 8; x++) {
			g.drawLine(x2 - x, y2 + x, x2 - x, y2 + 16 - x);
		}
	}

	// This method handles user key input.
	// It passes user input to the current screen
	void handleKey(int key) {
		if (!paused) {
			currentScreen.onKey(key);
		} else {
			if (midlet.running) {
				// When paused, keys -1 and -2 toggle inMenu. Key -5 either resumes, or drops the
				// game screen, clears level data and opens a new main menu. Input is ignored
				// while the midlet is not running.
				if (key != -1 && key != -2) {
					if (inMenu && key == -5) {
						paused = false;
					} else if (!inMenu && key == -5) {
						resources.clearLevel();
						gameScreen = null;
						System.gc();
						showMainMenu();
						paused = false;
					}
				} else {
					inMenu = !inMenu;
				}
			}
		}
	}

	void handleKeyRelease(int key) {
		if (!paused) {
			currentScreen.onHide();
		}
	}

	/**
	 * Hiding the canvas pauses the game. Showing it again resumes it immediately.
	 */
	public void hideNotify() {
		midlet.running = false;
		paused = true;
	}

	public void showNotify() {
		midlet.running = true;
		paused = false;
	}

	public void keyPressed(int keyCode) {
		hasPressedKey = true;
		this.pressedKey = keyCode;
	}

	public void keyReleased(int keyCode) {
		hasReleasedKey = true;
		this.releasedKey = keyCode;
	}

	// Draws the current screen.
	public void paint(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		if (!painted) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 176, 208);
		}
		// The in-game menu draws through the live Graphics, so it must be handed over before
		// paint.
		if (currentScreen==gameScreen && gameScreen.inMenu) {
			gameScreen.setGraphics(graphics);
		}
		currentScreen.paint(graphics);
	
		
	}

}
