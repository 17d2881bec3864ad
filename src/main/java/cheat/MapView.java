/*
 * MapView keeps track of which part of a map of 32-pixel tiles shows on the 176x208 screen. It
 * turns the rectangles stored in the level resources into screen coordinates for drawing and for
 * collision tests. The constructor takes its start tile and sizes from the LevelScreen held by the
 * owning canvas. scrollBy moves the view and keeps the player's tile counters in step.
 * updateSprites draws each 13-value record in barData, resets the player on overlap and sets
 * collided, which canMoveTo then reads for direction 6. The edge helpers add
 * negScrollX/negScrollY, while drawSprite and drawTile subtract scrollX/scrollY.
 */
package cheat;

import javax.microedition.lcdui.Image;

public class MapView {
	GameScreen2 gameScreen;
	/**
	 * Index of the top-left map tile in view; drawMap reads mapData starting from this column and
	 * row.
	 */
	short tileCol;
	short tileRow;
	int mapCols;
	int mapRows;
	int mapPixelWidth;
	int mapPixelHeight;
	/**
	 * Pixel offset inside the current top-left tile; in the middle case of scrollBy it wraps at 32
	 * into a tile step.
	 */
	int offsetX;
	int offsetY;
	/**
	 * Total pixel scroll, subtracted from record positions by drawSprite and drawTile.
	 */
	int scrollX;
	int scrollY;
	/**
	 * Set by updateSprites when hitsTile matches; nothing in this class resets it, and canMoveTo
	 * returns true at once for direction 6 while it is set.
	 */
	boolean collided;
	byte minIndex = 0;
	byte maxIndex = 3;
	/**
	 * Set only in the constructor and not changed by scrollBy, so the edge helpers measure against
	 * the starting scroll.
	 */
	int negScrollX = 0;
	int negScrollY = 0;
	/**
	 * Tiles per row in the tileset image; drawMap splits each map value into a column (value %
	 * tileWidth) and a row (value / tileWidth).
	 */
	int tileWidth;
	int tileHeight;

	public MapView(GameScreen2 gameScreen) {
		this.gameScreen = gameScreen;
		tileCol = (short) this.gameScreen.owner.resources.startTile[0];
		tileRow = (short) this.gameScreen.owner.resources.startTile[1];
		// Example: startTile {3, 2} gives scrollX 96 and scrollY 64, and negScroll values of -96
		// and -64.
		scrollX = tileCol * 32;
		scrollY = tileRow * 32;
		tileWidth = this.gameScreen.owner.resources.tilesetSize[0];
		tileHeight = this.gameScreen.owner.resources.tilesetSize[1];
		mapCols = this.gameScreen.owner.resources.mapSize[0];
		mapRows = this.gameScreen.owner.resources.mapSize[1];
		mapPixelWidth = mapCols * 32;
		mapPixelHeight = mapRows * 32;
		negScrollX = -scrollX;
		negScrollY = -scrollY;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Each axis picks one of three cases: pinned at the left or top edge, held at the far edge, or
	 * a free move that also wraps the tile index.
	 */
	public void scrollBy(int dx, int dy) {
		if (offsetX + dx <= 0 && tileCol == 0) {
			scrollX = 0;
			offsetX = 0;
		} else if (offsetX + dx + tileCol * 32 > mapPixelWidth - 176) {
			if (dx > 0) {
				offsetX = offsetX;
			} else {
				// At the far limit only offsetX moves; scrollX and tileCol stay as they are.
				offsetX += dx;
			}
		} else {
			offsetX += dx;
			scrollX += dx;
			// Crossing a tile boundary moves the tile index and the player's tile together,
			// so both stay in step.
			if (offsetX >= 32) {
				tileCol++;
				offsetX = 0;
				gameScreen.player.tileCol++;
			} else if (offsetX < 0) {
				tileCol--;
				// Example: offsetX 0 and dx -4 give -4, so tileCol drops by one and offsetX
				// becomes 28.
				offsetX = 32 + dx;
				gameScreen.player.tileCol--;
			}
		}
		// The vertical axis follows the same rules, with the 208-pixel screen height as the far
		// limit.
		if (offsetY + dy <= 0 && tileRow == 0) {
			scrollY = 0;
			offsetY = 0;
		} else if (offsetY + dy + tileRow * 32 > mapPixelHeight - 208) {
			if (dy > 0) {
				offsetY = offsetY;
			} else {
				offsetY += dy;
			}
		} else {
			offsetY += dy;
			scrollY += dy;
			if (offsetY >= 32) {
				tileRow++;
				offsetY = 0;
				gameScreen.player.tileRow++;
			} else if (offsetY < 0) {
				tileRow--;
				offsetY = 32 + dy;
				gameScreen.player.tileRow--;
			}
		}
	}

	/**
	 * Direction codes 1, 2, 5 and 6 are the same ones used by inRange and canMoveTo. Any
	 * other code returns false.
	 */
	boolean canScroll(int action, GameScreen2 gameScreen2) {
		// Returns true when the player's screen position lies in the outer band for that
		// direction: up below y 90, left below x 70, right above x 90, down above y 110.
		switch (action) {
		case 1:
			if (playerScreenY() < 90) {
				return true;
			} else {
				return false;
			}
		case 2:
			if (playerScreenX() < 70) {
				return true;
			} else {
				return false;
			}
		case 5:
			if (playerScreenX() > 90) {
				return true;
			} else {
				return false;
			}
		case 6:
			if (playerScreenY() > 110) {
				return true;
			} else {
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * Record layout read here: index+1 is the tile row (times 32, mod 618), plus the pixel parts
	 * at index+3 and index+7. Example: row 5, 10 and 4 with negScrollY -64 gives 160+10+4-64 =
	 * 110.
	 */
	int spriteTop(short index) {
		return gameScreen.owner.resources.barData[index + 1] * 32 % 618
				+ gameScreen.owner.resources.barData[index + 1 + 2]
				+ gameScreen.owner.resources.barData[index + 1 + 6] + negScrollY;
	}

	/**
	 * Same as spriteTop plus the height at index+9.
	 */
	int spriteBottom(short index) {
		return gameScreen.owner.resources.barData[index + 1] * 32 % 618
				+ gameScreen.owner.resources.barData[index + 1 + 2]
				+ gameScreen.owner.resources.barData[index + 1 + 6]
				+ gameScreen.owner.resources.barData[index + 1 + 8] + negScrollY;
	}

	/**
	 * Horizontal counterpart: the column at index (times 32, mod 528), plus index+2 and index+6,
	 * plus the width at index+8.
	 */
	int spriteRight(short index) {
		return gameScreen.owner.resources.barData[index] * 32 % 528
				+ gameScreen.owner.resources.barData[index + 2]
				+ gameScreen.owner.resources.barData[index + 6]
				+ gameScreen.owner.resources.barData[index + 8] + negScrollX;
	}

	int spriteLeft(short index) {
		return gameScreen.owner.resources.barData[index] * 32 % 528
				+ gameScreen.owner.resources.barData[index + 2]
				+ gameScreen.owner.resources.barData[index + 6] + negScrollX;
	}

	/**
	 * Scans only the first areaCount rows of areaGrid. The player box must lie strictly inside
	 * the area. The first match wins and is stored in currentSlot.
	 */
	boolean findArea(int playerX, int playerY, int width,
			int height) {
		// Each areaGrid row holds a tile column and row, pixel offsets and a width and height, in
		// the same layout as stats and areaValues below.
		for (byte row = 0; row < gameScreen.owner.resources.areaCount; row++) {
			if (playerX > gameScreen.owner.resources.areaGrid[row][0] * 32 % 528
					+ gameScreen.owner.resources.areaGrid[row][2] + negScrollX
					&& playerX + width < gameScreen.owner.resources.areaGrid[row][0]
							* 32 % 528
							+ gameScreen.owner.resources.areaGrid[row][2]
							+ gameScreen.owner.resources.areaGrid[row][4]
							+ negScrollX
					&& playerY > gameScreen.owner.resources.areaGrid[row][1]
							* 32 % 618
							+ gameScreen.owner.resources.areaGrid[row][3]
							+ negScrollY
					&& playerY
							+ height < gameScreen.owner.resources.areaGrid[row][1]
							* 32 % 618
							+ gameScreen.owner.resources.areaGrid[row][3]
							+ gameScreen.owner.resources.areaGrid[row][5]
							+ negScrollY) {
				gameScreen.currentSlot = row;
				return true;
			}
		}
		return false;
	}

	/**
	 * The box comes from stats[0..5]; the message changes only on a hit, and otherwise the
	 * previous message is kept.
	 */
	boolean inChangingRoom(int playerX, int playerY, int width, int height) {
		int left = gameScreen.owner.resources.stats[0] * 32 % 528
				+ gameScreen.owner.resources.stats[2] + negScrollX;
		int right = gameScreen.owner.resources.stats[0] * 32 % 528
				+ gameScreen.owner.resources.stats[2]
				+ gameScreen.owner.resources.stats[4] + negScrollX;
		int top = gameScreen.owner.resources.stats[1] * 32 % 618
				+ gameScreen.owner.resources.stats[3] + negScrollY;
		int bottom = gameScreen.owner.resources.stats[1] * 32 % 618
				+ gameScreen.owner.resources.stats[3]
				+ gameScreen.owner.resources.stats[5] + negScrollY;
		if (playerX > left && playerX + width < right && playerY > top
				&& playerY + height < bottom) {
			gameScreen.message = gameScreen.owner.resources.changeClothesText;
			return true;
		}
		return false;
	}

	boolean inExitArea(int playerX, int playerY, int width, int height) {
		int left = gameScreen.owner.resources.areaValues[0] * 32 % 528
				+ gameScreen.owner.resources.areaValues[2] + negScrollX;
		int right = gameScreen.owner.resources.areaValues[0] * 32 % 528
				+ gameScreen.owner.resources.areaValues[2]
				+ gameScreen.owner.resources.areaValues[4] + negScrollX;
		int top = gameScreen.owner.resources.areaValues[1] * 32 % 618
				+ gameScreen.owner.resources.areaValues[3] + negScrollY;
		int bottom = gameScreen.owner.resources.areaValues[1] * 32 % 618
				+ gameScreen.owner.resources.areaValues[3]
				+ gameScreen.owner.resources.areaValues[5] + negScrollY;
		// Unlike inChangingRoom, this always sets a message, choosing the tip text on a hit and the
		// key prompt otherwise.
		if (playerX > left && playerX + width < right && playerY > top
				&& playerY + height < bottom) {
			gameScreen.message = gameScreen.owner.resources.exitHint;
			return true;
		}
		gameScreen.message = gameScreen.owner.resources.stealHint;
		return false;
	}

	/**
	 * Unlike spriteRight, this adds only the width at index+4 and leaves out the offset at
	 * index+6.
	 */
	int spriteRightEdge(short index) {
		return gameScreen.owner.resources.barData[index] * 32 % 528
				+ gameScreen.owner.resources.barData[index + 2] + negScrollX
				+ gameScreen.owner.resources.barData[index + 4];
	}

	/**
	 * Uses the offset at index+3 and the height at index+5, and not the index+7 and index+9 values
	 * used by spriteTop and spriteBottom.
	 */
	int spriteBottomEdge(short index) {
		return gameScreen.owner.resources.barData[index + 1] * 32 % 618
				+ gameScreen.owner.resources.barData[index + 3]
				+ gameScreen.owner.resources.barData[index + 5] + negScrollY;
	}

	int spriteLeftEdge(short index) {
		return gameScreen.owner.resources.barData[index] * 32 % 528
				+ gameScreen.owner.resources.barData[index + 2] + negScrollX;
	}

	int spriteWidth(short index) {
		return gameScreen.owner.resources.barData[index + 4];
	}

	/**
	 * The clip is the record's box on screen, sized by index+4 and index+5. The image is drawn
	 * shifted up and left by index+11 and index+12, so that only the matching part of the image
	 * shows through the clip.
	 */
	void drawSprite(Image img, short index) {
		gameScreen.bufferGraphics.setClip(
				gameScreen.owner.resources.barData[index] * 32 % 528
						+ gameScreen.owner.resources.barData[index + 2]
						- scrollX,
				gameScreen.owner.resources.barData[index + 1] * 32 % 618
						+ gameScreen.owner.resources.barData[index + 3]
						- scrollY,
				gameScreen.owner.resources.barData[index + 1 + 3],
				gameScreen.owner.resources.barData[index + 1 + 4]);
		gameScreen.bufferGraphics.drawImage(
				img,
				gameScreen.owner.resources.barData[index] * 32 % 528
						+ gameScreen.owner.resources.barData[index + 2]
						- scrollX
						- gameScreen.owner.resources.barData[index + 1 + 10],
				gameScreen.owner.resources.barData[index + 1] * 32 % 618
						+ gameScreen.owner.resources.barData[index + 3]
						- scrollY
						- gameScreen.owner.resources.barData[index + 1 + 11],
				0);
	}

	void drawTile(Image img, short index, short node) {
		// Called first because drawSprite leaves the clip narrowed to the last record's box.
		gameScreen.resetClip();
		// Draws only when the tile position plus the shadowData offset stays below 528 and 624, so
		// the mod that follows leaves that sum unchanged.
		if (gameScreen.owner.resources.barData[index] * 32
				+ gameScreen.owner.resources.shadowData[node] < 528
				&& gameScreen.owner.resources.barData[index + 1] * 32
						+ gameScreen.owner.resources.shadowData[node + 1] < 624) {
			gameScreen.bufferGraphics
					.drawImage(
							img,
							(gameScreen.owner.resources.barData[index] * 32 + gameScreen.owner.resources.shadowData[node])
									% 528
									+ gameScreen.owner.resources.barData[index
											+ 2]
									- scrollX,
							(gameScreen.owner.resources.barData[index + 1] * 32
									+ gameScreen.owner.resources.shadowData[node + 1])
									% 624
									+ gameScreen.owner.resources.barData[index
											+ 3] - scrollY,
							0);
		}
	}

	/**
	 * Example: playerStart column 2, pixel 8 and movedX 12 give 64+8+12 = 84.
	 */
	int playerScreenX() {
		return gameScreen.owner.resources.playerStart[0] * 32 % 176
				+ gameScreen.owner.resources.playerStart[2] + gameScreen.player.movedX;
	}

	int playerScreenY() {
		return gameScreen.owner.resources.playerStart[1] * 32 % 208
				+ gameScreen.owner.resources.playerStart[3] + gameScreen.player.movedY;
	}

	/**
	 * Two-sided bands for the same direction codes as canScroll; only the player's screen position
	 * is read.
	 */
	boolean inRange(int type, GameScreen2 gs) {
		switch (type) {
		case 1:
			if (playerScreenY() > 0 && playerScreenY() < 90) {
				return true;
			} else {
				return false;
			}
		case 2:
			if (playerScreenX() > 0 && playerScreenX() < 90) {
				return true;
			} else {
				return false;
			}
		case 5:
			if (playerScreenX() > 88 && playerScreenX() < 156) {
				return true;
			} else {
				return false;
			}
		case 6:
			if (playerScreenY() > 110 && playerScreenY() < 180) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The view covers tiles tileCol..tileCol+5 and tileRow..tileRow+6. The region's size is turned
	 * into tiles by /32 + 1, and it counts as overlapping if any of its four corners lies inside.
	 * Example: x1a 10 and x2a 64 give a far column of 13.
	 */
	boolean overlapsRegion(short x1a, short y1a, short x2a, short y2a) {
		int minX1 = tileCol;
		int maxX1 = tileCol + 5;
		int minY1 = tileRow;
		int maxY1 = tileRow + 6;
		if ((x1a >= minX1 && x1a <= maxX1 && y1a >= minY1 && y1a <= maxY1)
				|| (x1a + x2a / 32 + 1 >= minX1 && x1a + x2a / 32 + 1 <= maxX1
						&& y1a + y2a / 32 + 1 >= minY1 && y1a + y2a / 32 + 1 <= maxY1)
				|| (x1a + x2a / 32 + 1 >= minX1 && x1a + x2a / 32 + 1 <= maxX1
						&& y1a >= minY1 && y1a <= maxY1)
				|| (x1a >= minX1 && x1a <= maxX1
						&& y1a + y2a / 32 + 1 >= minY1 && y1a + y2a / 32 + 1 <= maxY1))
			return true;
		return false;
	}

	/**
	 * Matches only when the player's bottom edge lies in the lower half of the sprite box, and the
	 * left or right edge lies strictly inside it horizontally.
	 */
	boolean hitsTile(int playerX, int playerY, int playerW, int playerH,
			short index) {
		if (playerY + playerH >= gameScreen.owner.resources.barData[index + 1] * 32
				% 618
				+ gameScreen.owner.resources.barData[index + 1 + 2]
				+ gameScreen.owner.resources.barData[index + 1 + 6]
				+ gameScreen.owner.resources.barData[index + 1 + 8] / 2
				+ negScrollY
				&& playerY + playerH <= spriteBottom(index)
				&& (playerX > spriteLeft(index) && playerX < spriteRight(index) || playerX
						+ playerW > spriteLeft(index)
						&& playerX + playerW < spriteRight(index)))
			return true;
		return false;
	}

	void updateSprites(GameScreen2 gameScreen2) {
		short index = 0;
		for (short i = 0; i < gameScreen2.owner.resources.barCount; i++) {
			// The record type at index+10 picks the image; types 3, 10 and values above 15 draw
			// nothing in this pass.
			switch (gameScreen2.owner.resources.barData[index + 1 + 9]) {
			case 0:
				drawSprite(gameScreen2.owner.resources.sjImage, index);
				break;
			case 1:
				drawSprite(gameScreen2.owner.resources.lwtImage, index);
				break;
			case 2:
				drawSprite(gameScreen2.owner.resources.gbImage, index);
				break;
			case 4:
				drawSprite(gameScreen2.owner.resources.zydImage, index);
				break;
			case 5:
				drawSprite(gameScreen2.owner.resources.hyjImage, index);
				break;
			case 6:
				drawSprite(gameScreen2.owner.resources.stcImage, index);
				break;
			case 7:
				drawSprite(gameScreen2.owner.resources.xzImage, index);
				break;
			case 8:
				drawSprite(gameScreen2.owner.resources.fz1Image, index);
				break;
			case 9:
				drawSprite(gameScreen2.owner.resources.kjrfzImage, index);
				break;
			case 11:
				drawSprite(gameScreen2.owner.resources.gcdImage, index);
				break;
			case 12:
				drawSprite(gameScreen2.owner.resources.sImage, index);
				break;
			case 13:
				drawSprite(gameScreen2.owner.resources.lbImage, index);
				break;
			case 14:
				drawSprite(gameScreen2.owner.resources.sc1Image, index);
				break;
			case 15:
				drawSprite(gameScreen2.owner.resources.sc2Image, index);
				break;
			}
			// Calls the player's onReset when either side of the player's frame lies inside the
			// sprite box and the vertical spans overlap.
			if (gameScreen2.toScreenX(0) > spriteLeft(index)
					&& gameScreen2.toScreenX(0) < spriteRight(index)
					&& gameScreen2.toScreenY(0) + gameScreen2.player.frameHeight > spriteTop(index)
					&& gameScreen2.toScreenY(0) < spriteBottom(index)
					|| gameScreen2.toScreenX(0) + gameScreen2.player.frameWidth > spriteLeft(index)
					&& gameScreen2.toScreenX(0) + gameScreen2.player.frameWidth < spriteRight(index)
					&& gameScreen2.toScreenY(0) + gameScreen2.player.frameHeight > spriteTop(index)
					&& gameScreen2.toScreenY(0) < spriteBottom(index))
				gameScreen2.player.onReset();
			// A second pass draws the overlay image for the same type, with a shadowData node
			// equal to type × 4 (type 9 → 36). Types 6 and 13 have no overlay.
			switch (gameScreen2.owner.resources.barData[index + 1 + 9]) {
			case 0:
				drawTile(gameScreen2.owner.resources.sjyzImage, index, (short) 0);
				break;
			case 1:
				drawTile(gameScreen2.owner.resources.lwtyzImage, index,
						(short) 4);
				break;
			case 2:
				drawTile(gameScreen2.owner.resources.gbyzImage, index, (short) 8);
				break;
			case 4:
				drawTile(gameScreen2.owner.resources.zydyzImage, index,
						(short) 16);
				break;
			case 5:
				drawTile(gameScreen2.owner.resources.hyjyzImage, index,
						(short) 20);
				break;
			case 7:
				drawTile(gameScreen2.owner.resources.xzyzImage, index,
						(short) 28);
				break;
			case 8:
				drawTile(gameScreen2.owner.resources.fz1yzImage, index,
						(short) 32);
				break;
			case 9:
				drawTile(gameScreen2.owner.resources.kjrfzyzImage, index,
						(short) 36);
				// Resets the clip to the full screen after this type's overlay.
				gameScreen2.bufferGraphics.setClip(0, 0, 176, 208);
				break;
			case 11:
				drawTile(gameScreen2.owner.resources.gcdyzImage, index,
						(short) 44);
				break;
			case 12:
				drawTile(gameScreen2.owner.resources.syzImage, index, (short) 48);
				break;
			case 14:
				drawTile(gameScreen2.owner.resources.sc1yzImage, index,
						(short) 56);
				break;
			case 15:
				drawTile(gameScreen2.owner.resources.sc2yzImage, index,
						(short) 60);
				break;
			}
			if (hitsTile(gameScreen2.toScreenX(0), gameScreen2.toScreenY(4),
					gameScreen2.player.frameWidth, gameScreen2.player.frameHeight,
					index))
				collided = true;
			// each sprite record in barData is 13 values long
			index += 13;
		}
	}

	/**
	 * Scans every record and returns false at the first one that blocks the given direction.
	 * Direction 1 tests the bottom corners strictly; 2 and 5 share one inclusive span test; 6
	 * tests both bottom corners inclusively.
	 */
	boolean canMoveTo(int x, int y, int w, int h, int dir) {
		short index = 0;
		for (short i = 0; i < gameScreen.owner.resources.barCount; i++) {
			switch (dir) {
			case 1:
				if (x + w > spriteLeft(index)
						&& x + w < spriteRight(index)
						&& y + h > spriteTop(index)
						&& y + h < spriteBottom(index))
					return false;
				if (x > spriteLeft(index) && x < spriteRight(index)
						&& y + h > spriteTop(index)
						&& y + h < spriteBottom(index))
					return false;
				break;
			case 2:
				if (x + w >= spriteLeft(index) && x <= spriteRight(index)
						&& y + h >= spriteTop(index)
						&& y + h <= spriteBottom(index))
					return false;
				break;
			case 5:
				if (x + w >= spriteLeft(index) && x <= spriteRight(index)
						&& y + h >= spriteTop(index)
						&& y + h <= spriteBottom(index))
					return false;
				break;
			case 6:
				// Any earlier hitsTile match in updateSprites lets a direction-6 move through
				// without the record tests.
				if (collided == true)
					return true;
				if (x + w >= spriteLeft(index)
						&& x + w <= spriteRight(index)
						&& y + h >= spriteTop(index)
						&& y + h <= spriteBottom(index))
					return false;
				if (x >= spriteLeft(index) && x <= spriteRight(index)
						&& y + h >= spriteTop(index)
						&& y + h <= spriteBottom(index))
					return false;
				break;
			}
			index += 13;
		}
		return true;
	}

	/**
	 * 7 × 8 cells of 32 pixels cover 224 × 256, which is one spare tile beyond the screen to
	 * absorb offsetX and offsetY. Example: tileWidth 8 and value 19 pick tile column 3, row 2, so
	 * the image is shifted by -96 and -64 under the cell's clip.
	 */
	void drawMap(GameCanvas c) {
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 8; j++) {
				c.gameScreen.bufferGraphics.setClip((i * 32) - offsetX, (j * 32) - offsetY, 100, 100);
				c.gameScreen.bufferGraphics.drawImage(
						c.resources.map1Image, (i * 32) - offsetX - (c.resources.mapData[(j + tileRow) * mapCols + i + tileCol] % tileWidth * 32),
						(j * 32) - offsetY - (c.resources.mapData[(j + tileRow) * mapCols + i + tileCol] / tileWidth * 32), 0);
			}
		}
	}
}
