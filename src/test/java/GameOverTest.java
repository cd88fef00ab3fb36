/*
 * Walks a game to its end and checks the whole path. A fall costs one life and restarts the level,
 * and running out of time with no lives left opens the game-over message. After that come the name
 * grid and a high score table that is also written to the record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void aFallCostsALifeAndTheLastOneEndsInTheNameGridAndTheHighScores() throws Exception {
        Game.toPlay();
        assertEquals(2, GameCanvasScreen.lives);
        // Placing the hero at x 460, y 150 makes it fall, which takes one of the two lives.
        Game.teleport(460, 150);
        Game.waitFor("the level again", () -> GameCanvasScreen.lives == 1 && Game.menuOpen(8));
        // The restarted level puts the hero back at x 60.
        assertEquals(60, Game.heroX());
        Game.press(Game.SELECT);
        Game.waitFor("play", () -> Level.subMode == Level.subModeRunning);

        GameCanvasScreen.lives = 0;
        GameCanvasScreen.score = 5000;
        // With no lives left, letting the time run out ends the game, and 5000 beats the top
        // default of 4000.
        Game.set(Game.level(), "timeLeft", 0);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && MessageOverlay.isActive());
        assertTrue(((String[]) Game.get(MessageOverlay.class, "lines"))[0].startsWith("The game is over"));
        Game.press(Game.SELECT);
        Game.waitFor("the name grid", () -> Game.menuOpen(6));
        // RIGHT moves to B and SELECT enters it, and the next two keys end the entry.
        Game.press(Game.RIGHT);
        Game.press(Game.SELECT);
        Game.press(Game.BACK);
        Game.press(Game.SELECT);
        Game.waitFor("the high scores", () -> Game.menuOpen(2));
        assertEquals("B", Game.canvas().highscoreNames[0]);

        // Clearing the name in memory shows that the value seen after the reload comes from the
        // record store.
        Game.canvas().highscoreNames[0] = null;
        Game.restartStorage();
        assertEquals("B", Game.canvas().highscoreNames[0]);
        assertEquals(5000, Game.canvas().highscoreValues[0]);
        // The default 4000 moves down one place below the new score.
        assertEquals(4000, Game.canvas().highscoreValues[1]);
    }
}
