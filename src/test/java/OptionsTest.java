/*
 * Switches sound and language from the options screen and checks that both changes take effect at
 * once. A reload from the record store then brings back the stored values.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundAndLanguageAreSwitchedStoredAndInForceAfterARestart() throws Exception {
        Game.toMainMenu(null);
        Game.choose(3);
        Game.waitFor("the options", () -> Game.menuOpen(4));
        // The cursor starts on the sound item, so this first SELECT turns sound off.
        Game.press(Game.SELECT);
        assertFalse(GameCanvasScreen.soundEnabled);
        // Clearing the track makes the next assert prove that switching sound on starts track 0.
        Game.set(MusicPlayer.class, "currentTrack", -1);
        Game.press(Game.SELECT);
        assertTrue(GameCanvasScreen.soundEnabled);
        assertEquals(0, Game.get(MusicPlayer.class, "currentTrack"));
        Game.press(Game.SELECT); // off again, to be stored

        // Item 1 opens the language list, where item 2 is chosen, and the strings change at once.
        Game.choose(1);
        Game.waitFor("the language list", () -> Game.menuOpen(9));
        Game.choose(2);
        Game.waitFor("the options", () -> Game.menuOpen(4));
        assertEquals(2, Language.languageIndex);
        assertEquals("Jogar", Language.getString("MenuMainPlay"));
        // In the options, item 2 leads back to the main menu.
        Game.choose(2);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));

        // Both are set against the stored values, so the reload must restore language 2 and sound
        // off.
        Language.languageIndex = 0;
        GameCanvasScreen.soundEnabled = true;
        Game.restartStorage();
        assertEquals(2, Language.languageIndex);
        assertFalse(GameCanvasScreen.soundEnabled);
    }
}
