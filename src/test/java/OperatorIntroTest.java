/*
 * Starts the game with the JAD attributes of operator mode three. It checks that the operator
 * screen appears for about five seconds between the intro and the welcome message, and how the
 * operator attributes are read per language.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class OperatorIntroTest {
    /**
     * Runs once, so the second test finds the MIDlet already started with these attributes.
     */
    @BeforeClass
    public static void start() throws Exception {
        Game.start("/operator-intro.jad");
    }

    @Test
    public void modeThreeShowsTheOperatorScreenForFiveSecondsDuringTheIntro() throws Exception {
        Game.press(Game.SELECT);
        Game.waitFor("the intro", () -> Game.canvas().state == 4);
        Game.press(Game.FIRE);
        // State 6 is the operator screen, and the time it appears is taken so its duration can be
        // checked.
        Game.waitFor("the operator screen", () -> Game.canvas().state == 6);
        long shown = System.currentTimeMillis();
        assertNotNull(Game.get(OperatorScreen.class, "logoImage"));
        Game.waitFor("the welcome message", () -> Game.canvas().state == 4 && MessageOverlay.isActive());
        // 4500 rather than 5000 leaves room for the 20 ms polling and the key timing.
        assertTrue(System.currentTimeMillis() - shown > 4500);
        // In this mode the operator item stays off after the intro.
        assertFalse(OperatorScreen.operatorEnabled);
    }

    @Test
    public void attributesFallBackFromTheLanguageToGn() {
        // init reads the attributes again for the current language.
        OperatorScreen.init(Main.instance, false);
        assertEquals("Caf\u00e9 news every day", OperatorScreen.operatorMessage);
        assertEquals("http://localhost/news", Game.get(OperatorScreen.class, "operatorUrl"));
        assertNull(OperatorScreen.operatorMenu);
        Language.languageIndex = 1;
        OperatorScreen.init(Main.instance, false);
        // The index is put back before the assert, so a failing assert does not leave later code
        // in another language.
        Language.languageIndex = 0;
        assertEquals("News", OperatorScreen.operatorMessage);
    }
}
