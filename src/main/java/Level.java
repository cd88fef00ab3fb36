import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The play field: a level of the level data with its tiles, the hero, the power-ups and the time
 * limit, and the HUD in the bottom 30 px. Positions are fixed point with 8 fractional bits, at the
 * bottom centre of a body.
 *
 * The level data is text. Each level is a block of lines, and an empty line ends it: first the
 * time limit in seconds, then the map rows, a tile a character: '#' solid, '.' empty, 'S' where the
 * hero starts, 'E' the exit, a digit a placed power-up that throws out the power-up of that index.
 */
public final class Level {
    public static boolean frameOnTime;
    public static final int playMode = 0;
    // The level is finished and its tally counts; the menu has the keys.
    public static final int modeFinished = 1;
    public static final int scoreboardMode = modeFinished;
    public static int mode = playMode;
    public static final int subModeRunning = 0;
    public static final int subModeStopped = 1;
    public static int subMode = subModeStopped;
    public static final int noScreen = 0;
    public static final int mainScreen = 1;
    public static final int resumeScreen = 2;
    public static int pendingScreen = noScreen;
    // What the tally adds for each money bag, gold coin and second left.
    public static final int bagScore = 100;
    public static final int goldScore = 50;
    public static final int secondScore = 10;
    public static int currentLevel;
    private static final int pickupScore = 25;
    private static final int clockTime = 10000;
    private static final int hudHeight = 30;
    // What a level in play waits for: its new-level message, its end, the tally, the webcode.
    private static final int stepMessage = 0;
    private static final int stepPlay = 1;
    private static final int stepTally = 2;
    private static final int stepWebcode = 3;
    private static final int[] topLeft = {0, 0};
    public int[] camera = new int[2];
    private boolean demo;
    private int step;
    private String[] rows;
    private int levelCount;
    private int timeLimit; // ms
    private int timeLeft; // ms
    private int exitX;
    private int exitY;
    private long lastUpdate;
    private Hero hero;
    private Vector powerUps = new Vector();
    private Sprite tileSprite;
    private Sprite exitSprite;
    private int[] tilePosition = new int[2];

    /**
     * With demo, the level stands behind the main menu and takes no input. Otherwise a game starts:
     * from the level that MenuScreen.gameMode records when the menu asked to resume, else from
     * GameCanvasScreen.levelIndex.
     */
    public final void start(boolean demo) {
        this.demo = demo;
        this.tileSprite = ResourceLoader.getSprite("Tile.kspr");
        this.exitSprite = ResourceLoader.getSprite("Exit.kspr");
        if (!demo) {
            currentLevel = MenuScreen.resumeRequested ? MenuScreen.gameMode : GameCanvasScreen.levelIndex;
            MenuScreen.resumeRequested = false;
        }
        this.startLevel();
    }

    private void startLevel() {
        this.loadLevel(currentLevel);
        this.timeLeft = this.timeLimit;
        this.lastUpdate = System.currentTimeMillis();
        mode = playMode;
        GameCanvasScreen.bagsCollected = 0;
        GameCanvasScreen.goldCollected = 0;
        if (!this.demo) {
            // stopped behind the new-level message until the menu lets play begin
            this.step = stepMessage;
            subMode = subModeStopped;
            pendingScreen = noScreen;
            MusicPlayer.play(false, 2);
            GameCanvasScreen.requestNewLevel(false);
        }
        this.followHero();
    }

    private void loadLevel(int number) {
        byte[] data = GameCanvasScreen.levelData;
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        String text = new String(data, 0, length);
        Vector levelRows = new Vector();
        this.levelCount = 0;
        boolean inLevel = false;
        int lineStart = 0;
        for (int i = 0; i <= length; i++) {
            if (i == length || text.charAt(i) == '\n') {
                String line = text.substring(lineStart, i).trim();
                lineStart = i + 1;
                if (line.length() == 0) {
                    inLevel = false;
                } else if (!inLevel) {
                    inLevel = true;
                    if (this.levelCount++ == number) {
                        this.timeLimit = Integer.parseInt(line) * 1000;
                    }
                } else if (this.levelCount - 1 == number) {
                    levelRows.addElement(line);
                }
            }
        }
        this.rows = new String[levelRows.size()];
        levelRows.copyInto(this.rows);
        this.powerUps.removeAllElements();
        for (int ty = 0; ty < this.rows.length; ty++) {
            for (int tx = 0; tx < this.rows[ty].length(); tx++) {
                char c = this.rows[ty].charAt(tx);
                // bottom centre of the tile
                int x = tx * Constants.tileWidth + (Constants.tileWidth >> 1);
                int y = (ty + 1) * Constants.tileHeight;
                if (c == 'S') {
                    this.hero = new Hero(x, y);
                } else if (c == 'E') {
                    this.exitX = tx;
                    this.exitY = ty;
                } else if (c >= '0' && c <= '9') {
                    this.powerUps.addElement(PowerUp.create(tx, ty, c - '0', x, y));
                }
            }
        }
    }

    /**
     * The next state of the canvas: 0 to stay, 1 back to the main menu.
     */
    public final int update(boolean input) {
        long now = System.currentTimeMillis();
        int elapsed = (int) (now - this.lastUpdate);
        this.lastUpdate = now;
        if (this.demo) {
            return 0;
        }
        switch (this.step) {
            case stepMessage:
                if (pendingScreen == mainScreen) {
                    pendingScreen = noScreen;
                    subMode = subModeRunning;
                    this.step = stepPlay;
                }
                return 0;
            case stepTally:
                // the tally gives the mode back when it closes
                if (mode == playMode) {
                    if (currentLevel < 4) {
                        MenuScreen.webcodeIndex = currentLevel;
                    }
                    GameCanvasScreen.webcodeSeen = false;
                    subMode = subModeStopped;
                    this.step = stepWebcode;
                    GameCanvasScreen.requestWebcode(false);
                }
                return 0;
            case stepWebcode:
                if (GameCanvasScreen.webcodeSeen) {
                    if (currentLevel + 1 == this.levelCount) {
                        GameCanvasScreen.gameComplete = true;
                        return 1;
                    }
                    currentLevel++;
                    MenuScreen.gameMode = currentLevel;
                    Main.getCanvas().storeProgress();
                    this.startLevel();
                }
                return 0;
            default:
                break;
        }
        if (!input) {
            return 0;
        }
        if (Main.isKeyPressed(6)) {
            GameCanvasScreen.requestMenu(false);
            return 0;
        }
        if (frameOnTime) {
            this.timeLeft -= elapsed;
        }
        this.hero.update(this, true);
        // paint, on another thread, walks the same list
        synchronized (this.powerUps) {
            for (int i = 0; i < this.powerUps.size(); i++) {
                PowerUp powerUp = (PowerUp) this.powerUps.elementAt(i);
                powerUp.update(this, this.hero);
                if (powerUp.state == 0) {
                    powerUp.dispose();
                    this.powerUps.removeElementAt(i--);
                }
            }
        }
        this.followHero();
        int[] position = this.hero.getPosition();
        int x = position[0] >> 8;
        int y = (position[1] >> 8) - 1;
        if (x / Constants.tileWidth == this.exitX && y >= 0 && y / Constants.tileHeight == this.exitY) {
            MusicPlayer.play(false, 3);
            GameCanvasScreen.secondsLeft = this.timeLeft / 1000;
            GameCanvasScreen.levelTime = this.timeLimit;
            mode = scoreboardMode;
            this.step = stepTally;
            GameCanvasScreen.requestTally(false);
        } else if (this.timeLeft <= 0 || y > this.rows.length * Constants.tileHeight) {
            GameCanvasScreen.lives--;
            if (GameCanvasScreen.lives < 0) {
                MusicPlayer.play(false, 1);
                return 1;
            }
            this.startLevel();
        }
        return 0;
    }

    private void followHero() {
        int[] position = this.hero.getPosition();
        int viewHeight = Main.screenHeight - hudHeight;
        this.camera[0] = Math.max(0, Math.min((position[0] >> 8) - (Main.screenWidth >> 1), this.rows[0].length() * Constants.tileWidth - Main.screenWidth));
        this.camera[1] = Math.max(0, Math.min((position[1] >> 8) - (viewHeight >> 1), this.rows.length * Constants.tileHeight - viewHeight));
    }

    /**
     * A body that moved into a solid tile is pushed back out of it on the axis it entered by: first
     * across, at its old height, then up or down. Its box is width wide and as high, the map's
     * sides are solid and what lies above or below the map is empty.
     */
    public final void resolveCollision(int[] position, int[] lastPosition, int width) {
        int half = width >> 1;
        int left = (position[0] >> 8) - half;
        int right = left + width - 1;
        int top = (lastPosition[1] >> 8) - width;
        int bottom = (lastPosition[1] >> 8) - 1;
        if (this.isSolid(left, top) || this.isSolid(left, bottom) || this.isSolid(right, top) || this.isSolid(right, bottom)) {
            if (position[0] > lastPosition[0]) {
                position[0] = (right / Constants.tileWidth * Constants.tileWidth - width + half) << 8;
            } else if (position[0] < lastPosition[0]) {
                // left + tileWidth keeps the division exact for the wall left of the map
                position[0] = ((left + Constants.tileWidth) / Constants.tileWidth * Constants.tileWidth + half) << 8;
            }
            left = (position[0] >> 8) - half;
            right = left + width - 1;
        }
        top = (position[1] >> 8) - width;
        bottom = (position[1] >> 8) - 1;
        if (this.isSolid(left, top) || this.isSolid(left, bottom) || this.isSolid(right, top) || this.isSolid(right, bottom)) {
            if (position[1] > lastPosition[1]) {
                position[1] = (bottom / Constants.tileHeight * Constants.tileHeight) << 8;
            } else if (position[1] < lastPosition[1]) {
                position[1] = ((top / Constants.tileHeight + 1) * Constants.tileHeight + width) << 8;
            }
        }
    }

    private boolean isSolid(int x, int y) {
        if (x < 0 || x >= this.rows[0].length() * Constants.tileWidth) {
            return true;
        }
        if (y < 0 || y >= this.rows.length * Constants.tileHeight) {
            return false;
        }
        return this.rows[y / Constants.tileHeight].charAt(x / Constants.tileWidth) == '#';
    }

    /**
     * Every power-up adds to the score; a placed one throws out the power-up its kind names. By
     * sprite index: the clock adds time, the gold coin and the money bag count for the tally, the
     * life adds a life.
     */
    public final void collectPowerUp(PowerUp powerUp) {
        if (powerUp.state == 1) {
            PowerUp thrown = new PowerUp();
            thrown.index = powerUp.kind;
            thrown.loadSprite();
            thrown.launch(powerUp.position);
            this.powerUps.addElement(thrown);
        }
        powerUp.state = 0;
        GameCanvasScreen.score += pickupScore;
        switch (powerUp.index) {
            case 2:
                this.timeLeft += clockTime;
                break;
            case 3:
                GameCanvasScreen.goldCollected++;
                break;
            case 6:
                GameCanvasScreen.lives++;
                break;
            case 7:
                GameCanvasScreen.bagsCollected++;
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        // nothing to draw between dispose and the next start
        if (this.hero == null) {
            return;
        }
        g.setColor(6724044);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        for (int ty = this.camera[1] / Constants.tileHeight; ty < this.rows.length && ty * Constants.tileHeight < this.camera[1] + Main.screenHeight; ty++) {
            for (int tx = this.camera[0] / Constants.tileWidth; tx < this.rows[ty].length() && tx * Constants.tileWidth < this.camera[0] + Main.screenWidth; tx++) {
                char c = this.rows[ty].charAt(tx);
                Sprite sprite = c == '#' ? this.tileSprite : (c == 'E' ? this.exitSprite : null);
                if (sprite != null) {
                    this.tilePosition[0] = tx * Constants.tileWidth - this.camera[0];
                    this.tilePosition[1] = ty * Constants.tileHeight - this.camera[1];
                    sprite.draw(g, this.tilePosition, topLeft, false);
                }
            }
        }
        synchronized (this.powerUps) {
            for (int i = 0; i < this.powerUps.size(); i++) {
                ((PowerUp) this.powerUps.elementAt(i)).render(g, this);
            }
        }
        this.hero.paint(g, this.camera);
        if (!this.demo) {
            // HUD: score, lives, seconds left
            int y = Main.screenHeight - 20;
            g.setColor(0);
            g.fillRect(0, Main.screenHeight - hudHeight, Main.screenWidth, hudHeight);
            GameCanvasScreen.drawNumberRight(g, 4, y, GameCanvasScreen.score, 6);
            GameCanvasScreen.drawNumberRight(g, (Main.screenWidth >> 1) - 2, y, GameCanvasScreen.lives, 1);
            GameCanvasScreen.drawNumberRight(g, Main.screenWidth - 19, y, Math.max(this.timeLeft, 0) / 1000, 3);
        }
    }

    public final void dispose() {
        for (int i = 0; i < this.powerUps.size(); i++) {
            ((PowerUp) this.powerUps.elementAt(i)).dispose();
        }
        this.powerUps.removeAllElements();
        this.hero = null;
    }
}
