/*
 * Drives the main menu. onKey records a key and sets needsUpdate, update passes the key to
 * handleInput, and paint draws loading or intro text, or else the tile background and menu with a
 * sub-page chosen by state. menuIndex selects one of seven entries, and confirming copies it into
 * state, so states 2 to 5 show settings, help, about and the send page. The keys listed in
 * resetState bring state back to 0. The first two entries step timer through a loading phase and a
 * scrolling intro before calling game.showGame, and the same class also controls sound, saves the
 * level to a record store and triggers the HTTP send.
 */
package cheat;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen implements Screen
{
	
    GameCanvas game;
    /**
     * Holds the reply bytes from the last send. paint reads byte 6 of it on the send page, and
     * every other page sets it to null.
     */
    byte[] response;
    /**
     * Holds the last timer value of the intro. With 123, ticks 0 to 9 show the loading text, ticks
     * 10 to 122 scroll the intro, and the next confirm starts the game.
     */
    byte introLength;
    NetworkClient connection;
    boolean sendFailed;
    boolean showIntro;
    int keyCode;
    
    /**
     * onKey sets this flag, and update calls handleInput only while it is true. The intro branches
     * keep it true, so each update advances timer by one.
     */
    boolean needsUpdate;
    boolean loading;

	Header message;
	RecordStore recordStore;
    /**
     * Selects the page to show: 0 is the menu, and otherwise state holds the menuIndex value that
     * was confirmed.
     */
    byte state;
	byte menuIndex;
	byte timer = 0;
    byte soundOn;
    /**
     * Gives the y of the box around the chosen sound option as 93 + soundOn*16, so 93 for the
     * first option and 109 for the second.
     */
    int optionY;
    Sound sound;
    
    /**
     * Starts with the first entry highlighted and the sound box on the first option. sound is
     * created only when game.running is set, from the shared encoded data as type 1 at gain 255.
     */
    public GameScreen(GameCanvas game)
    {
        introLength = 123;
        state = 0;
        menuIndex = 0;
        needsUpdate = false;
        keyCode = 0;
        soundOn = 0;
        optionY=93;
        state = 0;
        this.game = game;
        needsUpdate = false;
        keyCode = 0;
		if(game.running){
	        sound = new Sound(game.resources.encodedData, 1);    
        	sound.play(0);
        	sound.stop();
        	sound.play(0);
            sound.setGain(255);
		}

    }
    
    /**
     * Any of these keys returns a sub-page to the menu. The sub-page cases call this after
     * handling their own keys, so a confirm key both acts and leaves the page.
     */
    void resetState()
    {
        if(keyCode == -6 || keyCode == -7 || keyCode == -5 || keyCode == 53)

        {
            state = 0;
        }
    }
    

	/**
	 * Clears the screen to black and draws two orange bars framing a title strip, then leaves the
	 * colour white for the title text.
	 */
	void drawBackground(Graphics g) {

		g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0xffaf01);
        g.fillRect(0, 5, 176, 5);
        g.fillRect(0, 26, 176, 5);
        g.setColor(0xffffff);
	}
    
    void drawOverlay(Graphics graphics)
    {
    }
    
    void drawHint(Graphics graphics)
    {
    }

    public void reset() {
        state = 0;
        
    }


    /**
     * Stores the current level as a single byte. An empty store gets a new record whose id is kept
     * in resources; otherwise record 1 is overwritten through resources.saveStore. The finally
     * block closes the store even after an exception.
     */
    void saveRecord(){                            
        try{
            recordStore = RecordStore.openRecordStore(game.resources.storeName, true);
            if(recordStore.getNumRecords() == 0){
            	byte tmpNum[] = {game.resources.level};
            	game.resources.recordId = recordStore.addRecord(tmpNum, 0, tmpNum.length);
            	tmpNum = null;
            }
            else{
            	byte tmpNum[] = {game.resources.level};
            	game.resources.saveStore.setRecord(1, tmpNum, 0, tmpNum.length);
                tmpNum = null;
            }
        }
        catch(Exception exception){
            exception.printStackTrace();
        }
        finally{
            try{
                recordStore.closeRecordStore();
            }
            catch(Exception exception){
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * Handles the key stored by onKey for the current state. keyCode is not cleared here, so while
     * needsUpdate stays set, each update replays the same key, and that replay drives timer
     * through the loading and intro phases.
     */
    void handleInput()
    {
       needsUpdate = false;
        switch(state)
        {
        // On the menu, -7 exits, the confirm keys open the highlighted entry, and the direction
        // keys move the highlight.
        case 0:
            switch (keyCode) {
            	// Stops and releases sound, saves the level, flags the exit and asks the midlet to
            	// quit.
            	case -7:
            		if ( sound != null ){
            			sound.stop();
            			sound.release();
            		}
                    saveRecord();
                    game.exitRequested = true;
                    game.midlet.quit();
                    
                    return;
                case -6:
                case -5:
                case 53:
                    // Confirming copies menuIndex into state. For entry 0, state stays 0 and the
                    // timer phases below run instead.
                    state = menuIndex;
                    if(menuIndex==1){
                    		needsUpdate = true;
                    }
                    if (menuIndex == 0) {
                    	game.resources.level = 1; 
                    	if (timer < introLength + 1) {
                    		needsUpdate = true;
                    	}
                    	// For example, timer 3 shows loading and timer 50 shows the scrolling
                    	// intro. At timer 123 the code drops the network objects, calls
                    	// game.showGame and resets the intro flags.
                    	if (timer < 10) {
                    		timer++;
                    		loading = true;
                            game.repaint();
                            game.serviceRepaints();
                            return;
                    	} else if (timer >= 10 && timer < introLength) {
                    		timer++;
                    		loading=false;
                    		showIntro = true;
                            game.repaint();
                            game.serviceRepaints();
                    		return;
                    	} else {
                            connection = null;
                            message = null;
                            System.gc();
                    		loading = true;
                            game.repaint();
                            game.serviceRepaints();
                            game.resources.clearLevel();
                            game.showGame();
                            game = null;
                            showIntro = false;
                            timer = 0;
                    		needsUpdate = false;
                    		loading=false;
                    	}
                    } else if (menuIndex == 6) {
            			if ( sound != null ){
            				sound.stop();
            				sound.release();
            			}
                        saveRecord();
                        game.exitRequested = true;
                        game.midlet.quit();
                    } else if(menuIndex==5){
                        game.repaint();
                        game.serviceRepaints();
                        connection = new NetworkClient(game);
                        message = new Header();
                        message.setLength(1050806);
          				message.setCounter(25);
                        byte buff[] = message.getBuffer();
                        response = connection.send(buff);
                    }
                    break;
                case -4:
                case -2:
                case 54:
                case 56:
					// Moves to the next entry with wrap-around: from 6, (1+6)%7 gives 0.
					menuIndex = (byte)((1 + menuIndex) % 7);
					break;
			case -3:
			case -1:
			case 50:
			case 52:
					// Adding 6 modulo 7 steps back one entry: from 0 it gives 6.
					menuIndex = (byte)((6 + menuIndex) % 7);
					break;
                default:
                    break;
            }
            break;
        // Entry 1 runs the same timer phases as entry 0 but does not reset level to 1.
        case 1:
            if(keyCode == -5 || keyCode == 53 || keyCode == -6)
            {
            	state = menuIndex;
            	if (menuIndex == 1) {
            		needsUpdate = true;
                	if (timer < 10) {
                		timer++;
                		loading = true;
                        game.repaint();
                        game.serviceRepaints();
                	} else if (timer >= 10 && timer < introLength) {
                		timer++;
                		loading=false;
                		showIntro = true;
                        game.repaint();
                        game.serviceRepaints();
                	} else {
                        connection = null;
                        message = null;
                        System.gc();
                		loading = true;
                        game.repaint();
                        game.serviceRepaints();
                        game.resources.clearLevel();
                        game.showGame();
                        game = null;
                        showIntro = false;
                        timer = 0;
                		needsUpdate = false;
                		loading=false;
                	}
            	}
            }
            resetState();
            break;
        // On the settings page, the up and down keys toggle soundOn between 0 and 1, and confirm
        // applies the choice. 0 turns sound on, creating it if needed, and sets game.running; 1
        // releases the sound and clears game.running.
        case 2:
        {
            if(menuIndex == 2){
                if(keyCode == -5 || keyCode == 53 || keyCode == -6)
                {
                    // apply the highlighted sound option
                    if(soundOn == 0){
                		if ( sound != null ){
                			sound.stop();
                			sound.play(0);
                		}
                		else{
         			        sound = new Sound(game.resources.encodedData, 1);    
                			sound.play(0);
                			sound.stop();
                			sound.play(0);
        			        sound.setGain(255);
                		}
                		game.running = true;
                    }
                    else if ( sound != null ){
                			sound.stop();
                			sound.release();
                			sound = null;
                			System.gc();
                			game.running = false;
                    }
                }
                else if(keyCode == -2 || keyCode == -1 || keyCode == 50 || keyCode == 56){
                        // optionY follows the choice, for example soundOn 1 gives 93+16 = 109.
                        soundOn = (byte)((1 + soundOn)%2);
                        optionY = 93+soundOn*16;
                }
            }
            resetState();
            break;
        }
        case 3:
        case 4:
            resetState();
            break;
        // On the send page, any handled key returns to the menu and clears the failure flag.
        case 5:
        {
            state = 0;
            sendFailed = false;
            resetState();
            break;
        }
        default:
            break;
        }
    }
    
 	/**
 	 * Covers the screen with a 6 by 7 grid of 32-pixel cells cut from a 4-column tile sheet. Tile
 	 * number t sits at column t%4 and row t/4, so tile 6 is drawn from (64, 32) of the sheet.
 	 */
 	void drawTiles(Graphics g)
 { 
		g.setClip(0,0,176, 208);
 		for(int i = 0;i<7;i++)
 		{
 			for(int j=0;j<6;j++)
 			{
 				g.setClip(j*32,i*32,32,32);
 				g.drawImage(
 						game.resources.map1Image,
 						j*32-(int)(game.resources.menuTiles[i*6+j] % 4*32),
 						i*32-(int)(game.resources.menuTiles[i*6+j] / 4*32),Graphics.LEFT | Graphics.TOP);
 			}
 		}
 }
    /**
     * Draws the decoration images, a grey bar behind the highlighted entry at the y from
     * positionTable[menuIndex], and the seven entry labels 22 pixels apart.
     */
    void drawMenu(Graphics g)
    {
 		g.setClip(0,0,176, 208);
 		g.drawImage(game.resources.xzImage, 64, 32, Graphics.LEFT | Graphics.TOP);
 		g.drawImage(game.resources.xzImage, 96, 32, Graphics.LEFT | Graphics.TOP);
 		g.drawImage(game.resources.xzImage, 0,160,Graphics.LEFT | Graphics.TOP);
 		g.drawImage(game.resources.sc2Image, 0, 96, Graphics.LEFT | Graphics.TOP);
 		g.drawImage(game.resources.sc2Image, 64, 128, Graphics.LEFT | Graphics.TOP);
 			
 		g.setClip(0,0,176, 208);
 		g.setColor(0x868585);
 		g.fillRect(55, game.resources.positionTable[menuIndex], 66, 16);
 		g.setColor(0xffffff);

 		g.setClip(0,0,176, 208);
 	    g.drawString("开始游戏", 64, 28, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("继续游戏", 64, 50, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("游戏设置", 64, 72, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("游戏帮助", 64, 94, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("关于信息", 64, 116, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("游戏更新", 64, 138, Graphics.LEFT | Graphics.TOP);
 	    g.drawString("退出游戏", 64, 160, Graphics.LEFT | Graphics.TOP);		
    }
    
    /**
     * During the intro of entry 0 or 1 (timer above 0), any key becomes confirm (-5) and timer
     * jumps to introLength. The next handleInput then takes the final branch and starts the game.
     */
    public void onKey(int keyCode)
    {
        if((menuIndex == 0||menuIndex==1)&&(timer >0)){
        	timer = introLength;
        	keyCode = -5;
        }
        needsUpdate = true;
        this.keyCode = keyCode;
    }

    public void onHide()
    {
    }
    
    /**
     * Works like DrawUtil.drawImageAt but without the null check. (imageX, imageY) is the point of
     * the image placed at the clip corner.
     */
    void drawImageClipped(Graphics g, Image image, int clipX, int clipY, int imageX, int imageY, int cliWidth, int cliHeight)
    {
        g.setClip(clipX, clipY, cliWidth, cliHeight);
        g.drawImage(image, clipX-imageX, clipY-imageY, 20);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Loading and intro text take priority over the menu. Otherwise the menu is drawn, and for
     * states 2 to 5 a sub-page is painted over it.
     */
    public void paint(Graphics g){
        if(loading){
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xffffff);
			g.drawString("正在加载", 64, 96, 20);
        }
    	else if(showIntro){
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xffffff);
			// the intro text scrolls upwards as the timer advances
			g.drawString("游戏介绍", 55, 0-(timer-10)%introLength*2+20, 20);
			// Each line holds 12 characters, and its y is i + cutlen + 20 minus the scroll. The
			// scroll, ((timer-10) % introLength) * 2, moves the text up 2 pixels per tick. At
			// scroll 0 the first three lines sit at y 40, 61 and 80.
			int cutlen = 0;
			g.setColor(0xffffff);
			for(int i=0; i<(game.resources.storyText.length()-1); i+=12){
				// When fewer than 13 characters remain, the rest goes on a last line and the loop
				// ends.
				if(game.resources.storyText.length()-i<13){
					cutlen += 7;
					g.drawString(game.resources.storyText.substring(i, game.resources.storyText.length()-1),  12, i+cutlen-(timer-10)%introLength*2+20, 20);
					break;
				}
				if(i==0)cutlen = 20;
				else cutlen += 7;
				g.drawString(game.resources.storyText.substring(i, i+12),  12, i+cutlen-(timer-10)%introLength*2+20, 20);
				if(i==0)cutlen = 22;
			}
        }
        else{
        
			drawTiles(g);
			drawMenu(g);
	        switch (state)
	        {
	        case 2:
	        {
             	drawBackground(g);
             	g.drawString("选项", 72, 11, 20);
                g.setColor(0xffffff);
                g.drawRect(53, optionY, 55, 16);
             	g.drawString("声音开启", 55,  95, Graphics.LEFT | Graphics.TOP);
             	g.drawString("声音关闭", 55,  111, Graphics.LEFT | Graphics.TOP);
             	// Every page except the send page drops the last reply and asks for garbage
             	// collection.
             	response = null;
     		    System.gc();
                break;
            }
            case 3:
            {
             	drawBackground(g);
             	g.drawString("帮助", 72, 11, 20);
                g.setColor(0xffffff);
    				// Cuts the help text into 14-character lines at y = i + cutlen. This gives y
    				// 32, 48 and 63, then 15 pixels per line.
    				int cutlen = 0;
    				for(int i=0; i<(game.resources.helpText.length()); i+=14){
    					if(game.resources.helpText.length()-i<15){
    						cutlen++;
    						g.drawString(game.resources.helpText.substring(i, game.resources.helpText.length()),  0, i+cutlen, 20);	
    						break;
    					}
    					if(i==0)cutlen = 32;
    					else cutlen++;
    					g.drawString(game.resources.helpText.substring(i, i+14),  0, i+cutlen, 20);
    					if(i==0)cutlen = 33;
    				}
    				g.drawString("客服电话：021-00000000",0,181,Graphics.TOP|Graphics.LEFT);
 				g.drawString("客服信箱：service@publisher.example",0,195,Graphics.TOP|Graphics.LEFT);
    				response = null;
        		    System.gc();
                break;
            }

            case 4:
            {
             	drawBackground(g);
             	g.drawString("关于", 72, 11, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
               	// x = 88 minus half the string width centres each line on the middle of the
               	// 176-pixel screen.
               	g.drawString("版权所有", 88-Font.getDefaultFont().stringWidth("版权所有")/2, 32,Graphics.TOP | Graphics.LEFT);
              	g.drawString("南方示例软件",88-Font.getDefaultFont().stringWidth("南方示例软件")/2,48,Graphics.TOP | Graphics.LEFT);
              	g.drawString("开发工作室。", 88-Font.getDefaultFont().stringWidth("开发工作室。")/2,64,Graphics.TOP | Graphics.LEFT);
               	g.drawString("www.studio.example", 88-Font.getDefaultFont().stringWidth("www.studio.example")/2, 80,Graphics.TOP | Graphics.LEFT);
             	g.drawString("中国总发行", 88-Font.getDefaultFont().stringWidth("中国总发行")/2,96, Graphics.TOP | Graphics.LEFT);
             	g.drawString("北方示例网络", 88-Font.getDefaultFont().stringWidth("北方示例网络")/2,112, Graphics.TOP | Graphics.LEFT);
             	g.drawString("技术集团", 88-Font.getDefaultFont().stringWidth("技术集团")/2,128, Graphics.TOP | Graphics.LEFT);
             	g.drawString("更多精彩游戏请访问：", 88-Font.getDefaultFont().stringWidth("更多精彩游戏请访问：")/2,144, Graphics.TOP | Graphics.LEFT);
             	g.drawString("wap.publisher.example", 88-Font.getDefaultFont().stringWidth("wap.publisher.example")/2,160,Graphics.TOP | Graphics.LEFT);
             	response = null;
    		    System.gc();
                break;
            }
            case 0:
            {
            	response = null;
		        System.gc();
                break;
            }
            case 5:
            {
           		g.setClip(0, 0, 176, 208);
            	g.setColor(0xffffff);
            	g.fillRect(0,0,176,208);
            	g.setColor(0);
            	g.drawString("正在连接", 60,96, 20);
                if(response != null){
            	// Byte 6 of the reply picks the message: 5 shows success and any other value shows
            	// failure. A reply shorter than 7 bytes reads as 0 and also shows failure.
            	int responseLength = response.length > 6 ? response[6] & 0xff : 0;
            	if(responseLength == 5){
                	g.setColor(0xffffff);
                    g.fillRect(0,0,176,208);
                	g.setColor(0);
                	g.drawString("发送成功", 60, 96, 20);
            	}else{
                	g.setColor(0xffffff);
                    g.fillRect(0,0,176,208);
                	g.setColor(0);
                	g.drawString("发送失败", 60, 88, 20);
                	g.drawString("请重新发送", 52,104 , 20);
            	}
                }
                else{
                	// While there is no reply, the failure text appears only after NetworkClient
                	// has set sendFailed.
                	if(sendFailed)
                	{
                		g.setColor(0xffffff);
                        g.fillRect(0,0,176,208);
                    	g.setColor(0);
                    	g.drawString("发送失败", 60,96, 20);
                    	g.drawString("请使用cmwap进行连接", 88, 116, Graphics.TOP | Graphics.HCENTER);
                	}
                }
           		break;
            }
            }
        }
    }

    /**
     * Handles input only after a key arrives, and repaints the send page on every call.
     */
    public void update(){
        if(needsUpdate)
        {
            handleInput();
        }
        if(state == 5){
            game.repaint();
            game.serviceRepaints();
        }
    }

}
