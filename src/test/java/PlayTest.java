/*
 * Moves the hero in a running level and checks its motion. It walks right, is stopped by the step
 * wall, jumps well above the floor and lands again, and the camera follows a teleport while the
 * level timer counts down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void theHeroWalksJumpsStopsAtWallsAndFloorsTheViewFollowsAndTimeRuns() throws Exception {
        Game.toPlay();
        // The hero stands on the floor at y 160.
        assertEquals(160, Game.heroY());
        int startX = Game.heroX();
        Game.hold(Game.RIGHT, 500);
        assertTrue(Game.heroX() > startX);

        // the step at column 6 stops the body with its right edge at x 239
        Game.teleport(200, 160);
        Game.hold(Game.RIGHT, 1500);
        // The centre stays at 233 while the body's right edge rests against the step.
        assertEquals(233, Game.heroX());
        assertEquals(160, Game.heroY());

        // UP is held for about a second while the lowest y is sampled every 20 ms, and y shrinks
        // upward.
        Game.canvas().keyPressed(Game.UP);
        int highest = 160;
        for (int i = 0; i < 50; i++, Game.sleep(20)) {
            highest = Math.min(highest, Game.heroY());
        }
        Game.canvas().keyReleased(Game.UP);
        // A peak below 120 means the jump rose more than 40 pixels above the floor at 160.
        assertTrue(highest < 120);
        Game.waitFor("the landing", () -> Game.heroY() == 160);

        Game.teleport(500, 160);
        // The camera settles with the hero 88 pixels right of its left edge, which here is 500 -
        // 88 = 412.
        Game.waitFor("the view", () -> Game.level().camera[0] == 500 - 88);

        int timeLeft = (Integer) Game.get(Game.level(), "timeLeft");
        Game.sleep(1000);
        // After a 1000 ms sleep the timer must have dropped by at least 500, which leaves slack
        // for frame timing.
        assertTrue((Integer) Game.get(Game.level(), "timeLeft") <= timeLeft - 500);
    }
}
