/*
 * Runs one scripted enemy per frame through onReset. Mode 0 animates in place from the swing or
 * body tables, modes 1 and 2 walk with the shorter step tables, and each branch tests hit zones
 * that set the shared playerCaught flag. updateBlockCollision may then hide the monster, after
 * which a ten-frame defeat effect is drawn instead of the sprite. advanceFrame ends each update:
 * when game.frameCount reaches nextSpawnTime it loads the next {direction, step, duration} row,
 * and it passes the step to applyMove. posX, frameWidth, frameHeight, sequenceIndex and
 * stepCounter are shared by the animation, hit and drawing helpers, so call order matters.
 */
package cheat;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy that follows four scripted moves from its enemy record, hurts the player by setting
 * playerCaught and is hidden when updateBlockCollision sees the player reach the matching side.
 */
public class Monster extends Mover
{
  Graphics graphics;
  GameCanvas game;
  /**
   * The game.frameCount at which advanceFrame loads the next frameTable row; the start value 0
   * makes the first call load row 0 at once.
   */
  int nextSpawnTime = 0;
  /**
   * 0 plays the swing or body tables in place, 1 walks with updateAttackState and 2 with
   * updateAttackStateB; the constructor also maps it to turnState.
   */
  int mode;
  /**
   * Depth of most hit zones, and the height of the band from yOrigin to lowerY.
   */
  int hitHeight = 15;
  /**
   * Offsets from the monster's corner, taken on the defeat effect's first frame.
   */
  byte effectOffsetY;
  byte effectOffsetX;
  /**
   * Counts up to 1 once the effect position has been stored.
   */
  byte effectStarted = 0;
  /**
   * Cleared by updateBlockCollision; while false, onReset draws the defeat effect instead of the
   * sprite and skips dispatchAttack.
   */
  boolean visible;
  /**
   * Filled by the constructor from the enemy record; advanceFrame walks its rows in order and
   * wraps.
   */
  short[][] frameTable;
  /**
   * One past the row advanceFrame last loaded, from 0 to 4.
   */
  int frameIndex = 0;
  /**
   * Pairs {posX, frameWidth} for stepSequence. Starting at index 0 the frames show offsets 15, 30,
   * 45, 60, 75 and then 0, after which the index wraps, so the frame at offset 0 ends each cycle.
   * The A tables serve kind 0, the B tables kind 1 and the C tables kind 2, which only has left
   * and right.
   */
  short[] sequenceUpA = { 15, 15, 
                             30, 15, 
                             45, 15, 
                             60, 15, 
                             75, 15, 
                             0, 15 };

  short[] sequenceDownA = { 13, 15, 
                          28, 14, 
                          42, 15, 
                          57, 15, 
                          72, 14, 
                          0, 13 };

  short[] sequenceRightA = { 16, 16, 
                            32, 15, 
                            47, 15, 
                            62, 15, 
                            77, 16, 
                            93, 15, 
                            0, 15 };

  short[] sequenceLeftA = { 16, 14, 
                            30, 15, 
                            45, 15, 
                            60, 15, 
                            75, 15, 
                            91, 16, 
                            0, 15 };

  short[] sequenceUpB = { 15, 15, 
                             30, 15, 
                             45, 14, 
                             59, 16, 
                             75, 15, 
                             0, 15 };

  short[] sequenceDownB = { 15, 15, 
                          30, 15, 
                          45, 15, 
                          60, 15, 
                          75, 13, 
                          0, 15 };

  short[] sequenceRightB = { 12, 12, 
                            24, 14, 
                            38, 12, 
                            50, 13, 
                            63, 16, 
                            79, 16, 
                            0, 12 };

  short[] sequenceLeftB = { 16, 15, 
                            31, 16, 
                            47, 14, 
                            61, 12, 
                            73, 12, 
                            85, 12, 
                            0, 16 };

  short[] sequenceRightC = { 10, 15, 
                            25, 12, 
                            37, 13, 
                            50, 15, 
                            0, 10 };

  short[] sequenceLeftC = { 13, 14, 
                            27, 12, 
                            39, 15, 
                            54, 15, 
                            0, 13 };

  int effectHeight;
  /**
   * Frames counted by animateSequence before it moves to the next triple; compared with the
   * current row's step.
   */
  byte stepCounter = 0;
  /**
   * Read position shared by stepSequence (steps of 2) and animateSequence (steps of 3).
   */
  byte sequenceIndex = 0;
  /**
   * Margin added vertically by checkDamage and horizontally by checkStompHit.
   */
  byte detectRange = 20;
  /**
   * Triples for kind 0's in-place animation; animateAttackA uses A for direction 1, B for 2, D for
   * 3 and C for 4. The third value picks the hit test in animateSequence.
   */
  short[] swingSequenceA = { 82, 15, 1, 
                             69, 13, 6, 
                             55, 14, 4, 
                             69, 13, 6, 
                             82, 15, 1, 
                             97, 14, 5, 
                             0, 13, 3, 
                             97, 14, 5, 
                             82, 15, 1 };

  short[] swingSequenceB = { 26, 15, 2, 
                             13, 13, 7, 
                             0, 13, 3, 
                             13, 13, 7, 
                             26, 15, 2, 
                             41, 14, 8, 
                             55, 14, 4, 
                             41, 14, 8, 
                             26, 15, 2 };

  short[] swingSequenceD = { 97, 14, 5, 
                             82, 15, 1, 
                             97, 14, 5, 
                             0, 13, 3, 
                             13, 13, 7, 
                             26, 15, 2, 
                             13, 13, 7, 
                             0, 13, 3 };

  short[] swingSequenceC = { 55, 14, 4, 
                             41, 14, 8, 
                             26, 15, 2, 
                             41, 14, 8, 
                             55, 14, 4, 
                             69, 13, 6, 
                             82, 15, 1, 
                             69, 13, 6 };

  /**
   * Same layout for kind 1, chosen by animateAttackB with the same direction mapping.
   */
  short[] bodySequenceA = { 79, 15, 1, 
                            66, 13, 6, 
                            54, 12, 4, 
                            66, 13, 6, 
                            79, 15, 1, 
                            94, 14, 5, 
                            0, 12, 3, 
                            94, 14, 5 };

  short[] bodySequenceB = { 25, 15, 2, 
                            12, 13, 7, 
                            0, 12, 3, 
                            12, 13, 7, 
                            25, 15, 2, 
                            40, 14, 8, 
                            54, 12, 4, 
                            40, 14, 8 };

  short[] bodySequenceD = { 94, 14, 5, 
                            79, 15, 1, 
                            94, 14, 5, 
                            0, 12, 3, 
                            12, 13, 7, 
                            25, 15, 2, 
                            12, 13, 7, 
                            0, 12, 3 };

  short[] bodySequenceC = { 54, 12, 4, 
                            40, 14, 8, 
                            25, 15, 2, 
                            40, 14, 8, 
                            54, 12, 4, 
                            66, 13, 6, 
                            79, 15, 1, 
                            66, 13, 6 };

  /**
   * Effect rectangle in world coordinates, stored once and offset by the camera when drawn.
   */
  int effectWidth;
  int effectX;
  int effectY;
  /**
   * Frames of the defeat effect drawn so far; drawing stops at 10.
   */
  byte effectTimer;
  /**
   * 0, 1 or 2 in the shown branches; selects the image sets and which player slot the monster
   * hurts.
   */
  int kind;
  /**
   * Width of the side and corner hit zones; the zones above and below are centred on centerX and
   * take half of it each side.
   */
  int reachWidth = 20;
  boolean alive = true;

  public Monster(int tileCol, int tileRow, int tileOffsetX, int tileOffsetY,
                 int frameWidth, int frameHeight, int kind, int mode, GameCanvas game, int index, Graphics graphics) {
    this.visible = true;


    // tileCol and tileRow are multiplied by 32 and wrapped (528 and 618). frameWidth and
    // frameHeight are the current frame's size; every edge helper and clip reads them.
    this.tileCol = ((short)tileCol);
    this.tileRow = ((short)tileRow);
    this.tileOffsetX = tileOffsetX;
    this.tileOffsetY = tileOffsetY;
    this.frameWidth = ((short)frameWidth);
    this.frameHeight = ((short)frameHeight);
    this.kind = kind;
    this.mode = mode;
    this.graphics = graphics;
    this.game = game;

    movedX = 1;
    movedY = 1;
    // Entry 8 is also frameTable[0][0], so the monster starts facing its first scripted direction.
    direction = ((byte)game.resources.enemyData[index * 20 + 8]);
    posX = 0;
    posY = 0;
    if (this.mode == 0)
      turnState = 1;
    else {
      turnState = 2;
    }

    // Entries 8..19 of the enemy record form four {direction, step, duration} rows
    this.frameTable = new short[4][3];
    int n = 8;
    int k = 0;
    int mm = 0;

    // The n != 8 test keeps the first pass from moving to row 1, since mm is also 0 there. Entry n
    // lands at row (n - 8) / 3, column (n - 8) % 3; entry 14, for example, goes to
    // frameTable[2][0].
    while(n < 20) {
      if ((n != 8) && 
        (mm % 3 == 0)) {
        k++;
        mm = 0;
      }

      this.frameTable[k][mm] = game.resources.enemyData[index * 20 + n];
      n++;
      mm++;
    }
    // Kinds 0 and 1 start with the image their in-place animation draws; kind 2 starts with its
    // direction-4 walking image.
    switch (this.kind) {
    case 0:
      this.image = game.resources.enemySaZlImage;
      break;
    case 1:
      this.image = game.resources.enemySbZlImage;
      break;
    case 2:
      this.image = game.resources.enemyOcYzImage;
    }
  }

  /**
   * Runs for each visible monster after the mode's own checks. Directions 1 and 2 use
   * checkStompHit, whose zone is widened sideways, and 3 to 8 use checkDamage, widened vertically;
   * other values test nothing.
   */
  void dispatchAttack()
  {
    switch (this.direction) {
    case 1:
    case 2:
      checkStompHit();
      break;
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      checkDamage();
    }
  }

  /**
   * With tileCol 17, 17 * 32 = 544 wraps to 16 before the offsets and camera apply. The result
   * is centerX minus 6.
   */
  int spriteScreenX() {
    return this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX + this.frameWidth / 2 - 6;
  }

  /**
   * yOrigin minus 12; together with spriteScreenX it is the corner of drawShadow's 9 by 10 clip.
   */
  int spriteScreenY()
  {
    return this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY - 12;
  }

  /**
   * Zone reachWidth wide centred on centerX, reaching hitHeight below bottomY. With centerX 100
   * and bottomY 60 the player must overlap x 90..110 and y 60..75.
   */
  void checkHitFromBelow() {
    if ((playerRight() > centerX() - this.reachWidth / 2) && (playerLeft() < centerX() + this.reachWidth / 2) && 
      (playerTop() < bottomY() + this.hitHeight) && (playerBottom() > bottomY())) {
      this.game.gameScreen.playerCaught = true;
    }
  }

  /**
   * Top edge in screen coordinates: wrapped tile row plus offset and movement, minus the camera
   * scroll.
   */
  int yOrigin()
  {
    return this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY;
  }

  int centerX() {
    return this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX + this.frameWidth / 2;
  }

  int bottomY() {
    return this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY + this.frameHeight;
  }

  int rightX()
  {
    return this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX + this.frameWidth;
  }

  int leftX() {
    return this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX;
  }

  /**
   * Zone reachWidth wide ending at leftX, hitHeight tall and centred on centerY.
   */
  void checkHitFromLeft() {
    if ((playerRight() > tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX - this.reachWidth) && 
      (playerLeft() < tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX) && 
      (playerTop() < centerY() + this.hitHeight / 2) && (playerBottom() > centerY() - this.hitHeight / 2))
      this.game.gameScreen.playerCaught = true;
  }

  /**
   * Zone from centerX - reachWidth to centerX, reaching hitHeight below bottomY.
   */
  void checkHitBottomLeft()
  {
    if ((playerRight() > centerX() - this.reachWidth) && (playerLeft() < centerX()) && 
      (playerTop() < bottomY() + this.hitHeight) && (playerBottom() > bottomY())) {
      this.game.gameScreen.playerCaught = true;
    }
  }

  /**
   * Horizontally the zone runs from centerX - reachWidth to centerX; vertically the player must
   * span the whole band from yOrigin to lowerY, not just touch it.
   */
  void checkHitTopRight() {
    if ((playerRight() > centerX() - this.reachWidth) && (playerLeft() < centerX()) && 
      (playerTop() < yOrigin()) && (playerBottom() > lowerY())) {
      this.game.gameScreen.playerCaught = true;
    }
  }

  /**
   * Walking update for mode 1: each call chooses the image for the direction, runs that side's hit
   * test and moves one frame along the matching step table.
   */
  void updateAttackState() {
    switch (this.kind) {
    case 0:
      switch (this.direction) {
      case 1:
        this.image = this.game.resources.enemySaQzImage;
        checkHitFromAbove();
        stepSequence(this.sequenceUpA);
        break;
      case 2:
        this.image = this.game.resources.enemySaHzImage;
        checkHitFromBelow();
        stepSequence(this.sequenceDownA);
        break;
      case 3:
        this.image = this.game.resources.enemySaZzImage;
        checkHitFromLeft();
        stepSequence(this.sequenceLeftA);
        break;
      case 4:
        this.image = this.game.resources.enemySaYzImage;
        checkHitRightSide();
        stepSequence(this.sequenceRightA);
      }
      // Kinds 0 and 1 only hurt a player in disguise (slot) 0. This clears the flag whatever set it earlier
      // in the frame, including another monster.
      if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
        this.game.gameScreen.playerCaught = false;
      break;
    case 1:
      switch (this.direction) {
      case 1:
        this.image = this.game.resources.enemySbQzImage;
        checkHitFromAbove();
        stepSequence(this.sequenceUpB);
        break;
      case 2:
        this.image = this.game.resources.enemySbHzImage;
        checkHitFromBelow();
        stepSequence(this.sequenceDownB);
        break;
      case 3:
        this.image = this.game.resources.enemySbZzImage;
        checkHitFromLeft();
        stepSequence(this.sequenceLeftB);
        break;
      case 4:
        this.image = this.game.resources.enemySbYzImage;
        checkHitRightSide();
        stepSequence(this.sequenceRightB);
      }
      if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
        this.game.gameScreen.playerCaught = false;
      break;
    case 2:
      switch (this.direction) {
      case 3:
        this.image = this.game.resources.enemyOczzImage;
        checkHitFromLeft();
        stepSequence(this.sequenceLeftC);
        break;
      case 4:
        this.image = this.game.resources.enemyOcYzImage;
        checkHitRightSide();
        stepSequence(this.sequenceRightC);
      }
      // Kind 2 only hurts a player in disguise (slot) 1 and only moves in directions 3 and 4.
      if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 1))
        this.game.gameScreen.playerCaught = false;
    }
  }

  /**
   * Kind 2 has no branch, so in mode 0 it is not animated and runs no hit test here.
   */
  void resetAndAnimate() {
    this.posY = 0;
    switch (this.kind) {
    case 0:
      animateAttackA();
      break;
    case 1:
      animateAttackB();
    }
  }

  /**
   * Mode 2 walking update; it matches updateAttackState for kinds 0 and 1 but has no kind 2
   * branch, so a kind 2 monster keeps its frame and tests nothing here.
   */
  void updateAttackStateB() {
    switch (this.kind) {
    case 0:
      switch (this.direction) {
      case 1:
        this.image = this.game.resources.enemySaQzImage;
        checkHitFromAbove();
        stepSequence(this.sequenceUpA);
        break;
      case 2:
        this.image = this.game.resources.enemySaHzImage;
        checkHitFromBelow();
        stepSequence(this.sequenceDownA);
        break;
      case 3:
        this.image = this.game.resources.enemySaZzImage;
        checkHitFromLeft();
        stepSequence(this.sequenceLeftA);
        break;
      case 4:
        this.image = this.game.resources.enemySaYzImage;
        checkHitRightSide();
        stepSequence(this.sequenceRightA);
      }
      if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
        this.game.gameScreen.playerCaught = false;
      break;
    case 1:
      switch (this.direction) {
      case 1:
        this.image = this.game.resources.enemySbQzImage;
        checkHitFromAbove();
        stepSequence(this.sequenceUpB);
        break;
      case 2:
        this.image = this.game.resources.enemySbHzImage;
        checkHitFromBelow();
        stepSequence(this.sequenceDownB);
        break;
      case 3:
        this.image = this.game.resources.enemySbZzImage;
        checkHitFromLeft();
        stepSequence(this.sequenceLeftB);
        break;
      case 4:
        this.image = this.game.resources.enemySbYzImage;
        checkHitRightSide();
        stepSequence(this.sequenceRightB);
      }
      if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
        this.game.gameScreen.playerCaught = false;
    }
  }

  /**
   * Kind 0 in-place animation: fixes frameHeight at 25 and plays the swing table for the
   * direction, whose triples also pick the hit test.
   */
  void animateAttackA() {
    this.image = this.game.resources.enemySaZlImage;
    this.frameHeight = 25;
    switch (this.direction) {
    case 1:
      animateSequence(this.swingSequenceA);
      break;
    case 2:
      animateSequence(this.swingSequenceB);
      break;
    case 3:
      animateSequence(this.swingSequenceD);
      break;
    case 4:
      animateSequence(this.swingSequenceC);
    }
    if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
      this.game.gameScreen.playerCaught = false;
  }

  /**
   * Kind 1 counterpart, with frameHeight 27 and the body tables.
   */
  void animateAttackB()
  {
    this.image = this.game.resources.enemySbZlImage;
    this.frameHeight = 27;
    switch (this.direction) {
    case 1:
      animateSequence(this.bodySequenceA);
      break;
    case 2:
      animateSequence(this.bodySequenceB);
      break;
    case 3:
      animateSequence(this.bodySequenceD);
      break;
    case 4:
      animateSequence(this.bodySequenceC);
    }
    if ((this.game.gameScreen.playerCaught) && (this.game.gameScreen.player.slot != 0))
      this.game.gameScreen.playerCaught = false;
  }

  /**
   * Player edges come from playerStart, with the column wrapped at 176 and the row at 208, plus
   * the player's movement, and no camera term. With playerStart[1] at 7, 224 % 208 gives 16 before
   * the offset.
   */
  int playerBottom()
  {
    return this.game.resources.playerStart[1] * 32 % 208 + this.game.resources.playerStart[3] + this.game.gameScreen.player.movedY + this.game.gameScreen.player.frameHeight;
  }

  int playerLeft() {
    return this.game.resources.playerStart[0] * 32 % 176 + this.game.resources.playerStart[2] + this.game.gameScreen.player.movedX;
  }

  int playerRight() {
    return this.game.resources.playerStart[0] * 32 % 176 + this.game.resources.playerStart[2] + this.game.gameScreen.player.movedX + this.game.gameScreen.player.frameWidth;
  }

  int playerTop()
  {
    return this.game.resources.playerStart[1] * 32 % 208 + this.game.resources.playerStart[3] + this.game.gameScreen.player.movedY;
  }

  /**
   * Loads the next row once game.frameCount reaches nextSpawnTime. For example, a row {3, 2, 40}
   * loaded at frame 100 sets direction 3, stepSize and moveSpeed to 2, and makes the next row due
   * at 140. After the fourth row, the next due call only resets frameIndex to 0, and row 0 loads
   * on the following call.
   */
  public void advanceFrame()
  {
    if (this.game.frameCount >= this.nextSpawnTime)
      if (this.frameIndex < this.frameTable.length) {
        this.direction = ((byte)this.frameTable[this.frameIndex][0]);
        this.stepSize = this.frameTable[this.frameIndex][1];
        this.moveSpeed = this.frameTable[this.frameIndex][1];
        this.nextSpawnTime = (this.game.frameCount + this.frameTable[this.frameIndex][2]);

        this.frameIndex += 1;
      }
      else {
        this.frameIndex = 0;
      }
    // frameIndex points one past the row just loaded, so the step is read from frameIndex - 1; at
    // 0, row 0's step is used.
    if (this.frameIndex == 0)
      applyMove(this.direction, (byte)this.frameTable[this.frameIndex][1]);
    else
      applyMove(this.direction, (byte)this.frameTable[(this.frameIndex - 1)][1]);
  }

  /**
   * Zone reachWidth wide starting at rightX, hitHeight tall and centred on centerY.
   */
  void checkHitRightSide()
  {
    if ((playerRight() > tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX + this.frameWidth) && 
      (playerLeft() < tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX + this.frameWidth + this.reachWidth) && 
      (playerTop() < centerY() + this.hitHeight / 2) && (playerBottom() > centerY() - this.hitHeight / 2))
      this.game.gameScreen.playerCaught = true;
  }

  /**
   * Unlike the other tests this needs containment: playerTop must be greater than yOrigin -
   * hitHeight and playerBottom less than lowerY, so the player fits inside a band 2 * hitHeight
   * tall around yOrigin.
   */
  void checkHitFromAbove()
  {
    if ((playerRight() > centerX() - this.reachWidth / 2) && (playerLeft() < centerX() + this.reachWidth / 2) && 
      (playerTop() > yOrigin() - this.hitHeight) && (playerBottom() < lowerY()))
      this.game.gameScreen.playerCaught = true;
  }

  /**
   * Zone from centerX to centerX + reachWidth, reaching hitHeight below bottomY.
   */
  void checkHitBottomRight()
  {
    if ((playerRight() > centerX()) && (playerLeft() < centerX() + this.reachWidth) && 
      (playerTop() < bottomY() + this.hitHeight) && (playerBottom() > bottomY())) {
      this.game.gameScreen.playerCaught = true;
    }
  }

  /**
   * Zone from centerX to centerX + reachWidth; the player must span the band from yOrigin to
   * lowerY.
   */
  void checkHitTopLeft()
  {
    if ((playerRight() > centerX()) && (playerLeft() < centerX() + this.reachWidth) && 
      (playerTop() < yOrigin()) && (playerBottom() > lowerY()))
      this.game.gameScreen.playerCaught = true;
  }

  /**
   * Only kinds 0 and 1 with slot 0, or kind 2 with slot 1, count as a hit.
   */
  void checkDamage()
  {
    // The player must overlap leftX..rightX with no margin, while the vertical range grows by
    // detectRange: with yOrigin 50, bottomY 75 and detectRange 20, any overlap of 30..95 counts.
    if ((playerRight() > leftX()) && (playerLeft() < rightX()) && 
      (playerBottom() > yOrigin() - this.detectRange) && (playerTop() < bottomY() + this.detectRange) && (
      (((this.kind == 0) || (this.kind == 1)) && (this.game.gameScreen.player.slot == 0)) || 
      ((this.kind == 2) && (this.game.gameScreen.player.slot == 1))))
      this.game.gameScreen.playerCaught = true;
  }

  int centerY()
  {
    return this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY + this.frameHeight / 2;
  }

  /**
   * Bottom of the hitHeight band measured from yOrigin, independent of frameHeight.
   */
  int lowerY() {
    return this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY + this.hitHeight;
  }

  // Sequence entries are {frame x offset, frame width, hit check}
  void animateSequence(short[] seq)
  {
    if (this.sequenceIndex > seq.length - 1)
      this.sequenceIndex = 0;
    // stepCounter counts frames against the current row's step; only when it reaches that step
    // does the next triple replace posX and frameWidth.
    if (this.stepCounter < this.frameTable[this.frameIndex][1]) {
      this.stepCounter += 1;
    }
    else {
      this.stepCounter = 0;
      this.posX = seq[this.sequenceIndex];
      this.frameWidth = seq[(this.sequenceIndex + 1)];
      this.sequenceIndex += 3;

      if (this.sequenceIndex > seq.length - 1) {
        this.sequenceIndex = 0;
        this.posX = 0;
      }

    }

    // The code is read at the already advanced index, so the test belongs to the next triple:
    // after swingSequenceA's first triple (posX 82, width 15) is shown, the index is 3 and code 6
    // runs checkHitTopLeft.
    switch (seq[(this.sequenceIndex + 2)]) {
    case 1:
      checkHitFromAbove();
      break;
    case 2:
      checkHitFromBelow();
      break;
    case 3:
      checkHitFromLeft();
      break;
    case 4:
      checkHitRightSide();
      break;
    case 5:
      checkHitTopRight();
      break;
    case 6:
      checkHitTopLeft();
      break;
    case 7:
      checkHitBottomLeft();
      break;
    case 8:
      checkHitBottomRight();
    }
  }

  /**
   * This is the per-frame update and draw. The animation runs first, then the knock-out test, then
   * the attack test and drawing. Animation and advanceFrame are skipped while the disguise panel
   * (selectionVisible) is open or the stage has failed (stageFailed).
   */
  void onReset()
  {
    this.posY = 0;
    // Clears any clip left by earlier drawing, so the monster's own setClip calls start fresh.
    this.game.gameScreen.resetClip();

    if ((!this.game.gameScreen.selectionVisible) && (!this.game.gameScreen.stageFailed))
      switch (this.mode) {
      case 0:
        // advanceFrame can leave frameIndex at 4, and animateSequence indexes frameTable with it,
        // so it is wrapped before animating.
        if (this.frameIndex == 4)
          this.frameIndex = 0;
        // Any movement offset from the previous frame is dropped, so a mode 0 monster is drawn at
        // its placed position.
        this.movedX = 0;
        this.movedY = 0;
        resetAndAnimate();
        // With 100, the next animateSequence call advances a triple whenever the row's step is 100
        // or less, so mode 0 changes frame every update.
        this.stepCounter = 100;
        break;
      case 1:
        updateAttackState();
        break;
      case 2:
        updateAttackStateB();
      }
    // This runs after the mode's hit checks. While playerCaught is set, no monster can be hidden.
    updateBlockCollision();
    if (this.visible) {
      dispatchAttack();
      // Drawn before setClip, so the frame clip does not cut it; its top is 10 pixels above
      // bottomY.
      this.graphics.drawImage(this.game.resources.menShadowImage, spriteScreenX(), this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY + this.frameHeight - 10, 0);
      // Clips to the current frame; the whole image is then drawn posX pixels to the left, so with
      // posX 30 and frameWidth 15 only image columns 30..44 appear.
      this.graphics.setClip(this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX + this.movedX, this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY + this.movedY, this.frameWidth, this.frameHeight);

      this.graphics.drawImage(this.image, this.tileCol * 32 % 528 + this.tileOffsetX - this.game.gameScreen.camera.scrollX - this.posX + this.movedX, 
        this.tileRow * 32 % 618 + this.tileOffsetY - this.game.gameScreen.camera.scrollY - this.posY + this.movedY, 0);

      drawShadow();
    } else if (this.effectTimer < 10) {
      // Defeat effect shown for ten frames
      this.effectTimer = ((byte)(this.effectTimer + 1));
      // Each branch swaps in the effect image and size. For up and down, the effect starts at half
      // the monster's width; for left and right, at its left edge. effectOffsetY lines up the
      // bottoms: frameHeight 25 and an effect 15 tall give 10. Kind 1 has no branch for directions
      // 1 and 2, so it keeps its current image and frame.
      switch (this.direction) {
      case 1:
        if (this.kind == 0) {
          this.image = this.game.resources.enemyAttackImage;
          this.effectOffsetX = ((byte)(this.frameWidth / 2));
          this.effectOffsetY = ((byte)(this.frameHeight - 15));

          this.posX = 18;
          this.frameWidth = 32;
          this.frameHeight = 15;
        } else if (this.kind == 2) {
          this.image = this.game.resources.jgImage;
          this.effectOffsetX = ((byte)(this.frameWidth / 2));
          this.effectOffsetY = ((byte)(this.frameHeight - 16));

          this.posX = 0;
          this.frameWidth = 29;
          this.frameHeight = 16;
        }
        break;
      case 2:
        if (this.kind == 0) {
          this.image = this.game.resources.enemyAttackImage;
          this.effectOffsetX = ((byte)(this.frameWidth / 2));
          this.effectOffsetY = ((byte)(this.frameHeight - 14));

          this.posX = 18;
          this.frameWidth = 32;
          this.frameHeight = 14;
        } else if (this.kind == 2) {
          this.image = this.game.resources.jgImage;
          this.effectOffsetX = ((byte)(this.frameWidth / 2));
          this.effectOffsetY = ((byte)(this.frameHeight - 16));

          this.posX = 0;
          this.frameWidth = 29;
          this.frameHeight = 16;
        }
        break;
      case 3:
        if ((this.kind == 0) || (this.kind == 1)) {
          this.image = this.game.resources.enemyAttackImage;
          this.effectOffsetX = 0;
          this.effectOffsetY = ((byte)(this.frameHeight - 15));

          this.posX = 18;
          this.frameWidth = 32;
          this.frameHeight = 15;
        } else if (this.kind == 2) {
          this.image = this.game.resources.jgImage;
          this.effectOffsetX = 0;
          this.effectOffsetY = ((byte)(this.frameHeight - 16));

          this.posX = 0;
          this.frameWidth = 29;
          this.frameHeight = 16;
        }
        break;
      case 4:
        if ((this.kind == 0) || (this.kind == 1)) {
          this.image = this.game.resources.enemyAttackImage;
          this.effectOffsetX = 0;
          this.effectOffsetY = ((byte)(this.frameHeight - 14));

          this.posX = 18;
          // posY shifts the image up by 18, so the clip shows a lower row of the effect image.
          this.posY = 18;
          this.frameWidth = 32;
          this.frameHeight = 14;
        } else if (this.kind == 2) {
          this.image = this.game.resources.jgImage;
          this.effectOffsetX = 0;
          this.effectOffsetY = ((byte)(this.frameHeight - 16));

          this.posX = 0;
          this.posY = 16;
          this.frameWidth = 29;
          this.frameHeight = 16;
        }
      }

      // The effect position is fixed in world coordinates on its first frame
      if (this.effectStarted < 1) {
        // Later frames compute the offsets from the effect's own size (15 - 15 = 0), which is why
        // only the first frame's values are stored.
        this.effectX = (this.tileCol * 32 % 528 + this.tileOffsetX + this.movedX + this.effectOffsetX);
        this.effectY = (this.tileRow * 32 % 618 + this.tileOffsetY + this.movedY + this.effectOffsetY);
        this.effectWidth = this.frameWidth;
        this.effectHeight = this.frameHeight;
        this.effectStarted += 1;
      }
      // The camera is applied only here, so the effect stays at its world spot while the view
      // scrolls.
      this.graphics.setClip(this.effectX - this.game.gameScreen.camera.scrollX, this.effectY - this.game.gameScreen.camera.scrollY, this.effectWidth, this.effectHeight);
      this.graphics.drawImage(this.image, this.effectX - this.game.gameScreen.camera.scrollX - this.posX, this.effectY - this.game.gameScreen.camera.scrollY - this.posY, 0);
    }
    // Clears the frame or effect clip before later drawing.
    this.game.gameScreen.resetClip();

    // Runs whether or not the monster is visible, so the script keeps its timing while the effect
    // plays.
    if ((!this.game.gameScreen.selectionVisible) && (!this.game.gameScreen.stageFailed))
      advanceFrame();
  }

  /**
   * Draws a 9 by 10 cell of badgeImage at spriteScreenX/Y. The image is raised by 20 for kinds 0
   * and 1 ((3 - 1) * 10 for kind 1) and by 10 for kind 2, so the clip shows rows 20..29 or 10..19
   * of it.
   */
  void drawShadow() {
    this.graphics.setClip(spriteScreenX(), spriteScreenY(), 9, 10);
    if (this.kind == 0) {
      this.graphics.drawImage(this.game.resources.badgeImage, spriteScreenX(), spriteScreenY() - 20, 0);
    } else {
      this.graphics.drawImage(this.game.resources.badgeImage, spriteScreenX(), spriteScreenY() - (3 - this.kind) * 10, 0);
    }
  }

  // Sequence entries are {frame x offset, frame width}
  void stepSequence(short[] seq) {
    // A turn can leave the shared index past the end of a shorter table.
    if (this.sequenceIndex > seq.length - 1)
      this.sequenceIndex = 0;
    this.posX = seq[this.sequenceIndex];
    this.frameWidth = seq[(this.sequenceIndex + 1)];
    // With sequenceDownA (12 entries), an index of 10 becomes 12 after its pair is read, which is
    // past 11, so it wraps to 0 and posX is cleared.
    this.sequenceIndex += 2;
    if (this.sequenceIndex > seq.length - 1) {
      this.sequenceIndex = 0;
      this.posX = 0;
    }
  }

  /**
   * The player's facing direction picks a zone beside the monster: 1 below, 2 above, 3 to the
   * right and 4 to the left. Zones along the top or bottom skip a quarter of frameWidth at each
   * end, so with frameWidth 16 the player must overlap leftX + 4..rightX - 4. Side zones skip a
   * quarter of frameHeight at each end, and each zone reaches half the frame's height or width out
   * from the edge.
   */
  void updateBlockCollision()
  {
    if ((this.game.gameScreen.player.ready) && (!this.game.gameScreen.playerCaught))
      switch (this.game.gameScreen.player.direction) {
      case 1:
        if ((playerRight() > leftX() + this.frameWidth / 4) && (playerLeft() < rightX() - this.frameWidth / 4) && 
          (playerBottom() > bottomY()) && (playerTop() < bottomY() + this.frameHeight / 2)) {
          this.visible = false;
        }
        break;
      case 2:
        if ((playerRight() > leftX() + this.frameWidth / 4) && (playerLeft() < rightX() - this.frameWidth / 4) && 
          (playerBottom() > yOrigin() - this.frameHeight / 2) && (playerTop() < yOrigin())) {
          this.visible = false;
        }
        break;
      case 3:
        if ((playerRight() > rightX()) && (playerLeft() < rightX() + this.frameWidth / 2) && 
          (playerBottom() > yOrigin() + this.frameHeight / 4) && (playerTop() < bottomY() - this.frameHeight / 4)) {
          this.visible = false;
        }
        break;
      case 4:
        if ((playerRight() > leftX() - this.frameWidth / 2) && (playerLeft() < leftX()) && 
          (playerBottom() > yOrigin() + this.frameHeight / 4) && (playerTop() < bottomY() - this.frameHeight / 4))
          this.visible = false;
      }
  }

  /**
   * The zone is widened by detectRange on both sides. Kinds 0 and 1 need slot 0, and kind 2
   * needs slot 1.
   */
  void checkStompHit()
  {
    // Vertically the player must overlap yOrigin..bottomY with no margin.
    if ((playerRight() > leftX() - this.detectRange) && (playerLeft() < rightX() + this.detectRange) && 
      (playerBottom() > yOrigin()) && (playerTop() < bottomY()) && (
      (((this.kind == 0) || (this.kind == 1)) && (this.game.gameScreen.player.slot == 0)) || 
      ((this.kind == 2) && (this.game.gameScreen.player.slot == 1))))
      this.game.gameScreen.playerCaught = true;
  }
}
