/*
 * Pauses play with the menu key and checks the pause menu. The sound item switches and stores the
 * sound without the time running, Continue resumes the clock, and the Menu item asks to confirm
 * before leaving.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
    @Test
    public void theMenuKeyPausesAndContinueSoundAndMenuDoTheirPart() throws Exception {
        Game.toPlay();
        Game.press(Game.BACK);
        Game.waitFor("the pause menu", () -> Game.menuOpen(5));
        assertTrue(GameCanvasScreen.menuRequested);
        // The time is taken while paused, so the sound switch can be shown not to advance it.
        int timeLeft = (Integer) Game.get(Game.level(), "timeLeft");
        Game.choose(1);
        assertFalse(GameCanvasScreen.soundEnabled);
        assertEquals(timeLeft, Game.get(Game.level(), "timeLeft"));
        // Item 0 is Continue.
        Game.set(Game.menu(), "cursor", 0);
        Game.press(Game.SELECT);
        Game.waitFor("play again", () -> !GameCanvasScreen.menuRequested);
        Game.waitFor("the time", () -> (Integer) Game.get(Game.level(), "timeLeft") < timeLeft);
        // Setting sound on in memory only lets the reload prove that the switched-off value was
        // stored.
        GameCanvasScreen.soundEnabled = true;
        Game.restartStorage();
        assertFalse(GameCanvasScreen.soundEnabled);

        // Menu asks to confirm; the right soft key there goes back to play, select to the main menu
        Game.toConfirmation();
        Game.press(Game.BACK);
        Game.waitFor("play again", () -> !GameCanvasScreen.menuRequested);
        // BACK at the confirmation returns to play, state 2.
        assertEquals(2, Game.canvas().state);
        Game.toConfirmation();
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && Game.menuOpen(1));
    }
}
