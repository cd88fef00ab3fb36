/*
 * Opens the high score screen and checks the ten default names and scores. It also checks that
 * holding down scrolls the list and that the table is read back from the record store.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void tenDefaultScoresScrollAndAreReadFromTheRecordStore() throws Exception {
        Game.toMainMenu(null);
        Game.choose(1);
        Game.waitFor("the high scores", () -> Game.menuOpen(2));
        int[] scores = {4000, 3500, 3000, 2500, 2000, 1500, 1000, 750, 500, 250};
        for (int i = 0; i < 10; i++) {
            assertEquals(Language.getString("Highscore" + (i + 1)), Game.canvas().highscoreNames[i]);
            assertEquals(scores[i], Game.canvas().highscoreValues[i]);
        }
        // Holding the key for three frames' worth of time moves the list past its top.
        Game.hold(Game.DOWN, 600);
        assertTrue(Game.menuInt("scrollOffset") > 0);

        // The name for place 0 is written straight into the record store, and the reload picks it
        // up while its score stays 4000.
        RecordStorage.putString("high0", "Zed");
        RecordStorage.save();
        Game.restartStorage();
        assertEquals("Zed", Game.canvas().highscoreNames[0]);
        assertEquals(4000, Game.canvas().highscoreValues[0]);
    }
}
