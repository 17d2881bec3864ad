/*
 * Draws a sprite placed from the playerStart resource values plus the movement in movedX and
 * movedY, and animates it by walking short frame tables that setAnimation picks by turnState and
 * direction. advanceSeq, advanceMoving and advanceTick each move offsetX along a horizontal image
 * strip and set the frame size, and each restarts its table when offsetX no longer matches.
 * onReset draws the shadow and the clipped frame, and ends the dying phase. updateExplosion plays
 * three bursts over the current areaGrid area and sets game.playerCaught when the player is close.
 * The last burst counts the area in game.areasDone.
 */
package cheat;

/**
 * The player's sprite, drawn from a horizontal image strip. offsetX picks the frame, frameWidth
 * and frameHeight give its size, and turnState selects which tables setAnimation steps through.
 */
public class Enemy extends Mover {
   short[] dieFrames;
   int offsetY2;
   int offsetX2;
   short[] chopFrames;
   short[] stabFrames;
   short[] explosionFrames;
   short[] runFrames;
   short[] spinFrames;
   short[] pullFrames;
   short[] flyFrames;
   /**
    * Index into explosionFrames. It grows by 4 for each drawn record and goes back to 0 when a
    * burst ends.
    */
   byte explodeStep;
   short[] kickFrames;
   short[] slashFrames;
   short[] shootFrames;
   /**
    * Vertical lift for the later explosion records. It starts each burst at 5 and doubles after
    * each lifted draw.
    */
   short bounce;
   short[] fireFrames;
   short[] jumpFrames;
   GameScreen2 game;
   byte slot;
   /**
    * Vertical term of the onReset clip. It is set to frameHeight after each draw and subtracted at
    * the start of the next.
    */
   short clipY;
   byte frameTick;
   byte frameLimit;
   /**
    * Record index used by both advanceTick and advanceMoving.
    */
   byte frameIdx;
   /**
    * Record index used only by advanceSeq.
    */
   byte seqIdx;
   boolean ready;
   int progress;
   boolean won;
   /**
    * Number of finished explosion bursts. It picks the offset of the next burst and triggers the
    * area end after the third.
    */
   byte stage;
   boolean dying;
   byte animStep;
   boolean active;

   public Enemy(int x, int y, int tileOffsetX, int tileOffsetY, int frameWidth, int frameHeight, int direction, GameScreen2 game) {
      super();
      this.slot = 0;
      this.ready = true;
      this.progress = 0;
      this.animStep = 0;
      this.frameTick = 0;
      frameLimit = 3;
      this.frameIdx = 0;
      this.seqIdx = 0;
      this.clipY = 0;
      this.explodeStep = 0;
      this.stage = 0;
      this.bounce = 5;
      this.offsetX2 = 0;
      this.offsetY2 = 0;
      // Records of three values for advanceTick: expected offsetX, step, frame width. slashFrames
      // runs 0→15→30→45→59, then back 45→30→15→0 in eight records, so the attack plays forward and
      // then reverses.
      this.slashFrames = new short[]{0, 15, 15, 15, 15, 15, 30, 15, 14, 45, 14, 15, 59, -14, 14, 45, -15, 15, 30, -15, 15, 15, -15, 15};
      this.chopFrames = new short[]{0, 16, 15, 16, 15, 16, 31, 16, 16, 47, 16, 15, 63, -16, 16, 47, -16, 16, 31, -15, 15, 16, -16, 16};
      this.stabFrames = new short[]{0, 16, 16, 16, 16, 15, 32, 15, 16, 47, 16, 16, 63, -16, 16, 47, -15, 15, 32, -16, 16, 16, -16, 16};
      this.kickFrames = new short[]{0, 16, 16, 16, 16, 14, 32, 14, 16, 46, 16, 16, 62, -16, 16, 46, -14, 14, 32, -16, 16, 16, -16, 16};
      // Records of four values: expected offsetX, step, width, height. flyFrames steps
      // 0→15→30→45→60→75, and its last record (75, -75) returns to 0.
      this.flyFrames = new short[]{0, 15, 15, 28, 15, 15, 15, 28, 30, 15, 15, 28, 45, 15, 15, 28, 60, 15, 17, 28, 75, -75, 15, 28};
      this.spinFrames = new short[]{0, 17, 16, 24, 17, 16, 16, 24, 33, 16, 15, 24, 49, 15, 16, 24, 64, 16, 16, 24, 80, -80, 17, 24};
      this.pullFrames = new short[]{0, 17, 20, 23, 17, 20, 21, 21, 37, 21, 14, 24, 58, 14, 17, 22, 72, 17, 21, 22, 89, -89, 17, 24};
      this.shootFrames = new short[]{0, 16, 14, 23, 16, 14, 20, 21, 30, 21, 15, 23, 51, 14, 20, 22, 65, 20, 20, 22, 85, -85, 16, 23};
      // Three records: offsetX 0→16→33, then -33 back to 0.
      this.fireFrames = new short[]{0, 16, 17, 25, 16, 17, 16, 25, 33, -33, 16, 25};
      this.jumpFrames = new short[]{0, 17, 15, 30, 17, 15, 16, 25, 32, -32, 17, 27};
      this.runFrames = new short[]{0, 14, 15, 25, 14, 15, 17, 25, 29, -29, 14, 25};
      this.dieFrames = new short[]{0, 18, 14, 24, 18, 14, 19, 23, 32, -32, 18, 26};
      // Eight records for updateExplosion: x and y shift into spareImage, then clip width and
      // height.
      this.explosionFrames = new short[]{0, 22, 51, 43, 51, 3, 63, 62, 114, 3, 64, 62, 178, 5, 63, 60, 241, 5, 65, 60, 306, 8, 63, 57, 369, 14, 63, 51, 432, 17, 64, 48};
      this.turnState = 1;
      this.tileCol = (short)x;
      this.tileRow = (short)y;
      this.frameWidth = (short)frameWidth;
      this.frameHeight = (short)frameHeight;
      this.direction = (byte)direction;
      this.tileOffsetX = tileOffsetX;
      this.tileOffsetY = tileOffsetY;
      this.game = game;
      // Must come after the tables and direction are assigned. With turnState 1 this already
      // counts one tick.
      this.setAnimation(this.direction);
   }

   /**
    * movedX carries horizontal movement here and movedY vertical, matching addVelocityX and
    * addVelocityY. The tile coordinate times 32 wraps at the 176-pixel screen width.
    */
   int posX() {
      // Works out to two pixels right of the shadow's x in onReset, so the badge sits just inside
      // the shadow's left edge.
      return this.game.owner.resources.playerStart[0] * 32 % 176 + this.game.owner.resources.playerStart[2] + this.movedX + this.game.owner.resources.playerStart[4] / 2 - 6 + 2;
   }

   int posY() {
      // Twelve pixels above the y onReset uses for the sprite before offsetY.
      return this.game.owner.resources.playerStart[1] * 32 % 208 + this.game.owner.resources.playerStart[3] + this.movedY - 12;
   }

   public void addVelocityX(int amount) {
      this.movedX += amount;
   }

   public void addVelocityY(int amount) {
      this.movedY += amount;
   }

   public void drawOk() {
      this.game.bufferGraphics.setClip(0, 0, 176, 208);
      // Red, as 0xFF0000 in decimal.
      this.game.bufferGraphics.setColor(16711680);
      this.game.bufferGraphics.drawString("ok", 150, 0, 0);
   }

   public void drawProgress() {
      this.game.bufferGraphics.setClip(0, 0, 176, 208);
      this.game.bufferGraphics.setColor(16777215);
      // White outline from x 23 to 152. Its inside is 128 pixels wide, so progress values up to
      // 128 fill it without covering the border.
      this.game.bufferGraphics.drawRect(23, 95, 129, 17);
      this.game.bufferGraphics.setColor(16711935);
      this.game.bufferGraphics.fillRect(24, 96, this.progress, 16);
   }

   /**
    * Applies a record only when offsetX equals the record's expected start. A mismatch jumps back
    * to offset 0 and record 0 without applying anything, so it costs one call.
    */
   void advanceSeq(short[] seq) {
      if (this.offsetX == seq[this.seqIdx]) {
         this.offsetX += seq[this.seqIdx + 1];
         this.frameWidth = seq[this.seqIdx + 2];
         this.frameHeight = seq[this.seqIdx + 3];
         this.seqIdx += 4;
         // After the last record, seqIdx equals seq.length, which is past the end. It wraps here
         // so the next call does not index outside the array.
         if (this.seqIdx > seq.length - 1) {
            this.seqIdx = 0;
            this.offsetX = 0;
         }
      } else {
         this.offsetX = 0;
         this.seqIdx = 0;
      }
   }

   /**
    * turnState 0 steps a frame on every call. turnState 1 steps once per frameLimit + 1 calls, and
    * turnState 2 steps on every call with per-frame heights. Any dir outside 1–4, or any turnState
    * outside 0–2, leaves image and frame as they are.
    */
   void setAnimation(int dir) {
      if (this.turnState == 0) {
         switch(dir) {
         case 1:
            this.image = this.game.owner.resources.qdrImage;
            this.advanceSeq(this.fireFrames);
            break;
         case 2:
            this.image = this.game.owner.resources.hdrImage;
            this.advanceSeq(this.jumpFrames);
            break;
         case 3:
            this.image = this.game.owner.resources.zdrImage;
            this.advanceSeq(this.runFrames);
            break;
         case 4:
            this.image = this.game.owner.resources.ydrImage;
            this.advanceSeq(this.dieFrames);
            break;
         default:
            break;
         }
      } else if (this.turnState == 1) {
         switch(dir) {
         case 1:
            this.image = this.game.owner.resources.qdImage;
            // advanceTick never sets the height, so each direction sets its fixed frameHeight here
            // on every call.
            this.offsetY = 0;
            this.frameHeight = 25;
            this.advanceTick(this.slashFrames);
            break;
         case 2:
            this.image = this.game.owner.resources.hdImage;
            this.offsetY = 0;
            this.frameHeight = 20;
            this.advanceTick(this.chopFrames);
            break;
         case 3:
            this.image = this.game.owner.resources.zdImage;
            this.offsetY = 0;
            this.frameHeight = 21;
            this.advanceTick(this.stabFrames);
            break;
         case 4:
            this.image = this.game.owner.resources.ydImage;
            this.offsetY = 0;
            this.frameHeight = 18;
            this.advanceTick(this.kickFrames);
         }
      } else if (this.turnState == 2) {
         switch(dir) {
         case 1:
            this.image = this.game.owner.resources.qpImage;
            this.offsetY = 0;
            this.advanceMoving(this.flyFrames);
            break;
         case 2:
            this.image = this.game.owner.resources.hpImage;
            this.offsetY = 0;
            this.advanceMoving(this.spinFrames);
            break;
         case 3:
            this.image = this.game.owner.resources.zpImage;
            this.offsetY = 0;
            this.advanceMoving(this.pullFrames);
            break;
         case 4:
            this.image = this.game.owner.resources.ypImage;
            this.offsetY = 0;
            this.advanceMoving(this.shootFrames);
         }
      }

   }

   /**
    * Example: with x 0, width 32 and frameWidth 16, tileCol values 0 through 16 pass.
    */
   public boolean overlaps(int x, int y, int width, int height) {
      // True only when the whole box, of width frameWidth and height frameHeight, lies inside the
      // rectangle; touching or partial intersection is not enough.
      return this.tileCol >= x && this.tileCol <= x + width - this.frameWidth && this.tileRow >= y && this.tileRow <= y + height - this.frameHeight;
   }

   /**
    * Same test as overlaps, but the bottom limit is exclusive, so a box resting exactly on the
    * bottom edge fails.
    */
   public boolean overlapsStrict(int x, int y, int width, int height) {
      return this.tileCol >= x && this.tileCol <= x + width - this.frameWidth && this.tileRow >= y && this.tileRow < y + height - this.frameHeight;
   }

   /**
    * frameIdx is shared with advanceTick, whose stride is 3 rather than 4. The offset check is
    * what resets it when turnState changes.
    */
   void advanceMoving(short[] seq) {
      // Same matching as advanceSeq, but it works on frameIdx.
      if (this.offsetX == seq[this.frameIdx]) {
         this.offsetX += seq[this.frameIdx + 1];
         this.frameWidth = seq[this.frameIdx + 2];
         this.frameHeight = seq[this.frameIdx + 3];
         this.frameIdx += 4;
         if (this.frameIdx > seq.length - 1) {
            this.frameIdx = 0;
            this.offsetX = 0;
         }
      } else {
         this.offsetX = 0;
         this.frameIdx = 0;
      }
   }

   // advances one frame every frameLimit + 1 calls
   void advanceTick(short[] seq) {
      if (this.frameTick < this.frameLimit) {
         this.frameTick++;
      } else {
         this.frameTick = 0;
         // Example with frameLimit 3: calls one to three only raise frameTick, and the fourth call
         // applies the record and sets frameTick back to 0.
         if (this.offsetX == seq[this.frameIdx]) {
            this.offsetX += seq[this.frameIdx + 1];
            this.frameWidth = seq[this.frameIdx + 2];
            this.frameIdx += 3;
            if (this.frameIdx > seq.length - 1) {
               this.frameIdx = 0;
               this.offsetX = 0;
            }
         } else {
            // On a mismatch the width falls back to 14, and the next applied record starts at
            // offset 0.
            this.offsetX = 0;
            this.frameWidth = 14;
            this.frameIdx = 0;
         }
      }

   }

   void onReset() {
      // Draws only while the selection is hidden and either the current slot is inactive or its
      // areaGrid column 6 holds 2.
      if (!this.game.selectionVisible && (!this.game.slotActive[this.game.currentSlot] || this.game.owner.resources.areaGrid[this.game.currentSlot][6] == 2 && this.game.slotActive[this.game.currentSlot])) {
         // clipY is set back to frameHeight after each draw, so from the second call on this
         // yields 0 and the clip top equals the sprite top.
         this.clipY -= this.frameHeight;
         // Draws the shadow first, under the sprite: five pixels above its bottom and shifted by
         // half of playerStart[4] minus 6.
         this.game.bufferGraphics.drawImage(this.game.owner.resources.menShadowImage, this.game.owner.resources.playerStart[0] * 32 % 176 + this.game.owner.resources.playerStart[2] + this.movedX + this.game.owner.resources.playerStart[4] / 2 - 6, this.game.owner.resources.playerStart[1] * 32 % 208 + this.game.owner.resources.playerStart[3] + this.movedY + this.frameHeight - 5, 0);
         // On the first call clipY is -frameHeight, so this clip starts one frame height below the
         // sprite top.
         this.game.bufferGraphics.setClip(this.game.owner.resources.playerStart[0] * 32 % 176 + this.game.owner.resources.playerStart[2] + this.movedX, this.game.owner.resources.playerStart[1] * 32 % 208 + this.game.owner.resources.playerStart[3] + this.movedY - this.clipY, this.frameWidth, this.frameHeight);
         // Shifts the strip left by offsetX so the current frame falls inside the clip window.
         this.game.bufferGraphics.drawImage(this.image, this.game.owner.resources.playerStart[0] * 32 % 176 + this.game.owner.resources.playerStart[2] + this.movedX - this.offsetX, this.game.owner.resources.playerStart[1] * 32 % 208 + this.game.owner.resources.playerStart[3] + this.movedY - this.offsetY, 0);
         // Opens the clip to the full 176×208 screen again before the game's own resetClip.
         this.game.bufferGraphics.setClip(0, 0, 176, 208);
         this.clipY = this.frameHeight;
         this.game.resetClip();
         if (this.dying) {
            // Dying lasts five draws (animStep 0 to 4), then returns to turnState 1 at the first
            // frame.
            if (this.animStep < 4) {
               this.animStep++;
            } else {
               this.animStep = 0;
               this.dying = false;
               this.turnState = 1;
               this.offsetX = 0;
            }
         }

      }
   }

   void drawIcon() {
      // The 9×10 clip shows one 10-pixel row of badgeImage. Slot 2 shows row 0, slot 1 shows rows
      // 10–19, and slot 0 shows rows 20–29.
      this.game.bufferGraphics.setClip(this.posX(), this.posY(), 9, 10);
      this.game.bufferGraphics.drawImage(this.game.owner.resources.badgeImage, this.posX(), this.posY() + (this.slot * 10 - 20), 0);
   }

   public void updateExplosion() {
      // Each call draws one record. After the eighth record explodeStep is 32, which is past index
      // 31, so the ninth call ends the burst. The second burst is shifted right by a quarter of
      // the area width (areaGrid column 4), and the third is also shifted down by a quarter of its
      // height.
      if (this.explodeStep > this.explosionFrames.length - 1) {
         ++this.stage;
         this.bounce = 5;
         if (this.stage == 1) {
            this.offsetX2 = this.game.owner.resources.areaGrid[this.game.currentSlot][4] / 4;
            this.offsetY2 = 0;
         } else if (this.stage == 2) {
            this.offsetX2 = this.game.owner.resources.areaGrid[this.game.currentSlot][4] / 4;
            this.offsetY2 = this.game.owner.resources.areaGrid[this.game.currentSlot][5] / 4;
         } else if (this.stage > 2) {
            // After the third burst, clears the area state, swaps the image and counts the round.
            // The player becomes active once areasDone reaches areaCount.
            this.game.owner.resources.areaGrid[this.game.currentSlot][6] = 0;
            this.game.countdownActive = false;
            this.game.owner.resources.zydImage = this.game.owner.resources.reserveImage;
            ++this.game.areasDone;
            if (this.game.areasDone >= this.game.owner.resources.areaCount) {
               this.game.player.active = true;
            }
         }

         // Starting over at record 0 lets the next call begin the next burst.
         this.explodeStep = 0;
      } else if (this.explodeStep < 10) {
         this.game.resetClip();
         // Anchor 20 is Graphics.TOP | LEFT. The image is offset so the record's region lands at
         // the area origin.
         this.game.bufferGraphics.setClip(this.worldX() + this.offsetX2, this.worldY() + this.offsetY2, this.explosionFrames[this.explodeStep + 2], this.explosionFrames[this.explodeStep + 3]);
         this.game.bufferGraphics.drawImage(this.game.owner.resources.spareImage, this.worldX() - this.explosionFrames[this.explodeStep] + this.offsetX2, this.worldY() - this.explosionFrames[this.explodeStep + 1] + this.offsetY2, 20);
         this.explodeStep = (byte)(this.explodeStep + 4);
         // A player inside the area box, widened by 20 pixels on each side, sets playerCaught.
         if (this.game.toScreenX(0) % 176 + this.game.player.frameWidth > this.worldX() + this.offsetX2 - 20 && this.game.toScreenX(0) % 176 < this.worldX() + this.offsetX2 + this.game.owner.resources.areaGrid[this.game.currentSlot][4] + 20 && this.game.toScreenY(0) % 208 + this.game.player.frameHeight > this.worldY() - 20 - this.bounce && this.game.toScreenY(0) % 208 < this.worldY() + this.offsetY2 - this.bounce + this.game.owner.resources.areaGrid[this.game.currentSlot][5] + 20) {
            this.game.playerCaught = true;
         }
      } else {
         this.game.resetClip();
         this.game.bufferGraphics.setClip(this.worldX() + this.offsetX2, this.worldY() + this.offsetY2 - this.bounce, this.explosionFrames[this.explodeStep + 2], this.explosionFrames[this.explodeStep + 3]);
         this.game.bufferGraphics.drawImage(this.game.owner.resources.spareImage, this.worldX() - this.explosionFrames[this.explodeStep] + this.offsetX2, this.worldY() - this.explosionFrames[this.explodeStep + 1] - this.bounce + this.offsetY2, 20);
         // The five lifted draws use 5, 10, 20, 40 and 80, so each frame rises twice as far as the
         // one before.
         this.bounce = (short)(this.bounce + this.bounce);
         this.explodeStep = (byte)(this.explodeStep + 4);
         if (this.game.toScreenX(0) % 176 + this.game.player.frameWidth > this.worldX() + this.offsetX2 - 20 && this.game.toScreenX(0) % 176 < this.worldX() + this.offsetX2 + this.game.owner.resources.areaGrid[this.game.currentSlot][4] + 20 && this.game.toScreenY(0) % 208 + this.game.player.frameHeight > this.worldY() - 20 - this.bounce && this.game.toScreenY(0) % 208 < this.worldY() + this.offsetY2 - this.bounce + this.game.owner.resources.areaGrid[this.game.currentSlot][5] + 20) {
            this.game.playerCaught = true;
         }
      }

   }

   public void tickTimeout() {
      // Counts an area each time it is called while enemyCount is 0, so repeated calls keep
      // raising areasDone.
      if (this.game.owner.resources.enemyCount == 0) {
         ++this.game.areasDone;
         if (this.game.areasDone >= this.game.owner.resources.areaCount) {
            this.game.player.active = true;
         }
      }

   }

   public void drawState() {
      // Shows the "ok" mark once won is set, and the progress bar until then.
      if (this.won) {
         this.drawOk();
      } else {
         this.drawProgress();
      }

   }

   public int worldX() {
      // Tile column times 32, wrapped at 528, plus the area's pixel offset and minus the camera's
      // pixel position. Example: column 17 gives 544 % 528 = 16. With offset 4 and the camera at
      // 0, that is 20.
      return this.game.owner.resources.areaGrid[this.game.currentSlot][0] * 32 % 528 + this.game.owner.resources.areaGrid[this.game.currentSlot][2] - this.game.camera.tileCol * 32 - this.game.camera.offsetX;
   }

   public int worldY() {
      // Same as worldX, but on rows, with the wrap at 618.
      return this.game.owner.resources.areaGrid[this.game.currentSlot][1] * 32 % 618 + this.game.owner.resources.areaGrid[this.game.currentSlot][3] - this.game.camera.tileRow * 32 - this.game.camera.offsetY;
   }
}
