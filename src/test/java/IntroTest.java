/*
 * Follows the start from the language choice through the loading bar, logos, splash screens and
 * welcome message to the main menu. It checks what is loaded, shown and playing along the way.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IntroTest {
    @Test
    public void logosSplashAndWelcomeLeadToTheMainMenuWithTheLevelLoaded() throws Exception {
        Game.start(null);
        Game.press(Game.SELECT);
        // Only the first resource has loaded this early.
        Game.waitFor("the loading bar", () -> ResourceLoader.loadedCount == 1);
        Game.waitFor("the logos", () -> Game.get(Game.canvas(), "smallLogo") != null && Game.get(Game.canvas(), "publisherLogo") != null);
        Game.waitFor("the splash", () -> (Integer) Game.get(Game.canvas(), "wipeBottom") > 0);
        // The partner splash is shown once introStage is 1 and the wipe has reached the full
        // screen height.
        Game.waitFor("the partner splash", () -> (Integer) Game.get(Game.canvas(), "introStage") == 1 && (Integer) Game.get(Game.canvas(), "wipeBottom") == Main.height);
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(Main.width, Main.height);
        // Painting the canvas into an off-screen image of screen size lets the test read a pixel
        // back.
        Game.canvas().paint(screen.getGraphics());
        int[] centre = new int[1];
        screen.getRGB(centre, 0, 1, Main.width / 2, Main.height / 2, 1, 1);
        // The mask drops the alpha byte, so only red, green and blue are compared.
        assertEquals("splashITE1's colour", 0x3c78c8, centre[0] & 0xffffff);
        Game.waitFor("the welcome message", MessageOverlay::isActive);
        assertTrue(((String[]) Game.get(MessageOverlay.class, "lines"))[0].startsWith("Hello and welcome!"));
        // DOWN scrolls the welcome message down by one line and UP scrolls it back.
        Game.press(Game.DOWN);
        assertEquals(1, Game.get(MessageOverlay.class, "firstLine"));
        Game.press(Game.UP);
        assertEquals(0, Game.get(MessageOverlay.class, "firstLine"));

        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));
        // By the main menu six resources have loaded, the level data among them, and that data
        // starts with the characters "90".
        assertEquals(6, ResourceLoader.loadedCount);
        assertEquals("90", new String(GameCanvasScreen.levelData, 0, 2));
        assertNotNull(ResourceLoader.getSprite("PowerUpDiamond.kspr"));
        assertNotNull(ResourceLoader.getSprite("Hero.kspr"));
        // No music change is pending, and track 0 is playing.
        assertFalse(MusicTrigger.pending);
        assertEquals(0, Game.get(MusicPlayer.class, "currentTrack"));
    }
}
