/*
 * Checks that the right soft key in the main menu makes the emulator drop the MIDlet and sets the
 * canvas's exit request.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitKeyTest {
    @Test
    public void theRightSoftKeyInTheMainMenuDestroysTheMidlet() throws Exception {
        Game.toMainMenu(null);
        Game.press(Game.BACK);
        // The emulator reports another current MIDlet once this one is destroyed.
        Game.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != Main.instance);
        assertTrue(Game.canvas().exitRequested);
    }
}
