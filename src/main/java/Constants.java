/**
 * Holds shared tuning values and key bindings as static fields that other classes read directly.
 * Each keys array groups several raw key codes under one input name. The int fields are mutable
 * statics, so a reassignment is seen by every reader, including the seven score counters that
 * start at zero.
 */
public final class Constants {
    public static boolean debugMode = false;
    public static final int[] keysLeft = {52, -3, 2};
    public static final int[] keysRight = {54, -4, 5};
    public static final int[] keysUp = {50, -1, 1};
    public static final int[] keysDown = {56, -2, 6};
    public static final int[] keysFire = {-5, 20, 53};
    public static final int[] keysAction = {-202, -6};
    public static final int[] keysMenu = {-203, -7};
    public static int tileWidth = 40;
    public static int jumpFrames = 4;
    public static int tileHeight = 40;
    public static int playerWidth = 13;
    public static int playerHeight = 15;
    public static int maxNameLength = 8;
    public static int scoreA = 0;
    public static int scoreB = 0;
    public static int scoreC = 0;
    public static int scoreD = 0;
    public static int scoreE = 0;
    public static int scoreF = 0;
    public static int scoreG = 0;
    public static int tallyRowOffset = -3;
    public static int spawnDelay = 12;
    public static int screenLimit = 72;
    public static int screenHeight = 60;
    public static int groundLevel = 38;
    public static int minY = -10;
    public static int wipeStep = 20;
}
