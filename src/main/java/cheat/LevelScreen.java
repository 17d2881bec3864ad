/*
 * Loads a level's data from numeric text resources and its pictures from PNG resources, and keeps
 * the saved level number in a record store. The constructor opens the store and either seeds it
 * with level 1 or reads the saved level. loadLevel then calls loadMap, loadBars, loadArea,
 * loadEnemies and loadShadows in turn. Each reads /<kind><level>.txt into the shared buffer and
 * turns its comma-terminated decimals into flat arrays, all but loadArea through parseValues.
 * loadImages must run before loadLevel, because loadLevel picks currentHelp from the help images
 * that loadImages creates. clearLevel and clearMainImages drop arrays and title images so their
 * memory can be reclaimed.
 */
package cheat;

import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class LevelScreen {

	String titleText;
	Image badgeImage;
	/**
	 * Flat array of bar records, 13 shorts per record, kept sorted by loadBars.
	 */
	short[] barData;
	String introText;
	short barCount;
	Image reserveImage;
	int[] stats;
	String messageText;
	String exitHint;
	/**
	 * Scratch input shared by every loader; each allocates a fresh one sized to its own
	 * readLength.
	 */
	byte[] buffer;
	/**
	 * Flat array of enemy records, 20 shorts per record.
	 */
	short[] enemyData;
	String taskText;
	Image enemyAttackImage;
	Image jgImage;
	int enemyCount;
	Image enemyOcYzImage;
	Image enemyOczzImage;
	Image enemySaHzImage;
	Image enemySaQzImage;
	Image enemySaYzImage;
	Image enemySaZlImage;
	Image enemySaZzImage;
	Image enemySbHzImage;
	Image enemySbQzImage;
	Image enemySbYzImage;
	Image enemySbZlImage;
	Image enemySbZzImage;
	/**
	 * Sign flag shared by parseValues and loadArea; false while a '-' has been seen for the number
	 * being built.
	 */
	boolean positive;
	Image fz1Image;
	Image fz1yzImage;
	String storyText;
	Image gbImage;
	Image gbyzImage;
	Image gcdImage;
	Image gcdyzImage;
	Image hdImage;
	Image hdrImage;
	Image currentHelp;
	Image help1Image;
	Image help2Image;
	Image help3Image;
	Image help4Image;
	Image hpImage;
	Image hyjImage;
	Image hyjyzImage;
	String changeClothesText;
	Image hzImage;
	String guideText;
	Image kjrfzImage;
	Image kjrfzyzImage;
	Image ksxdImage;
	Image lbImage;
	Image activeGcdImage;
	/**
	 * Level number from 1 upward, persisted as the single byte of the store's record; it selects
	 * which resource files loadLevel reads.
	 */
	byte level;
	Image lwtImage;
	Image lwtyzImage;
	Image mainBgImage;
	int[] playerStart;
	Image mainTitleImage;
	short[] mapData;
	Image map1Image;
	String tipText;
	int[] tilesetSize;
	short mapCount;
	int[] fourthPair;
	int[] startTile;
	Image menShadowImage;
	String helpText;
	short[] menuTiles;
	short[] positionTable;
	int[] areaValues;
	Image qdImage;
	Image qdrImage;
	Image qpImage;
	/**
	 * Set only on a first run, when the record is added; otherwise it keeps its default.
	 */
	int recordId;
	String storeName;
	RecordStore saveStore;
	Image sImage;
	Image sbwcImage;
	Image sc1Image;
	Image sc1yzImage;
	Image sc2Image;
	Image sc2yzImage;
	int[] mapSize;
	/**
	 * Flat array of shadow records, 4 shorts per record.
	 */
	short[] shadowData;
	String noteText;
	int shadowCount;
	Image sjImage;
	Image sjyzImage;
	byte encodedData[] = {
		2, 74, 58, 64, 4, 1, 39, 24, -125, 16, 
		73, -120, 32, -60, 12, 64, -60, 18, 98, 8, 
		49, 3, 16, 49, 3, 16, 55, 4, -104, -126, 
		12, 64, -100, 9, -64, -76, 11, 65, 37, -96, 
		-126, -48, 45, 2, -48, 39, 2, -48, 73, 104, 
		32, -76, 11, 65, 37, -96, -126, -48, 73, 104, 
		32, -76, 18, 90, 8, 41, 2, -112, 73, 72, 
		32, -92, 10, 64, -92, 10, 64, -92, 18, 82, 
		8, 41, 2, -112, 41, 4, -108, -126, 10, 65, 
		36, 96, -126, -112, 39, 2, 112, 73, 56, 32, 
		-100, 9, -64, -100, 9, -64, -100, 18, 78, 8, 
		39, 2, 112, 39, 4, -109, -126, 9, -63, 36, 
		-32, -126, 112, 49, 3, 16, 73, -120, 32, -60, 
		12, 64, -60, 18, 98, 8, 49, 3, 16, 49, 
		3, 16, 55, 4, -104, -126, 12, 64, -100, 9, 
		-64, -76, 11, 65, 37, -96, -126, -48, 45, 2, 
		-48, 39, 2, -48, 73, 104, 32, -76, 11, 65, 
		37, -96, -126, -48, 73, 104, 32, -76, 18, 90, 
		8, 41, 2, -112, 0
	};
	Image stcImage;
	Image syzImage;
	/**
	 * Four rows of seven numbers; column 6 of rows 1 to 3 decides areaCount in loadArea.
	 */
	int[][] areaGrid;
	int areaCount;
	byte[] introSteps;
	String stealHint;
	int readLength;
	String completeHint;
	byte[] revealWidths;
	Image xzImage;
	Image xzyzImage;
	Image ydImage;
	Image ydrImage;
	Image ypImage;
	Image zdImage;
	Image zdrImage;
	Image zpImage;
	Image zydImage;
	Image spareImage;
	Image zydyzImage;
	Image mainZyxdImage;

	public LevelScreen() {
		mapCount = 0;

		barCount = 0;
		enemyCount = 0;
		areaCount = 0;
		shadowCount = 0;
		positive = true;
		storeName = "rmslevel1";
		revealWidths = new byte[] {
			23, 47, 70, 96
		};
		introSteps = new byte[] {
			17, 1, 39, 1, 61, 1, 80, 1, 80, 1
		};
		positionTable = (new short[] {
			27, 49, 71, 93, 115, 137, 159
		});
		menuTiles = (new short[] {
			8, 11, 8, 9, 9, 9, 8, 11, 8, 9, 
			9, 9, 8, 11, 11, 8, 8, 8, 8, 11, 
			11, 11, 11, 11, 8, 8, 8, 8, 8, 8, 
			8, 8, 8, 8, 8, 8, 11, 11, 11, 11, 
			11, 11
		});
		messageText = "";
		stealHint = "按下确认键偷取文件，当进度条满时，得到全部文件";
		exitHint = "撤退地点，要求身份必须是士兵,并且必须先偷取文件后才能过关";
		completeHint = "任务全部完成尽快撤离";
		storyText = "战争的硝烟已经烧到了德军家门口，为了坚守最后的城池柏林，在希特勒的命令下整座柏林城变成了一座巨型掩体和射击阵地。面对固若金汤的柏林，盟军决定派出一支特种兵的小组深入敌后，其目的就在于获取德军在柏林的战略部署图，从而彻底击溃希特勒仅存的希望。任务提示：到换衣间换装成医生，成功偷取战略部署图后，换装成士兵，并完全逃离该区域。任务失败：被相同身份的敌人发现，任务即宣告失败。";
		helpText = "游戏目的是操纵主角，通过在衣帽间更换身份，躲过敌人卫兵的盘查，得到敌人情报后，以士兵身份离开。人物头顶的图标代表人物身份。方向键及2、4、6、8控制移动。衣帽间左右键更换身份，确定键确认。进入任务区域后下确定键开始复制情报。游戏中左软键调出菜单。";
		changeClothesText = "更换衣服的场所，从左至右依次为士兵、医生、军官。注意，你的身份会被同样身份的敌人识破。";
		try {
			// Passing true creates the store if it does not exist. If this or a later call throws,
			// level stays 0, so loadLevel keeps the previous currentHelp and asks for /map0.txt
			// and the other level-0 files.
			saveStore = RecordStore.openRecordStore(storeName, true);
			if (saveStore.getNumRecords() == 0) {
				// first run: store level 1 as the saved level
				byte record[] = new byte[1];
				record[0] = 1;
				recordId = saveStore.addRecord(record, 0, 1);
				level = 1;
			} else {
				// A new store gives its first added record id 1, so this reads the byte written on
				// the first run.
				level = (byte) saveStore.getRecord(1)[0];
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Parses comma-terminated decimal numbers (a leading '-' makes one negative)
	 * from the first count bytes into values, starting at index.
	 * Returns the index after the last stored number.
	 */
	short parseValues(short value, short base, short index, int count,
			byte bytes[], short values[]) {
		positive = true;
		// Bytes other than digits, '-' and ',' match no case and are skipped, so spaces and line
		// breaks are ignored. Digits after the last comma are never stored. For example "12, -3,"
		// stores 12 and then -3 and returns index + 2.
		for (short i = 0; i < count; i++) {
			switch (bytes[i]) {
				case 48:
					// The arithmetic is done in short, so a number above 32767 wraps.
					value *= base;
					break;
				case 49:
					value = (short) (1 + value * base);
					break;
				case 50:
					value = (short) (2 + value * base);
					break;
				case 51:
					value = (short) (3 + value * base);
					break;
				case 52:
					value = (short) (4 + value * base);
					break;
				case 53:
					value = (short) (5 + value * base);
					break;
				case 54:
					value = (short) (6 + value * base);
					break;
				case 55:
					value = (short) (7 + value * base);
					break;
				case 56:
					value = (short) (8 + value * base);
					break;
				case 57:
					value = (short) (9 + value * base);
					break;
				// The sign applies to the whole number wherever the '-' sits, so "1-2," stores
				// -12.
				case 45:
					positive = false;
					break;
				case 44:
					if (!positive) {
						values[index++] = (short) (value * -1);
						positive = true;
					} else {
						values[index++] = value;
					}
					value = 0;
					break;
			}
		}

		return index;
	}

	void reserved() {
	}

	/**
	 * Reads /area<i>.txt and fills the area arrays by each number's position in the file. Numbers
	 * after the 55th comma are ignored. areaCount is added to, not set, so callers reset it
	 * first (loadLevel does).
	 */
	void loadArea(int i) {
		int row = 0;
		int fieldIndex = 0;
		int value = 0;
		int base = 10;
		// column is shared by all target arrays; each branch resets it to 0 exactly when its array
		// is full, so the next array starts at column 0.
		int column = 0;
		positive = true;
		// Any file content past 300 bytes is never read.
		readLength = 300;
		try {
			// The arrays are created before the stream is opened, so if the resource is missing
			// the caught exception leaves them zero-filled rather than null.
			areaValues = new int[6];
			areaGrid = new int[4][7];
			playerStart = new int[7];
			startTile = new int[2];
			stats = new int[6];
			mapSize = new int[2];
			fourthPair = new int[2];
			tilesetSize = new int[2];
			buffer = new byte[readLength];
			InputStream stream = getClass().getResourceAsStream(
					(new StringBuffer("/area")).append(i).append(".txt")
							.toString());
			// A single read may return fewer bytes than the file holds, and returns -1 on an empty
			// stream, which skips the parsing loop.
			readLength = stream.read(buffer);
			stream.close();
			for (int pos = 0; pos < readLength; pos++) {
				switch (buffer[pos]) {
					case 44:
						// fieldIndex is incremented before dispatch, so the first number in the
						// file is field 1.
						fieldIndex++;
						int number = value;
						if (!positive) {
							number = value * -1;
							positive = true;
						}
						// the position of the number in the file selects its target array
						if (fieldIndex >= 1 && fieldIndex <= 6) {
							areaValues[column++] = number;
							if (column == 6) {
								column = 0;
							}
						} else if (fieldIndex >= 7 && fieldIndex <= 13) {
							playerStart[column++] = number;
							if (column == 7) {
								column = 0;
							}
						} else if (fieldIndex >= 14 && fieldIndex <= 41) {
							areaGrid[row][column++] = number;
							if (column == 7) {
								column = 0;
								row++;
							}
						} else if (fieldIndex >= 42 && fieldIndex <= 47) {
							stats[column++] = number;
							if (column == 6) {
								column = 0;
							}
						} else if (fieldIndex >= 48 && fieldIndex <= 49) {
							startTile[column++] = number;
							if (column == 2) {
								column = 0;
							}
						} else if (fieldIndex >= 50 && fieldIndex <= 51) {
							tilesetSize[column++] = number;
							if (column == 2) {
								column = 0;
							}
						} else if (fieldIndex >= 52 && fieldIndex <= 53) {
							mapSize[column++] = number;
							if (column == 2) {
								column = 0;
							}
						} else if (fieldIndex >= 54 && fieldIndex <= 55) {
							fourthPair[column++] = number;
							if (column == 2) {
								column = 0;
							}
						}
						value = 0;
						break;
					case 45:
						positive = false;
						break;
					case 48:
						value *= base;
						break;
					case 49:
						value = 1 + value * base;
						break;
					case 50:
						value = 2 + value * base;
						break;
					case 51:
						value = 3 + value * base;
						break;
					case 52:
						value = 4 + value * base;
						break;
					case 53:
						value = 5 + value * base;
						break;
					case 54:
						value = 6 + value * base;
						break;
					case 55:
						value = 7 + value * base;
						break;
					case 56:
						value = 8 + value * base;
						break;
					case 57:
						value = 9 + value * base;
						break;
					default:
						break;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Row 0 always counts as one area, and each later row counts while its column 6 is
		// non-zero. Example: if rows 1 and 2 have a non-zero column 6 and row 3 has 0, areaCount
		// grows by 3.
		if (areaGrid[1][6] == 0) {
			areaCount++;
		} else if (areaGrid[2][6] == 0) {
			areaCount += 2;
		} else if (areaGrid[3][6] == 0) {
			areaCount += 3;
		} else {
			areaCount += 4;
		}
	}

	void loadBars(int i) {
		int value = 0;
		int base = 10;
		int index = 0;
		positive = true;
		readLength = 4200;
		try {
			// 1600 shorts hold at most 123 complete records.
			barData = new short[1600];
			buffer = new byte[readLength];
			InputStream stream = getClass().getResourceAsStream(
					(new StringBuffer("/bar")).append(i).append(".txt")
							.toString());
			readLength = stream.read(buffer);
			stream.close();
			// Integer division drops an incomplete trailing record; for example, 40 numbers give
			// barCount 3, and the last number stays in barData uncounted.
			barCount = (short) (parseValues((short) value, (short) base, (short) index, readLength, buffer, barData) / 13);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// bubble sort the 13-value records by their fields 1, 3 and 7, then by fields 0, 2 and 6
		for (short pass = 0; pass < barCount; pass++) {
			// Each pass moves the largest remaining key to the end, so the bound shrinks by one
			// record per pass and the sorted tail is not compared again.
			for (short offset = 0; offset < (barCount - 1) * 13 - pass * 13; offset += 13) {
				if (barData[offset + 1] * 32 + barData[offset + 3] + barData[offset + 7]
						> barData[offset + 13 + 1] * 32 + barData[offset + 13 + 3] + barData[offset + 13 + 7]) {
					for (short k = 0; k < 13; k++) {
						short temp = barData[offset + k];
						barData[offset + k] = barData[offset + k + 13];
						barData[offset + k + 13] = temp;
					}
				} else if (barData[offset + 1] * 32 + barData[offset + 3] + barData[offset + 7]
						== barData[offset + 13 + 1] * 32 + barData[offset + 13 + 3] + barData[offset + 13 + 7]
						&& barData[offset] * 32 + barData[offset + 2] + barData[offset + 6]
						> barData[offset + 13] * 32 + barData[offset + 13 + 2] + barData[offset + 13 + 6]) {
					for (short k = 0; k < 13; k++) {
						short temp = barData[offset + k];
						barData[offset + k] = barData[offset + k + 13];
						barData[offset + k + 13] = temp;
					}
				}
			}
		}
	}

	void loadEnemies(int i) {
		int base = 10;
		int index = 0;
		int value = 0;
		positive = true;
		readLength = 2000;
		try {
			enemyData = new short[1000];
			buffer = new byte[readLength];
			InputStream stream = getClass().getResourceAsStream(
					(new StringBuffer("/enemy")).append(i).append(".txt")
							.toString());
			readLength = stream.read(buffer);
			stream.close();
			// 1000 shorts hold at most 50 enemy records of 20 values each.
			enemyCount = parseValues((short) value, (short) base, (short) index, readLength, buffer, enemyData) / 20;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	void useAlternateStory() {
		storyText = "战争的硝烟已经烧到了德军家门口，为了坚守最后的城池柏林，在希特勒的命令下整座柏林城变成了一座巨型掩体和射击阵地。面对固若金汤的柏林，盟军决定派出一支名为《盟军敢死队》的特殊小组深入敌后，其目的就在于获取德军在柏林的战略部署图，从而彻底击溃希特勒仅存的希望。任务提示：到换衣间换装成医生，成功偷取战略部署图后，换装成士兵，并完全逃离该区域。任务失败：被相同身份的敌人发现，任务即宣告失败。";
	}

	/**
	 * The counters are cleared first because loadArea adds to areaCount. The loaders share
	 * buffer and readLength, so each one parses fully before the next runs.
	 */
	public void loadLevel() {
		mapCount = 0;
		barCount = 0;
		enemyCount = 0;
		areaCount = 0;
		shadowCount = 0;
		// Levels other than 1 to 4 keep whatever currentHelp was before.
		switch (level) {
			case 1:
				currentHelp = help1Image;
				break;
			case 2:
				currentHelp = help2Image;
				break;
			case 3:
				currentHelp = help3Image;
				break;
			case 4:
				currentHelp = help4Image;
				break;
			default:
				break;
		}
		// Writes the chosen level to standard output before any file is read.
		System.out.println((new StringBuffer("MYLEVEL:")).append(level).toString());
		loadMap(level);
		loadBars(level);
		loadArea(level);
		loadEnemies(level);
		loadShadows(level);
	}

	void loadMap(int i) {
		readLength = 1600;
		int value = 0;
		int base = 10;
		int index = 0;
		try {
			mapData = new short[400];
			buffer = new byte[readLength];
			InputStream stream = getClass().getResourceAsStream(
					(new StringBuffer("/map")).append(i).append(".txt")
							.toString());
			readLength = stream.read(buffer);
			stream.close();
			// Unlike the other loaders, mapCount counts single numbers, not records.
			mapCount = parseValues((short) value, (short) base, (short) index, readLength, buffer, mapData);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		mapCount = parseValues((short) value, (short) base, (short) index, readLength, buffer, mapData);
	}

	void loadShadows(int i) {
		int value = 0;
		int base = 10;
		int index = 0;
		positive = true;
		readLength = 1600;
		try {
			shadowData = new short[400];
			buffer = new byte[readLength];
			InputStream stream = getClass().getResourceAsStream(
					(new StringBuffer("/shadow")).append(i).append(".txt")
							.toString());
			readLength = stream.read(buffer);
			stream.close();
			// Four values per shadow, so 400 shorts hold at most 100 shadows.
			shadowCount = (short) (parseValues((short) value, (short) base, (short) index, readLength, buffer, shadowData) / 4);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void loadImages() {
		// All pictures load in one try block, so the first failure stops the rest and every later
		// field stays null.
		try {
			map1Image = Image.createImage("/map1.png");
			qpImage = Image.createImage("/qp.png");
			hpImage = Image.createImage("/hp.png");
			zpImage = Image.createImage("/zp.png");
			ypImage = Image.createImage("/yp.png");
			qdImage = Image.createImage("/qd.png");
			hdImage = Image.createImage("/hd.png");
			zdImage = Image.createImage("/zd.png");
			ydImage = Image.createImage("/yd.png");
			qdrImage = Image.createImage("/qdr.png");
			hdrImage = Image.createImage("/hdr.png");
			zdrImage = Image.createImage("/zdr.png");
			ydrImage = Image.createImage("/ydr.png");
			stcImage = Image.createImage("/stc.png");
			help1Image = Image.createImage("/help1.png");
			help2Image = Image.createImage("/help2.png");
			help3Image = Image.createImage("/help3.png");
			help4Image = Image.createImage("/help4.png");
			// Level 1's help is the default until loadLevel picks by level.
			currentHelp = help1Image;
			fz1Image = Image.createImage("/fz1.png");
			gbImage = Image.createImage("/gb.png");
			gcdImage = Image.createImage("/gcd.png");
			hyjImage = Image.createImage("/hyj.png");
			kjrfzImage = Image.createImage("/kjrfz.png");
			hzImage = Image.createImage("/hz.png");
			lbImage = Image.createImage("/lb.png");
			lwtImage = Image.createImage("/lwt.png");
			sImage = Image.createImage("/s.png");
			sc1Image = Image.createImage("/sc1.png");
			sc2Image = Image.createImage("/sc2.png");
			sjImage = Image.createImage("/sj.png");
			xzImage = Image.createImage("/xz.png");
			ksxdImage = Image.createImage("/ksxd.png");
			zydImage = Image.createImage("/zyd.png");
			badgeImage = Image.createImage("/badge.png");
			fz1yzImage = Image.createImage("/fz1yz.png");
			gbyzImage = Image.createImage("/gbyz.png");
			gcdyzImage = Image.createImage("/gcdyz.png");
			hyjyzImage = Image.createImage("/hyjyz.png");
			kjrfzyzImage = Image.createImage("/kjrfzyz.png");
			// This refers to the same Image object as gcdyzImage; it does not load a separate
			// picture.
			activeGcdImage = gcdyzImage;
			lwtyzImage = Image.createImage("/lwtyz.png");
			syzImage = Image.createImage("/syz.png");
			sc1yzImage = Image.createImage("/sc1yz.png");
			sc2yzImage = Image.createImage("/sc2yz.png");
			sjyzImage = Image.createImage("/sjyz.png");
			menShadowImage = Image.createImage("/menshadow.png");
			xzyzImage = Image.createImage("/xzyz.png");
			zydyzImage = Image.createImage("/zydyz.png");
			enemyAttackImage = Image.createImage("/enemyatx.png");
			jgImage = Image.createImage("/jgtx.png");
			enemySaZlImage = Image.createImage("/enemysazl.png");
			enemySaQzImage = Image.createImage("/enemysaqz.png");
			enemySaHzImage = Image.createImage("/enemysahz.png");
			enemySaZzImage = Image.createImage("/enemysazz.png");
			enemySaYzImage = Image.createImage("/enemysayz.png");
			enemySbZlImage = Image.createImage("/enemysbzl.png");
			enemySbQzImage = Image.createImage("/enemysbqz.png");
			enemySbHzImage = Image.createImage("/enemysbhz.png");
			enemySbZzImage = Image.createImage("/enemysbzz.png");
			enemySbYzImage = Image.createImage("/enemysbyz.png");
			enemyOczzImage = Image.createImage("/enemyoczz.png");
			enemyOcYzImage = Image.createImage("/enemyocyz.png");
			sbwcImage = Image.createImage("/sbwc.png");
		} catch (Exception exception) {
			exception.printStackTrace();
			System.out.println("picture load error");
		}
	}

	/**
	 * The title-screen pictures are kept apart from the level pictures so that clearMainImages can
	 * drop just these.
	 */
	void loadMainImages() {
		try {
			mainBgImage = Image.createImage("/main/mainbg.png");
			mainTitleImage = Image.createImage("/main/maintittle.png");
			mainZyxdImage = Image.createImage("/main/zyxd.png");
		} catch (Exception exception) {
			exception.printStackTrace();
			System.out.println("picture load error");
		}
	}

	void prepare() {
	}

	RecordStore openStore(String name) {
		// record store names are limited to 32 characters
		if (name.length() > 32) {
			// Callers get null both for a name that is too long and for any failure to open, and
			// must check for it.
			return null;
		}
		try {
			return RecordStore.openRecordStore(name, true);
		} catch (Exception exception) {
			return null;
		}
	}

	void update() {
	}

	/**
	 * Drops level data so it can be collected. shadowCount and areaCount are left as they are;
	 * loadLevel resets both.
	 */
	void clearLevel() {
		// Image fields are left alone; only level data is dropped, and loadLevel must run again
		// before the arrays are used.
		areaValues = null;
		areaGrid = null;
		playerStart = null;
		tilesetSize = null;
		fourthPair = null;
		mapSize = null;
		stats = null;
		mapData = null;
		startTile = null;
		enemyData = null;
		barData = null;
		shadowData = null;
		// The counts are zeroed to match the arrays that are now null.
		mapCount = 0;
		barCount = 0;
		enemyCount = 0;
		buffer = null;
	}

	void clearMainImages() {
		// loadMainImages must run again before these pictures are needed.
		mainBgImage = null;
		mainTitleImage = null;
		mainZyxdImage = null;
	}

	void release() {
	}
}
