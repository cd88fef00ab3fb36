import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    private static final int slideStep = Constants.tileHeight; // slide animation speed for menu transitions
    public static int[] lightColors = {0, 0, 0};
    public static int[] darkColors = {0, 0, 0};
    private static final int lineHeight = (Main.fontHeight << 1) + 4; // spacing between highscore entries
    private static final int charWidth = Constants.playerWidth; // name input keyboard char spacing
    private static final int charHeight = Constants.playerHeight; // name input keyboard row spacing
    private int maxTextLength = Constants.maxNameLength; // max characters in name input
    private int cursorPos; // current cursor position during name input
    private char[] charBuffer; // entered name characters
    private StringBuffer textBuilder; // entered name text
    private int tickCount; // update counter used for animations and timing
    public static int gameMode; // non-zero when a running game can be continued
    public static boolean resumeRequested = false; // flag to signal game should resume from menu
    public int targetState; // menu state being transitioned to
    private int currentState; // currently active menu screen ID
    private int previousState; // menu state active before the pause menu opened
    private boolean savedSound; // sound setting saved when entering pause menu
    private int transitionPos = 0; // how far the menu box is opened (0..256)
    private int menuLeft; // menu box left edge X coordinate
    private int menuRight; // menu box right edge X coordinate
    private int menuTop; // menu box top edge Y coordinate
    private int menuBottom; // menu box bottom edge Y coordinate
    private boolean idle; // true when menu should hide due to inactivity
    public static int webcodeIndex; // selects which webcode is shown
    private String[] codeLabels = {"ZUKA31", "ALEF54", "NARD91", "ARES21"}; // webcodes, indexed by webcodeIndex
    private int[] cursorMemory = new int[14]; // saved cursor position for each menu state
    private int cursor; // current menu selection index
    private int gridCol; // x position in name input letter grid
    private int gridRow; // y position in name input letter grid
    private int scrollOffset; // pixel scroll offset for scrolling lists
    private boolean canScrollDown; // true when the list can scroll down
    private boolean canScrollUp; // true when the list can scroll up
    private String webcodesHint; // webcode screen text
    private String webcodesHint2; // webcode screen text line 2
    private String webcodesHint3; // webcode screen text line 3
    private String continueLabel; // label for continue menu item
    private String playLabel; // label for play menu item
    private String highscoreLabel; // label for highscore menu item
    private String instructionsLabel; // label for instructions menu item
    private String optionsLabel; // label for options menu item
    private String creditsLabel; // label for credits menu item
    private String exitLabel; // label for exit menu item
    private String soundsOnLabel; // label for sound on toggle
    private String soundsOffLabel; // label for sound off toggle
    private String backLabel; // label for back menu item
    private String pauseContinueLabel; // label for continue item in pause menu
    private String pauseLabel; // label for pause menu title
    private String scoreboardLevelLabel; // label for level display on scoreboard
    private String scoreboardScoreLabel; // label for score display on scoreboard
    private String instructionsText; // instructions screen text content
    private String creditsText; // credits screen text content
    private String confirmLabel; // confirm dialog title
    private String newHighscoreLabel; // label for new highscore entry screen
    private String newHighscoreDelLabel; // label for delete button in name input grid
    private String newHighscoreEndLabel; // label for end/confirm button in name input grid
    private String newLevelLabel; // label for new level message
    private String menuLabel; // pause menu label for returning to the menu
    private boolean startRequested; // true when the menu should start the game
    private boolean exitRequested; // true when game should exit entirely
    private boolean returnRequested; // true when leaving the menu after the confirm dialog
    public boolean pendingClose; // set when the pause menu was left
    private boolean hidden; // true while the menu box is not drawn
    private boolean fading; // true when screen fade animation is active
    private int fadeLevel; // height of the white fade curtain (0..256)
    private int fadeTarget; // target fade level to animate towards
    private int startBags; // money bag count saved when the score tally starts
    private int startGold; // gold count saved for the score tally
    private int startSeconds; // seconds left saved for the score tally
    private long timerStart; // system time when the timed screen started
    public static int fillColor; // menu background fill color
    public static int borderColor; // menu border and text shadow color
    // each entry: {Yoffset, width, height, itemCount} for each menu state
    public static int[][] layout = {{0, 0, 0, 1}, {10, 100, 95, 7}, {20, 120, 80, 1}, {20, 100, 80, 1}, {15, 80, 85, 3}, {15, 80, 90, 3}, {4, 120, 107, 2}, {5, 115, 105, 1}, {35, 110, 30, 1}, {10, 80, 98, 3}, {20, 100, 80, 1}, {20, 100, 80, 1}, {35, 110, 30, 1}, {5, 115, 105, 1}};
    private boolean inputActive; // whether the menu is active this frame
    private Sprite timerSprite; // timer icon sprite for the score tally
    private Sprite goldSprite; // gold coin icon sprite for the score tally
    private Sprite moneySprite; // money bag icon sprite for the score tally
    private Sprite buttonSprite; // soft key button sprite
    private int leftButtonBob = 20; // slide offset of the left soft key button
    private int rightButtonBob = 20; // slide offset of the right soft key button
    public static boolean hideBorder = false; // decides whether the bottom 30 pixels stay free of sprites
    private int lineCount; // number of wrapped text lines for instructions/credits
    private String[] lines; // wrapped text line content
    private int[] lineWidths; // pixel width of each wrapped line
    private Sprite arrowSprite; // scroll direction arrow indicator sprite
    public static Sprite digitsSprite; // digit sprite
    private int subState; // score tally step: 3 money bags, 4 gold, 5 seconds, 6 done
    private int stateStart; // tickCount when current subState started
    private boolean buttonHeld; // set when fire was pressed to speed up the tally

    public final void initPalette() {
        fillColor = 0x333333; // initialize palette
        borderColor = 0x111111;
        fadeLevel = 256;
        fadeTarget = 0;
        fading = true;
    }

    public final void loadStrings() {
        OperatorScreen.init(Main.instance, false);

        // load language strings
        menuLabel = Language.getString("Menu");
        continueLabel = Language.getString("MenuMainContinue");
        instructionsText = Language.getString("MenuInstructionsText") + Language.getString("Webcodes");
        creditsText = Language.getString("Credits") + Language.getString("Credits2") + Main.instance.getAppProperty("MIDlet-Version") + " " + Language.getString("Credits1");
        webcodesHint = Language.getString("WebcodesinGame");
        webcodesHint2 = Language.getString("WebcodesinGame1");
        webcodesHint3 = Language.getString("WebcodesinGame2");
        playLabel = Language.getString("MenuMainPlay");
        highscoreLabel = Language.getString("MenuMainHighscore");
        instructionsLabel = Language.getString("MenuMainInstructions");
        optionsLabel = Language.getString("MenuMainOptions");
        creditsLabel = Language.getString("MenuMainCredits");
        exitLabel = Language.getString("MenuMainExit");
        soundsOnLabel = Language.getString("MenuOptionsSoundsOn");
        soundsOffLabel = Language.getString("MenuOptionsSoundsOff");
        Language.getString("MenuOptionsVibrationOn");
        Language.getString("MenuOptionsVibrationOff");
        backLabel = Language.getString("MenuOptionsBack");
        pauseContinueLabel = Language.getString("MenuPauseContinue");
        pauseLabel = Language.getString("MenuPause");
        scoreboardLevelLabel = Language.getString("MenuScoreboardLevel");
        scoreboardScoreLabel = Language.getString("MenuScoreboardScore");
        confirmLabel = Language.getString("Confirm");
        newHighscoreLabel = Language.getString("MenuNewHighscore");
        newHighscoreDelLabel = Language.getString("MenuNewHighscoreDel");
        newHighscoreEndLabel = Language.getString("MenuNewHighscoreEnd");
        newLevelLabel = Language.getString("NewLevel");
        // load palette colors from language file
        String s7 = Language.getString("MenuLightColor1");
        lightColors[0] = Integer.parseInt(s7, 16);
        s7 = Language.getString("MenuLightColor2");
        lightColors[1] = Integer.parseInt(s7, 16);
        s7 = Language.getString("MenuLightColor3");
        lightColors[2] = Integer.parseInt(s7, 16);
        fillColor = lightColors[0];
        s7 = Language.getString("MenuDarkColor1");
        darkColors[0] = Integer.parseInt(s7, 16);
        s7 = Language.getString("MenuDarkColor2");
        darkColors[1] = Integer.parseInt(s7, 16);
        s7 = Language.getString("MenuDarkColor3");
        darkColors[2] = Integer.parseInt(s7, 16);
        borderColor = darkColors[0];
    }

    private void wrapText(int textId) {
        String sourceText = "";
        if (textId == 3) {
            sourceText = instructionsText;
        } else if (textId == 10) {
            sourceText = creditsText;
        }
        if (sourceText != null) {
            // wrap text into lines: first count them, then fill them in
            {
                Font font = Font.getFont(0, 0, 8);
                int maxWidth = layout[3][1] - 6;
                int lineCount2 = 0;
                int lp = 0;
                int sp = 0;
                count:
                {
                    if (sourceText != null && font != null) {
                        for (int i = 0; i < sourceText.length(); i++) {
                            if (sourceText.charAt(i) == '\n') {
                                lineCount2++;
                                lp = sp = i + 1;
                            }
                            if (sourceText.charAt(i) == ' ' && i != lp) {
                                if (font.stringWidth(sourceText.substring(lp, i)) < maxWidth) {
                                    sp = i;
                                } else {
                                    if (sp == lp) {
                                        lineCount2 = 0;
                                        break count;
                                    }
                                    lineCount2++;
                                    lp = sp + 1;
                                    if (font.stringWidth(sourceText.substring(lp, i)) > maxWidth) {
                                        lineCount2 = 0;
                                        break count;
                                    }
                                    i--;
                                }
                            }
                        }
                        if (lp != sourceText.length()) {
                            if (font.stringWidth(sourceText.substring(lp, sourceText.length())) > maxWidth) {
                                lineCount2++;
                            }
                            lineCount2++;
                        }
                    }
                }
                lineCount = lineCount2;
                this.lines = new String[lineCount];
                this.lineWidths = new int[lineCount];
                lineCount2 = 0;
                lp = 0;
                sp = 0;
                int[] outWidths = lineWidths;
                String[] outLines = this.lines;
                int maxWidth2 = layout[3][1] - 6;
                Font f2 = font;
                if (sourceText != null && f2 != null && outLines != null) {
                    if (outWidths != null) {
                        for (int i = 0; i < sourceText.length(); i++) {
                            if (sourceText.charAt(i) == '\n') {
                                outLines[lineCount2] = sourceText.substring(lp, i);
                                outWidths[lineCount2] = f2.stringWidth(outLines[lineCount2]);
                                lineCount2++;
                                lp = sp = i + 1;
                            }
                            if (sourceText.charAt(i) == ' ' && i != lp) {
                                if (f2.stringWidth(sourceText.substring(lp, i)) < maxWidth2) {
                                    sp = i;
                                } else {
                                    if (sp == lp) return;
                                    outLines[lineCount2] = sourceText.substring(lp, sp);
                                    outWidths[lineCount2] = f2.stringWidth(outLines[lineCount2]);
                                    lineCount2++;
                                    lp = sp + 1;
                                    if (f2.stringWidth(sourceText.substring(lp, i)) > maxWidth2) return;
                                    i--;
                                }
                            }
                        }
                        if (lp != sourceText.length()) {
                            if (f2.stringWidth(sourceText.substring(lp, sourceText.length())) > maxWidth2) {
                                outLines[lineCount2] = sourceText.substring(lp, sp);
                                outWidths[lineCount2] = f2.stringWidth(outLines[lineCount2]);
                                lp = sp + 1;
                                lineCount2++;
                            }
                            outLines[lineCount2] = sourceText.substring(lp, sourceText.length());
                            outWidths[lineCount2] = f2.stringWidth(outLines[lineCount2]);
                            lineCount2++;
                        }
                    }
                }
                int i = lineCount2;
            }
        }
    }

    public final void enter(boolean loadSprites) {
        currentState = 0;
        transitionPos = 0;
        startRequested = false;
        exitRequested = false;
        Main.getCanvas().exitRequested = exitRequested;
        returnRequested = false;
        pendingClose = false;
        hidden = true;
        idle = false;
        Main.idleTicks = 0;
        if (loadSprites) { // load sprites
            arrowSprite = ResourceLoader.loadSprite("introArrow.kspr");
            digitsSprite = ResourceLoader.loadSprite("digits.kspr");
            timerSprite = ResourceLoader.loadSprite("Time.kspr");
            goldSprite = ResourceLoader.loadSprite("PowerUpCoinGold.kspr");
            moneySprite = ResourceLoader.loadSprite("PowerUpMoneyBag.kspr");
            buttonSprite = ResourceLoader.loadSprite("Buttons.kspr");
            leftButtonBob = 20;
            rightButtonBob = 20;
        }
    }

    public final void setState(int newState) {
        if (newState != currentState) {
            if (newState == 5) { // open pause menu
                pendingClose = false;
                previousState = currentState;
                savedSound = GameCanvasScreen.soundEnabled;
                Main.onPause();
            }
            if (newState == 6) { // open new highscore entry screen
                gridRow = gridCol = cursorPos = 0;
                for (int i = 0; i < maxTextLength; i++) { // clear name input
                    charBuffer[i] = '.';
                    textBuilder.setCharAt(i, '\u0000');
                }
            }
            if (newState == 3) { // instructions
                wrapText(3);
            }
            if (newState == 10) { // credits
                wrapText(10);
            }
            if (newState == 12) { // confirm
                wrapText(12);
            }
            targetState = newState;
        }
        if (newState == 7) { // score tally
            subState = 0;
            stateStart = tickCount;
            buttonHeld = false;
        }
        if (newState == 8) { // new level message
            timerStart = System.currentTimeMillis();
        }
        if (newState == 14 && gameMode != 0) { // return to game
            timerStart = System.currentTimeMillis();
        }
    }

    private void updateTransition() {
        if (currentState != 5) {
            if (Main.idleTicks > 200 && currentState != 7 && currentState != 8 && currentState != 9) { // idle for too long
                idle = true;
            } else {
                idle = false;
            }
        }
        if (idle || MessageOverlay.isActive()) {
            transitionPos -= slideStep;
            if (transitionPos <= 0) {
                transitionPos = 0;
            }
        } else {
            if (currentState != targetState) {
                transitionPos -= slideStep;
                if (transitionPos <= 0) {
                    if ((currentState == 4 && targetState == 1) || currentState == 6 || (currentState == 5 && savedSound != GameCanvasScreen.soundEnabled)) {
                        Main.getCanvas().storeProgress();
                    }
                    if (targetState == 11) {
                        currentState = 0;
                        boolean launched = OperatorScreen.launchOperatorUrl();
                        if (!launched || OperatorScreen.operatorMode == 2) {
                            cursorMemory[1] = 5;
                            if (launched) {
                                currentState = 1;
                                setState(5);
                            } else {
                                setState(1);
                            }
                        } else {
                            exitRequested = true;
                            Main.getCanvas().exitRequested = exitRequested;
                        }
                        return;
                    } else {
                        if (currentState == 9) {
                            GameCanvasScreen.storageBusy = true;
                            Main.getCanvas().repaint();
                            Language.loadStrings();
                            loadStrings();
                            GameCanvasScreen.storageBusy = false;
                        }
                        cursorMemory[currentState] = cursor;
                        currentState = targetState;
                        scrollOffset = 0;
                        if (currentState != 5) {
                            cursor = cursorMemory[currentState];
                        } else {
                            cursor = 0;
                        }
                    }
                }
            } else {
                if (currentState != 0) {
                    transitionPos += slideStep;
                    if (transitionPos >= 256) {
                        transitionPos = 256;
                    }
                }
            }
        }
        int centerX = Main.screenWidth >> 1;
        int centerY = layout[currentState][0] + (layout[currentState][2] >> 1);
        int halfW = layout[currentState][1] >> 1;
        int halfH = (layout[currentState][2] * transitionPos) >> 9;
        menuLeft = centerX - halfW;
        menuRight = centerX + halfW;
        menuTop = centerY - halfH;
        menuBottom = centerY + halfH;
    }

    public final int update(boolean input) {
        if (exitRequested && currentState == 0) {
            return -1;
        }
        inputActive = input;
        if (input && targetState != 0 && !MessageOverlay.isActive()) {
            if (leftButtonBob > 0) { leftButtonBob -= 2; }
        } else {
            if (leftButtonBob < 20) {
                leftButtonBob += 2;
            }
        }
        if (!input || targetState == 0 || MessageOverlay.isActive() || (targetState != 1 && targetState != 4 && targetState != 12 && targetState != 9)) {
            if (rightButtonBob < 20) {
                rightButtonBob += 2;
            }
        } else {
            if (rightButtonBob > 0) { rightButtonBob -= 2; }
        }
        hideBorder = targetState == 5 || currentState == 5 || targetState == 12 || currentState == 12 || Main.getCanvas().state != 2;
        Sprite.clipBottom = Main.screenHeight - ((hideBorder || Level.mode != Level.playMode) ? 0 : 30);
        if (input) {
            tickCount++;
            if (targetState == currentState && !startRequested && !exitRequested && !idle && !MessageOverlay.isActive()) {
                if (Main.isKeyPressed(5) || Main.isKeyPressed(4)) {
                    if (Level.pendingScreen == Level.noScreen) {
                        Level.pendingScreen = Level.mainScreen;
                    }
                    // set for the states that apply the selected language afterwards
                    boolean applyLanguage = false;
                    switch (currentState) {
                        case 1: // main menu
                            switch (cursor) {
                                case 0:
                                    setState(0);
                                    startRequested = true;
                                    break;
                                case 1:
                                    setState(2);
                                    break;
                                case 2:
                                    setState(3);
                                    break;
                                case 3:
                                    setState(4);
                                    break;
                                case 4:
                                    setState(10);
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    // the last item, Continue, shows only when a game can be continued
                                    if (cursor == layout[1][3] - 1) {
                                        setState(0);
                                        resumeRequested = true;
                                        startRequested = true;
                                        break;
                                    }
                                    if (OperatorScreen.operatorEnabled && cursor == 5) {
                                        setState(11);
                                    } else {
                                        setState(0);
                                        fading = true;
                                        fadeTarget = 256;
                                        exitRequested = true;
                                    }
                                    break;
                            }
                            break;
                        case 2: // highscore
                        case 3: // instructions
                        case 10: // credits
                            setState(1);
                            break;
                        case 4: // options
                            switch (cursor) {
                                case 0: // sound on/off
                                    if (GameCanvasScreen.soundEnabled) {
                                        MusicPlayer.stop();
                                        GameCanvasScreen.soundEnabled = false;
                                    } else {
                                        GameCanvasScreen.soundEnabled = true;
                                        MusicPlayer.play(true, 0);
                                    }
                                    break;
                                case 1: // language
                                    setState(9);
                                    break;
                                case 2: // back
                                    setState(1);
                                    break;
                            }
                            break;
                        case 5: // pause menu
                            switch (cursor) {
                                case 0: // resume game
                                    if (Main.getCanvas().state == 2) {
                                        setState(0);
                                        if (Level.pendingScreen == Level.noScreen) {
                                            Level.pendingScreen = Level.mainScreen;
                                        }
                                    } else {
                                        setState(Main.getCanvas().state == 2 ? 0 : previousState);
                                        MusicPlayer.play(true, 0);
                                    }
                                    pendingClose = true;
                                    break;
                                case 1: // sound toggle
                                    GameCanvasScreen.soundEnabled = !GameCanvasScreen.soundEnabled;
                                    break;
                                case 2: // exit to menu
                                    if (Main.getCanvas().state == 2) {
                                        setState(12);
                                    } else {
                                        setState(0);
                                        fading = true;
                                        fadeTarget = 256;
                                        exitRequested = true;
                                        Main.getCanvas().exitRequested = exitRequested;
                                    }
                                    break;
                            }
                            break;
                        case 7: // score tally
                            if (subState == 6) {
                                setState(0);
                                Level.mode = Level.playMode;
                            } else {
                                buttonHeld = true;
                            }
                            break;
                        case 8: // new level message
                            setState(0);
                            Level.pendingScreen = Level.mainScreen;
                            break;
                        case 9: // language select
                            applyLanguage = true;
                            break;
                        case 12: // confirm dialog
                            returnRequested = true;
                            setState(0);
                            break;
                        case 14: // return to game prompt
                            if (gameMode != 0) {
                                setState(0);
                                resumeRequested = true;
                                Level.pendingScreen = Level.resumeScreen;
                            } else {
                                applyLanguage = true;
                            }
                            break;
                    }
                    if (applyLanguage) {
                        Language.languageIndex = cursor;
                        if (Main.getCanvas().state == 5) {
                            setState(0);
                            Main.getCanvas().repaint();
                        } else {
                            setState(4);
                        }
                        if (GameCanvasScreen.firstRun) {
                            Language.loadStrings();
                            loadStrings();
                        }
                    }
                }
                // back key
                if (Main.isKeyPressed(6)) {
                    if (currentState == 1) {
                        setState(0);
                        fading = true;
                        fadeTarget = 256;
                        exitRequested = true;
                        Main.getCanvas().exitRequested = exitRequested;
                    } else if (currentState == 12) {
                        setState(0);
                        pendingClose = true;
                    } else if (currentState == 4 || currentState == 9) {
                        setState(currentState == 9 ? 4 : 1);
                    }
                }
                if (currentState == 3 || currentState == 10 || currentState == 12) {
                    // scroll through instructions/credits text
                    int maxScroll = (lineCount * Main.fontHeight) - ((layout[currentState][2] - (Main.fontHeight << 1)) - 5);
                    if (Main.isKeyDown(3)) { scrollOffset += 3; }
                    if (Main.isKeyDown(2)) { scrollOffset -= 3; }
                    if (scrollOffset >= maxScroll) {
                        canScrollDown = false;
                        scrollOffset = maxScroll;
                    } else {
                        canScrollDown = true;
                    }
                    if (scrollOffset <= 0) {
                        scrollOffset = 0;
                        canScrollUp = false;
                    } else {
                        canScrollUp = true;
                    }
                } else {
                    if (currentState == 2) {
                        // scroll through highscores
                        int maxScroll = GameCanvasScreen.highscoreCount * lineHeight - 57;
                        if (Main.isKeyDown(3)) { scrollOffset += 3; }
                        if (Main.isKeyDown(2)) { scrollOffset -= 3; }
                        if (scrollOffset <= 0) {
                            scrollOffset = 0;
                            canScrollUp = false;
                        } else {
                            canScrollUp = true;
                        }
                        if (scrollOffset >= maxScroll) {
                            scrollOffset = maxScroll;
                            canScrollDown = false;
                        } else {
                            canScrollDown = true;
                        }
                    } else {
                        if (currentState == 6) {
                            // move through the letter grid; the last row holds the delete and end buttons
                            if (Main.isKeyPressed(3)) {
                                if (gridRow == 2 && gridCol != 0) {
                                    if (gridCol < 3 && gridCol > 0) {
                                        gridCol = 1;
                                    } else {
                                        if (gridCol < 6) {
                                            gridCol = 2;
                                        } else {
                                            gridCol = 3;
                                        }
                                    }
                                }
                                gridRow++;
                                if (gridRow > 3) {
                                    gridRow = 3;
                                }
                            }
                            if (Main.isKeyPressed(2)) {
                                if (gridRow == 3) {
                                    if (gridCol == 2) {
                                        gridCol = 4;
                                    } else {
                                        if (gridCol == 3) {
                                            gridCol = 6;
                                        }
                                    }
                                }
                                gridRow--;
                                if (gridRow < 0) {
                                    gridRow = 0;
                                }
                            }
                            if (Main.isKeyPressed(1)) { gridCol++; }
                            if (Main.isKeyPressed(0)) { gridCol--; }
                            if (gridCol < 0) { gridCol = 0; }
                            if (gridRow != 3) {
                                if (gridCol > 7) { gridCol = 7; }
                            } else {
                                if (gridCol > 3) { gridCol = 3; }
                            }
                            if (Main.isKeyPressed(6)) {
                                gridRow = 3;
                                gridCol = 3;
                            }
                            if (Main.isKeyPressed(4) || Main.isKeyPressed(5)) {
                                if (gridCol == 3 && gridRow == 3) {
                                    String name = textBuilder.toString();
                                    if (cursorPos != 0) {
                                        name = name.substring(0, cursorPos);
                                    } else name = " ";
                                    GameCanvasScreen.insertScore(name);
                                    setState(2);
                                } else if (gridCol == 2 && gridRow == 3) {
                                    cursorPos--;
                                    if (cursorPos < 0) { cursorPos = 0; }
                                    textBuilder.setCharAt(cursorPos, '\u0000');
                                } else {
                                    Font font = Main.getFont(0);
                                    Font font2 = Main.getFont(1);
                                    if (cursorPos >= maxTextLength) { cursorPos = maxTextLength - 1; }
                                    char letter = (char)('A' + gridCol + (gridRow << 3));
                                    String name = textBuilder.toString();
                                    name = name.substring(0, cursorPos);
                                    name = "\"" + name.toString() + "\"";
                                    // add the letter only while the name still fits
                                    if (font.stringWidth(name) < layout[2][1] - 24 && font2.stringWidth(name) < layout[6][1] - 24) {
                                        charBuffer[cursorPos] = letter;
                                        textBuilder.setCharAt(cursorPos, letter);
                                        cursorPos++;
                                    }
                                }
                            }
                        } else {
                            if (currentState == 7) {
                                switch (subState) {
                                    case 0:
                                        stateStart = tickCount;
                                        subState = 1;
                                        startBags = GameCanvasScreen.bagsCollected;
                                        startGold = GameCanvasScreen.goldCollected;
                                        startSeconds = GameCanvasScreen.secondsLeft;
                                        break;
                                    case 1:
                                        if (!buttonHeld && tickCount <= stateStart + 25) break;
                                        subState = 3;
                                        stateStart = tickCount;
                                        break;
                                    case 3:
                                        if ((!buttonHeld) && (tickCount % 2 != 0 || tickCount < stateStart + 12)) break;
                                        if (GameCanvasScreen.bagsCollected > 0) {
                                            GameCanvasScreen.score += Level.bagScore;
                                            GameCanvasScreen.bagsCollected--;
                                            break;
                                        }
                                        subState = 4;
                                        stateStart = tickCount;
                                        if (!buttonHeld) {
                                        }
                                        break;
                                    case 4:
                                        if ((!buttonHeld) && (tickCount % 2 != 0 || tickCount < stateStart + 12)) break;
                                        if (GameCanvasScreen.goldCollected > 0) {
                                            GameCanvasScreen.score += Level.goldScore;
                                            GameCanvasScreen.goldCollected--;
                                            break;
                                        }
                                        subState = 5;
                                        stateStart = tickCount;
                                        if (!buttonHeld) {
                                        }
                                        break;
                                    case 5:
                                        if (!buttonHeld && (tickCount % 2 != 0 || tickCount < stateStart + 12)) break;
                                        if (GameCanvasScreen.secondsLeft > 0) {
                                            GameCanvasScreen.score += Level.secondScore;
                                            GameCanvasScreen.secondsLeft--;
                                            // count up to two more bags per step while sped up
                                            int count = 2;
                                            while (buttonHeld && GameCanvasScreen.secondsLeft > 0 && count-- > 0) {
                                                GameCanvasScreen.score += Level.secondScore;
                                                GameCanvasScreen.secondsLeft--;
                                            }
                                            break;
                                        }
                                        subState = 6;
                                        stateStart = tickCount;
                                        break;
                                }
                            } else {
                                if (currentState == 8) { // new level message: auto-dismiss after 3 seconds
                                    if (System.currentTimeMillis() > timerStart + 3000L) {
                                        setState(0);
                                        Level.pendingScreen = Level.mainScreen;
                                    }
                                } else {
                                    if (currentState == 14 && gameMode != 0) { // return to game prompt: auto-dismiss after 3 seconds
                                        if (System.currentTimeMillis() > timerStart + 3000L) {
                                            resumeRequested = true;
                                            setState(0);
                                            Level.pendingScreen = Level.mainScreen;
                                        }
                                    } else {
                                        if (Main.isKeyPressed(3)) {
                                            cursor++;
                                            if (currentState == 1 && cursor == layout[1][3] - 1 && gameMode == 0) {
                                                cursor = 0;
                                            }
                                            if (cursor >= layout[currentState][3]) {
                                                cursor = 0;
                                            }
                                        }
                                        if (Main.isKeyPressed(2)) {
                                            cursor--;
                                            if (currentState == 1 && cursor < 0 && gameMode == 0) {
                                                cursor = layout[currentState][3] - 2;
                                            }
                                            if (cursor < 0) {
                                                cursor = layout[currentState][3] - 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (MessageOverlay.isActive()) {
                    if (Main.isKeyDown(3)) { MessageOverlay.scrollDown(); }
                    if (Main.isKeyDown(2)) { MessageOverlay.scrollUp(); }
                    if (Main.isKeyPressed(5) || Main.isKeyPressed(4) || Main.isKeyPressed(6)) {
                        if (MusicTrigger.pending) {
                            MusicTrigger.startTitleMusic();
                        }
                        MessageOverlay.close();
                    }
                }
            }
            if (hidden && pendingClose) {
                GameCanvasScreen.menuRequested = false;
            }
            if (startRequested && hidden) {
                return 2;
            }
            if (exitRequested && hidden && fadeLevel == 256) {
                return -1;
            }
            if (returnRequested && hidden) {
                GameCanvasScreen.menuRequested = false;
                return 1;
            }
            if (currentState == 9 && targetState != 9 && Main.getCanvas().state == 5) {
                return 3;
            }
            updateTransition();
            MessageOverlay.update();
            if (fading) {
                if (fadeLevel < fadeTarget) {
                    fadeLevel += 24;
                    if (fadeLevel >= fadeTarget) {
                        fadeLevel = fadeTarget;
                    }
                } else {
                    if (fadeLevel > fadeTarget) {
                        fadeLevel -= 24;
                        if (fadeLevel < 0) { fadeLevel = 0; }
                    }
                }
            }
            return Main.getCanvas().getState();
        }
        updateTransition();
        return 0;
    }

    public final void paint(Graphics g) {
        if (g == null) {
            return;
        }
        g.setColor(0xFFFFFF);
        if (transitionPos > 0 && inputActive) {
            int top = menuTop;
            int bottom = menuBottom;
            int left = menuLeft;
            int right = menuRight;
            g.setColor(fillColor);
            g.fillRect(left - 1, top - 1, (right - left) + 2, (bottom - top) + 2);
            g.setColor(borderColor);
            g.drawRect(left, top, right - left - 1, bottom - top - 1);
            g.setClip(left + 1, top + 1, (right - left) - 2, (bottom - top) - 2);

            Font f2 = Main.getFont(1);

            {
                Graphics g2 = g;
                Font f3 = Main.getFont(0);
                Font sizeH = f2;
                int bh2;
                if (gameMode != 0) {
                    bh2 = 13;
                } else {
                    bh2 = 15;
                }
                switch (currentState) {
                    case 1: { // MAIN MENU
                        int y = 2;
                        if (gameMode != 0) { // continue item
                            drawItem(g2, f3, sizeH, continueLabel, 2, true, layout[1][3] - 1);
                            y = bh2 + 2;
                        }
                        drawItem(g2, f3, sizeH, playLabel, y, true, 0);
                        int y2 = y + bh2;
                        drawItem(g2, f3, sizeH, highscoreLabel, y2, true, 1);
                        int y2b = y2 + bh2;
                        drawItem(g2, f3, sizeH, instructionsLabel, y2b, true, 2);
                        int y3 = y2b + bh2;
                        drawItem(g2, f3, sizeH, optionsLabel, y3, true, 3);
                        int y4 = y3 + bh2;
                        drawItem(g2, f3, sizeH, creditsLabel, y4, true, 4);
                        if (OperatorScreen.operatorEnabled) { // operator mode enabled
                            y4 += bh2;
                            drawItem(g2, f3, sizeH, OperatorScreen.operatorMenu, y4, true, 5);
                        }
                        y4 += bh2;
                        if (!OperatorScreen.operatorEnabled || (OperatorScreen.operatorEnabled && cursor > 3)) {
                            drawItem(g2, f3, sizeH, exitLabel, y4, true, OperatorScreen.operatorEnabled ? 6 : 5);
                            break;
                        }
                        break;
                    }
                    case 2: { // HIGHSCORES
                        int itemHeight = lineHeight;
                        drawItem(g2, f3, sizeH, highscoreLabel, 5, true, 0);
                        int i3 = 5 + bh2;
                        int vY = i3 + layout[currentState][0];
                        int vrY = vY - 2;
                        if (menuTop > vrY) {
                            vrY = menuTop;
                        }
                        {
                            int vx = menuLeft + 2;
                            int vy = vrY + 2;
                            int w2 = (menuRight - menuLeft) - 4;
                            int h3 = (menuBottom - vrY) - 4;
                            g2.setClip(vx, vy, w2, h3);
                        }
                        {
                            Graphics g3 = g2;
                            g3.setFont(f3);
                            int rY = vY - (scrollOffset % itemHeight);
                            int rStart = scrollOffset / itemHeight;
                            int rEnd = rStart + ((layout[currentState][2] - i3) / itemHeight) + 2;
                            if (rEnd > GameCanvasScreen.highscoreCount) {
                                rEnd = GameCanvasScreen.highscoreCount;
                            }
                            while (rStart < rEnd) {
                                String s5 = "" + Main.getCanvas().highscoreValues[rStart];
                                int w4 = f3.stringWidth(s5);
                                g3.setColor(0, 0, 0);
                                g3.drawString("" + (rStart + 1) + ". " + Main.getCanvas().highscoreNames[rStart], menuLeft + 5, rY + 2, 20);
                                g3.drawString(s5, (menuRight - (w4 + 3)), rY + Main.fontHeight + 2, 20);
                                g3.setColor(0xFFFFFF);
                                g3.drawString("" + (rStart + 1) + ". " + Main.getCanvas().highscoreNames[rStart], menuLeft + 3, rY, 20);
                                g3.drawString(s5, (menuRight - (w4 + 5)), rY + Main.fontHeight, 20);
                                rY += itemHeight;
                                rStart++;
                            }
                            g2.setClip(0, 0, Main.screenWidth, Main.screenHeight);
                            if (transitionPos == 256 && arrowSprite != null) {
                                int arrowX = menuRight - ((5 * arrowSprite.width) >> 1);
                                int arrowY = menuBottom - (arrowSprite.height >> 1);
                                if (canScrollUp) { // SCROLL UP ARROW
                                    arrowSprite.setPosition(arrowX, arrowY - ((tickCount & 4) >> 2));
                                    arrowSprite.frame = 1;
                                    arrowSprite.paint(g2);
                                }
                                if (canScrollDown) { // SCROLL DOWN ARROW
                                    arrowSprite.setPosition(arrowX + arrowSprite.width, arrowY + ((tickCount & 4) >> 2));
                                    arrowSprite.frame = 0;
                                    arrowSprite.paint(g2);
                                }
                            }
                            g2.setClip(menuLeft + 1, menuTop + 1,
                                    (menuRight - menuLeft) - 2,
                                    (menuBottom - menuTop) - 2);
                        }
                        break;
                    }
                    case 3: // INSTRUCTIONS
                    case 10: // CREDITS
                    case 12: { // CONFIRM DIALOG
                        drawItem(g2, f3, sizeH,
                                (currentState == 3) ? instructionsLabel :
                                        ((currentState == 10) ? creditsLabel : confirmLabel),
                                5, true, 0);
                        if (currentState == 12) {
                            break;
                        }
                        int i3 = 5 + bh2;
                        int vY = i3 + layout[currentState][0];
                        int vrY = vY - 2;
                        if (menuTop > vrY) {
                            vrY = menuTop;
                        }
                        {
                            int vx = menuLeft + 2;
                            int vy = vrY + 2;
                            int w2 = (menuRight - menuLeft) - 4;
                            int h3 = (menuBottom - vrY) - 4;
                            g2.setClip(vx, vy, w2, h3);
                        }
                        {
                            Graphics g3 = g2;
                            g3.setFont(f3);
                            int rY = vY - (scrollOffset % Main.fontHeight);
                            int rStart = scrollOffset / Main.fontHeight;
                            int rEnd = rStart + ((layout[currentState][2] - i3) / Main.fontHeight) + 2;
                            if (rEnd > lineCount) {
                                rEnd = lineCount;
                            }
                            while (rStart < rEnd) {
                                if (lines[rStart] != null) {
                                    String s = lines[rStart];
                                    int centerX = (Main.screenWidth - lineWidths[rStart]) >> 1;
                                    g3.setColor(0, 0, 0);
                                    g3.drawString(s, centerX + 2, rY + 2, 20);
                                    g3.setColor(0xFFFFFF);
                                    g3.drawString(s, centerX, rY, 20);
                                }
                                rY += Main.fontHeight;
                                rStart++;
                            }
                            g2.setClip(0, 0, Main.screenWidth, Main.screenHeight);
                            if (transitionPos == 256 && arrowSprite != null) {
                                int arrowX = menuRight - ((5 * arrowSprite.width) >> 1);
                                int arrowY = menuBottom - (arrowSprite.height >> 1);
                                if (canScrollUp) { // SCROLL UP ARROW
                                    arrowSprite.setPosition(arrowX, arrowY - ((tickCount & 4) >> 2));
                                    arrowSprite.frame = 1;
                                    arrowSprite.paint(g2);
                                }
                                if (canScrollDown) { // SCROLL DOWN ARROW
                                    arrowSprite.setPosition(arrowX + arrowSprite.width, arrowY + ((tickCount & 4) >> 2));
                                    arrowSprite.frame = 0;
                                    arrowSprite.paint(g2);
                                }
                            }
                            g2.setClip(menuLeft + 1, menuTop + 1,
                                    (menuRight - menuLeft) - 2,
                                    (menuBottom - menuTop) - 2);
                        }
                        break;
                    }
                    case 4: { // OPTIONS
                        drawItem(g2, f2, f2, optionsLabel, 2, true, -1);
                        int y = 2 + (bh2 + 7);
                        if (GameCanvasScreen.soundEnabled) { // sounds on/off
                            drawItem(g2, f3, sizeH, soundsOnLabel, y, true, 0);
                        } else {
                            drawItem(g2, f3, sizeH, soundsOffLabel, y, true, 0);
                        }
                        int y2 = y + bh2;
                        drawItem(g2, f3, sizeH, Language.languageLabels[Language.languageIndex], y2, true, 1);
                        drawItem(g2, f3, sizeH, backLabel, y2 + bh2, true, 2);
                        break;
                    }
                    case 5: { // PAUSE MENU
                        drawItem(g2, f2, f2, pauseLabel, 5, true, -1);
                        int y = 5 + (bh2 + 7);
                        drawItem(g2, f3, sizeH, pauseContinueLabel, y, true, 0);
                        int y2 = y + bh2;
                        if (GameCanvasScreen.soundEnabled) {
                            drawItem(g2, f3, sizeH, soundsOnLabel, y2, true, 1);
                        } else { // PAUSE SOUND OFF
                            drawItem(g2, f3, sizeH, soundsOffLabel, y2, true, 1);
                        }
                        drawItem(g2, f3, sizeH, (Main.getCanvas().state == 2) ? menuLabel : exitLabel, y2 + bh2, true, 2);
                        break;
                    }
                    case 6: { // NEW HIGHSCORE ENTRY
                        drawItem(g2, f2, f2, newHighscoreLabel, 3, true, -1);
                        int vY = 3 + (bh2 + 4);
                        int vX = (Main.screenWidth - layout[currentState][1]) >> 1;
                        int gridLeft = vX + ((layout[currentState][1] - 7 * charWidth - 8) >> 1);
                        int gridFullTop = layout[currentState][0] + vY;
                        Font gridFont = sizeH;
                        Font normalFont = f3;
                        g2.setFont(gridFont);
                        g2.setColor(0);
                        // letter shadows
                        char shadowLetter = 'A';
                        for (int rowIdx = 0; rowIdx < 4; rowIdx++) {
                            for (int colIdx = 0; colIdx < 8; colIdx++) {
                                if (colIdx == gridCol && rowIdx == gridRow) {
                                    g2.setFont(gridFont);
                                } else {
                                    g2.setFont(normalFont);
                                }
                                g2.drawChar(shadowLetter, gridLeft + colIdx * charWidth + 2, gridFullTop + rowIdx * charHeight + 2, 20);
                                if (++shadowLetter > 'Z') {
                                    break;
                                }
                            }
                        }
                        // letters, the selected one highlighted
                        char letterBase = 'A';
                        for (int row1 = 0; row1 < 4; row1++) {
                            for (int col = 0; col < 8; col++) {
                                if (col == gridCol && row1 == gridRow) {
                                    g2.setFont(gridFont);
                                    g2.setColor(16777045);
                                } else {
                                    g2.setFont(normalFont);
                                    g2.setColor(16777215);
                                }
                                g2.drawChar(letterBase, gridLeft + col * charWidth, gridFullTop + row1 * charHeight, 20);
                                if (++letterBase > 'Z') {
                                    break;
                                }
                            }
                        }
                        g2.setColor(0);
                        if (gridCol == 2 && gridRow == 3) {
                            g2.setFont(gridFont);
                        } else {
                            g2.setFont(normalFont);
                        }
                        g2.drawString(newHighscoreDelLabel, gridLeft + 2 * charWidth + 21 + 2 - 5, gridFullTop + 3 * charHeight + 2, 20);
                        if (gridCol == 3 && gridRow == 3) {
                            g2.setFont(gridFont);
                        } else {
                            g2.setFont(normalFont);
                        }
                        g2.drawString(newHighscoreEndLabel, gridLeft + 2 * charWidth + 41 + 2 + 20 - 5, gridFullTop + 3 * charHeight + 2, 20);
                        if (gridCol == 2 && gridRow == 3) {
                            g2.setFont(gridFont);
                            g2.setColor(16777045);
                        } else {
                            g2.setFont(normalFont);
                            g2.setColor(16777215);
                        }
                        g2.drawString(newHighscoreDelLabel, gridLeft + 2 * charWidth + 21 - 5, gridFullTop + 3 * charHeight, 20);
                        if (gridCol == 3 && gridRow == 3) {
                            g2.setFont(gridFont);
                            g2.setColor(16777045);
                        } else {
                            g2.setFont(normalFont);
                            g2.setColor(16777215);
                        }
                        g2.drawString(newHighscoreEndLabel, gridLeft + 2 * charWidth + 41 + 20 - 5, gridFullTop + 3 * charHeight, 20);
                        {
                            String displayStr = textBuilder.toString();
                            displayStr = displayStr.substring(0, cursorPos);
                            displayStr = "\"" + displayStr.toString() + "\"";
                            int nameWidth = gridFont.stringWidth(displayStr);
                            g2.setFont(gridFont);
                            g2.setColor(0);
                            g2.drawString(displayStr, ((Main.screenWidth - nameWidth) >> 1) + 2, gridFullTop + 4 * charHeight + 6 + 2 - 5 + 2, 20);
                            g2.setColor(16777215);
                            g2.drawString(displayStr, (Main.screenWidth - nameWidth) >> 1, gridFullTop + 4 * charHeight + 6 - 5 + 2, 20);
                        }
                        break;
                    }
                    case 7: { // SCORE TALLY
                        if (Level.mode == Level.scoreboardMode && targetState != 0) {
                            int subTick = tickCount - stateStart;
                            int listH = bh2 + (5 + Constants.tallyRowOffset);
                            {
                                g2.setFont(f2);
                                int slideY = menuTop + 8 - 5;
                                g2.setColor(0xFF, 0xFF, 0xFF);
                                if (slideY + 10 <= menuBottom) {
                                    String levelStr = scoreboardLevelLabel + " " + (Level.currentLevel + 1);
                                    g2.setColor(borderColor);
                                    g2.drawString(levelStr, ((Main.screenWidth - f2.stringWidth(levelStr)) / 2) + 1, slideY + 1, 20);
                                    g2.setColor(0xFF, 0xFF, 0xFF);
                                    g2.drawString(levelStr, ((Main.screenWidth - f2.stringWidth(levelStr)) / 2) + 0, slideY + 0, 20);
                                    slideY += listH + 6 + Constants.tallyRowOffset;
                                    int bonusX = menuRight - 8 - 20;
                                    int baseX = menuRight - 8 - 35;
                                    int starX = menuRight - 8 - 50;
                                    int cX   = menuRight - 8 - 55 - 2;
                                    int barX = menuLeft + 4;
                                    if (slideY + 10 <= menuBottom) {
                                        GameCanvasScreen.drawNumberRight(g2, starX, slideY, startBags - GameCanvasScreen.bagsCollected, 1);
                                        GameCanvasScreen.drawDigit(g2, cX, slideY, 10);
                                        GameCanvasScreen.drawDigit(g2, baseX, slideY, 11);
                                        GameCanvasScreen.drawNumberRight(g2, bonusX, slideY, (startBags - GameCanvasScreen.bagsCollected) * Level.bagScore, 4);
                                        moneySprite.frame = 0;
                                        moneySprite.setPosition(barX, slideY - 5);
                                        moneySprite.paint(g2);
                                        int gY = slideY + (listH + Constants.tallyRowOffset);
                                        if (gY + 10 <= menuBottom) {
                                            GameCanvasScreen.drawNumberRight(g2, starX, gY, startGold - GameCanvasScreen.goldCollected, 1);
                                            GameCanvasScreen.drawDigit(g2, cX, gY, 10);
                                            GameCanvasScreen.drawDigit(g2, baseX, gY, 11);
                                            GameCanvasScreen.drawNumberRight(g2, bonusX, gY, (startGold - GameCanvasScreen.goldCollected) * Level.goldScore, 4);
                                            goldSprite.frame = 0;
                                            goldSprite.setPosition(barX, gY - 9);
                                            goldSprite.paint(g2);
                                            gY = gY + (listH + Constants.tallyRowOffset);
                                            if (gY + 10 <= menuBottom) {
                                                GameCanvasScreen.drawNumberRight(g2, bonusX, gY, (startSeconds - GameCanvasScreen.secondsLeft) * Level.secondScore, 4);
                                                GameCanvasScreen.drawDigit(g2, baseX, gY, 11);
                                                int timerH = timerSprite.height * (GameCanvasScreen.levelTime - GameCanvasScreen.secondsLeft * 1000) / GameCanvasScreen.levelTime;
                                                timerSprite.setPosition(barX + 3, gY - 4);
                                                timerSprite.frame = 1;
                                                timerSprite.paint(g2);
                                                g2.setClip(barX + 3, gY - 4 + timerH, timerSprite.width, timerSprite.height - timerH);
                                                timerSprite.frame = 0;
                                                timerSprite.paint(g2);
                                                g2.setClip(0, 0, Main.screenWidth, Main.screenHeight);
                                                gY += listH + 4 + Constants.tallyRowOffset;
                                                if (gY + 10 <= menuBottom) {
                                                    String line2 = scoreboardScoreLabel;
                                                    int sbR = menuLeft + 8;
                                                    g2.setColor(borderColor);
                                                    if (subState != 6 || subTick % 4 < 2) {
                                                        g2.drawString(line2, sbR + 1, gY + 1, 20);
                                                    }
                                                    g2.setColor(0xFF, 0xFF, 0xFF);
                                                    if (subState != 6 || subTick % 4 < 2) {
                                                        g2.drawString(line2, sbR + 0, gY + 0, 20);
                                                    }
                                                    GameCanvasScreen.drawNumberRight(g2, bonusX - 5, gY, GameCanvasScreen.score, 5);
                                                    GameCanvasScreen.drawDigit(g2, baseX, gY, 11);
                                                    int sbL = menuLeft + 5;
                                                    int sbRight2 = menuRight;
                                                    g2.setColor(0);
                                                    g2.fillRect(sbL, gY - (listH - 10) / 2 + 2, (sbRight2 - sbL) - 5, 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 8: { // NEW LEVEL
                        {
                            g2.setFont(f2);
                            int dispY = menuTop + 5;
                            int dispX = 0xFF;
                            g2.setColor(dispX, dispX, dispX);
                            if (dispY + 10 <= menuBottom) {
                                String levelName = newLevelLabel;
                                g2.setColor(borderColor);
                                g2.drawString(levelName, ((Main.screenWidth - f2.stringWidth(levelName)) / 2) + 1, dispY + 1, 20);
                                dispX = 0xFF;
                                g2.setColor(dispX, dispX, dispX);
                                g2.drawString(levelName, ((Main.screenWidth - f2.stringWidth(levelName)) / 2) + 0, dispY + 0, 20);
                            }
                        }
                        break;
                    }
                    case 9: { // LANGUAGE SELECT
                        int y = 20;
                        for (int langIdx = 0; langIdx < 3; langIdx++) {
                            drawItem(g2, f3, sizeH, Language.languageNames[langIdx], y, true, langIdx);
                            y += bh2;
                        }
                        break;
                    }
                    case 13: { // WEBCODES
                        if (!GameCanvasScreen.webcodeSeen && targetState != 0) {
                            bh2 = bh2 + 6;
                            {
                                g2.setFont(f2);
                                int dispY = menuTop + 12;
                                int dispX = 0xFF;
                                g2.setColor(dispX, dispX, dispX);
                                if (dispY + 10 <= menuBottom) {
                                    String line = webcodesHint;
                                    g2.setColor(borderColor);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 1, dispY + 1, 20);
                                    dispX = 0xFF;
                                    g2.setColor(dispX, dispX, dispX);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 0, dispY + 0, 20);
                                    dispY = dispY + (bh2 + 8);
                                    line = webcodesHint2;
                                    g2.setColor(borderColor);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 1, dispY + 1, 20);
                                    dispX = 0xFF;
                                    g2.setColor(dispX, dispX, dispX);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 0, dispY + 0, 20);
                                    dispY += bh2;
                                    line = webcodesHint3;
                                    g2.setColor(borderColor);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 1, dispY + 1, 20);
                                    dispX = 0xFF;
                                    g2.setColor(dispX, dispX, dispX);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 0, dispY + 0, 20);
                                    dispY = dispY + (bh2 + 5);
                                    line = codeLabels[webcodeIndex];
                                    g2.setColor(borderColor);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 1, dispY + 1, 20);
                                    dispX = 0xFF;
                                    g2.setColor(dispX, dispX, dispX);
                                    g2.drawString(line, ((Main.screenWidth - f2.stringWidth(line)) / 2) + 0, dispY + 0, 20);
                                    if (Main.anyKeyPressed) {
                                        Level.mode = Level.playMode;
                                        GameCanvasScreen.webcodeSeen = true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
            hidden = false;
        } else {
            hidden = true;
        }
        if (fadeLevel > 0) {
            int h = (Main.screenHeight * fadeLevel * 2) >> 8;
            if (h > Main.screenHeight) {
                h = Main.screenHeight;
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, Main.screenWidth, h);
        }
        MessageOverlay.paint(g);
        if (buttonSprite != null) {
            buttonSprite.frame = 0;
            buttonSprite.setPosition(0, (Main.screenHeight - 16) + (leftButtonBob << 1));
            buttonSprite.draw(g);
            buttonSprite.frame = currentState == 1 ? 2 : 1;
            buttonSprite.setPosition(Main.screenWidth - 16, (Main.screenHeight - 16) + (rightButtonBob << 1));
            buttonSprite.draw(g);
        }
    }

    private void drawItem(Graphics g, Font f, Font f2, String s, int y, boolean center, int index) {
        y += layout[currentState][0];
        // HIGHLIGHT SELECTED ITEM
        int w4;
        if (cursor == index) {
            g.setFont(f2);
            w4 = f2.stringWidth(s);
        } else {
            g.setFont(f);
            w4 = f.stringWidth(s);
        }
        int x = (Main.screenWidth - w4) >> 1;
        g.setColor(0);
        g.drawString(s, x + 2, y + 2, 20);
        g.setColor(cursor == index ? 16777045 : 16777215);
        g.drawString(s, x, y, 20);
    }

    public MenuScreen() {
        charBuffer = new char[maxTextLength]; // create character buffer with capacity of maxTextLength characters
        textBuilder = new StringBuffer(maxTextLength); // create string buffer with capacity of maxTextLength
        textBuilder.setLength(maxTextLength); // expand string buffer to maxTextLength characters
    }
}
