/*
 * Collects two power-ups and finishes the first level, then checks the tally's arithmetic, the
 * webcode and the move on to level 1. It also checks that Continue, after a reload from the record
 * store, resumes at level 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelCompleteTest {
    @Test
    public void theTallyCountsTheWebcodeShowsTheNextLevelStartsAndContinueResumesThere() throws Exception {
        Game.toPlay();
        // Index 7 is the bag and index 3 the gold, whose points the tally adds below.
        for (int index : new int[]{7, 3}) {
            PowerUp powerUp = new PowerUp();
            powerUp.index = index;
            Game.level().collectPowerUp(powerUp);
        }
        int score = GameCanvasScreen.score;
        // x 660 is the first level's end.
        Game.teleport(660, 160);
        Game.waitFor("the tally", () -> Game.menuOpen(7));
        assertEquals(Level.scoreboardMode, Level.mode);
        Game.waitFor("the tally's end", () -> Game.menuInt("subState") == 6);
        int seconds = Game.menuInt("startSeconds");
        // More than 80 seconds remain after the short walk.
        assertTrue(seconds > 80);
        // Example: with 90 seconds left, the tally adds the bag, the gold and 90 times secondScore
        // to the score from before the finish.
        assertEquals(score + Level.bagScore + Level.goldScore + seconds * Level.secondScore, GameCanvasScreen.score);

        Game.press(Game.SELECT);
        Game.waitFor("the webcode", () -> Game.menuOpen(13));
        assertEquals(0, MenuScreen.webcodeIndex);
        Game.press(Game.FIRE);
        Game.waitFor("the second level", () -> Level.currentLevel == 1 && Game.menuOpen(8));
        // Reaching level 1 records that there is a game to continue.
        assertEquals(1, MenuScreen.gameMode);

        Game.press(Game.SELECT);
        Game.toConfirmation();
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && Game.menuOpen(1));
        // These are reset in memory only, so the asserts after the reload show the values read
        // from storage.
        MenuScreen.gameMode = 0;
        Level.currentLevel = 0;
        Game.restartStorage();
        assertEquals(1, MenuScreen.gameMode);
        // Up from item 0 wraps to Continue, item 6.
        Game.set(Game.menu(), "cursor", 0);
        Game.press(Game.UP);
        Game.press(Game.SELECT);
        Game.waitFor("the game", () -> Game.canvas().state == 2 && Game.menuOpen(8));
        assertEquals(1, Level.currentLevel);
    }
}
