import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless runner, in this JVM (each test class runs in a JVM
 * of its own), and drives it as a player does: with the device's key codes on the canvas.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    /** Starts the MIDlet; jad, when not null, is a test resource with the JAD attributes. */
    static void start(String jad) throws Exception {
        System.setProperty("java.awt.headless", "true");
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        if (jad != null) {
            args.add("--propertiesjad");
            args.add(new java.io.File(Game.class.getResource(jad).toURI()).getPath());
        }
        args.add("Main");
        Headless.main(args.toArray(new String[0]));
        waitFor("the language list", () -> menuOpen(9));
    }

    /** From the start, in English, through the intro (skipped with fire) to the main menu. */
    static void toMainMenu(String jad) throws Exception {
        start(jad);
        press(SELECT);
        waitFor("the intro", () -> canvas().state == 4);
        press(FIRE);
        waitFor("the welcome message", MessageOverlay::isActive);
        press(FIRE);
        waitFor("the main menu", () -> menuOpen(1));
    }

    /** As after a restart: the record store is read again into an empty cache. */
    static void restartStorage() {
        set(RecordStorage.class, "keys", new java.util.Vector());
        set(RecordStorage.class, "values", new java.util.Vector());
        canvas().saveProgress();
    }

    /** From the main menu through Play and the new-level message into play. */
    static void toPlay() throws Exception {
        toMainMenu(null);
        choose(0);
        waitFor("the new-level message", () -> canvas().state == 2 && menuOpen(8));
        press(SELECT);
        waitFor("play", () -> Level.subMode == Level.subModeRunning);
    }

    /** From play through the pause menu's Menu item to its confirmation. */
    static void toConfirmation() {
        press(BACK);
        waitFor("the pause menu", () -> menuOpen(5));
        choose(2);
        waitFor("the confirmation", () -> menuOpen(12));
    }

    static Hero hero() {
        return (Hero) get(level(), "hero");
    }

    /** Puts the hero's bottom centre at x, y (pixels). */
    static void teleport(int x, int y) {
        int[] position = hero().getPosition();
        position[0] = x << 8;
        position[1] = y << 8;
    }

    static int heroX() {
        return hero().getPosition()[0] >> 8;
    }

    static int heroY() {
        return hero().getPosition()[1] >> 8;
    }

    static GameCanvasScreen canvas() {
        return Main.getCanvas();
    }

    static MenuScreen menu() {
        return (MenuScreen) get(canvas(), "menu");
    }

    static Level level() {
        return (Level) get(canvas(), "level");
    }

    static int menuInt(String name) {
        return (Integer) get(menu(), name);
    }

    /** The menu shows state, its box wide open, and takes keys. */
    static boolean menuOpen(int state) {
        return canvas() != null && menu() != null && menuInt("currentState") == state && menu().targetState == state
                && menuInt("transitionPos") == 256 && !MessageOverlay.isActive();
    }

    /** Presses and releases a key, each for a little more than a frame. */
    static void press(int keyCode) {
        canvas().keyPressed(keyCode);
        sleep(200);
        canvas().keyReleased(keyCode);
        sleep(200);
    }

    static void hold(int keyCode, long millis) {
        canvas().keyPressed(keyCode);
        sleep(millis);
        canvas().keyReleased(keyCode);
        sleep(200);
    }

    /** Moves the menu's cursor to item with down presses, then selects it. */
    static void choose(int item) {
        while (menuInt("cursor") != item) {
            press(DOWN);
        }
        press(SELECT);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object get(Object owner, String name) {
        try {
            Field field = fieldOf(owner, name);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            fieldOf(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field fieldOf(Object owner, String name) throws NoSuchFieldException {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
