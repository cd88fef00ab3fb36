import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the screen size, the fonts and the keys that the screens read, and runs the
 * canvas's own start sequence on a thread of its own.
 */
public final class Main extends MIDlet implements Runnable {
    public static Main instance;
    public static Main midlet;
    public static Random random = new Random();
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static int fontHeight;
    // The key sets that Constants holds: the number keys, the device's key codes and the codes of other devices.
    public static final int[] keysUp = Constants.keysUp;
    public static final int[] keysDown = Constants.keysDown;
    public static final int[] keysLeft = Constants.keysLeft;
    public static final int[] keysRight = Constants.keysRight;
    public static final int[] keysFire = Constants.keysFire;
    public static final int[] keysAction = Constants.keysAction;
    public static final int[] keysMenu = Constants.keysMenu;
    // Key indices: 0 left, 1 right, 2 up, 3 down, 4 fire, 5 action (left soft key), 6 menu (right soft key).
    public static boolean[] keyStates = new boolean[7]; // held now
    public static boolean[] keyHits = new boolean[7]; // pressed since the last poll
    private static boolean[] keysPressed = new boolean[7]; // pressed before this frame's poll
    public static boolean fireHeld;
    public static int keyPressCount;
    public static boolean anyKeyPressed; // a key was pressed since the keys were last cleared
    public static int idleTicks;
    private static Font[] fonts;
    private static GameCanvasScreen canvas;

    public Main() {
        instance = this;
        midlet = this;
    }

    protected void startApp() {
        if (canvas != null) {
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        canvas = new GameCanvasScreen();
        Display.getDisplay(this).setCurrent(canvas);
        width = screenWidth = canvas.getWidth();
        height = screenHeight = canvas.getHeight();
        fonts = new Font[]{Font.getFont(0, 0, 8), Font.getFont(0, 1, 8)};
        fontHeight = fonts[0].getHeight();
        new MusicPlayer();
        new Thread(this).start();
    }

    public void run() {
        canvas.initGame();
        canvas.gameLoop();
        int chosenLanguage = Language.languageIndex;
        canvas.loadResources();
        canvas.saveProgress();
        // The stored language gives way to the one chosen at this start.
        Language.languageIndex = chosenLanguage;
        canvas.mainLoop();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.release();
    }

    public static GameCanvasScreen getCanvas() {
        return canvas;
    }

    public static Main getMidlet() {
        return instance;
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * 0 is the plain font, 1 the highlighted one.
     */
    public static Font getFont(int style) {
        return fonts[style];
    }

    /**
     * Polls the keys once a frame and counts the frames without a key.
     */
    public static void processInput() {
        poll(false);
        idleTicks++;
    }

    /**
     * The poll of a screen that waits on a key outside the frame loop: a key held since before it
     * counts only when it is pressed again.
     */
    public static void updateKeys() {
        poll(true);
    }

    private static void poll(boolean forgetHeld) {
        synchronized (canvas) {
            for (int i = 0; i < keyHits.length; i++) {
                keysPressed[i] = keyHits[i];
                keyHits[i] = false;
                if (forgetHeld) {
                    keyStates[i] = false;
                }
            }
        }
    }

    /**
     * Held, or tapped since the last poll.
     */
    public static boolean isKeyDown(int key) {
        return keyStates[key] || keysPressed[key];
    }

    public static boolean isKeyPressed(int key) {
        return keysPressed[key];
    }

    /**
     * Like isKeyPressed, but the press is taken: later readers in this frame do not see it.
     */
    public static boolean consumeKey(int key) {
        boolean pressed = keysPressed[key];
        keysPressed[key] = false;
        return pressed;
    }

    public static void clearKeys() {
        synchronized (canvas) {
            for (int i = 0; i < keyHits.length; i++) {
                keyStates[i] = false;
                keyHits[i] = false;
                keysPressed[i] = false;
            }
            anyKeyPressed = false;
        }
    }

    public static void onKeyPressed(int key) {
        idleTicks = 0;
        anyKeyPressed = true;
    }

    /**
     * The pause menu opened: the music stops until it is requested again.
     */
    public static void onPause() {
        MusicPlayer.stop();
    }
}
