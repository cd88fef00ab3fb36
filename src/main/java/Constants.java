/**
 * Global tuning values. Only the arrays are final, and their elements can still be written. The
 * ints are plain statics that any class may change.
 */
public final class Constants {
    public static boolean debugMode = false;
    public static final int[] pickupFramesA = {52, -3, 2};
    public static final int[] pickupFramesB = {54, -4, 5};
    public static final int[] pickupFramesC = {50, -1, 1};
    public static final int[] pickupFramesD = {56, -2, 6};
    public static final int[] pickupFramesE = {-5, 20, 53};
    public static final int[] hitFrames = {-202, -6};
    public static final int[] deathFrames = {-203, -7};
    public static int tileWidth = 40;
    public static int jumpFrames = 4;
    public static int tileHeight = 40;
    public static int playerWidth = 13;
    public static int playerHeight = 15;
    public static int playerSpeed = 8;
    public static int scoreA = 0;
    public static int scoreB = 0;
    public static int scoreC = 0;
    public static int scoreD = 0;
    public static int scoreE = 0;
    public static int scoreF = 0;
    public static int scoreG = 0;
    public static int offsetX = -3;
    public static int spawnDelay = 12;
    public static int screenLimit = 72;
    public static int screenHeight = 60;
    public static int groundLevel = 38;
    public static int minY = -10;
    public static int wipeStep = 20;
}
