/*
 * Drives the game from its main menu into the instructions, checks their text has more than eight
 * lines and scrolls when down is held, then opens the credits, checks the version text, and
 * returns to the main menu each time.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextScreensTest {
    @Test
    public void instructionsAndCreditsWrapScrollAndReturn() throws Exception {
        Game.toMainMenu("/version.jad");
        Game.choose(2);
        Game.waitFor("the instructions", () -> Game.menuOpen(3));
        String[] lines = (String[]) Game.get(Game.menu(), "lines");
        assertTrue(lines.length > 8);
        Game.hold(Game.DOWN, 600);
        assertTrue(Game.menuInt("scrollOffset") > 0);
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));

        Game.choose(4);
        Game.waitFor("the credits", () -> Game.menuOpen(10));
        // Joining the lines lets one contains check search every credits line.
        assertTrue(String.join("|", (String[]) Game.get(Game.menu(), "lines")).contains("Version 1.0.0"));
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));
    }
}
