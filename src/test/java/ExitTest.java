/*
 * Checks that the main menu's Exit item fades out and destroys the MIDlet even when a saved game
 * could be continued.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theExitItemFadesAndDestroysTheMidletEvenWithAGameToContinue() throws Exception {
        Game.toMainMenu(null);
        // gameMode 1 stands for a game to continue.
        MenuScreen.gameMode = 1;
        Game.choose(5);
        // Either a fade level above zero or highscore names already gone ends this wait.
        Game.waitFor("the fade", () -> Game.canvas().highscoreNames == null || Game.menuInt("fadeLevel") > 0);
        Game.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != Main.instance);
        assertNull(Game.get(Game.canvas(), "menu"));
        assertFalse(MenuScreen.resumeRequested);
    }
}
