/*
 * Checks that the language list comes first after the start and that it ignores the menu key. It
 * also checks that the chosen language is loaded before the intro.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theLanguageListComesFirstIgnoresTheMenuKeyAndLoadsTheChosenLanguage() throws Exception {
        Game.start(null);
        // State 5 is the language list.
        assertEquals(5, Game.canvas().state);
        Game.canvas().keyPressed(Game.BACK);
        // The menu key leaves its key state unset here.
        assertFalse(Main.keyStates[6]);
        Game.canvas().keyReleased(Game.BACK);
        // One DOWN picks language 1, whose word for Play is "Jugar".
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.waitFor("the intro", () -> Game.canvas().state == 4);
        assertEquals(1, Language.languageIndex);
        assertEquals("Jugar", Language.getString("MenuMainPlay"));
    }
}
