/*
 * Checks power-ups in one game started once for the class. A placed power-up throws out another,
 * and the indices change time, lives, bags and score. A launched power-up bounces, settles on the
 * floor and expires unless its index is 0. The shared game is why the checks compare with values
 * taken at the start of each test.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PowerUpsTest {
    @BeforeClass
    public static void play() throws Exception {
        Game.toPlay();
    }

    private static Vector powerUps() {
        // The level's list of power-ups, read through its field.
        return (Vector) Game.get(Game.level(), "powerUps");
    }

    /**
     * Returns the first power-up with both this index and this kind, or null if none matches.
     */
    private static PowerUp withIndex(int index, int kind) {
        for (Object each : powerUps().toArray()) {
            if (((PowerUp) each).index == index && ((PowerUp) each).kind == kind) {
                return (PowerUp) each;
            }
        }
        return null;
    }

    @Test
    public void aPlacedPowerUpThrowsOutTheOneItsKindNamesAndBothAreCollected() {
        int score = GameCanvasScreen.score;
        // This placed one, kind 3 and index 5, throws out the index 3, kind 0 one.
        PowerUp placed = withIndex(5, 3);
        Game.teleport(placed.position[0] >> 8, 160);
        // State 0 marks a collected power-up.
        Game.waitFor("the placed one collected", () -> placed.state == 0 && withIndex(3, 0) != null);
        // Each collection adds 25, so the two together add 50.
        assertEquals(score + 25, GameCanvasScreen.score);
        PowerUp coin = withIndex(3, 0);
        // The thrown one is only reached once it has landed and bounced.
        Game.waitFor("the thrown one on the floor", () -> (Boolean) Game.get(coin, "bounced"));
        Game.teleport(coin.position[0] >> 8, coin.position[1] >> 8);
        Game.waitFor("the thrown one collected", () -> coin.state == 0);
        assertEquals(score + 50, GameCanvasScreen.score);
        // Index 3 counts as gold.
        assertEquals(1, GameCanvasScreen.goldCollected);
    }

    @Test
    public void eachIndexHasItsEffect() {
        Level level = Game.level();
        int[] effects = {2, 6, 7, 9};
        int lives = GameCanvasScreen.lives;
        int bags = GameCanvasScreen.bagsCollected;
        int score = GameCanvasScreen.score;
        // Setting the time to a known 30000 makes the time bonus measurable, and the total must
        // exceed 38000.
        Game.set(level, "timeLeft", 30000);
        for (int index : effects) {
            PowerUp powerUp = new PowerUp();
            powerUp.index = index;
            // State 3 is the one a resting power-up has, and collecting it sets 0.
            powerUp.state = 3;
            level.collectPowerUp(powerUp);
            assertEquals(0, powerUp.state);
        }
        assertTrue((Integer) Game.get(level, "timeLeft") > 38000);
        assertEquals(lives + 1, GameCanvasScreen.lives);
        assertEquals(bags + 1, GameCanvasScreen.bagsCollected);
        // Each of the four indices also adds 25 points, besides its own effect.
        assertEquals(score + 4 * 25, GameCanvasScreen.score);
    }

    @Test
    public void aLaunchedPowerUpBouncesSettlesAndExpiresButIndexZeroStays() {
        // A level of its own, not the one on the canvas, so the launched power-ups do not touch
        // the running game.
        Level level = new Level();
        level.start(true);
        PowerUp bag = launched(7);
        PowerUp blackDiamond = launched(0);
        int bounces = 0;
        int lastVelocity = 0;
        // Bounces are counted as the vertical velocity turns from positive (falling) to negative.
        for (int tick = 0; tick < 256; tick++) {
            bag.update(level, null);
            blackDiamond.update(level, null);
            int velocity = ((int[]) Game.get(bag, "velocity"))[1];
            if (lastVelocity > 0 && velocity < 0) {
                bounces++;
            }
            lastVelocity = velocity;
        }
        assertTrue(bounces >= 1);
        // After 256 ticks the bag has come to rest on the floor at y 160.
        assertEquals(3, bag.state);
        assertEquals(160, bag.position[1] >> 8);
        bag.update(level, null);
        // One more tick expires it in place, with state 0, without moving it.
        assertEquals(160, bag.position[1] >> 8);
        assertEquals(0, bag.state);
        for (int tick = 0; tick < 300; tick++) {
            blackDiamond.update(level, null);
        }
        // The index 0 power-up is still resting after 556 ticks, where the bag expired after 257.
        assertEquals(3, blackDiamond.state);
    }

    /**
     * The sprite is loaded before launching, and the start point is in 8.8 fixed point, so 100 <<
     * 8 is pixel 100.
     */
    private static PowerUp launched(int index) {
        PowerUp powerUp = new PowerUp();
        powerUp.index = index;
        powerUp.loadSprite();
        powerUp.launch(new int[]{100 << 8, 100 << 8});
        return powerUp;
    }
}
