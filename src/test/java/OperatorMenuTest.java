/*
 * Starts with the operator menu JAD and replaces the emulator host with a proxy that records
 * platform requests. It then walks the Offers item through its outcomes: the prompt declined, a
 * failed request with and without a message, and a request that succeeds and closes the MIDlet.
 * Continue is checked first because the operator item moves it to the last place.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class OperatorMenuTest {
    /**
     * Every URL passed to platformRequest, in order, including the ones that then fail.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * When set, the proxy throws after recording, so the game sees the request fail.
     */
    private boolean requestFails;

    /** The host, but platformRequest is recorded and fails when requestFails is set. */
    private void watchPlatformRequests() {
        // The real host is kept so the proxy can forward every call to it.
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MicroEmulator.class}, (proxy, method, args) -> {
                    // Only platformRequest is intercepted, and all other calls and a successful
                    // request go on to the host unchanged.
                    if (method.getName().equals("platformRequest")) {
                        requests.add((String) args[0]);
                        if (requestFails) {
                            // An unchecked exception thrown by the handler reaches the caller as
                            // it is, not wrapped.
                            throw new IllegalStateException("no browser");
                        }
                    }
                    return method.invoke(host, args);
                }));
    }

    /**
     * The operator screen (state 6) is up and showing exactly this text.
     */
    private static boolean showing(String message) {
        return Game.canvas().state == 6 && message.equals(Game.get(OperatorScreen.class, "message"));
    }

    @Test
    public void theOperatorItemAsksThenOpensTheUrlOrTellsOfTheFailure() throws Exception {
        Game.toMainMenu("/operator-menu.jad");
        watchPlatformRequests();
        assertTrue(OperatorScreen.operatorEnabled);
        // The Offers item brings this entry to 8, against 7 without it.
        assertEquals(8, MenuScreen.layout[1][3]);
        assertEquals("Offers", OperatorScreen.operatorMenu);

        // with a game to continue, Continue is the last item, below Offers and Exit
        MenuScreen.gameMode = 1;
        Game.press(Game.UP);
        // Items run Play to Exit 0 to 5 with Offers at 5, and Continue becomes 7.
        assertEquals(7, Game.menuInt("cursor"));
        Game.press(Game.SELECT);
        Game.waitFor("the continued game", () -> Game.canvas().state == 2 && Game.menuOpen(8));
        assertEquals(1, Level.currentLevel);
        Game.press(Game.SELECT);
        Game.toConfirmation();
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && Game.menuOpen(1));

        // Item 5 is Offers here, in the place Exit has without the operator item.
        Game.choose(5);
        Game.waitFor("the prompt", () -> showing("Open the offers?"));
        Game.press(Game.BACK);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));
        // Declining with BACK makes no request at all.
        assertTrue(requests.isEmpty());

        requestFails = true;
        Game.choose(5);
        Game.waitFor("the prompt", () -> showing("Open the offers?"));
        Game.press(Game.SELECT);
        // The failure is reported with the operator screen's message.
        Game.waitFor("the message", () -> showing("The offers could not be opened."));
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.menuOpen(1));

        // without a message the failure goes straight back to the menu
        OperatorScreen.operatorMessage = null;
        Game.choose(5);
        Game.waitFor("the prompt", () -> showing("Open the offers?"));
        Game.press(Game.SELECT);
        Game.waitFor("the main menu", () -> Game.canvas().state == 1 && Game.menuOpen(1));

        requestFails = false;
        Game.choose(5);
        Game.waitFor("the prompt", () -> showing("Open the offers?"));
        Game.press(Game.SELECT);
        // A successful request ends the MIDlet.
        Game.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != Main.instance);
        // The three requests come from the two failures and this success, each with the same
        // offers URL.
        assertEquals(3, requests.size());
        assertEquals("http://localhost/offers", requests.get(2));
    }
}
