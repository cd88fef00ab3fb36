/*
 * Builds the demo level once and checks resolveCollision with a 13 px box, in pixels.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level.resolveCollision on the first level's map: 40 px tiles, the floor's top at y 160. */
public class CollisionTest {
    private static Level level;

    @BeforeClass
    public static void loadTheFirstLevel() throws Exception {
        Game.toMainMenu(null);
        level = new Level();
        level.start(true);
    }

    private static int[] resolve(int x, int y, int lastX, int lastY) {
        int[] position = {x << 8, y << 8};
        level.resolveCollision(position, new int[]{lastX << 8, lastY << 8}, 13);
        return new int[]{position[0] >> 8, position[1] >> 8};
    }

    @Test
    public void aBodyMovingRightStopsAtTheStepsLeftSide() {
        // Box 232 to 244 meets the tile at 240: 240 − 13 + 6 = 233.
        assertArrayEquals(new int[]{233, 160}, resolve(238, 160, 230, 160));
    }

    @Test
    public void aBodyMovingLeftStopsAtTheMapsLeftEdge() {
        // Left edge −3 is solid: (−3 + 40) / 40 × 40 + 6 = 6.
        assertArrayEquals(new int[]{6, 160}, resolve(3, 160, 10, 160));
    }

    @Test
    public void aFallingBodyLandsOnTheFloor() {
        // Bottom 165 lies inside the floor, so the bottom is snapped to 165 / 40 × 40 = 160.
        assertArrayEquals(new int[]{60, 160}, resolve(60, 166, 60, 158));
    }

    @Test
    public void aRisingBodyStopsUnderTheBlock() {
        // Top 112: (112 / 40 + 1) × 40 + 13 = 133.
        assertArrayEquals(new int[]{540, 133}, resolve(540, 125, 540, 135));
    }

    @Test
    public void aBodyInTheOpenAndOneOverThePitMoveFreely() {
        assertArrayEquals(new int[]{100, 100}, resolve(100, 100, 96, 90));
        assertArrayEquals(new int[]{460, 200}, resolve(460, 200, 460, 190));
    }
}
