package cheat;

import javax.microedition.lcdui.Image;

abstract class Mover {
	short speedX;
	short posX;
	short velocityX;
	short velocityY;
	short spriteIndex;
	int accumMoveX;
	int stepCount;
	byte direction;
	byte animFrame;
	int accumY;
	int accumX;
	int stepSize;
	int moveSpeed;
	int moveCount;
	public void onStart() {
	}
	public void addVelocityX(int x) {
		velocityX += x;
	}
	public void addAccumY(byte x) {
		accumY += x;
	}
	public void addVelocityY(int y) {
		velocityY += y;
	}
	public void addAccumX(byte y) {
		accumX += y;
	}
	public void onStop() {
	}
	public void stepForward() {
		addVelocityY(moveSpeed);
	}
	public void stepBackward() {
		addVelocityY(-moveSpeed);
	}
	public void undoMoveX(byte x) {
		addAccumX((byte)-x);
	}
	public void moveRight() {
		addVelocityX(stepSize);
	}
	public void moveLeft() {
		addVelocityX(-stepSize);
	}
	public void moveDownBy(byte y) {
		addAccumY((byte)y);
	}
	public void moveUpBy(byte y) {
		addAccumY((byte)-y);
	}
	public void moveBy(byte x) {
		addAccumX((byte)x);
	}

	public void turnRelative(byte a_moveType) {
		switch (a_moveType) {
		case 1: {
			stepBackward();
			offsetX = offsetX - 4;
			break;
		}
		case 2: {
			stepForward();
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

	public void applyMove(byte a_moveType, byte a_Move) {
		switch (a_moveType) {
		case 1: {
			undoMoveX(a_Move);
			break;
		}
		case 2: {
			moveBy(a_Move);
			break;
		}
		case 3: {
			moveUpBy(a_Move);
			break;
		}
		case 4: {
			moveDownBy(a_Move);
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
		accumY = 0;
		accumX = 0;
		posX = 0;
		posY = 0;
		stepSize = 4;
		moveSpeed = 4;
		offsetX = 0;
		offsetY = 0;
	}
}
