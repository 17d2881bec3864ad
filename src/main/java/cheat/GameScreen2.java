/*
 * Runs one stage of play. Every frame is drawn into a 176x208 off-screen image, which paint copies
 * to the display with a pause menu or a paged help view laid over it. While no menu is open,
 * update draws the map, units and player, applies the queued move, draws the area messages,
 * ticker, scanline and footer, and last checks for the stage's end, in that order each frame.
 * onKey drives that loop through shared flags such as actionPending, stealing, countdownActive and
 * exitRequested, and ignores every key until the intro has set dialogOpen. Level data in
 * owner.resources is read and changed in place, and a stage ends by switching to the level-end
 * screen or the main menu.
 */
package cheat;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen2
implements Screen {
    /**
     * Shared by the intro and the end reveal. animTick counts 0 to 4, and animFrame indexes
     * introSteps first and revealWidths afterwards; updateIntro resets both between the two uses.
     */
    byte animTick;
    byte animFrame;
    GameCanvas owner;
    /**
     * Set only through setGraphics. drawHelp draws straight to it rather than to the back buffer,
     * so it must be set before help is shown.
     */
    Graphics screenGraphics;
    /**
     * Everything except the help view is drawn into this image through bufferGraphics, and paint
     * copies the whole of it to the display each time.
     */
    Image backBuffer;
    Graphics bufferGraphics;
    /**
     * This field and savedBuffer are given the same image reference as backBuffer when a menu
     * opens, and releaseResources clears them with the rest.
     */
    Image snapshot;
    Image savedBuffer;
    /**
     * True from construction until introSteps runs out; while it is true the end check in
     * updateIntro is skipped.
     */
    boolean introPlaying;
    Enemy player;
    Monster[] units;
    MapView camera;
    boolean paintedOnce;
    /**
     * Holds the code from DrawUtil.mapKeyCode. Only 1, 2, 5 and 6 cause a move in processActions,
     * and a new key does not replace it until onHide clears actionPending.
     */
    int pendingAction;
    boolean actionPending;
    boolean stageReady;
    /**
     * Set by pause-menu entry 1; updateGameState then leaves for the main menu and releases this
     * screen.
     */
    boolean exitRequested;
    /**
     * Set once playerCaught is seen; it blocks all keys and lets isIntroDone play the end reveal.
     */
    boolean stageFailed;
    int frameCount;
    /**
     * Row of areaGrid whose column 6 holds the area type, and the index into slotActive, which has
     * three entries.
     */
    byte currentSlot;
    /**
     * Horizontal offset of the choice outline drawn by drawTicker; handleDirectionKey keeps it at
     * 0, 36 or 72.
     */
    byte cursorOffset;
    boolean waitingForInput;
    String message;
    /**
     * Starts at 50 and drops by one each frame while countdownActive is set; at 0 the player's
     * explosion runs instead.
     */
    byte countdownTicks;
    boolean transitioning;
    boolean messageDone;
    /**
     * Scroll position for the ticker in drawTicker. messageOffset below is advanced by 5 each time
     * updateMessage, updateGameState or drawFooter draws, so it moves faster in frames where more
     * than one of them draws.
     */
    short scrollOffset;
    short messageOffset;
    /**
     * Used as the scanline colour; it grows by 4095 per frame and wraps within the short range.
     */
    short tickCounter;
    boolean stealing;
    /**
     * Rounds won so far; updateStageProgress compares it with resources.areaCount.
     */
    byte areasDone;
    /**
     * The scanline segment: scrollY is its distance along the current edge, scrollStep its length,
     * and scrollPhase the edge it is on (2, 4 or 1).
     */
    short scrollY;
    short scrollStep;
    short scrollPhase;
    boolean countdownActive;
    /**
     * One flag per slot, set while the player stands in an area of type 1 or 2 and cleared on
     * leaving; the select key acts only while it is set.
     */
    boolean[] slotActive;
    /**
     * True while the player overlaps the changing room; handleDirectionKey reacts only then.
     */
    boolean selectionVisible;
    /**
     * inMenu shows the pause menu, and inSubMenu the help view on top of it. inHelp marks help
     * opened directly with key -7, which then closes on any key except paging.
     */
    boolean inMenu;
    boolean inSubMenu;
    boolean inHelp;
    /**
     * Index of the first character of the help page in storyText. It moves in steps of 36, which
     * is three lines of 12 characters.
     */
    int helpPage;
    byte menuIndex;
    /**
     * y of the pause-menu highlight for menuIndex: 83, 99 or 115.
     */
    int menuHighlightY;
    /**
     * When set, updateGameState marks the stage failed.
     */
    boolean playerCaught;
    /**
     * Gates every key in onKey; only updateIntro sets it, at the end of the intro.
     */
    boolean dialogOpen;
    boolean helpShown;
    boolean sceneDirty;

    /**
     * Drops every image, sprite and graphics reference so they can be collected. update and paint
     * must not run afterwards, since they dereference these fields, so the callers also clear
     * owner.gameScreen.
     */
    public void releaseResources() {
        this.backBuffer = null;
        this.snapshot = null;
        this.savedBuffer = null;
        this.player = null;
        this.units = null;
        this.camera = null;
        this.bufferGraphics = null;
        this.screenGraphics = null;
        System.gc();
    }

    /**
     * Ignores keys before the intro ends and while the stage is failing, exiting or changing. With
     * the pause menu open the keys move and choose among three entries, in help they page the
     * text, and otherwise they steer the player and trigger area actions. 50, 56, 52, 54 and 53
     * are the MIDP keypad codes for 2, 8, 4, 6 and 5; each is paired with a negative device code.
     */
    @Override
    public void onKey(int keyCode) {
        if (!this.dialogOpen) {
            return;
        }
        if (this.stageFailed || this.exitRequested || this.transitioning) {
            return;
        }
        if (this.inMenu) {
            if (!this.inSubMenu) {
                switch (keyCode) {
                    case -2: 
                    case 56: {
                        // There are three entries. menuHighlightY is the y of the highlight box passed
                        // to drawPauseMenu: entry 1 gives 99, so the box sits at y 100 around the
                        // text at y 103.
                        this.menuIndex = (byte)((this.menuIndex + 1) % 3);
                        switch (this.menuIndex) {
                            case 0: {
                                this.menuHighlightY = 83;
                                break;
                            }
                            case 1: {
                                this.menuHighlightY = 99;
                                break;
                            }
                            case 2: {
                                this.menuHighlightY = 115;
                                break;
                            }
                        }
                        break;
                    }
                    case -1: 
                    case 50: {
                        // Adding 2 modulo 3 steps back by one without going negative: from 0 it
                        // gives 2.
                        this.menuIndex = (byte)((this.menuIndex + 2) % 3);
                        switch (this.menuIndex) {
                            case 0: {
                                this.menuHighlightY = 83;
                                break;
                            }
                            case 1: {
                                this.menuHighlightY = 99;
                                break;
                            }
                            case 2: {
                                this.menuHighlightY = 115;
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        // Key -7 closes the menu without choosing an entry.
                        if (keyCode == -7) {
                            this.inMenu = false;
                            break;
                        }
                        switch (keyCode) {
                            case 53: 
                            case -5: 
                            case -6: {
                                // Entry 0 resumes play, entry 1 queues the exit that
                                // updateGameState performs, and entry 2 opens help.
                                switch (this.menuIndex) {
                                    case 2: {
                                        this.inSubMenu = true;
                                        break;
                                    }
                                    case 0: {
                                        this.inMenu = false;
                                        break;
                                    }
                                    case 1: {
                                        this.exitRequested = true;
                                        this.inMenu = false;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                // Help was opened directly, so any key other than up or down closes help and the
                // menu together.
                if (this.inHelp) {
                    switch (keyCode) {
                        default: {
                            this.inHelp = false;
                            this.inMenu = false;
                            this.inSubMenu = false;
                            break;
                        }
                        case -1: 
                        case 50: {
                            // Paging back stops at 0: from 20 it goes to 0, and from 72 to 36.
                            if (this.helpPage < 36) {
                                this.helpPage = 0;
                                break;
                            }
                            this.helpPage -= 36;
                            break;
                        }
                        case -2: 
                        case 56: {
                            // Paging forward wraps to 0 when the next page would begin past the
                            // last character. With 80 characters, 36 goes to 72 because 72 is not
                            // above 79, but 72 goes to 0 because 108 is.
                            if (this.helpPage + 36 > this.owner.resources.storyText.length() - 1) {
                                this.helpPage = 0;
                                break;
                            }
                            this.helpPage += 36;
                        }
                    }
                    return;
                }
                // Help was reached from the pause menu. Paging works the same, but -7 or select
                // returns to the pause menu with inMenu still set.
                switch (keyCode) {
                    case -2: 
                    case 56: {
                        if (this.helpPage + 36 > this.owner.resources.storyText.length() - 1) {
                            this.helpPage = 0;
                            break;
                        }
                        this.helpPage += 36;
                        break;
                    }
                    case -1: 
                    case 50: {
                        if (this.helpPage < 36) {
                            this.helpPage = 0;
                            break;
                        }
                        this.helpPage -= 36;
                        break;
                    }
                    default: {
                        if (keyCode == -7) {
                            this.inSubMenu = false;
                            break;
                        }
                        switch (keyCode) {
                            case 53: 
                            case -5: {
                                this.inSubMenu = false;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // The menu freezes play: update returns early while inMenu is set, so the back buffer
            // keeps the last frame beneath the overlay.
            if (keyCode == -6) {
                this.inMenu = true;
                this.savedBuffer = this.backBuffer;
                this.snapshot = this.backBuffer;
                return;
            }
            if (keyCode == -7) {
                this.inMenu = true;
                this.inSubMenu = true;
                this.savedBuffer = this.backBuffer;
                this.snapshot = this.backBuffer;
                this.inHelp = true;
                return;
            }
            // The choice cursor is handled first, then the player's turn and animation, then the
            // move queue.
            this.handleDirectionKey(keyCode);
            this.handleKeyPress(keyCode);
            // Only one move is queued at a time; a mapped code of 0 means the key has no move, so
            // the flag is cleared again.
            if (!this.actionPending) {
                this.actionPending = true;
                this.pendingAction = DrawUtil.mapKeyCode(keyCode);
                if (this.pendingAction == 0) {
                    this.actionPending = false;
                }
            }
            // The select key acts on the type of the current area: type 1 starts stealing and type
            // 3 starts the countdown, each only while slotActive for that slot is set.
            switch (keyCode) {
                case 53: 
                case -5: {
                    switch (this.owner.resources.areaGrid[this.currentSlot][6]) {
                        case 1: {
                            if (!this.slotActive[this.currentSlot]) break;
                            this.stealing = true;
                            break;
                        }
                        case 3: {
                            if (!this.slotActive[this.currentSlot]) break;
                            this.countdownActive = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the queued move and stops stealing. A player caught mid-turn (state 2) is put back to
     * idle with offset 0, frame width 15 and frame 0.
     */
    @Override
    public void onHide() {
        this.actionPending = false;
        this.stealing = false;
        if (this.player.turnState == 2) {
            this.player.turnState = 1;
            this.player.offsetX = 0;
            this.player.frameWidth = 15;
            this.player.frameIdx = (byte)0;
        }
    }

    // Moves a short line segment along the edges of the area box, cycling its colour.
    void animateScanline() {
        // setColor takes the int value and uses only its low 24 bits, so the colour changes each
        // frame as the count advances and wraps.
        if (this.tickCounter > 0xFFFF00) {
            this.tickCounter = 0;
        } else {
            this.tickCounter = (short)(this.tickCounter + 4095);
        }
        this.resetClip();
        this.bufferGraphics.setColor(this.tickCounter);
        // Coordinates are relative to the area box (see drawLine). Phase 2 runs down the left edge
        // at x 0, phase 4 runs right along the bottom at y = areaValues[5], and phase 1 runs up
        // the right edge at x = areaValues[4].
        switch (this.scrollPhase) {
            case 1: {
                if (this.scrollY < this.owner.resources.areaValues[5] - this.scrollStep) {
                    this.drawLine((short)this.owner.resources.areaValues[4], (short)(this.owner.resources.areaValues[5] - this.scrollY), (short)this.owner.resources.areaValues[4], (short)(this.owner.resources.areaValues[5] - this.scrollY - this.scrollStep));
                    break;
                }
                // Near the top the segment is cut at y 0 rather than drawn past the box.
                if (this.scrollY < this.owner.resources.areaValues[5]) {
                    this.drawLine((short)this.owner.resources.areaValues[4], (short)(this.owner.resources.areaValues[5] - this.scrollY), (short)this.owner.resources.areaValues[4], (short)0);
                    break;
                }
                // From the top of the right edge the segment restarts at the top of the left edge,
                // so nothing is drawn along the top.
                this.scrollPhase = 2;
                this.scrollY = 0;
                this.drawLine((short)0, this.scrollY, (short)0, (short)(this.scrollY + this.scrollStep));
                break;
            }
            case 2: {
                if (this.scrollY < this.owner.resources.areaValues[5] - this.scrollStep) {
                    this.drawLine((short)0, this.scrollY, (short)0, (short)(this.scrollY + this.scrollStep));
                    break;
                }
                // At the corner the segment is split across two edges. With height 100 and scrollY
                // 70 it runs from 70 to 100 down the left edge and from 0 to 10 along the bottom,
                // since 70 + 40 - 100 = 10.
                if (this.scrollY < this.owner.resources.areaValues[5]) {
                    this.drawLine((short)0, this.scrollY, (short)0, (short)this.owner.resources.areaValues[5]);
                    this.drawLine((short)0, (short)this.owner.resources.areaValues[5], (short)(this.scrollY + this.scrollStep - this.owner.resources.areaValues[5]), (short)this.owner.resources.areaValues[5]);
                    break;
                }
                this.scrollPhase = 4;
                // Subtracting the edge length keeps any overshoot as the start position on the
                // next edge.
                this.scrollY = (short)(this.scrollY - this.owner.resources.areaValues[5]);
                break;
            }
            case 4: {
                if (this.scrollY < this.owner.resources.areaValues[4] - this.scrollStep) {
                    this.drawLine(this.scrollY, (short)this.owner.resources.areaValues[5], (short)(this.scrollY + this.scrollStep), (short)this.owner.resources.areaValues[5]);
                    break;
                }
                if (this.scrollY < this.owner.resources.areaValues[4]) {
                    this.drawLine(this.scrollY, (short)this.owner.resources.areaValues[5], (short)this.owner.resources.areaValues[4], (short)this.owner.resources.areaValues[5]);
                    this.drawLine((short)this.owner.resources.areaValues[4], (short)this.owner.resources.areaValues[5], (short)this.owner.resources.areaValues[4], (short)(this.owner.resources.areaValues[5] - (this.scrollY + this.scrollStep - this.owner.resources.areaValues[4])));
                    break;
                }
                this.scrollPhase = 1;
                this.scrollY = (short)(this.scrollY - this.owner.resources.areaValues[4]);
            }
        }
        // The 10-pixel step also applies in the frame where the phase changes.
        this.scrollY = (short)(this.scrollY + 10);
    }

    /**
     * Copies the full 176x208 back buffer, then adds the overlay. The pause menu is drawn into the
     * back buffer after the copy, so it appears on the following paint; help is drawn on
     * screenGraphics.
     */
    @Override
    public void paint(Graphics graphics) {
        DrawUtil.drawImageAt(graphics, this.backBuffer, 0, 0, 0, 0, 176, 208);
        if (this.inMenu) {
            if (this.inSubMenu) {
                this.drawHelp();
            } else {
                this.drawPauseMenu(49, this.menuHighlightY + 1);
            }
        }
    }

    /**
     * Nothing advances while a menu is open. Map and sprites are drawn before the text bars and
     * the scanline, so the text sits on top. updateGameState and updateIntro come last because
     * either can tear down the level and release this screen's fields.
     */
    @Override
    public void update() {
        if (this.inMenu) {
            return;
        }
        this.resetPlayer();
        this.updateUnits();
        this.renderPlayer();
        this.ensurePlayerTurn();
        this.processActions();
        this.updateMessage();
        this.drawTicker();
        this.animateScanline();
        this.drawFooter();
        this.updateGameState();
        this.updateIntro();
    }

    /**
     * Shows the remaining ticks in a white box at the right edge. The anchor 20 is Graphics.TOP |
     * LEFT, as in the other drawString and drawImage calls.
     */
    void drawCountdown() {
        this.resetClip();
        this.bufferGraphics.setColor(0xFF00FF);
        this.bufferGraphics.drawRect(160, 30, 16, 16);
        this.bufferGraphics.setColor(0xFFFFFF);
        this.bufferGraphics.fillRect(161, 31, 15, 15);
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.drawString(String.valueOf(this.countdownTicks), 162, 31, 20);
    }

    /**
     * Refreshes the facing animation each frame unless the player is mid-turn (state 2), which
     * processActions handles, or the stage has failed.
     */
    void ensurePlayerTurn() {
        if (this.player.turnState != 2 && !this.stageFailed) {
            this.player.setAnimation(this.player.direction);
        }
    }

    /**
     * A dying player is forced to turn state 0.
     */
    void resetPlayer() {
        if (this.player.dying) {
            this.player.turnState = 0;
            this.player.setAnimation(this.player.direction);
        }
    }

    /**
     * Outlines hit boxes in screen pixels: each 13-entry bar record in red (tile indices at 0 and
     * 1, offsets at 2, 3, 6 and 7, size at 8 and 9), then the player, the stats box and the first
     * area in green. World positions come from tile index times 32 plus offsets, minus the
     * camera's tile times 32 and its offset.
     */
    void drawDebugRects() {
        short base = 0;
        short bar = 0;
        while (bar < this.owner.resources.barCount) {
            this.bufferGraphics.setColor(0xFF0000);
            this.bufferGraphics.drawRect(this.owner.resources.barData[base] * 32 % 528 + this.owner.resources.barData[base + 6] + this.owner.resources.barData[base + 2] - this.camera.tileCol * 32 - this.camera.offsetX, this.owner.resources.barData[base + 1] * 32 % 618 + this.owner.resources.barData[base + 3] + this.owner.resources.barData[base + 7] - this.camera.tileRow * 32 - this.camera.offsetY, this.owner.resources.barData[base + 8], this.owner.resources.barData[base + 9]);
            base = (short)(base + 13);
            bar++;
        }
        this.bufferGraphics.setColor(65280);
        this.bufferGraphics.drawRect(this.owner.resources.playerStart[0] * 32 % 176 + this.owner.resources.playerStart[2] + this.player.movedX, this.owner.resources.playerStart[1] * 32 % 208 + this.owner.resources.playerStart[3] + this.player.movedY, this.player.frameWidth, this.player.frameHeight);
        this.bufferGraphics.setColor(65280);
        this.bufferGraphics.drawRect(this.owner.resources.stats[0] * 32 % 528 + this.owner.resources.stats[2] - this.camera.tileCol * 32 - this.camera.offsetX, this.owner.resources.stats[1] * 32 % 618 + this.owner.resources.stats[3] - this.camera.tileRow * 32 - this.camera.offsetY, this.owner.resources.stats[4], this.owner.resources.stats[5]);
        this.bufferGraphics.setColor(65280);
        this.bufferGraphics.drawRect(this.owner.resources.areaGrid[0][0] * 32 % 528 + this.owner.resources.areaGrid[0][2] - this.camera.tileCol * 32 - this.camera.offsetX, this.owner.resources.areaGrid[0][1] * 32 % 618 + this.owner.resources.areaGrid[0][3] - this.camera.tileRow * 32 - this.camera.offsetY, this.owner.resources.areaGrid[0][4], this.owner.resources.areaGrid[0][5]);
    }

    public void onShow() {
    }

    /**
     * Plays the end-of-stage reveal. The clip widens to revealWidths[animFrame], stepping every five
     * calls as animTick counts 0 to 4. Returns true once animFrame passes the table's end, which
     * updateIntro takes as the cue to leave.
     */
    boolean isIntroDone() {
        if (this.stageFailed) {
            // The clip width grows from table entry to table entry, uncovering the image from the
            // left.
            this.bufferGraphics.setClip(40, 78, this.owner.resources.revealWidths[this.animFrame], 24);
            this.bufferGraphics.drawImage(this.owner.resources.sbwcImage, 40, 78, 20);
            if (this.animTick > 3) {
                ++this.animFrame;
                this.animTick = (byte)0;
            } else {
                this.animTick = (byte)(this.animTick + 1);
            }
        }
        // When the stage has not failed, animFrame stays 0 after the intro, so this is false
        // unless revealWidths is empty.
        if (this.animFrame > this.owner.resources.revealWidths.length - 1) {
            return true;
        }
        return false;
    }

    /**
     * While the player's box overlaps the changing room and no choice is confirmed, draws the
     * choice panel with its outline and scrolls the message across the top bar. Leaving the room
     * clears messageDone, so the panel appears again on return. The position tested is the same as
     * toScreenX(0) and toScreenY(0).
     */
    void drawTicker() {
        this.bufferGraphics.setClip(0, 0, 176, 208);
        if (this.camera.inChangingRoom(this.player.tileCol * 32 % 528 + this.player.tileOffsetX + this.camera.scrollX % 32 + this.player.movedX, this.player.tileRow * 32 % 618 + this.player.tileOffsetY + this.camera.scrollY % 32 + this.player.movedY, this.player.frameWidth, this.player.frameHeight)) {
            if (!this.messageDone) {
                this.selectionVisible = true;
                this.bufferGraphics.drawImage(this.owner.resources.hzImage, 26, 67, 0);
                this.bufferGraphics.setColor(0xFFFFFF);
                this.bufferGraphics.drawRect(41 + this.cursorOffset, 89, 22, 30);
                // The text starts at the right edge (x 176 - offset) and restarts once it is
                // wholly past the left edge.
                if (this.scrollOffset > 176 + Font.getDefaultFont().stringWidth(this.message)) {
                    this.scrollOffset = 0;
                }
                this.resetClip();
                this.bufferGraphics.setColor(0xFFFFFF);
                this.bufferGraphics.fillRect(0, 6, 176, 16);
                this.bufferGraphics.setColor(0);
                this.bufferGraphics.drawString(this.message, 176 - this.scrollOffset, 8, 20);
                this.scrollOffset += 5;
            }
        } else {
            this.selectionVisible = false;
            this.messageDone = false;
        }
    }

    /**
     * Stealing adds 4 per frame, so a round takes 32 frames to reach 128. Each win sets the
     * area's type to 0. The player becomes active only after areaCount rounds; otherwise
     * progress restarts for the next round.
     */
    void updateStageProgress() {
        if (this.stealing && !this.player.won) {
            this.player.progress = this.player.progress + 4;
        }
        if (this.player.progress >= 128 && !this.player.won) {
            this.player.won = true;
            // Type 0 makes updateMessage show the finished text for this area from now on.
            this.owner.resources.areaGrid[this.currentSlot][6] = 0;
            this.areasDone = (byte)(this.areasDone + 1);
            if (this.areasDone >= this.owner.resources.areaCount) {
                this.player.active = true;
            } else {
                this.player.won = false;
                this.player.progress = 0;
            }
        }
    }

    /**
     * Must be called before help can be drawn, because drawHelp uses this graphics rather than the
     * back buffer.
     */
    void setGraphics(Graphics graphics) {
        this.screenGraphics = graphics;
    }

    /**
     * Redraws the map, then the player, then each unit into the back buffer. The clip is reset
     * before each step, so none of them depends on the clip the previous one left.
     */
    void updateUnits() {
        this.bufferGraphics.setClip(0, 0, 176, 208);
        this.camera.drawMap(this.owner);
        this.bufferGraphics.setClip(0, 0, 176, 208);
        this.player.onReset();
        this.bufferGraphics.setClip(0, 0, 176, 208);
        int i = 0;
        while (i < this.owner.resources.enemyCount) {
            this.units[i].onReset();
            i++;
        }
        // Drop the first unit that is gone and has finished its effect.
        i = 0;
        while (i < this.owner.resources.enemyCount) {
            if (!this.units[i].visible && this.units[i].effectTimer >= 10) {
                int j = i;
                // Shifting the later units down keeps the live ones in indices 0 to enemyCount -
                // 1. At most one unit is removed per frame.
                while (j < this.owner.resources.enemyCount - 1) {
                    this.units[j] = this.units[j + 1];
                    j++;
                }
                this.units[this.owner.resources.enemyCount - 1] = null;
                this.owner.resources.enemyCount--;
                break;
            }
            i++;
        }
        this.camera.updateSprites(this);
    }

    /**
     * Maps keypad and device keys to directions: 6 or -4 right (4), 4 or -3 left (3), 8 or -2 down
     * (2), 2 or -1 up (1). These match the DIR values in ScreenConstants.
     */
    void handleKeyPress(int keyCode) {
        switch (keyCode) {
            case -4: 
            case 54: {
                this.startPlayerTurn((byte)4);
                break;
            }
            case -3: 
            case 52: {
                this.startPlayerTurn((byte)3);
                break;
            }
            case -2: 
            case 56: {
                this.startPlayerTurn((byte)2);
                break;
            }
            case -1: 
            case 50: {
                this.startPlayerTurn((byte)1);
                break;
            }
        }
    }

    /**
     * Codes 1, 2, 5 and 6 move up, left, right and down by 4 pixels. The edge tiles passed are 0
     * for up and left, 11 for right and 13 for down.
     */
    void processActions() {
        if (!this.actionPending) {
            return;
        }
        switch (this.pendingAction) {
            case 1: {
                this.tryMove(1, 0, -4, this.camera.tileRow, 0, (byte)1);
                break;
            }
            case 2: {
                this.tryMove(2, -4, 0, this.camera.tileCol, 0, (byte)3);
                break;
            }
            case 5: {
                this.tryMove(5, 4, 0, this.camera.tileCol, 11, (byte)4);
                break;
            }
            case 6: {
                this.tryMove(6, 0, 4, this.camera.tileRow, 13, (byte)2);
                break;
            }
        }
        // Keeps the walking animation going while the player is mid-turn.
        if (this.player.turnState == 2) {
            this.player.setAnimation(this.player.direction);
        }
    }

    /**
     * If the camera may scroll and the target spot passes canMoveTo, the map scrolls, and the
     * player itself steps only at edgeTile where inRange holds. If the camera cannot scroll, the
     * player steps whenever the spot passes.
     */
    void tryMove(int action, int dx, int dy, int tile, int edgeTile, byte direction) {
        // The spot tested is the player's box shifted by dx and dy, via toScreenX and toScreenY.
        if (this.camera.canScroll(action, this) && this.camera.canMoveTo(this.toScreenX(dx), this.toScreenY(dy), this.player.frameWidth, this.player.frameHeight, action)) {
            this.camera.scrollBy(dx, dy);
            if (tile == edgeTile && this.camera.inRange(action, this)) {
                this.player.turnRelative(direction);
            }
        } else if (this.camera.canMoveTo(this.toScreenX(dx), this.toScreenY(dy), this.player.frameWidth, this.player.frameHeight, action)) {
            this.player.turnRelative(direction);
        }
    }

    /**
     * Draws straight to the display: a black screen, the help image, the title and the back label,
     * then up to three 12-character lines of storyText from helpPage at y 128, 150 and 170. It
     * stops after the first short line. With 30 characters and helpPage 0, it draws 0 to 12, 12 to
     * 24, then 24 to 30.
     */
    void drawHelp() {
        this.screenGraphics.setColor(0);
        this.screenGraphics.fillRect(0, 0, 176, 208);
        this.screenGraphics.drawImage(this.owner.resources.currentHelp, 40, 16, 20);
        this.screenGraphics.setColor(0xFFFFFF);
        this.screenGraphics.drawString("\u5e2e\u52a9\u4fe1\u606f", 55, 0, 20);
        this.screenGraphics.drawString("\u8fd4\u56de", 150, 192, 20);
        if (this.helpPage + 12 > this.owner.resources.storyText.length()) {
            this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage, this.owner.resources.storyText.length()), 12, 128, 20);
            return;
        }
        this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage, this.helpPage + 12), 12, 128, 20);
        if (this.helpPage + 24 > this.owner.resources.storyText.length()) {
            this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage + 12, this.owner.resources.storyText.length()), 12, 150, 20);
            return;
        }
        this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage + 12, this.helpPage + 24), 12, 150, 20);
        if (this.helpPage + 36 > this.owner.resources.storyText.length()) {
            this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage + 24, this.owner.resources.storyText.length()), 12, 170, 20);
            return;
        }
        this.screenGraphics.drawString(this.owner.resources.storyText.substring(this.helpPage + 24, this.helpPage + 36), 12, 170, 20);
    }

    /**
     * The player's box y in screen pixels, plus dy. With dy 0 it equals the expression used for
     * the area tests in updateMessage, drawTicker and updateGameState.
     */
    int toScreenY(int dy) {
        return this.player.tileRow * 32 % 618 + this.player.tileOffsetY + this.camera.scrollY % 32 + this.player.movedY + dy;
    }

    /**
     * introSteps holds pairs of a clip width and a flag. Only pairs flagged 1 are drawn, and
     * animFrame advances two entries every five calls. At the end, input opens and animFrame
     * returns to 0 for the end reveal.
     */
    void updateIntro() {
        if (this.introPlaying) {
            // introSteps must have even length, because animFrame moves in steps of 2 and index
            // animFrame + 1 is read. It must also fit a byte.
            if (this.owner.resources.introSteps[this.animFrame + 1] == 1) {
                this.bufferGraphics.setClip(48, 78, this.owner.resources.introSteps[this.animFrame], 18);
                this.bufferGraphics.drawImage(this.owner.resources.ksxdImage, 48, 78, 20);
            }
            if (this.animTick > 3) {
                this.animFrame = (byte)(this.animFrame + 2);
                this.animTick = (byte)0;
            } else {
                this.animTick = (byte)(this.animTick + 1);
            }
            // With 6 entries, frames 0, 2 and 4 each last 5 calls, and after the 15th call 6 > 5
            // ends the intro.
            if (this.animFrame > this.owner.resources.introSteps.length - 1) {
                this.animFrame = (byte)0;
                this.introPlaying = false;
                this.dialogOpen = true;
                this.animTick = (byte)0;
            }
        }
        // Once the intro is over this is checked every frame. On true, backBuffer is handed to the
        // level-end screen as its backdrop before releaseResources drops this screen's references.
        if (!this.introPlaying && this.isIntroDone()) {
            this.owner.resources.clearLevel();
            System.gc();
            this.owner.resources.reserved();
            this.owner.showLevelEnd();
            this.owner.levelEndScreen.background = this.backBuffer;
            this.owner.gameScreen = null;
            this.owner.levelEndScreen.transitioning = true;
            System.gc();
            this.owner.repaint();
            this.owner.serviceRepaints();
            // Releasing comes last because the lines above still use backBuffer. It is also the
            // last step of update, so nothing in this frame touches the cleared fields.
            this.releaseResources();
        }
    }

    /**
     * Screen x of the area box: its tile index times 32 modulo 528, plus its pixel offset, minus
     * the camera scroll. drawLine adds this to every scanline point.
     */
    int getViewX() {
        return this.owner.resources.areaValues[0] * 32 % 528 + this.owner.resources.areaValues[2] - this.camera.scrollX;
    }

    /**
     * setAnimation receives the new direction before player.direction is updated.
     */
    void startPlayerTurn(byte direction) {
        this.player.turnState = 2;
        this.player.setAnimation(direction);
        this.player.direction = direction;
    }

    int getViewY() {
        return this.owner.resources.areaValues[1] * 32 % 618 + this.owner.resources.areaValues[3] - this.camera.scrollY;
    }

    /**
     * The back buffer is created before the camera and units, because each Monster is given
     * bufferGraphics. Font.getFont(0, 0, 8) asks for the system face, plain style and small size.
     */
    void initResources() {
        this.message = this.owner.resources.messageText;
        try {
            this.backBuffer = Image.createImage(176, 208);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.bufferGraphics = this.backBuffer.getGraphics();
        this.bufferGraphics.setFont(Font.getFont(0, 0, 8));
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, 176, 208);
        this.bufferGraphics.setColor(0xFFFFFF);
        this.owner.resources.loadLevel();
        this.camera = new MapView(this);
        this.player = new Enemy(this.owner.resources.playerStart[0], this.owner.resources.playerStart[1], this.owner.resources.playerStart[2], this.owner.resources.playerStart[3], this.owner.resources.playerStart[4], this.owner.resources.playerStart[5], this.owner.resources.playerStart[6], this);
        this.units = new Monster[this.owner.resources.enemyCount];
        int index = 0;
        int dataOffset = 0;
        // Each unit record in the level data is 20 entries long.
        while (index < this.owner.resources.enemyCount) {
            this.units[index] = new Monster(this.owner.resources.enemyData[dataOffset], this.owner.resources.enemyData[dataOffset + 1], this.owner.resources.enemyData[dataOffset + 2], this.owner.resources.enemyData[dataOffset + 3], this.owner.resources.enemyData[dataOffset + 4], this.owner.resources.enemyData[dataOffset + 5], this.owner.resources.enemyData[dataOffset + 6], this.owner.resources.enemyData[dataOffset + 7], this.owner, index, this.bufferGraphics);
            index++;
            dataOffset += 20;
        }
        this.owner.resources.enemyData = null;
        System.gc();
    }

    /**
     * Draws into the back buffer: a white panel, the three entries at y 87, 103 and 119, and a
     * 64x16 outline at (x, y) marking the current entry.
     */
    void drawPauseMenu(int x, int y) {
        this.bufferGraphics.setColor(0xFFFFFF);
        this.bufferGraphics.fillRect(48, 83, 67, 51);
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.setClip(0, 0, 176, 208);
        this.bufferGraphics.drawString("\u7ee7\u7eed\u6e38\u620f", 58, 87, 20);
        this.bufferGraphics.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 50, 103, 20);
        this.bufferGraphics.drawString("\u5e2e\u52a9\u4fe1\u606f", 58, 119, 20);
        this.bufferGraphics.drawRect(x, y, 64, 16);
    }

    /**
     * Offsets both ends by the area box's screen origin, so callers pass coordinates relative to
     * the box.
     */
    void drawLine(short x1, short y1, short x2, short y2) {
        this.bufferGraphics.drawLine(this.getViewX() + x1, this.getViewY() + y1, this.getViewX() + x2, this.getViewY() + y2);
    }

    void resetClip() {
        this.bufferGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * Reaching the target box while active with choice 0 ends the stage and opens the menu;
     * otherwise the message scrolls. A queued exit returns to the main menu at menuIndex 1,
     * pausing 500 ms before releasing.
     */
    void updateGameState() {
        this.bufferGraphics.setClip(0, 0, 176, 208);
        // The player's box is computed as in toScreenX(0) and toScreenY(0).
        if (this.camera.inExitArea(this.player.tileCol * 32 % 528 + this.player.tileOffsetX + this.camera.scrollX % 32 + this.player.movedX, this.player.tileRow * 32 % 618 + this.player.tileOffsetY + this.camera.scrollY % 32 + this.player.movedY, this.player.frameWidth, this.player.frameHeight)) {
            // slot 0 is the choice picked with handleDirectionKey, and active is set only after
            // every area has been won.
            if (this.player.active && this.player.slot == 0) {
                this.transitioning = true;
                this.bufferGraphics.setClip(40, 92, 96, 24);
                this.bufferGraphics.drawImage(this.owner.resources.sbwcImage, 40, 68, 20);
                this.owner.repaint();
                this.owner.serviceRepaints();
                this.owner.resources.clearLevel();
                System.gc();
                this.owner.resources.reserved();
                this.owner.showLevelEnd();
                this.owner.levelEndScreen.won = true;
            } else {
                if (this.messageOffset > 176 + Font.getDefaultFont().stringWidth(this.message)) {
                    this.messageOffset = 0;
                }
                this.resetClip();
                this.bufferGraphics.setColor(0);
                this.bufferGraphics.fillRect(0, 6, 176, 16);
                this.bufferGraphics.setColor(0xFFFFFF);
                this.bufferGraphics.drawString(this.message, 176 - this.messageOffset, 8, 20);
                this.messageOffset += 5;
            }
        }
        // The failed flag makes isIntroDone play the reveal, and updateIntro then moves to the
        // level-end screen.
        if (this.playerCaught) {
            this.stageFailed = true;
        }
        // collided is reset every frame, so it only reflects the current frame.
        this.camera.collided = false;
        if (this.exitRequested) {
            this.owner.resources.clearLevel();
            this.owner.showMainMenu();
            this.owner.menuScreen.menuIndex = 1;
            System.gc();
            try {
                // Blocks the calling thread for 500 ms before this screen's references are
                // dropped.
                Thread.sleep(500L);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            this.releaseResources();
            this.owner.gameScreen = null;
        }
    }

    /**
     * Counts down 50 frames from countdownTicks' start value, drawing the box each frame; after
     * that it calls updateExplosion every frame.
     */
    void updateCountdown() {
        if (this.countdownActive) {
            if (this.countdownTicks != 0) {
                this.countdownTicks = (byte)(this.countdownTicks - 1);
                this.drawCountdown();
            } else {
                this.player.updateExplosion();
            }
        }
    }

    /**
     * The first call only sets paintedOnce. Later calls clear the buffer to white and redraw the
     * player and units without the map.
     */
    void redrawFrame() {
        if (this.paintedOnce) {
            this.bufferGraphics.setClip(0, 0, 176, 208);
            this.bufferGraphics.setColor(0xFFFFFF);
            this.bufferGraphics.fillRect(0, 0, 176, 208);
            this.player.onReset();
            int i = 0;
            while (i < this.owner.resources.enemyCount) {
                this.units[i].onReset();
                i++;
            }
        } else {
            this.paintedOnce = !this.paintedOnce;
        }
    }

    /**
     * Inside an area found by camera.findArea, the area's type decides the action: type 0 shows
     * the finished text, type 2 marks the slot and ticks the timeout, and type 1 marks the slot
     * and draws the player's state. The message then scrolls in a white top bar. Leaving the area
     * clears the slot, which closes the select-key actions.
     */
    void updateMessage() {
        if (this.camera.findArea(this.player.tileCol * 32 % 528 + this.player.tileOffsetX + this.camera.scrollX % 32 + this.player.movedX, this.player.tileRow * 32 % 618 + this.player.tileOffsetY + this.camera.scrollY % 32 + this.player.movedY, this.player.frameWidth, this.player.frameHeight)) {
            switch (this.owner.resources.areaGrid[this.currentSlot][6]) {
                case 0: {
                    this.message = "\u6b64\u6587\u4ef6\u5df2\u7ed3\u675f";
                    break;
                }
                case 2: {
                    this.slotActive[this.currentSlot] = true;
                    this.player.tickTimeout();
                    break;
                }
                case 1: {
                    this.slotActive[this.currentSlot] = true;
                    this.player.drawState();
                }
            }
            if (this.messageOffset > 176 + Font.getDefaultFont().stringWidth(this.message)) {
                this.messageOffset = 0;
            }
            this.resetClip();
            this.bufferGraphics.setColor(0xFFFFFF);
            this.bufferGraphics.fillRect(0, 6, 176, 16);
            this.bufferGraphics.setColor(0);
            this.bufferGraphics.drawString(this.message, 176 - this.messageOffset, 8, 20);
            this.messageOffset += 5;
        } else {
            this.slotActive[this.currentSlot] = false;
        }
        // Progress and the countdown advance every frame, whether or not the player is in an area.
        this.updateStageProgress();
        this.updateCountdown();
    }

    /**
     * scrollPhase 2 starts the scanline at the top of the left edge, and menuHighlightY 83 matches
     * menuIndex 0. initResources runs last because it needs owner.
     */
    public GameScreen2(GameCanvas gameCanvas) {
        this.actionPending = false;
        this.waitingForInput = false;
        this.scrollOffset = 0;
        this.messageOffset = 0;
        this.tickCounter = 0;
        this.scrollY = 0;
        this.scrollStep = 40;
        this.scrollPhase = 2;
        this.introPlaying = true;
        this.animTick = 0;
        this.animFrame = 0;
        this.menuHighlightY = 83;
        this.frameCount = 0;
        this.areasDone = 0;
        this.countdownTicks = 50;
        this.slotActive = new boolean[3];
        this.pendingAction = 0;
        this.owner = gameCanvas;
        this.initResources();
    }

    /**
     * Works only while the choice panel is shown and not yet confirmed. The slot comes from the
     * cursor before it moves: with cursor 0, right gives slot |0 - 72| / 36 = 2 and left gives 144
     * / 36 % 3 = 1. Right adds 36 to the cursor and left adds 72, both modulo 108, so the cursor
     * cycles 0, 36, 72.
     */
    void handleDirectionKey(int keyCode) {
        if (this.selectionVisible && !this.messageDone) {
            switch (keyCode) {
                case -4: 
                case 54: {
                    this.player.slot = (byte)(Math.abs(this.cursorOffset - 72) / 36);
                    this.cursorOffset = (byte)((this.cursorOffset + 36) % 108);
                    break;
                }
                case -3: 
                case 52: {
                    this.player.slot = (byte)(Math.abs(this.cursorOffset - 144) / 36 % 3);
                    this.cursorOffset = (byte)((this.cursorOffset + 72) % 108);
                }
            }
            switch (keyCode) {
                case -5: 
                // Select confirms the choice, which hides the panel until the player leaves the
                // room.
                case 53: {
                    this.messageDone = true;
                }
            }
        }
    }

    void renderPlayer() {
        this.bufferGraphics.setClip(0, 0, 176, 208);
        this.player.drawIcon();
        this.bufferGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * The player's box x in screen pixels, plus dx; toScreenY is its vertical counterpart.
     */
    int toScreenX(int dx) {
        return this.player.tileCol * 32 % 528 + this.player.tileOffsetX + this.camera.scrollX % 32 + this.player.movedX + dx;
    }

    /**
     * Once the player is active, scrolls completeHint along a white bar at the bottom, sharing
     * messageOffset with the top bar.
     */
    void drawFooter() {
        if (this.player.active) {
            if (this.messageOffset > 176 + Font.getDefaultFont().stringWidth(this.owner.resources.completeHint)) {
                this.messageOffset = 0;
            }
            this.resetClip();
            this.bufferGraphics.setColor(0xFFFFFF);
            this.bufferGraphics.fillRect(0, 186, 176, 16);
            this.bufferGraphics.setColor(0);
            this.bufferGraphics.drawString(this.owner.resources.completeHint, 176 - this.messageOffset, 188, 20);
            this.messageOffset += 5;
        }
    }
}
