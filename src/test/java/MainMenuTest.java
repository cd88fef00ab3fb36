/*
 * Steps through the main menu without an operator item. It checks the cursor's wrap-around, that
 * items 1 to 4 each open their screen and return, and that Continue resumes the stored level.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void theCursorWrapsEachItemOpensItsScreenAndContinueResumes() throws Exception {
        Game.toMainMenu(null);
        assertFalse(OperatorScreen.operatorEnabled);
        // Without the operator item this entry is 7, and it is 8 in OperatorMenuTest, where Offers
        // is added.
        assertEquals(7, MenuScreen.layout[1][3]);
        // without a game to continue, up from Play wraps to Exit
        Game.press(Game.UP);
        assertEquals(5, Game.menuInt("cursor"));
        Game.press(Game.DOWN);
        assertEquals(0, Game.menuInt("cursor"));

        // Each pair is a menu item and the menu state it opens, and the options screen, state 4,
        // is left with BACK instead of SELECT.
        int[][] screens = {{1, 2}, {2, 3}, {3, 4}, {4, 10}};
        for (int[] screen : screens) {
            Game.choose(screen[0]);
            Game.waitFor("screen " + screen[1], () -> Game.menuOpen(screen[1]));
            Game.press(screen[1] == 4 ? Game.BACK : Game.SELECT);
            Game.waitFor("the main menu", () -> Game.menuOpen(1));
        }

        // A game to continue adds Continue as item 6, so up from Play now wraps there instead of
        // to Exit.
        MenuScreen.gameMode = 1;
        Game.set(Game.menu(), "cursor", 0);
        Game.press(Game.UP);
        assertEquals(6, Game.menuInt("cursor"));
        Game.press(Game.SELECT);
        Game.waitFor("the game", () -> Game.canvas().state == 2 && Game.menuOpen(8));
        assertEquals(1, Level.currentLevel);
    }
}
