/*
 * Drives the menu side of a fighting game on one canvas. The shared static Wushu_N60.state picks
 * what paint draws, and keyPressed and select() move it between splash, sound prompt, intro, main
 * and pause menus, level chooser, stage intro, instructions, score screens and exit. Some states
 * are one-shot steps inside paint: they load or free pictures, file a score or set up the fight
 * canvas, then change state and hand the display to another screen. Pictures load lazily into
 * fields and are freed in bulk by releaseImages, so several screens share fields such as
 * panelImage, and the paths leaving those screens clear what the next one must reload. A shuffled
 * levelOrder maps the four level slots to stage pictures.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds both the menu flow and the shared score table. Fields without an access modifier are
 * package-visible, so other classes in the package can reach them.
 */
public final class GameScreen extends Canvas {
	/**
	 * Owner of the fonts, sound controls, screens and display that every screen here draws with or
	 * switches to.
	 */
	Wushu_N60 midlet;
	/**
	 * Highest 0-based level slot that the chooser draws without a lock. A confirmed choice above
	 * it is redirected to it.
	 */
	int unlockedLevel;
	/**
	 * Result of the last drawPagedText call: the number of pages the current text needs.
	 */
	private int pageCount;
	private Image logoImage;
	private Image introImage;
	private Image selectionImage;
	/**
	 * Kept through releaseImages, as are logoImage and the up and down list arrows, because most
	 * menu screens draw it right after a release.
	 */
	Image menuBackground;
	private Image instructionImage1;
	private Image instructionImage2;
	private Image soundImage;
	private Image volumeBar0Image;
	private Image volumeBar1Image;
	private Image arrowUpImage;
	private Image arrowDownImage;
	private Image arrowLeftImage;
	private Image arrowRightImage;
	private Image stageImage;
	private Image maskImage;
	private Image chooseBoxImage;
	private Image selectButtonImage;
	/**
	 * One slot shared by several screen headers. The chooser, instructions, scorecard and stage
	 * intro each load a different file into it, but only when it is null, so a path leaving one of
	 * those screens must null it or the next screen shows the old picture.
	 */
	Image panelImage;
	/**
	 * Box drawn behind each scorecard number. It loads with the scorecard header and is cleared
	 * with it when the scorecard is left.
	 */
	Image scoreBoxImage;
	private Image infoBoxImage;
	/**
	 * Small portraits for the four chooser boxes, indexed by level slot 0..3.
	 */
	private Image[] levelPortraits;
	private Image chooseArrowLeftImage;
	private Image chooseArrowRightImage;
	private Image lockImage;
	/**
	 * Large portrait of the fighter at selectedLevel. It is reloaded each time the highlight moves
	 * or a choice is confirmed.
	 */
	private Image fighterImage;
	/**
	 * 1-based page shown by drawPagedText. select() resets it to 0, and the next draw clamps it
	 * back to 1.
	 */
	private int currentPage;
	/**
	 * Picks which instruction picture is shown. The left and right keys keep it at 0 or 1.
	 */
	private int instructionPage;
	/**
	 * Width in pixels of the red splash bar. It grows by 10 on each splash paint.
	 */
	private int splashProgress;
	/**
	 * When true, paint in states 20 and 210 skips the chooser and switches straight to the fight
	 * canvas.
	 */
	private boolean gameStarted;
	/**
	 * Parallel to topScores: the name at each index belongs to the score at the same index, and
	 * the two are always swapped together.
	 */
	String[] topScoreNames;
	int[] topScores;
	/**
	 * Row 0 and row 2 are relabelled at run time, and select() compares these labels to decide
	 * what a row does. Changing their text must keep those comparisons matching.
	 */
	private String[] mainMenuItems;
	private String[] pauseMenuItems;
	/**
	 * Lines for the current paged screen, rebuilt on each paint of that screen.
	 */
	private String[] pagedText;
	/**
	 * Selected row of mainMenuItems. It wraps at both ends, and select() maps it to the state
	 * menuIndex + 20.
	 */
	private int menuIndex;
	private int pauseMenuIndex;
	/**
	 * Set to 2 whenever this class hands the display to the fight canvas, 0 when it returns to the
	 * menus and 1 when it opens the scorecard screen. The top score screen draws its table only at
	 * 0.
	 */
	int subState;
	private int screenWidth;
	int screenHeight;
	int softKeyOffset;
	int softKeyMargin;
	int menuTop;
	/**
	 * Four rows, one per level slot. Column 0 holds the stage number 0..3 that picks that slot's
	 * stage picture and backgrounds; column 1 is a taken flag used only while shuffling.
	 */
	private int[][] levelOrder;
	/**
	 * Rows line up with characterNames and are both indexed by selectedLevel.
	 */
	private String[][] characterInfo;
	private String[] characterNames;
	/**
	 * 0-based slot highlighted in the chooser. The left and right keys keep it within 0..3.
	 */
	private int selectedLevel;
	private Random random;

	/**
	 * Loads the pictures for the first screens plus the menu background and list arrows. Every
	 * other picture is loaded on the screen that needs it. A failed load is printed and leaves
	 * that field null.
	 */
	public GameScreen(Wushu_N60 midlet) {
		topScoreNames = new String[]{"A", "B", "C", "D", "E", "F"};
		// There are six score slots: five shown on the top score list plus one below them, where
		// the latest result enters.
		topScores = new int[topScoreNames.length];
		mainMenuItems = new String[]{"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Nimbus Games", "Exit"};
		pauseMenuItems = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
		// Soft-key labels sit 22 pixels above the bottom edge and 5 pixels in from the side. Menu
		// rows start at y 100 and step 30 pixels apiece.
		softKeyOffset = 22;
		softKeyMargin = 5;
		menuTop = 100;
		characterInfo = new String[][]{{"Origin: Jamaica", "Height: 6'1\"", "Record: 18 kills (24%)", "Style: Fist fighter", "Special: Rapid Punches"}, {"Origin: US", "Height: 6'4\"", "Record: 24 kills (32%)", "Style: Freestyle", "Special: Speed"}, {"Origin: Unknown", "Height: 6'3\"", "Record: 29 kills (44%)", "Style: Wushu", "Special: Tornado Kick"}, {"Origin: Former USSR", "Height: 6'9\"", "Record: 75 kills (88%)", "Style: KGB assault", "Special: Slaughterhouse"}};
		characterNames = new String[]{"Switchblade", "Rampage Jackson", "Kamal the Turk", "Boris Sloterov"};
		this.midlet = midlet;
		// The size is copied once here, but paint mixes these copies with midlet's own fields.
		screenWidth = midlet.screenWidth;
		screenHeight = midlet.screenHeight;
		levelOrder = new int[4][2];
		random = new Random();
		try {
			introImage = Image.createImage("/intro.png");
			soundImage = Image.createImage("/sound.png");
			arrowUpImage = Image.createImage("/aru.png");
			arrowDownImage = Image.createImage("/ard.png");
			menuBackground = Image.createImage("/mbg.png");
			logoImage = Image.createImage("/fugulogo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every picture except logoImage, menuBackground and the up and down list arrows, then
	 * asks for garbage collection. Each screen reloads what it needs when it finds its field null.
	 */
	public final void releaseImages() {
		introImage = null;
		selectionImage = null;
		instructionImage1 = null;
		instructionImage2 = null;
		soundImage = null;
		volumeBar0Image = null;
		volumeBar1Image = null;
		maskImage = null;
		selectButtonImage = null;
		chooseBoxImage = null;
		panelImage = null;
		scoreBoxImage = null;
		infoBoxImage = null;
		levelPortraits = null;
		chooseArrowLeftImage = null;
		chooseArrowRightImage = null;
		arrowLeftImage = null;
		arrowRightImage = null;
		lockImage = null;
		fighterImage = null;
		stageImage = null;
		System.gc();
	}

	/**
	 * Frees the fight canvas pictures first so both sets are not held at once. Then it loads the
	 * menu highlight, both instruction pages and the two volume bar layers.
	 */
	private void loadMenuImages() {
		midlet.fightCanvas.releaseImages();
		try {
			selectionImage = Image.createImage("/mbtn.png");
			instructionImage1 = Image.createImage("/inst1.png");
			instructionImage2 = Image.createImage("/inst2.png");
			volumeBar0Image = Image.createImage("/vol0.png");
			volumeBar1Image = Image.createImage("/vol1.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws whatever screen Wushu_N60.state names. States 14 to 19, 7778, 9999 and 11112 are
	 * transition steps: they draw at most a loading screen, do their setup and change state, so
	 * the screen they lead to is drawn on a later paint. Anchors are Graphics constants: 17 is top
	 * and horizontal centre, 20 top-left, 24 top-right, 3 the centre, 6 and 10 the vertical centre
	 * at left or right, and 40 bottom-right.
	 */
	public final void paint(Graphics graphics) {
		System.out.println(new StringBuffer("Wushu_N60.state=\t").append(Wushu_N60.state).toString());
		switch (Wushu_N60.state) {
			// Splash screen. The white 160-pixel track is repainted, then red fills it up to
			// splashProgress and it is outlined. At 10 per paint the bar is full after 16 paints,
			// when the state moves to the sound prompt, 101.
			case 0:
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				graphics.drawImage(logoImage, midlet.screenWidth / 2, midlet.screenHeight / 2, 3);
				graphics.setColor(255, 255, 255);
				graphics.fillRect((midlet.screenWidth / 2) - 80, midlet.screenHeight - 10, 160, 5);
				graphics.setColor(255, 0, 0);
				this.splashProgress += 10;
				graphics.fillRect((midlet.screenWidth / 2) - 80, midlet.screenHeight - 10, this.splashProgress, 5);
				graphics.setColor(0, 0, 0);
				graphics.drawRect((midlet.screenWidth / 2) - 80, midlet.screenHeight - 10, 160, 5);
				if (this.splashProgress >= 160) {
					this.splashProgress = 0;
					Wushu_N60.state = 101;
					return;
				}
				break;
			// Intro picture. The select key moves on through select() to state 11112.
			case 1:
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				graphics.drawImage(introImage, midlet.screenWidth / 2, 0, 17);
				midlet.smallFont.drawString(graphics, "Press 5/joystick", midlet.screenWidth / 2, this.screenHeight - this.softKeyOffset, 17);
				return;
			case 2:
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				// If the intro picture is still held, this paint only drops it and collects
				// garbage, then returns without drawing. The menu appears on the following paint.
				if (introImage != null) {
					introImage = null;
					System.gc();
					return;
				}
				// Reentering the main menu restarts the instructions at their first page.
				if (this.instructionPage != 0) {
					this.instructionPage = 0;
				}
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				graphics.drawImage(menuBackground, midlet.screenWidth / 2, 0, 17);
				// Row y is menuTop + item * 30. The selected row gets the highlight image first,
				// so its text is drawn on top.
				for (int item = 0; item < this.mainMenuItems.length; item++) {
					if (item != this.menuIndex) {
						midlet.largeFont.drawString(graphics, this.mainMenuItems[item], this.screenWidth / 2, this.menuTop + (item * 30) + 5, 17);
					} else {
						graphics.drawImage(selectionImage, midlet.screenWidth / 2, this.menuTop + (item * 30), 17);
						midlet.largeFont.drawString(graphics, this.mainMenuItems[item], this.screenWidth / 2, this.menuTop + (item * 30) + 5, 17);
					}
				}
				// On the sound row with sound on, the empty bar is drawn, then the full bar is
				// clipped to 5 pixels per volume step, so volume 3 shows 15 pixels of it. The clip
				// is then reset to the whole screen.
				if (midlet.soundOff == 0 && this.menuIndex == 2) {
					graphics.drawImage(volumeBar0Image, (midlet.screenWidth / 2) + 40, this.menuTop + (this.menuIndex * 30) + 6, 20);
					graphics.setClip((midlet.screenWidth / 2) + 40 + 9, (this.menuTop + (this.menuIndex * 30)) + 1 + 6, 5 * midlet.volume, 15);
					graphics.drawImage(volumeBar1Image, (midlet.screenWidth / 2) + 40 + 9, (this.menuTop + (this.menuIndex * 30)) + 1 + 6, 20);
					graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
					return;
				}
				break;
			// Loss screen, and below it the win screen. On both, '5' leads to state 9999 and then
			// the scorecard.
			case 9:
				graphics.drawImage(menuBackground, 0, 0, 20);
				midlet.largeFont.drawString(graphics, "GAME LOSE", this.screenWidth / 2, this.screenHeight / 2, 17);
				midlet.smallFont.drawString(graphics, "Press 5/joystick", midlet.screenWidth / 2, this.screenHeight - this.softKeyOffset, 17);
				return;
			case 10:
				graphics.drawImage(menuBackground, 0, 0, 20);
				midlet.largeFont.drawString(graphics, "GAME WIN", this.screenWidth / 2, this.screenHeight / 2, 17);
				midlet.smallFont.drawString(graphics, "Press 5/joystick", midlet.screenWidth / 2, this.screenHeight - this.softKeyOffset, 17);
				return;
			case 11:
				drawLoading(graphics);
				return;
			// Score submission prompt. '*' opens the name entry screen, and '#' goes to state 16
			// to record the score.
			case 13:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				this.pagedText = new String[]{"Submit your score", "to compete with gamers", "all round the globe.", "(This feature will", "depend on carrier", "networks and handset", "compatibility.)"};
				drawPagedText(graphics, this.pagedText, 70, 7, 16);
				midlet.smallFont.drawString(graphics, "No(#)", this.screenWidth - this.softKeyMargin, this.screenHeight - this.softKeyOffset, 24);
				midlet.smallFont.drawString(graphics, "Yes(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				return;
			// Returns to the level chooser in state 210 with the highlight moved one slot on.
			// gameStarted false makes state 210 draw the chooser instead of jumping back into the
			// fight.
			case 14:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				loadMenuImages();
				Wushu_N60.state = 210;
				this.subState = 0;
				this.selectedLevel++;
				this.gameStarted = false;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			// Pause step: the menu pictures are reloaded, the main menu's first row reads "New
			// Game", and the pause menu opens on its first row.
			case 15:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				loadMenuImages();
				mainMenuItems[0] = "New Game";
				this.gameStarted = true;
				this.pauseMenuIndex = 0;
				Wushu_N60.state = 100;
				this.subState = 0;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			case 16:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				// Slot 5 lies past the five rows on the top score list. It takes the finished
				// game's total and the name typed in name entry, which is read before reset(),
				// and moves up past every lower score, so the six slots stay highest first.
				topScores[5] = midlet.fightCanvas.totalScore;
				topScoreNames[5] = midlet.nameEntry.playerName;
				for (int index = 5; index > 0 && topScores[index] > topScores[index - 1]; index--) {
					int score = topScores[index];
					topScores[index] = topScores[index - 1];
					topScores[index - 1] = score;
					String name = topScoreNames[index];
					topScoreNames[index] = topScoreNames[index - 1];
					topScoreNames[index - 1] = name;
				}
				midlet.nameEntry.reset();
				loadMenuImages();
				// Back at the main menu with no game running, so the first row reads "Start Game"
				// again.
				mainMenuItems[0] = "Start Game";
				this.gameStarted = false;
				Wushu_N60.state = 2;
				this.subState = 0;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			// After a loss the menus reload and the loss screen, state 9, opens; the next case
			// does the same for a win, state 10.
			case 17:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				loadMenuImages();
				this.gameStarted = true;
				mainMenuItems[0] = "New Game";
				this.subState = 0;
				Wushu_N60.state = 9;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			case 18:
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				drawLoading(graphics);
				loadMenuImages();
				this.gameStarted = true;
				mainMenuItems[0] = "New Game";
				this.subState = 0;
				Wushu_N60.state = 10;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			// Reloads the menus and opens the submission prompt, state 13.
			case 19:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				loadMenuImages();
				mainMenuItems[0] = "New Game";
				this.subState = 0;
				Wushu_N60.state = 13;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			case 20:
			case 210:
				if (!this.gameStarted) {
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
					try {
						if (midlet.soundOff == 0) {
							try {
								midlet.musicPlayer.start();
							} catch (Exception e) {
							}
						}
						// Each picture loads only while its field is null, so repeated paints
						// reuse it. panelImage gets the chooser header only if the previous screen
						// cleared it.
						if (fighterImage == null) {
							fighterImage = Image.createImage(new StringBuffer("/level").append(this.selectedLevel + 1).append("/pwk0.png").toString());
						}
						if (panelImage == null) {
							panelImage = Image.createImage("/choose/select_level.png");
						}
						if (infoBoxImage == null) {
							infoBoxImage = Image.createImage("/choose/info_box.png");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					graphics.drawImage(panelImage, this.screenWidth / 2, 15, 17);
					graphics.drawImage(infoBoxImage, this.screenWidth, 62, 24);
					graphics.drawImage(fighterImage, 0, 62, 20);
					try {
						if (chooseArrowLeftImage == null) {
							chooseArrowLeftImage = Image.createImage("/choose/arr_l.png");
						}
						if (chooseArrowRightImage == null) {
							chooseArrowRightImage = Image.createImage("/choose/arr_r.png");
						}
						if (levelPortraits == null) {
							levelPortraits = new Image[4];
							for (int level = 0; level < levelPortraits.length; level++) {
								levelPortraits[level] = Image.createImage(new StringBuffer("/level").append(level + 1).append("/pwk1.png").toString());
							}
						}
						if (lockImage == null) {
							lockImage = Image.createImage("/lock.png");
						}
						if (selectButtonImage == null) {
							selectButtonImage = Image.createImage("/choose/btn_select.png");
						}
						if (chooseBoxImage == null) {
							chooseBoxImage = Image.createImage("/choose/choose_box.png");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The clip limits the row to three box widths starting at x 14, so only three
					// of the four boxes are visible.
					graphics.setClip(14, 191, selectButtonImage.getWidth() * 3, selectButtonImage.getHeight());
					// Scroll offset so the selected slot stays inside the three visible boxes
					int scrollOffset = 0;
					// Worked example: selectedLevel 0 or 1 shows boxes 0..2, while 2 or 3 shows
					// boxes 1..3. For 3 the offset is 1, so box 0 sits one width left of x 14 and
					// is clipped away, and box 3 lands at 14 plus two widths.
					if (this.selectedLevel == 1 || this.selectedLevel == 2) {
						scrollOffset = this.selectedLevel - 1;
					} else if (this.selectedLevel == 3) {
						scrollOffset = this.selectedLevel - 2;
					}
					for (int box = 0; box < this.levelOrder.length; box++) {
						graphics.drawImage(chooseBoxImage, 14 + ((box - scrollOffset) * selectButtonImage.getWidth()), 191, 20);
						graphics.drawImage(levelPortraits[box], 14 + ((box - scrollOffset) * selectButtonImage.getWidth()) + 5, 196, 20);
						// Boxes above unlockedLevel get the lock drawn over their portrait.
						if (box > this.unlockedLevel) {
							graphics.drawImage(lockImage, 14 + ((box - scrollOffset) * selectButtonImage.getWidth()) + 10, 201, 20);
						}
						if (box == this.selectedLevel) {
							graphics.drawImage(selectButtonImage, 14 + ((box - scrollOffset) * selectButtonImage.getWidth()), 191, 20);
						}
					}
					graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
					// Text starts 5 pixels inside the info box, which is right-aligned to the
					// screen edge. The name sits at y 68, and each info line sits 14 pixels below
					// the previous one.
					int textX = (this.screenWidth - infoBoxImage.getWidth()) + 5;
					midlet.smallFont.drawString(graphics, this.characterNames[this.selectedLevel], textX, 68, 20);
					for (int row = 0; row < this.characterInfo[this.selectedLevel].length; row++) {
						midlet.smallFont.drawString(graphics, this.characterInfo[this.selectedLevel][row], textX, 68 + ((row + 1) * 14), 20);
					}
					graphics.drawImage(chooseArrowLeftImage, 0, 191 + (selectButtonImage.getHeight() / 2), 6);
					graphics.drawImage(chooseArrowRightImage, this.screenWidth, 191 + (selectButtonImage.getHeight() / 2), 10);
					return;
				}
				// With a game already running, the chooser is skipped and the fight canvas takes
				// the display.
				this.subState = 2;
				midlet.display.setCurrent(midlet.fightCanvas);
				return;
			case 21:
			case 211:
				graphics.setColor(0);
				graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				// panelImage gets the instructions header here only if it was cleared. Leaving
				// through select() clears it and the side arrows again.
				try {
					if (panelImage == null) {
						panelImage = Image.createImage("/choose/btn_inst.png");
					}
					if (arrowLeftImage == null) {
						arrowLeftImage = Image.createImage("/arr_left.png");
					}
					if (arrowRightImage == null) {
						arrowRightImage = Image.createImage("/arr_right.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Page 0 shows only a right arrow and page 1 only a left one, matching the keys
				// that can move from each.
				switch (this.instructionPage) {
					case 0:
						graphics.drawImage(instructionImage1, midlet.screenWidth / 2, this.screenHeight / 2, 3);
						graphics.drawImage(arrowRightImage, midlet.screenWidth, this.screenHeight / 2, 10);
						break;
					case 1:
						graphics.drawImage(instructionImage2, midlet.screenWidth / 2, this.screenHeight / 2, 3);
						graphics.drawImage(arrowLeftImage, 0, this.screenHeight / 2, 6);
						break;
				}
				graphics.drawImage(panelImage, this.screenWidth / 2, 20, 17);
				midlet.smallFont.drawString(graphics, "Back(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				return;
			// Top score screen. It lists the first five slots, score only, in rows 30 pixels apart
			// below the heading, each with a rule above it.
			case 23:
				if (this.subState == 0) {
					if (midlet.soundOff == 0) {
						try {
							midlet.musicPlayer.start();
						} catch (Exception e) {
						}
					}
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
					graphics.drawImage(menuBackground, midlet.screenWidth / 2, 0, 17);
					midlet.smallFont.drawString(graphics, this.mainMenuItems[3], this.screenWidth / 2, this.menuTop, 17);
					for (int slot = 0; slot < this.topScores.length - 1; slot++) {
						graphics.setColor(255, 255, 255);
						midlet.smallFont.drawString(graphics, new StringBuffer().append(slot + 1).toString(), 30, this.menuTop + ((slot + 1) * 30) + 7, 20);
						midlet.smallFont.drawString(graphics, new StringBuffer().append(this.topScores[slot]).toString(), this.screenWidth / 2, this.menuTop + ((slot + 1) * 30) + 7, 20);
						graphics.drawLine(14, this.menuTop + ((slot + 1) * 30), midlet.screenWidth - 14, this.menuTop + ((slot + 1) * 30));
					}
				}
				midlet.smallFont.drawString(graphics, "Back(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				return;
			// Global scorecard notice. '*' continues to the scorecard screen through select(), and
			// '#' returns to the main menu.
			case 24:
				this.pagedText = new String[]{"Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility"};
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				graphics.drawImage(menuBackground, midlet.screenWidth / 2, 0, 17);
				drawPagedText(graphics, this.pagedText, this.menuTop + 25, 10, 16);
				midlet.smallFont.drawString(graphics, "Global Scorecard", midlet.screenWidth / 2, this.menuTop, 17);
				midlet.smallFont.drawString(graphics, "(#)Back", midlet.screenWidth - this.softKeyMargin, this.screenHeight - this.softKeyOffset, 24);
				midlet.smallFont.drawString(graphics, "Continue(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				return;
			// About screen. Any confirm returns to the main menu through select().
			case 25:
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				this.pagedText = new String[]{"Did you know that", "Fugu is a fatal delicacy?", "Now experience the same", "heart pounding ", "but yet deliciously", "prepared menu of games", "@ www.nimbusgames.example.", "What are you waiting for?", "Get Hooked!"};
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				graphics.drawImage(menuBackground, midlet.screenWidth / 2, 0, 17);
				midlet.smallFont.drawString(graphics, this.mainMenuItems[5], this.screenWidth / 2, this.menuTop, 17);
				drawPagedText(graphics, this.pagedText, 145, 10, 16);
				midlet.smallFont.drawString(graphics, "Back(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				return;
			case 26:
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				return;
			// Pause menu. Rows start at y 120, 30 apart, with the text 7 pixels below the top of
			// the highlight.
			case 100:
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				graphics.drawImage(menuBackground, midlet.screenWidth / 2, 0, 17);
				for (int item = 0; item < this.pauseMenuItems.length; item++) {
					if (item != this.pauseMenuIndex) {
						midlet.largeFont.drawString(graphics, this.pauseMenuItems[item], this.screenWidth / 2, 120 + (item * 30) + 7, 17);
					} else {
						graphics.drawImage(selectionImage, midlet.screenWidth / 2, 120 + (item * 30), 17);
						midlet.largeFont.drawString(graphics, this.pauseMenuItems[item], this.screenWidth / 2, 120 + (item * 30) + 7, 17);
					}
				}
				return;
			// Sound prompt. '*' keeps sound on and goes to the intro; '#' marks sound off,
			// relabels the menu row and also goes to the intro.
			case 101:
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, this.screenWidth, 320);
				graphics.drawImage(soundImage, this.screenWidth / 2, this.screenHeight / 2, 3);
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, this.screenHeight - this.softKeyOffset, this.screenWidth, this.softKeyOffset);
				midlet.smallFont.drawString(graphics, "Yes(*)", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				midlet.smallFont.drawString(graphics, "No(#)", this.screenWidth - this.softKeyMargin, this.screenHeight - this.softKeyOffset, 24);
				return;
			// Scorecard. Its header and score boxes load only when panelImage is null, which state
			// 9999 ensures before switching here. Numbers are drawn at two thirds of the width,
			// with their boxes centred 10 pixels to the right of that.
			case 910:
				if (panelImage == null) {
					try {
						panelImage = Image.createImage("/choose/btn_scorecard.png");
						scoreBoxImage = Image.createImage("/sc_box.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				graphics.drawImage(menuBackground, 0, 0, 20);
				graphics.drawImage(panelImage, this.screenWidth / 2, this.menuTop, 17);
				midlet.smallFont.drawString(graphics, "SKILL POINTS:", 30, this.menuTop + 30 + 10, 20);
				midlet.smallFont.drawString(graphics, "TIME BONUS:", 30, this.menuTop + 60 + 10, 20);
				midlet.smallFont.drawString(graphics, "LEVEL SCORE:", 30, this.menuTop + 90 + 10, 20);
				midlet.smallFont.drawString(graphics, "TOTAL SCORE:", 30, this.menuTop + 120 + 10, 20);
				graphics.drawImage(scoreBoxImage, ((this.screenWidth << 1) / 3) + 10, this.menuTop + 30 + 7, 17);
				graphics.drawImage(scoreBoxImage, ((this.screenWidth << 1) / 3) + 10, this.menuTop + 60 + 7, 17);
				graphics.drawImage(scoreBoxImage, ((this.screenWidth << 1) / 3) + 10, this.menuTop + 90 + 7, 17);
				graphics.drawImage(scoreBoxImage, ((this.screenWidth << 1) / 3) + 10, this.menuTop + 120 + 7, 17);
				midlet.smallFont.drawString(graphics, new StringBuffer().append(midlet.fightCanvas.skillPoints).toString(), (midlet.screenWidth << 1) / 3, this.menuTop + 30 + 10, 20);
				midlet.smallFont.drawString(graphics, new StringBuffer().append(midlet.fightCanvas.timeBonus).toString(), (midlet.screenWidth << 1) / 3, this.menuTop + 60 + 10, 20);
				midlet.smallFont.drawString(graphics, new StringBuffer().append(midlet.fightCanvas.levelScore).toString(), (midlet.screenWidth << 1) / 3, this.menuTop + 90 + 10, 20);
				midlet.smallFont.drawString(graphics, new StringBuffer().append(midlet.fightCanvas.totalScore).toString(), (this.screenWidth << 1) / 3, this.menuTop + 120 + 10, 20);
				midlet.smallFont.drawString(graphics, "Menu", this.softKeyMargin, this.screenHeight - this.softKeyOffset, 20);
				midlet.smallFont.drawString(graphics, "Next", this.screenWidth - this.softKeyMargin, this.screenHeight - this.softKeyOffset, 24);
				return;
			// Stage intro for the current 1-based fight level. The stage picture and backgrounds
			// come from levelOrder: with level 2 and levelOrder[1][0] = 3, it loads /s_4.png and
			// /bg/bg4_1.png and /bg/bg4_2.png.
			case 2100:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				try {
					if (panelImage == null) {
						panelImage = Image.createImage(new StringBuffer("/level_").append(midlet.fightCanvas.level).append(".png").toString());
					}
					if (stageImage == null) {
						stageImage = Image.createImage(new StringBuffer("/s_").append(this.levelOrder[midlet.fightCanvas.level - 1][0] + 1).append(".png").toString());
					}
					// The fight backgrounds are loaded into the fight canvas only while
					// background1 is null. The pause menu's New Game and Main Menu rows clear them
					// again.
					if (midlet.fightCanvas.background1 == null) {
						midlet.fightCanvas.background1 = Image.createImage(new StringBuffer("/bg/bg").append(this.levelOrder[midlet.fightCanvas.level - 1][0] + 1).append("_1.png").toString());
						midlet.fightCanvas.background2 = Image.createImage(new StringBuffer("/bg/bg").append(this.levelOrder[midlet.fightCanvas.level - 1][0] + 1).append("_2.png").toString());
					}
					if (maskImage == null) {
						maskImage = Image.createImage("/choose/mask.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				graphics.drawImage(midlet.fightCanvas.background1, midlet.screenWidth / 2, 0, 17);
				graphics.drawImage(maskImage, 0, 0, 20);
				graphics.drawImage(stageImage, this.screenWidth / 2, this.menuTop, 17);
				graphics.drawImage(panelImage, this.screenWidth / 2, 20, 17);
				return;
			// Stops the music and frees every menu picture. It then sets start heights and enemy
			// settings per level: delay falls from 3 to 1 and strength rises 50, 60, 75, 95 for
			// levels 1 to 4. A level outside 1..4 leaves those settings unchanged and skips
			// initLevel.
			case 7778:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.stop();
					} catch (Exception e) {
					}
				}
				releaseImages();
				FightCanvas fightCanvas = midlet.fightCanvas;
				switch (fightCanvas.level) {
					case 1:
						fightCanvas.playerY = 305;
						fightCanvas.enemyY = 305;
						fightCanvas.enemyDelay = 3;
						fightCanvas.enemyStrength = 50;
						fightCanvas.initLevel();
						break;
					case 2:
						fightCanvas.playerY = 305;
						fightCanvas.enemyY = 305;
						fightCanvas.enemyDelay = 2;
						fightCanvas.enemyStrength = 60;
						fightCanvas.initLevel();
						break;
					case 3:
						fightCanvas.playerY = 305;
						fightCanvas.enemyY = 305;
						fightCanvas.enemyDelay = 2;
						fightCanvas.enemyStrength = 75;
						fightCanvas.initLevel();
						break;
					case 4:
						fightCanvas.playerY = 305;
						fightCanvas.enemyY = 305;
						fightCanvas.enemyDelay = 1;
						fightCanvas.enemyStrength = 95;
						fightCanvas.initLevel();
						break;
				}
				fightCanvas.gameOver = false;
				midlet.fightCanvas.start();
				midlet.fightCanvas.phase = 0;
				drawLoading(graphics);
				this.subState = 2;
				midlet.display.setCurrent(midlet.fightCanvas);
				return;
			// After a win or loss, reloads the menu pictures and clears panelImage so the
			// scorecard loads its own header. It then shows the scorecard in state 910.
			case 9999:
				drawLoading(graphics);
				if (midlet.soundOff == 0) {
					try {
						midlet.musicPlayer.start();
					} catch (Exception e) {
					}
				}
				this.gameStarted = true;
				releaseImages();
				loadMenuImages();
				mainMenuItems[0] = "New Game";
				this.subState = 0;
				panelImage = null;
				Wushu_N60.state = 910;
				midlet.display.setCurrent(midlet.menuScreen);
				return;
			// Leaving the intro: frees its pictures, loads the menu set and opens the main menu.
			// Nothing is drawn on this paint.
			case 11112:
				releaseImages();
				loadMenuImages();
				Wushu_N60.state = 2;
				return;
		}
	}

	// Gives every level slot a distinct stage number in random order
	private void shuffleLevelOrder() {
		// Clears the taken flags. The stage numbers in column 0 are all overwritten below.
		for (int index = 0; index < this.levelOrder.length; index++) {
			this.levelOrder[index][1] = 0;
		}
		if (this.levelOrder[0][1] == 0) {
			// Stage 0 goes to a random slot. The remainder of nextInt() by 4 lies in -3..3, so
			// Math.abs maps it to a slot in 0..3.
			int first = Math.abs(this.random.nextInt() % this.levelOrder.length);
			this.levelOrder[first][0] = 0;
			this.levelOrder[first][1] = 1;
			for (int stage = 1; stage < this.levelOrder.length; stage++) {
				// Worked example: if stage 1 draws slot 2 while slot 2 already holds stage 0, the
				// probe below moves it on to slot 3.
				int slot = Math.abs(this.random.nextInt() % this.levelOrder.length);
				int probes = 0;
				// This probes forward to the next free slot, wrapping at the end. With four slots
				// and four stages a free slot always exists, and probes limits the walk to one
				// lap, so each stage 0..3 ends up in exactly one slot.
				while (this.levelOrder[slot][1] != 0 && probes < this.levelOrder.length) {
					slot = (slot + 1) % this.levelOrder.length;
					probes++;
				}
				this.levelOrder[slot][0] = stage;
				this.levelOrder[slot][1] = 1;
			}
		}
	}

	/**
	 * Key codes are grouped with the digit key whose action they share: '#', '*', '5', '6', '4',
	 * '8' and '2'. Each group branches on Wushu_N60.state, and most confirm work is passed to
	 * select().
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case -22:
			case -7:
			case 22:
			case '#':
				// On the sound prompt '#' turns sound off before the intro, and on the global
				// scorecard notice it returns to the menu. On the submission prompt it goes to
				// state 16 to file the score. On the scorecard it clears the scorecard pictures
				// and opens the submission prompt.
				if (Wushu_N60.state == 101) {
					mainMenuItems[2] = "Sound Off";
					midlet.soundOff = 1;
					Wushu_N60.state = 1;
				} else if (Wushu_N60.state == 24) {
					Wushu_N60.state = 2;
				} else if (Wushu_N60.state == 13) {
					Wushu_N60.state = 16;
				} else if (Wushu_N60.state == 910) {
					panelImage = null;
					scoreBoxImage = null;
					Wushu_N60.state = 13;
					midlet.display.setCurrent(midlet.menuScreen);
				}
				return;
			case -21:
			case -6:
			case 21:
			case '*':
				// '*' confirms through select() except in states 7, 10, 11, 13 and 910. On the
				// submission prompt it opens name entry, and on the scorecard it clears the
				// pictures and goes to state 16 to file the score.
				if (Wushu_N60.state != 10 && Wushu_N60.state != 7 && Wushu_N60.state != 13 && Wushu_N60.state != 11 && Wushu_N60.state != 910) {
					select();
				} else if (Wushu_N60.state == 13) {
					midlet.display.setCurrent(midlet.nameEntry);
				} else if (Wushu_N60.state == 910) {
					panelImage = null;
					scoreBoxImage = null;
					Wushu_N60.state = 16;
					midlet.display.setCurrent(midlet.menuScreen);
				}
				return;
			case -5:
			case '5':
				// '5' confirms through select() except in states 7, 9, 10, 11 and 13. On the loss
				// and win screens it leads to state 9999 and then the scorecard.
				if (Wushu_N60.state != 10 && Wushu_N60.state != 7 && Wushu_N60.state != 13 && Wushu_N60.state != 11 && Wushu_N60.state != 9) {
					select();
				} else if (Wushu_N60.state == 10) {
					Wushu_N60.state = 9999;
					midlet.display.setCurrent(midlet.menuScreen);
				} else if (Wushu_N60.state == 9) {
					Wushu_N60.state = 9999;
					midlet.display.setCurrent(midlet.menuScreen);
				}
				return;
			case -4:
			case '6':
				// Outside the chooser, '6' turns the instructions forward. On the main menu's
				// sound row with sound on, it raises volume up to 5 and sets all three volume
				// controls to volume * 20, so 5 gives 100.
				if (Wushu_N60.state != 20 && Wushu_N60.state != 210) {
					if (Wushu_N60.state == 21) {
						if (this.instructionPage < 1) {
							this.instructionPage++;
						}
					} else if (Wushu_N60.state == 2 && this.menuIndex == 2 && midlet.soundOff == 0) {
						if (midlet.volume < 5) {
							midlet.volume++;
							midlet.musicVolumeControl.setLevel(midlet.volume * 20);
							midlet.hitVolumeControl.setLevel(midlet.volume * 20);
							midlet.endVolumeControl.setLevel(midlet.volume * 20);
						}
					}
					return;
				} else if (this.selectedLevel + 1 < 4) {
					this.selectedLevel++;
					this.fighterImage = null;
					try {
						this.fighterImage = Image.createImage(new StringBuffer("/level").append(this.selectedLevel + 1).append("/pwk0.png").toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					return;
				}
				return;
			case -3:
			case '4':
				// '4' mirrors '6': the instruction page goes back to 0, the volume down to 0, and
				// the chooser highlight down to slot 0.
				if (Wushu_N60.state != 20 && Wushu_N60.state != 210) {
					if (Wushu_N60.state == 21) {
						if (this.instructionPage > 0) {
							this.instructionPage--;
						}
					} else if (Wushu_N60.state == 2 && this.menuIndex == 2 && midlet.soundOff == 0) {
						if (midlet.volume > 0) {
							midlet.volume--;
							midlet.musicVolumeControl.setLevel(midlet.volume * 20);
							midlet.hitVolumeControl.setLevel(midlet.volume * 20);
							midlet.endVolumeControl.setLevel(midlet.volume * 20);
						}
					}
					return;
				} else if (this.selectedLevel + 1 > 1) {
					this.selectedLevel--;
					this.fighterImage = null;
					try {
						this.fighterImage = Image.createImage(new StringBuffer("/level").append(this.selectedLevel + 1).append("/pwk0.png").toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					return;
				}
				return;
			case -2:
			case '8':
				// menuIndex and pauseMenuIndex wrap. From the last of the seven main rows, down
				// goes to row 0, and from row 0, up goes to row 6.
				if (Wushu_N60.state == 2) {
					this.menuIndex = this.menuIndex >= this.mainMenuItems.length - 1 ? 0 : this.menuIndex + 1;
				} else if (Wushu_N60.state == 20) {
					this.currentPage++;
				} else if (Wushu_N60.state == 100) {
					this.pauseMenuIndex = this.pauseMenuIndex >= this.pauseMenuItems.length - 1 ? 0 : this.pauseMenuIndex + 1;
				}
				return;
			case -1:
			case '2':
				if (Wushu_N60.state == 2) {
					this.menuIndex = this.menuIndex <= 0 ? (this.menuIndex + this.mainMenuItems.length) - 1 : this.menuIndex - 1;
				} else if (Wushu_N60.state == 20) {
					this.currentPage--;
				} else if (Wushu_N60.state == 100) {
					this.pauseMenuIndex = this.pauseMenuIndex <= 0 ? (this.pauseMenuIndex + this.pauseMenuItems.length) - 1 : this.pauseMenuIndex - 1;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Confirms the current screen according to its state. Every branch falls through to the last
	 * line, so any confirm resets currentPage to 0.
	 */
	private void select() {
		if (Wushu_N60.state == 23 || Wushu_N60.state == 25) {
			Wushu_N60.state = 2;
		} else if (Wushu_N60.state == 21) {
			Wushu_N60.state = 2;
			arrowLeftImage = null;
			arrowRightImage = null;
			panelImage = null;
			System.gc();
		} else if (Wushu_N60.state == 1) {
			Wushu_N60.state = 11112;
		} else if (Wushu_N60.state == 101) {
			Wushu_N60.state = 1;
		} else if (Wushu_N60.state == 2 && this.menuIndex == 2) {
			if (this.mainMenuItems[2].equals("Sound On")) {
				this.mainMenuItems[2] = "Sound Off";
				midlet.soundOff = 1;
				try {
					midlet.musicPlayer.stop();
				} catch (Exception e) {
				}
			} else if (this.mainMenuItems[2].equals("Sound Off")) {
				this.mainMenuItems[2] = "Sound On";
				midlet.soundOff = 0;
				try {
					midlet.musicPlayer.start();
				} catch (Exception e) {
				}
			}
		} else if (Wushu_N60.state == 2) {
			// Any other main menu row clears the fight's running flag and opens state menuIndex +
			// 20. Row 0 opens the chooser (20), 1 the instructions (21), 3 top scores (23), 4 the
			// global scorecard notice (24), 5 about (25) and 6 exit (26).
			midlet.fightCanvas.running = false;
			// Row 0 shuffles the stage order and resets the highlight to slot 0 whether it reads
			// "New Game" or "Start Game". As "New Game" it also clears gameStarted, so the chooser
			// is drawn rather than skipped.
			if (this.mainMenuItems[0].equals("New Game") && this.menuIndex == 0) {
				this.gameStarted = false;
				Wushu_N60.state = 20;
				this.selectedLevel = 0;
				shuffleLevelOrder();
			} else {
				Wushu_N60.state = this.menuIndex + 20;
				if (this.mainMenuItems[0].equals("Start Game") && this.menuIndex == 0) {
					shuffleLevelOrder();
					this.selectedLevel = 0;
				}
				if (this.mainMenuItems[0].equals("Continue") && this.menuIndex == 0) {
					if (midlet.soundOff == 0) {
						try {
							midlet.musicPlayer.stop();
						} catch (Exception e) {
						}
					}
					midlet.fightCanvas.start();
					this.subState = 2;
					midlet.display.setCurrent(midlet.fightCanvas);
				}
			}
		} else if (Wushu_N60.state == 100) {
			// Pause rows: Continue stops the menu music and returns to the fight. New Game clears
			// the fight backgrounds and pictures and opens a fresh chooser with a new stage order.
			// Main Menu clears the same pictures, and Exit goes to state 26.
			switch (this.pauseMenuIndex) {
				case 0:
					if (midlet.soundOff == 0) {
						try {
							midlet.musicPlayer.stop();
						} catch (Exception e) {
						}
					}
					this.subState = 2;
					midlet.display.setCurrent(midlet.fightCanvas);
					break;
				case 1:
					this.gameStarted = false;
					Wushu_N60.state = 20;
					shuffleLevelOrder();
					this.selectedLevel = 0;
					midlet.fightCanvas.background1 = null;
					midlet.fightCanvas.background2 = null;
					midlet.fightCanvas.releaseImages();
					midlet.display.setCurrent(midlet.menuScreen);
					break;
				case 2:
					Wushu_N60.state = 2;
					midlet.fightCanvas.background1 = null;
					midlet.fightCanvas.background2 = null;
					midlet.fightCanvas.releaseImages();
					midlet.display.setCurrent(midlet.menuScreen);
					break;
				case 3:
					Wushu_N60.state = 26;
					break;
			}
		} else if (Wushu_N60.state == 20) {
			// Picking a locked slot starts the highest unlocked level instead, moves the choice there
			// and reloads that fighter's picture. fightCanvas.level is 1-based, so selectedLevel 0
			// becomes level 1. A game starts here, so its total score is cleared; the next stages
			// (state 210) add to it.
			midlet.fightCanvas.totalScore = 0;
			if (this.selectedLevel < this.unlockedLevel) {
				midlet.fightCanvas.level = (byte) (this.selectedLevel + 1);
			} else {
				// Worked example: unlockedLevel 1 with selectedLevel 3 gives selectedLevel 1 and
				// fight level 2.
				this.selectedLevel = this.unlockedLevel;
				this.fighterImage = null;
				try {
					this.fighterImage = Image.createImage(new StringBuffer("/level").append(this.unlockedLevel + 1).append("/pwk0.png").toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				midlet.fightCanvas.level = (byte) (this.unlockedLevel + 1);
			}
			// Cleared so the stage intro loads its own level header rather than reusing the
			// chooser's.
			panelImage = null;
			Wushu_N60.state = 2100;
		} else if (Wushu_N60.state == 210) {
			// fightCanvas.level is already 1-based, so it fills the /levelN path directly, without
			// the + 1 used with selectedLevel.
			this.fighterImage = null;
			try {
				this.fighterImage = Image.createImage(new StringBuffer("/level").append(midlet.fightCanvas.level).append("/pwk0.png").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			panelImage = null;
			Wushu_N60.state = 2100;
		} else if (Wushu_N60.state == 2100) {
			// Confirming the stage intro leads to state 7778, which sets up and starts the fight.
			Wushu_N60.state = 7778;
		} else if (Wushu_N60.state == 24) {
			// Hands the display to the scorecard screen in mode 1 and moves to state 12.
			Wushu_N60.state = 12;
			midlet.scorecardScreen.mode = 1;
			this.subState = 1;
			midlet.display.setCurrent(midlet.scorecardScreen);
			repaint();
		} else if (Wushu_N60.state == 211) {
			// Returns to the fight from the instructions, freeing the menu pictures first and
			// resetting the page for the next visit.
			this.instructionPage = 0;
			this.subState = 2;
			releaseImages();
			midlet.display.setCurrent(midlet.fightCanvas);
		} else if (Wushu_N60.state == 212) {
			this.subState = 2;
			midlet.display.setCurrent(midlet.fightCanvas);
		}
		this.currentPage = 0;
	}

	/**
	 * Clears the screen to black and writes "Loading..." at the soft-key line. Callers draw it
	 * before slow work on the same paint.
	 */
	private void drawLoading(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		midlet.smallFont.drawString(graphics, "Loading...", midlet.screenWidth / 2, this.screenHeight - this.softKeyOffset, 17);
	}

	// Draws one page of text lines plus up/down arrows when there are more pages
	private void drawPagedText(Graphics graphics, String[] items, int startY, int itemsPerPage, int align) {
		// pageCount is the ceiling of items / itemsPerPage: 7 lines at 7 a page give 1 page, and
		// 11 lines at 10 a page give 2.
		if (items.length % itemsPerPage == 0) {
			this.pageCount = items.length / itemsPerPage;
		} else {
			this.pageCount = (items.length / itemsPerPage) + 1;
		}
		// Clamping keeps currentPage within 1..pageCount, which also turns the 0 left by select()
		// into 1.
		if (this.currentPage < 1) {
			this.currentPage = 1;
		}
		if (this.currentPage > this.pageCount) {
			this.currentPage = this.pageCount;
		}
		// Index of the page's first item. Rows are 16 pixels apart (the shift by 4), so the third
		// line of a page lands at startY + 32.
		int index = (this.currentPage * itemsPerPage) - itemsPerPage;
		while (true) {
			if (index >= this.currentPage * itemsPerPage) {
				break;
			}
			midlet.smallFont.drawString(graphics, items[index], this.screenWidth / 2, startY + ((index - (this.currentPage * itemsPerPage) + itemsPerPage) << 4), 17);
			// Stopping at the last item lets a short final page end early.
			if (index == items.length - 1) {
				index = 100;
				break;
			}
			index++;
		}
		// Arrows: a middle page gets both, the first of several pages only the down arrow, the
		// last of several only the up arrow, and a single page none. The up arrow sits directly
		// above the down arrow in the bottom-right corner.
		if ((this.currentPage != 1 || this.pageCount == 1) && (this.currentPage != this.pageCount || this.pageCount == 1)) {
			if (this.pageCount > 1) {
				graphics.drawImage(arrowDownImage, midlet.screenWidth, this.screenHeight, 40);
				graphics.drawImage(arrowUpImage, midlet.screenWidth, this.screenHeight - arrowDownImage.getHeight(), 40);
				return;
			}
			return;
		}
		if (this.currentPage == 1 && this.pageCount != 1) {
			graphics.drawImage(arrowDownImage, midlet.screenWidth, this.screenHeight, 40);
		} else if (this.currentPage == this.pageCount && this.pageCount != 1) {
			graphics.drawImage(arrowUpImage, midlet.screenWidth, this.screenHeight - arrowDownImage.getHeight(), 40);
		}
	}
}
