/*
 * Runs the game's screen as a state machine of integer codes: 0 does nothing, 1 and 2 update and
 * paint the level with the menu, 3 is the loading screen, 4 the intro splashes, 5 the initial menu
 * and 6 the operator screen. The constructor starts in state 0, initGame moves to state 5, and
 * loadResources passes through state 3 on its way to state 4. mainLoop then feeds input, runs
 * updateState twice and repaints each frame, and every switch goes through changeState. Many
 * static fields are shared with the menu, level and input classes. High scores and settings are
 * kept in RecordStorage.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasScreen extends GameCanvas {
	/**
	 * Only the intro's publisher and small logo screens use these; initGame replaces the defaults
	 * with the canvas size.
	 */
	private static int screenWidth = 100;
	private static int screenHeight = 100;
	/**
	 * Stays true until both logo images load during an intro paint, so a failed load is tried
	 * again on the next paint.
	 */
	private static boolean logosPending = true;
	public static boolean externalFlag = false;
	private Image publisherLogo;
	private Image smallLogo;
	private static final int INTRO_LENGTH = Constants.tileWidth;
	private static final int WIPE_STEP = Constants.wipeStep;
	private static GameCanvasScreen instance;
	/**
	 * Counts state-4 paints, not updates, so the intro's timing follows the repaint rate.
	 */
	private int introTimer;
	public static boolean firstRun;
	private boolean shown;
	private boolean inputEnabled = false;
	private static int flashCounter = 0;
	public static Image flashImage = null;
	/**
	 * Number of bytes allocated for the level data just before it is loaded from resources.
	 */
	private static int levelDataSize = 4075;
	public static byte[] levelData;
	public static int score;
	public static int lives;
	public static int levelIndex;
	public static int stage;
	public static int collected;
	public static int bonus;
	public static int combo;
	public static int timer;
	public static int progressValue;
	public static long startTime;
	public static int marker;
	/**
	 * Copied into useDarkLoading when the loading screen hands back to the state that was active
	 * before it.
	 */
	public static boolean darkLoading = false;
	private boolean useDarkLoading;
	/**
	 * Set on entering state 3 and cleared after one draw, so the loading text is drawn once per
	 * entry unless storageBusy forces it again.
	 */
	private boolean showLoadingText = false;
	private MenuScreen menu;
	private Level level;
	public static boolean gameComplete;
	public static boolean changingState;
	public static boolean painting;
	/**
	 * While true, paint lays the loading text over the current state; the save, read and store
	 * methods set it around their record work.
	 */
	public static boolean storageBusy = false;
	public int state;
	public static int activeState;
	/**
	 * Holds -1 after setup; changeState compares it with the requested state to spot a return from
	 * loading to the screen shown before it.
	 */
	private int previousState;
	private static int frameDelay;
	private boolean resourcesLoaded;
	/**
	 * State that updateState enters once resourcesLoaded is true in state 3; if it is 3 itself,
	 * updateState returns false and the main loop ends.
	 */
	private int nextState;
	/**
	 * While set, state 2 sends input to the menu instead of the level.
	 */
	public static boolean menuRequested;
	/**
	 * Intro phase: 0 waits, 1 asks for the welcome screen, 2 shows it, and 3 leaves the intro and
	 * loads the game.
	 */
	private byte introPhase;
	private Sprite splashSprite;
	private Sprite partnerSplashSprite;
	private Sprite logoSprite;
	private Sprite introSprite;
	/**
	 * wipeTop and wipeBottom bound the visible band of a splash: the bottom grows to reveal it,
	 * then the top grows to hide it.
	 */
	private int wipeTop;
	private int wipeBottom;
	/**
	 * Intro stage: 0 first splash, 1 partner splash, 2 logo with the welcome overlay.
	 */
	private int introStage;
	private String loadingLine1;
	private String loadingLine2;
	public static int highscoreCount;
	/**
	 * Ten descending scores whose length sets highscoreCount in the constructor, so a fresh table
	 * is already sorted for insertScore.
	 */
	private static final int[] DEFAULT_SCORES = new int[]{4000, 3500, 3000, 2500, 2000, 1500, 1000, 750, 500, 250};
	private static String[] defaultNames = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String[] highscoreNames = null;
	public int[] highscoreValues = null;
	/**
	 * 1-based rank of the last score insertScore placed; a score that ranks nowhere leaves it
	 * unchanged.
	 */
	private static int lastRank;
	/**
	 * The same index is used in all three arrays: 0 vibration flag, 1 sound flag, 2 language
	 * index, 3 game mode.
	 */
	private final String[] settingKeys = new String[]{"vibra", "sound", "lang", "conGames"};
	private int[] defaultSettings = new int[]{1, 1, 0, 0};
	private int[] settings = new int[]{0, 0, 0, 0};
	private static boolean vibrationEnabled = true;
	public static boolean soundEnabled = true;
	public boolean whiteScreen;
	public static int extraValue;
	public static boolean webcodeSeen;
	public boolean exitRequested;
	// The tally's counters; levelTime is the level's time in ms.
	public static int bagsCollected;
	public static int goldCollected;
	public static int secondsLeft;
	public static int levelTime;


	/**
	 * The menu must exist before changeState(5), because state 5's setup calls menu.enter and
	 * menu.setState.
	 */
	public final void initGame() {
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		this.menu = new MenuScreen();
		this.menu.initPalette();
		this.menu.enter(false);
		instance = this;
		this.previousState = -1;
		frameDelay = 85;
		menuRequested = false;
		painting = false;
		changingState = false;
		this.inputEnabled = true;
		this.changeState(5);
	}

	/**
	 * Turns input off, shows the loading screen through state 3 with nextState 4, then loads group
	 * 0 and the four intro sprites. Once resourcesLoaded turns true, the next updateState moves on
	 * to the intro. When the app property "Splash" is absent, the partner splash comes from
	 * splashITE1.kspr; when it is present, from cn_mobile.kspr.
	 */
	public final boolean loadResources() {
		this.inputEnabled = false;
		this.level = new Level();
		this.menu.loadStrings();
		instance = this;
		this.previousState = -1;
		this.nextState = 4;
		String loadingText = Language.getString("LoadingString");

		// split the loading text at its first space
		int split;
		// The loop has no length bound, so the localized text must contain a space; "Loading data"
		// splits into "Loading" and "data".
		for(split = 0; loadingText.charAt(split) != ' '; ++split) {
			;
		}

		this.loadingLine1 = loadingText.substring(0, split);
		this.loadingLine2 = loadingText.substring(split + 1, loadingText.length());
		this.changeState(3);
		this.repaint();
		this.resourcesLoaded = false;
		ResourceLoader.init();
		ResourceLoader.loadedCount = 0;
		ResourceLoader.totalCount = 0;
		ResourceLoader.loadGroup(0, false);
		String splash = Main.instance.getAppProperty("Splash");
		this.splashSprite = ResourceLoader.loadSprite("splashKiloo.kspr");
		this.partnerSplashSprite = ResourceLoader.loadSprite(splash == null ? "splashITE1.kspr" : "cn_mobile.kspr");
		this.logoSprite = ResourceLoader.loadSprite("logo.kspr");
		this.introSprite = ResourceLoader.loadSprite("introHugo.kspr");
		// The first paint raises this to -119. Values below -60 show the publisher logo, -60 to -1
		// the small logo, and the splash sprites draw only above 0.
		this.introTimer = -120;
		this.resourcesLoaded = true;
		this.inputEnabled = true;
		return true;
	}

	/**
	 * Setting changingState stops paint from drawing any state content once the level and menu
	 * references are dropped.
	 */
	public final void release() {
		painting = false;
		changingState = true;
		levelData = null;
		this.highscoreNames = null;
		this.highscoreValues = null;
		this.menu = null;
		this.level = null;
		ResourceLoader.releaseAll();
	}

	/**
	 * A simpler loop than mainLoop: one update per frame and no visibility or stall handling. It
	 * returns once the menu's targetState becomes 0.
	 */
	public final void gameLoop() {
		while(true) {
			this.shown = true;
			Main.processInput();
			this.updateState();
			if(this.menu.targetState == 0) {
				return;
			}

			this.repaint();
			if(frameDelay != 0) {
				try {
					Thread.sleep(frameDelay);
				}
				catch(Exception e) {
				}
			}
		}
	}

	/**
	 * Each frame checks for a stall, handles the canvas being hidden or shown, runs two input and
	 * update steps, repaints and sleeps frameDelay ms. It leaves the MIDlet when an update returns
	 * false.
	 */
	public final void mainLoop() {
		long lastTime = 0L;
		while(true) {
			long now = System.currentTimeMillis();
			if(lastTime == 0L) {
				lastTime = now;
			}

			// a frame that took too long drops the held direction keys
			if(now - lastTime > 500L) {
				// Level.frameOnTime tells the level whether this frame came within 500 ms of the
				// last one; a 700 ms gap marks it false and clears key slots 0 to 4.
				if(this.state == 2) {
					Level.frameOnTime = false;
					Main.keyStates[0] = false;
					Main.keyStates[1] = false;
					Main.keyStates[2] = false;
					Main.keyStates[3] = false;
					Main.keyStates[4] = false;
				}
			}
			else if(this.state == 2) {
				Level.frameOnTime = true;
			}

			lastTime = now;
			// this.shown remembers the last visibility, so hiding the canvas during states 1 or 2
			// of an unfinished level opens the menu once, not every frame.
			if(!this.isShown() && this.shown && (this.state == 2 || this.state == 1) && Level.mode != Level.modeFinished) {
				GameCanvasScreen.requestMenu(true);
				this.shown = false;
			}
			else if(this.isShown() && !this.shown) {
				this.shown = true;
			}

			boolean running = true;
			// running is ANDed in, so the first false update skips the second one and ends the
			// application below.
			for(int i = 0; i < 2; ++i) {
				Main.processInput();
				if(!(running &= this.updateState())) {
					break;
				}
			}

			if(!running) {
				MusicPlayer.stop();
				Main.getMidlet().exit();
				return;
			}

			if(this.shown) {
				this.repaint();
			}
			else {
				painting = false;
			}

			if(frameDelay != 0) {
				try {
					Thread.sleep(frameDelay);
				}
				catch(Exception e) {
				}
			}
		}
	}

	/**
	 * Refuses state 0 and returns false; any other code returns true, even when nothing changes.
	 * While gameComplete is set, every request becomes state 1. Leaving for any state other than 3
	 * first runs exitState, which disposes the level; entering 3 keeps the level and only raises
	 * showLoadingText.
	 */
	private boolean changeState(int newState) {
		if(newState != 0) {
			if(gameComplete) {
				newState = 1;
			}

			if(newState != this.state) {
				ResourceLoader.stepProgress = 0;
				if(newState != 3) {
					this.exitState();
				}
				else {
					this.showLoadingText = true;
				}

				// Example: 2 to 3 stores previousState 2; the later 3 to 2 takes this branch and
				// resumes play without restarting the level.
				if(this.state == 3 && this.previousState == newState) {
					this.useDarkLoading = darkLoading;
					this.previousState = this.state;
					this.state = newState;
				}
				else {
					this.previousState = this.state;
					this.state = newState;
					// Raised during setup so that paint skips drawing states whose objects are
					// being rebuilt.
					changingState = true;
					switch(this.state) {
						case 1: {
							// State 1 starts the level with true, passed to both enter and start;
							// the first run also creates the record store when none exists.
							this.menu.enter(true);
							this.level.start(true);
							if(firstRun) {
								if(!RecordStorage.exists()) {
									this.storeProgress();
								}

								this.menu.setState(1);
								firstRun = false;
								break;
							}

							// Negative lives mark game over. Lives are clamped to 0, and the menu
							// opens the high score entry (6) when the score qualifies, else state
							// 1.
							if(lives < 0) {
								lives = 0;
								if(!gameComplete) {
									MusicPlayer.play(true, 0);
									if(this.isNewHighscore()) {
										this.menu.setState(6);
										MessageOverlay.show(0, Language.getString("HugoSaysGameOverNewHighscore"), 20);
									}
									else {
										this.menu.setState(1);
										MessageOverlay.show(0, Language.getString("HugoSaysGameOver"), 20);
									}
								}
							}
							else {
								MusicPlayer.play(true, 0);
								this.menu.setState(1);
							}

							// Completing the game also opens the high score entry when the score
							// qualifies, with its own message.
							if(gameComplete) {
								MusicPlayer.play(true, 0);
								gameComplete = false;
								if(this.isNewHighscore()) {
									this.menu.setState(6);
								}
								else {
									this.menu.setState(1);
								}

								MessageOverlay.show(0, Language.getString("HugoSaysGameComplete"), 20);
							}

							break;
						}
						case 2: {
							MusicPlayer.stop();
							this.menu.enter(true);
							// A new game always starts at level index 0 with score 0 and 2 lives.
							score = 0;
							lives = 2;
							levelIndex = 0;
							this.level.start(false);
							break;
						}
						case 5: {
							this.menu.enter(false);
							this.menu.setState(9);
							MessageOverlay.close();
							break;
						}
						default:
							break;
					}

					changingState = false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns false only to end the main loop: after loading with nextState 3, or when the active
	 * menu or level reports -1. Any other nonzero result is the state to switch to.
	 */
	private boolean updateState() {
		int result = 0;
		activeState = this.state;
		switch(this.state) {
			case 0:
				return true;
			case 1: {
				this.level.update(false);
				result = this.menu.update(true);
				break;
			}
			case 2: {
				// The level gets the true update and supplies the result only while no menu is
				// requested and the level is neither finished nor stopped; otherwise the menu
				// does.
				if(!menuRequested && Level.mode != Level.modeFinished && Level.subMode != Level.subModeStopped) {
					this.menu.update(false);
					result = this.level.update(true);
					break;
				}

				result = this.menu.update(true);
				this.level.update(false);
				break;
			}
			case 3:
				if(this.resourcesLoaded) {
					if(this.nextState != 3) {
						this.changeState(this.nextState);
						break;
					}

					return false;
				}

				break;
			case 4:
				// Pressing key 4, 5 or 6 during phase 0 skips the splashes and goes straight to
				// the welcome screen.
				if((Main.isKeyPressed(4) || Main.isKeyPressed(5) || Main.isKeyPressed(6)) && this.introPhase == 0) {
					this.introPhase = 1;
				}

				if(this.introStage < 2) {
					// wipe the splash screens in and out
					if(this.introTimer < INTRO_LENGTH) {
						// wipeBottom grows by WIPE_STEP up to Main.height until the timer reaches
						// INTRO_LENGTH. Then wipeTop grows, and when it reaches the bottom both
						// reset, the stage advances and the timer restarts.
						if(this.wipeBottom < Main.height) {
							this.wipeBottom += WIPE_STEP;
							if(this.wipeBottom > Main.height) {
								this.wipeBottom = Main.height;
							}
						}
					}
					else if(this.wipeTop < Main.height) {
						this.wipeTop += WIPE_STEP;
						if(this.wipeTop >= Main.height) {
							this.wipeTop = 0;
							this.wipeBottom = 0;
							++this.introStage;
							if(this.introStage == 2) {
								this.introPhase = 1;
							}

							this.introTimer = 0;
						}
					}
				}
				else {
					if(Main.isKeyPressed(3)) {
						MessageOverlay.scrollDown();
					}

					if(Main.isKeyPressed(2)) {
						MessageOverlay.scrollUp();
					}

					// Short-circuit order matters: once key 5 is consumed, keys 4 and 6 are left
					// as they are.
					if(!Main.consumeKey(5) && !Main.consumeKey(4) && !Main.consumeKey(6)) {
						MessageOverlay.update();
					}
					else {
						if(MusicTrigger.pending) {
							MusicTrigger.startTitleMusic();
						}

						MessageOverlay.close();
						this.introPhase = 3;
					}
				}

				// One-time setup of the welcome screen: it forces stage 2, shows the operator
				// screen in operator mode 3, opens the full band and posts the welcome message.
				if(this.introPhase == 1) {
					this.introPhase = 2;
					this.introStage = 2;
					OperatorScreen.init(Main.instance, true);
					if(OperatorScreen.operatorMode == 3) {
						OperatorScreen.showOperatorScreen(OperatorScreen.operatorMessage, true, true);
					}

					this.introTimer = 0;
					this.wipeTop = 0;
					this.wipeBottom = Main.height;
					MessageOverlay.close();
					MusicTrigger.pending = true;
					MessageOverlay.show(0, Language.getString("HugoSaysWelcome"), 40);
				}

				// Intro sprites and group 0 are released before the level data is allocated.
				// Loading state 3 is shown with totalCount 6 for the progress bar. The final
				// changeState(1) runs state 1's full setup, because previousState is then 4, not
				// 1.
				if(this.introPhase == 3) {
					this.splashSprite = null;
					this.partnerSplashSprite = null;
					this.logoSprite = null;
					this.introSprite = null;
					ResourceLoader.releaseGroup(0);
					this.changeState(3);
					this.repaint();
					ResourceLoader.loadedCount = 0;
					ResourceLoader.totalCount = 6;
					System.gc();
					try {
						Thread.sleep(500L);
					}
					catch(Exception e) {
					}

					Hero[] heroes = new Hero[1];
					System.out.println(heroes.length);
					System.gc();
					levelData = new byte[levelDataSize];
					ResourceLoader.loadData("LevelDataInka.cin", levelData);
					ResourceLoader.loadGroup(2, false);
					ResourceLoader.loadGroup(3, false);
					ResourceLoader.loadGroup(14, false);
					ResourceLoader.loadGroup(10, false);
					ResourceLoader.loadGroup(13, false);
					this.introTimer = -120;
					this.resourcesLoaded = true;
					this.changeState(1);
				}

				break;
			case 5: {
				this.menu.update(true);
				break;
			}
			default:
				break;
		}

		// On -1 the current state is torn down before the loop is told to stop.
		if(result == -1) {
			this.exitState();
			return false;
		}

		if(result != 0) {
			this.changeState(result);
		}

		return true;
	}

	/**
	 * Only states 1 and 2 own a level that needs disposing; changingState keeps paint away from it
	 * meanwhile.
	 */
	private void exitState() {
		changingState = true;
		switch(this.state) {
			case 1:
			case 2: {
				this.level.dispose();
				break;
			}
			default:
				break;
		}

		changingState = false;
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * While changingState is set, no state content is drawn, but the flash overlay and white
	 * screen still are. painting stays true for the length of the call.
	 */
	public final void paint(Graphics graphics) {
		painting = true;
		if(!changingState) {
			switch(this.state) {
				case 1:
				case 2: {
					this.level.paint(graphics);
					this.menu.paint(graphics);
					break;
				}
				case 3: {
					this.drawLoadingScreen(graphics, true);
					break;
				}
				case 4: {
					++this.introTimer;
					try {
						graphics.setColor(16777215);
						graphics.fillRect(0, 0, Main.width, Main.height);
						// Stage 1 never wipes out by itself: 30 paints before INTRO_LENGTH it
						// requests phase 1, and the next update jumps to stage 2.
						if(this.introTimer > INTRO_LENGTH - 30 && this.introStage == 1) {
							this.introPhase = 1;
						}

						if((this.introTimer < INTRO_LENGTH || this.introStage < 3) && this.introTimer > 0 && this.splashSprite != null
								&& this.partnerSplashSprite != null && this.logoSprite != null && this.introSprite != null) {
							// Clips drawing to the wipe band, then fills the rows above wipeTop
							// and below wipeBottom after the sprite is painted.
							graphics.setClip(0, this.wipeTop, Main.width, this.wipeBottom - this.wipeTop);
							if(this.introStage == 0) {
								// Subtraction binds tighter than the shift, so this centres the
								// sprite: width 176 with a 100 px sprite gives x 38.
								int x = Main.width - this.splashSprite.width >> 1;
								int y = Main.height - this.splashSprite.height >> 1;
								this.splashSprite.setPosition(x, y);
								this.splashSprite.paint(graphics);
							}
							else if(this.introStage == 1) {
								this.partnerSplashSprite.setPosition(Main.width - this.partnerSplashSprite.width >> 1, Main.height - this.partnerSplashSprite.height >> 1);
								this.partnerSplashSprite.paint(graphics);
							}
							else if(this.introStage == 2) {
								this.logoSprite.setPosition(Main.width - this.logoSprite.width >> 1, 3);
								this.logoSprite.paint(graphics);
								this.introSprite.setPosition(Main.width - this.introSprite.width, Main.height - this.introSprite.height);
								this.introSprite.paint(graphics);
								MessageOverlay.paint(graphics);
							}

							graphics.setClip(0, 0, Main.width, Main.height);
							graphics.fillRect(0, 0, Main.width, this.wipeTop);
							graphics.fillRect(0, this.wipeBottom, Main.width, Main.height - this.wipeBottom);
						}
					}
					catch(Exception e) {
					}

					if(logosPending) {
						try {
							this.smallLogo = Image.createImage("/gflogochico.png");
							// Language index 2 selects the LOGP image; every other language uses
							// LOGC.
							if(Language.languageIndex == 2) {
								this.publisherLogo = Image.createImage("/LOGP.png");
							}
							else {
								this.publisherLogo = Image.createImage("/LOGC.png");
							}

							logosPending = false;
						}
						catch(Exception e) {
						}
					}

					if(this.introTimer < -60) {
						graphics.setColor(13360692);
						graphics.drawRect(0, 0, screenWidth, screenHeight);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						graphics.drawImage(this.publisherLogo, screenWidth - this.publisherLogo.getWidth() >> 1, screenHeight - this.publisherLogo.getHeight() >> 1, 0);
					}

					if(this.introTimer < 0 && this.introTimer >= -60) {
						graphics.setColor(0);
						graphics.drawRect(0, 0, screenWidth, screenHeight);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
						graphics.drawImage(this.smallLogo, screenWidth - this.smallLogo.getWidth() >> 1, screenHeight - this.smallLogo.getHeight() >> 1, 0);
					}

					break;
				}
				case 5: {
					graphics.setColor(0);
					graphics.fillRect(0, 0, Main.width, Main.height);
					if(this.menu.targetState != 0) {
						this.menu.paint(graphics);
					}

					break;
				}
				case 6: {
					OperatorScreen.paint(graphics);
					break;
				}
				default:
					break;
			}

			if(storageBusy) {
				// The overlay is drawn opaque only in state 5; in other states the text goes over
				// the scene with an outline.
				this.drawLoadingScreen(graphics, this.state == 5);
			}
		}

		// Flashes with period 8: counters 1 to 3 and 8 to 11 draw, 4 to 7 do not. The screen is
		// blanked only while a state change is in progress.
		if(flashCounter > 0 && flashCounter % 8 < 4) {
			if(changingState) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, Main.width, Main.height);
			}

			if(flashImage != null) {
				graphics.drawImage(flashImage, Main.width - flashImage.getWidth(), 0, 0);
			}
		}

		if(this.whiteScreen) {
			graphics.setColor(255, 255, 255);
			// Fills a fixed 132 by 176 area, whatever the actual screen size.
			graphics.fillRect(0, 0, 132, 176);
		}

		painting = false;
	}

	/**
	 * This and the two methods below each set or step flashCounter, wait 30 ms and ask the canvas
	 * to repaint.
	 */
	public static void startFlash() {
		flashCounter = 1;
		try {
			Thread.sleep(30L);
		}
		catch(Exception e) {
		}

		Main.getCanvas().repaint();
	}

	public static void stopFlash() {
		flashCounter = 0;
		try {
			Thread.sleep(30L);
		}
		catch(Exception e) {
		}

		Main.getCanvas().repaint();
	}

	public static void advanceFlash() {
		++flashCounter;
		try {
			Thread.sleep(30L);
		}
		catch(Exception e) {
		}

		Main.getCanvas().repaint();
	}

	/**
	 * Key slots: 0 left, 1 right, 2 up, 3 down, 4 fire, 5 action, 6 menu. A code listed in several
	 * arrays clears each matching slot, and releasing either fire or action clears fireHeld.
	 */
	protected final synchronized void keyReleased(int keyCode) {
		if(this.inputEnabled) {
			if(GameCanvasScreen.containsKey(keyCode, Main.keysUp)) {
				Main.keyStates[2] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysDown)) {
				Main.keyStates[3] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysLeft)) {
				Main.keyStates[0] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysRight)) {
				Main.keyStates[1] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysFire)) {
				Main.fireHeld = false;
				Main.keyStates[4] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysAction)) {
				Main.fireHeld = false;
				Main.keyStates[5] = false;
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysMenu)) {
				Main.keyStates[6] = false;
			}
		}
	}

	/**
	 * keyPressCount counts every press, even while input is disabled. Each matching slot gets both
	 * its held flag and its hit flag before Main is notified.
	 */
	protected final synchronized void keyPressed(int keyCode) {
		++Main.keyPressCount;
		if(this.inputEnabled) {
			if(GameCanvasScreen.containsKey(keyCode, Main.keysUp)) {
				Main.keyStates[2] = true;
				Main.keyHits[2] = true;
				Main.onKeyPressed(2);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysDown)) {
				Main.keyStates[3] = true;
				Main.keyHits[3] = true;
				Main.onKeyPressed(3);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysLeft)) {
				Main.keyStates[0] = true;
				Main.keyHits[0] = true;
				Main.onKeyPressed(0);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysRight)) {
				Main.keyStates[1] = true;
				Main.keyHits[1] = true;
				Main.onKeyPressed(1);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysFire)) {
				Main.fireHeld = true;
				Main.keyStates[4] = true;
				Main.keyHits[4] = true;
				Main.onKeyPressed(4);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysAction)) {
				Main.fireHeld = true;
				Main.keyStates[5] = true;
				Main.keyHits[5] = true;
				Main.onKeyPressed(5);
			}

			if(GameCanvasScreen.containsKey(keyCode, Main.keysMenu)) {
				// During the first run, the menu key is ignored in state 5.
				if(Main.getCanvas().state == 5 && firstRun) {
					return;
				}

				Main.keyStates[6] = true;
				Main.keyHits[6] = true;
				Main.onKeyPressed(6);
			}
		}
	}

	private static boolean containsKey(int keyCode, int[] keyCodes) {
		for(int i = 0; i < keyCodes.length; ++i) {
			if(keyCodes[i] == keyCode) {
				return true;
			}
		}

		return false;
	}

	/**
	 * When opaque is false, the text is drawn 25 px lower over a 1 px black outline at the four
	 * diagonal offsets. The text is black only on an opaque, non-dark screen; otherwise it is
	 * white. While storageBusy is set, the progress bar is skipped.
	 */
	private void drawLoadingScreen(Graphics graphics, boolean opaque) {
		int baseY = (Main.height >> 1) - 20;
		if(this.showLoadingText || storageBusy) {
			String loadingText = Language.getString("LoadingString");
			if(loadingText == null) {
				return;
			}

			// split the loading text at its first space
			int split;
			for(split = 0; loadingText.charAt(split) != ' '; ++split) {
				;
			}

			this.loadingLine1 = loadingText.substring(0, split);
			this.loadingLine2 = loadingText.substring(split + 1, loadingText.length());
			if(opaque) {
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, Main.width, Main.height);
			}

			Font font = Main.getFont(0);
			graphics.setFont(font);
			int x1 = Main.width - font.stringWidth(this.loadingLine1) >> 1;
			int x2 = Main.width - font.stringWidth(this.loadingLine2) >> 1;
			if(!opaque) {
				// dark outline behind the text
				graphics.setColor(0);
				baseY += 25;
				graphics.drawString(this.loadingLine1, x1 - 1, baseY - font.getHeight() - 1, 20);
				graphics.drawString(this.loadingLine2, x2 - 1, baseY - 1, 20);
				graphics.drawString(this.loadingLine1, x1 + 1, baseY - font.getHeight() - 1, 20);
				graphics.drawString(this.loadingLine2, x2 + 1, baseY - 1, 20);
				graphics.drawString(this.loadingLine1, x1 - 1, baseY - font.getHeight() + 1, 20);
				graphics.drawString(this.loadingLine2, x2 - 1, baseY + 1, 20);
				graphics.drawString(this.loadingLine1, x1 + 1, baseY - font.getHeight() + 1, 20);
				graphics.drawString(this.loadingLine2, x2 + 1, baseY + 1, 20);
			}

			if(!this.useDarkLoading && opaque) {
				graphics.setColor(0);
			}
			else {
				graphics.setColor(16777215);
			}

			graphics.drawString(this.loadingLine1, x1, baseY - font.getHeight(), 20);
			graphics.drawString(this.loadingLine2, x2, baseY, 20);
			this.showLoadingText = false;
		}

		if(storageBusy) {
			return;
		}

		// progress per resource group in 8.8 fixed point
		int step = 0;
		if(ResourceLoader.totalCount > 0) {
			// 17920 is the 70 px bar width times 256. With totalCount 6, step is 2986; loadedCount
			// 3 and stepProgress 0 give (2986*2>>8)+16 = 39 px.
			step = 17920 / ResourceLoader.totalCount;
		}

		int barWidth;
		if(ResourceLoader.loadedCount > 0 && ResourceLoader.loadedCount <= ResourceLoader.totalCount) {
			barWidth = (step * (ResourceLoader.loadedCount - 1) >> 8) + (step * ResourceLoader.stepProgress >> 16) + 16;
			// Any width above 50 jumps to the full 70 px, and so does a count past the total;
			// before anything has loaded, the bar is empty.
			if(barWidth > 50) {
				barWidth = 70;
			}
		}
		else if(ResourceLoader.loadedCount > ResourceLoader.totalCount) {
			barWidth = 70;
		}
		else {
			barWidth = 0;
		}

		if(!this.useDarkLoading) {
			graphics.setColor(14737632);
		}
		else {
			graphics.setColor(2105376);
		}

		// The background is 76 by 13, the border 74 by 11 and the fill at most 70 by 7, all
		// centred horizontally.
		graphics.fillRect(Main.width - 76 >> 1, baseY + 19, 76, 13);
		if(!this.useDarkLoading) {
			graphics.setColor(4210752);
		}
		else {
			graphics.setColor(12632256);
		}

		graphics.drawRect(Main.width - 74 >> 1, baseY + 20, 73, 10);
		if(!this.useDarkLoading) {
			graphics.setColor(3158176);
		}
		else {
			graphics.setColor(8868908);
		}

		graphics.fillRect(Main.width - 70 >> 1, baseY + 22, barWidth, 7);
	}

	/**
	 * Does nothing while a message overlay is active. Otherwise it sets menuRequested, which moves
	 * input to the menu in state 2, opens menu state 5 and clears the keys.
	 */
	public static void requestMenu(boolean force) {
		if(MessageOverlay.isActive()) {
			return;
		}

		if(instance != null) {
			menuRequested = true;
			if(instance.menu != null) {
				instance.menu.setState(5);
			}

			Main.clearKeys();
		}
	}

	/**
	 * This and the two methods below switch the menu to states 7, 13 and 8; instance.menu must be
	 * non-null here.
	 */
	public static void requestTally(boolean force) {
		if(instance != null) {
			instance.menu.setState(7);
			Main.clearKeys();
		}
	}

	public static void requestWebcode(boolean force) {
		if(instance != null) {
			instance.menu.setState(13);
			Main.clearKeys();
		}
	}

	public static void requestNewLevel(boolean force) {
		if(instance != null) {
			instance.menu.setState(8);
			Main.clearKeys();
		}
	}

	/**
	 * Despite its name, it first loads the record store. Only when that load fails does it write
	 * the defaults, with localized names, the default scores and the current language. Either way
	 * it then reads the stored values back into the fields.
	 */
	public final void saveProgress() {
		storageBusy = true;
		this.repaint();
		if(!RecordStorage.load()) {
			// no stored data yet: write the defaults
			this.defaultSettings[2] = Language.languageIndex;
			for(int i = 0; i < 10; ++i) {
				// defaultNames gets all ten entries, but only highscoreCount of them are written
				// to the store.
				defaultNames[i] = Language.getString("Highscore" + (i + 1));
			}

			for(int i = 0; i < highscoreCount; ++i) {
				RecordStorage.putString("high" + i, defaultNames[i]);
				RecordStorage.putInt("highi" + i, DEFAULT_SCORES[i]);
			}

			for(int i = 0; i < this.settingKeys.length; ++i) {
				RecordStorage.putInt(this.settingKeys[i], this.defaultSettings[i]);
			}

			RecordStorage.save();
		}

		this.readProgress();
		storageBusy = false;
	}

	/**
	 * The arrays must already hold highscoreCount slots, as the constructor allocates. Any nonzero
	 * stored flag turns vibration or sound on.
	 */
	private void readProgress() {
		storageBusy = true;
		this.repaint();
		for(int i = 0; i < highscoreCount; ++i) {
			this.highscoreNames[i] = RecordStorage.getString("high" + i);
			this.highscoreValues[i] = RecordStorage.getInt("highi" + i);
		}

		for(int i = 0; i < this.settingKeys.length; ++i) {
			this.settings[i] = RecordStorage.getInt(this.settingKeys[i]);
		}

		if(this.settings[0] == 0) {
			vibrationEnabled = false;
		}
		else {
			vibrationEnabled = true;
		}

		if(this.settings[1] == 0) {
			soundEnabled = false;
		}
		else {
			soundEnabled = true;
		}

		Language.languageIndex = this.settings[2];
		MenuScreen.gameMode = this.settings[3];
		storageBusy = false;
	}

	/**
	 * Mirrors readProgress: the flags become 1 or 0, the language and game mode are copied in, and
	 * everything is saved in one call.
	 */
	public final void storeProgress() {
		storageBusy = true;
		this.repaint();
		for(int i = 0; i < highscoreCount; ++i) {
			RecordStorage.putString("high" + i, this.highscoreNames[i]);
			RecordStorage.putInt("highi" + i, this.highscoreValues[i]);
		}

		if(vibrationEnabled) {
			this.settings[0] = 1;
		}
		else {
			this.settings[0] = 0;
		}

		if(soundEnabled) {
			this.settings[1] = 1;
		}
		else {
			this.settings[1] = 0;
		}

		this.settings[2] = Language.languageIndex;
		this.settings[3] = MenuScreen.gameMode;
		for(int i = 0; i < this.settingKeys.length; ++i) {
			RecordStorage.putInt(this.settingKeys[i], this.settings[i]);
		}

		RecordStorage.save();
		storageBusy = false;
	}

	/**
	 * Since every entry is checked, a score qualifies when it beats the lowest one; a tie does not
	 * count.
	 */
	private boolean isNewHighscore() {
		for(int i = 0; i < highscoreCount; ++i) {
			if(score > this.highscoreValues[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds the first entry the score strictly exceeds, shifts the lower entries down and drops
	 * the last. Example: 3200 against the default table gives rank 3, moves entries 2 to 8 into 3
	 * to 9, loses 250 and writes 3200 at index 2. It returns false and changes nothing when no
	 * entry is beaten.
	 */
	public static boolean insertScore(String name) {
		int i = 0;
		int rank;
		while(true) {
			if(i >= instance.highscoreValues.length) {
				rank = 0;
				break;
			}

			if(score > instance.highscoreValues[i]) {
				rank = i + 1;
				lastRank = rank;
				break;
			}

			++i;
		}

		int slot = rank;
		if(rank > 0) {
			--slot;
			// shift the lower entries down by one
			for(int j = instance.highscoreValues.length - 2; j >= slot; --j) {
				instance.highscoreValues[j + 1] = instance.highscoreValues[j];
				instance.highscoreNames[j + 1] = instance.highscoreNames[j];
			}

			instance.highscoreValues[slot] = score;
			instance.highscoreNames[slot] = name;
			return true;
		}

		return false;
	}

	/**
	 * Draws exactly digits digits right to left, 5 px apart, with leading zeros; each one shows a
	 * 6 by 10 window of the digit strip, shifted left by digit*6. Example: 42 with 3 digits draws
	 * 0, 4 and 2 at x, x+5 and x+10, while 1234 with 3 digits shows 234.
	 */
	public static final void drawNumberRight(Graphics graphics, int x, int y, int value, int digits) {
		MenuScreen.digitsSprite.frame = 0;
		int digitX = x + (digits - 1) * 5;
		while(digits-- > 0) {
			int digit = value % 10;
			graphics.setClip(digitX, y, 6, 10);
			MenuScreen.digitsSprite.setPosition(digitX - digit * 6, y);
			MenuScreen.digitsSprite.paint(graphics);
			if(digits > 0) {
				value /= 10;
				digitX -= 5;
			}
		}

		graphics.setClip(0, 0, Main.width, Main.height);
	}

	/**
	 * Draws one digit from the same strip and restores the full-screen clip afterwards.
	 */
	public static final void drawDigit(Graphics graphics, int x, int y, int digit) {
		graphics.setClip(x, y, 6, 10);
		MenuScreen.digitsSprite.frame = 0;
		MenuScreen.digitsSprite.setPosition(x - digit * 6, y);
		MenuScreen.digitsSprite.paint(graphics);
		graphics.setClip(0, 0, Main.width, Main.height);
	}

	public GameCanvasScreen() {
		// Passing false keeps key events flowing to keyPressed and keyReleased, which is how all
		// input reaches this class. State 0 makes updateState do nothing until initGame runs.
		super(false);
		this.setFullScreenMode(true);
		firstRun = true;
		this.inputEnabled = false;
		this.state = 0;
		this.shown = true;
		score = 0;
		lives = 0;
		gameComplete = false;
		highscoreCount = DEFAULT_SCORES.length;
		this.highscoreNames = new String[highscoreCount];
		this.highscoreValues = new int[highscoreCount];
	}
}
