/*
 * Base for objects that move on a tile grid. moveUp and its siblings change tileRow or tileCol by
 * moveSpeed or stepSize (4 by default), and the ...By methods add a pixel distance to movedX or
 * movedY. turnRelative and applyMove map move codes 1 to 4 (up, down, left, right) onto these
 * methods.
 */
package cheat;

import javax.microedition.lcdui.Image;

abstract class Mover {
	short frameWidth;
	short posX;
	short tileCol;
	short tileRow;
	short frameHeight;
	int tileOffsetX;
	int stepCount;
	byte direction;
	byte turnState;
	int movedX;
	int movedY;
	int stepSize;
	int moveSpeed;
	int tileOffsetY;
	public void onStart() {
	}
	public void addVelocityX(int x) {
		tileCol += x;
	}
	public void addMovedX(byte x) {
		movedX += x;
	}
	public void addVelocityY(int y) {
		tileRow += y;
	}
	public void addMovedY(byte y) {
		movedY += y;
	}
	public void onStop() {
	}
	public void moveDown() {
		addVelocityY(moveSpeed);
	}
	public void moveUp() {
		addVelocityY(-moveSpeed);
	}
	public void moveUpBy(byte distance) {
		addMovedY((byte)-distance);
	}
	public void moveRight() {
		addVelocityX(stepSize);
	}
	public void moveLeft() {
		addVelocityX(-stepSize);
	}
	public void moveRightBy(byte distance) {
		addMovedX(distance);
	}
	public void moveLeftBy(byte distance) {
		addMovedX((byte)-distance);
	}
	public void moveDownBy(byte distance) {
		addMovedY(distance);
	}

	/**
	 * Steps the tile position and also shifts offsetX or offsetY by 4. For example, code 1 lowers
	 * tileRow by moveSpeed and offsetX by 4. Codes outside 1 to 4 change nothing.
	 */
	public void turnRelative(byte moveType) {
		switch (moveType) {
		case 1: {
			moveUp();
			offsetX = offsetX - 4;
			break;
		}
		case 2: {
			moveDown();
			offsetX = offsetX + 4;
			break;
		}
		case 3: {
			moveLeft();
			offsetY = offsetY - 4;
			break;
		}
		case 4: {
			moveRight();
			offsetY = offsetY + 4;
			break;
		}
		}
	}

	/**
	 * Adds distance to movedY or movedX with the sign of the direction, so up and left subtract
	 * it. Other codes are ignored.
	 */
	public void applyMove(byte moveType, byte distance) {
		switch (moveType) {
		case 1: {
			moveUpBy(distance);
			break;
		}
		case 2: {
			moveDownBy(distance);
			break;
		}
		case 3: {
			moveLeftBy(distance);
			break;
		}
		case 4: {
			moveRightBy(distance);
			break;
		}
		}
	}

	void onReset() {
	}


	short posY;
	Image image;

	int offsetX;
	int offsetY;

	Mover() {
		movedX = 0;
		movedY = 0;
		posX = 0;
		posY = 0;
		stepSize = 4;
		moveSpeed = 4;
		offsetX = 0;
		offsetY = 0;
	}
}
