/*
 * Plays the last level to its end and checks the whole finish. The tally, the webcode screen and
 * the main menu follow, and the menu shows the closing message and then leads on to the name grid.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameCompleteTest {
    @Test
    public void finishingTheLastLevelEndsInTheMainMenuWithTheMessage() throws Exception {
        Game.toMainMenu(null);
        // With a game to continue, up from Play wraps to Continue, which resumes level 1, the last
        // one.
        MenuScreen.gameMode = 1;
        Game.press(Game.UP);
        Game.press(Game.SELECT);
        Game.waitFor("the last level", () -> Game.canvas().state == 2 && Game.menuOpen(8));
        Game.press(Game.SELECT);
        Game.waitFor("play", () -> Level.subMode == Level.subModeRunning);
        // Moving the hero to x 700 reaches the level's end.
        Game.teleport(700, 160);
        Game.waitFor("the tally's end", () -> Game.menuOpen(7) && Game.menuInt("subState") == 6);
        Game.press(Game.SELECT);
        Game.waitFor("the webcode", () -> Game.menuOpen(13));
        // Level 1 shows webcode 1, where the first level in LevelCompleteTest shows 0.
        assertEquals(1, MenuScreen.webcodeIndex);
        Game.press(Game.FIRE);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && MessageOverlay.isActive());
        assertTrue(((String[]) Game.get(MessageOverlay.class, "lines"))[0].startsWith("You made it"));
        assertFalse(GameCanvasScreen.gameComplete);
        // State 6 is the name grid that GameOverTest reaches after the game ends, so the closing
        // message gives way to it.
        assertEquals(6, Game.menu().targetState);
    }
}
