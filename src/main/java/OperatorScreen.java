/*
 * Shows a configurable full-screen notice and can hand a URL to the platform, all driven by
 * application properties. init reads the mode, URL, logo path and localized prompt, message and
 * menu texts, falling back to the gn variants when no locale-specific property exists.
 * launchOperatorUrl can first ask for confirmation through showOperatorScreen. That method runs
 * its own modal key loop while the canvas is in state 6. paint draws either the logo or the
 * word-wrapped text from the message, showLogo and logoImage fields that the loop sets.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class OperatorScreen {
    /**
     * Indexed by Language.languageIndex to form the locale suffix of property names.
     */
    private static String[] localeCodes = {"en", "es", "fr", "de", "it"};
    public static int operatorMode = 0;
    private static String operatorUrl = null;
    private static String operatorPrompt = null;
    private static String operatorLogoPath = null;
    public static String operatorMessage = null;
    public static String operatorMenu = null;
    private static Image logoImage = null;
    public static boolean operatorEnabled = false;
    private static String message;
    private static boolean showLogo;

    /**
     * Must run only once, because the layout increments below are added again on each call. A
     * non-numeric Operator-Mode is ignored and leaves the previous mode.
     */
    public static void init(MIDlet midlet, boolean isCustomMode) {
        String modeStr;
        if ((modeStr = midlet.getAppProperty("Operator-Mode")) != null) {
            try {
                operatorMode = Integer.parseInt(modeStr);
            } catch (Exception e) {
            }
        }
        // Try generic URL first, then fall back to locale-specific URLs
        if ((operatorUrl = midlet.getAppProperty("Operator-URL")) == null) {
            operatorUrl = midlet.getAppProperty("Operator-URL-" + localeCodes[Language.languageIndex]);
        }
        if (operatorUrl == null) {
            operatorUrl = midlet.getAppProperty("Operator-URL-gn");
        }
        operatorLogoPath = unescape(midlet.getAppProperty("Operator-Logo"));
        if ((operatorPrompt =
                unescape(midlet.getAppProperty("Operator-Prompt-" + localeCodes[Language.languageIndex])))
                == null) {
            operatorPrompt = unescape(midlet.getAppProperty("Operator-Prompt-gn"));
        }
        if ((operatorMessage =
                unescape(midlet.getAppProperty("Operator-Message-" + localeCodes[Language.languageIndex])))
                == null) {
            operatorMessage = unescape(midlet.getAppProperty("Operator-Message-gn"));
        }
        if ((operatorMenu =
                unescape(Main.midlet.getAppProperty("Operator-Menu-" + localeCodes[Language.languageIndex])))
                == null) {
            operatorMenu = unescape(Main.midlet.getAppProperty("Operator-Menu-gn"));
        }
        // The operator entry is enabled, and the two MenuScreen.layout values are adjusted, only
        // when isCustomMode is set and the mode is 1 or 2.
        if (isCustomMode && (operatorMode == 1 || operatorMode == 2)) {
            operatorEnabled = true;
            MenuScreen.layout[1][1] = MenuScreen.layout[1][1] + 16;
            MenuScreen.layout[1][3] = MenuScreen.layout[1][3] + 1;
        }
    }

    /**
     * Returns true only when platformRequest succeeds. A configured prompt is shown first, and a
     * press of key 6 on it cancels; with no prompt the request is made at once.
     */
    public static boolean launchOperatorUrl() {
        if (operatorPrompt != null) {
            if (!showOperatorScreen(operatorPrompt, false, false)) {
                return false;
            }
        }
        if (GameCanvasScreen.soundEnabled) {
            MusicPlayer.stop();
        }
        try {
            Main.midlet.platformRequest(operatorUrl);
            return true;
        } catch (Exception e) {
            // On failure the message screen is shown with the logo preferred, and the call still
            // returns false.
            showOperatorScreen(operatorMessage, true, false);
            return false;
        }
    }

    /**
     * Blocks the caller until a key decides: key 5 or 4 returns true, key 6 returns false, and
     * with autoClose the screen also closes as true after 5000 ms. Without autoClose only a key
     * ends it. The previous canvas state is restored on every exit.
     */
    public static boolean showOperatorScreen(String msg, boolean showLogo, boolean autoClose) {
        message = msg;
        OperatorScreen.showLogo = showLogo;
        int savedState = Main.getCanvas().state;
        Main.getCanvas().state = 6;
        // The logo is reloaded on each call; a load failure leaves logoImage null, since the
        // previous call cleared it.
        if (operatorLogoPath != null) {
            try {
                logoImage = Image.createImage(operatorLogoPath);
            } catch (Exception fileAccessException) {
            }
        }
        // With nothing to show, the state is restored at once and false is returned without
        // waiting for keys.
        if (logoImage == null && msg == null) {
            Main.getCanvas().state = savedState;
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean keepScreen = true;
        while (!autoClose || System.currentTimeMillis() < startTime + 5000L) {
            Main.getCanvas().repaint();
            Main.updateKeys();
            if (Main.isKeyDown(5) || Main.isKeyDown(4)) break;
            if (Main.isKeyDown(6)) {
                keepScreen = false;
                break;
            }
            try {
                // Polls about every 30 ms, repainting and refreshing key state before each check.
                Thread.sleep(30L);
            } catch (Exception e) {
            }
        }
        Main.getCanvas().state = savedState;
        // Released so the image can be collected; the next call loads it again.
        logoImage = null;
        return keepScreen;
    }

    public static void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        // The logo is drawn when it was requested and loaded; otherwise the text is drawn, so a
        // missing logo falls back to the message.
        if (showLogo && logoImage != null) {
            g.drawImage(logoImage, (Main.screenWidth - logoImage.getWidth()) / 2,
                    (Main.screenHeight - logoImage.getHeight()) / 2, 0);
        } else if (message != null) {
            g.setColor(0xFFFFFF);
            String currentLine = "";
            int messageLength = message.length();
            int rowY = 2;
            int wordStart = 0;
            int wordEnd = 0;
            // Font.getFont(0, 0, 8) is the MIDP system face, plain style, small size.
            Font font = Font.getFont(0, 0, 8);
            g.setFont(font);
            while (wordEnd <= messageLength) {
                // A word ends at each space or at the end of the text, and wordStart to wordEnd
                // marks the word just finished; consecutive spaces produce empty words.
                if (wordEnd == messageLength || message.charAt(wordEnd) == ' ') {
                    // The fit test counts a separating space even when the line is empty. Example
                    // with screenWidth 100, each word 40 wide and a space 5: for "AB CD EF", "AB
                    // CD" fits at 85, adding EF would reach 130, so "AB CD" is drawn and EF starts
                    // the next line.
                    if (font.stringWidth(
                            new StringBuffer()
                                    .append(currentLine)
                                    .append(' ')
                                    .append(message.substring(wordStart, wordEnd))
                                    .toString())
                            < Main.screenWidth) {
                        currentLine = new StringBuffer()
                                .append(currentLine)
                                .append(currentLine.equals("") ? "" : " ")
                                .append(message.substring(wordStart, wordEnd))
                                .toString();
                    } else {
                        // A line wider than the screen can only be a single word that does not
                        // fit; it is split by character count into two centred rows.
                        if (font.stringWidth(currentLine) <= Main.screenWidth) {
                            g.drawString(currentLine,
                                    (Main.screenWidth - font.stringWidth(currentLine)) / 2, rowY, 0);
                        } else {
                            String firstHalf = currentLine.substring(0, currentLine.length() / 2);
                            String secondHalf = currentLine.substring(
                                    currentLine.length() / 2, currentLine.length());
                            g.drawString(firstHalf,
                                    (Main.screenWidth - font.stringWidth(firstHalf)) / 2, rowY, 0);
                            rowY += font.getHeight();
                            g.drawString(secondHalf,
                                    (Main.screenWidth - font.stringWidth(secondHalf)) / 2, rowY, 0);
                        }
                        rowY += font.getHeight();
                        currentLine = message.substring(wordStart, wordEnd);
                    }
                    wordStart = wordEnd + 1;
                }
                wordEnd++;
            }
            // Flushes the line left over after the scan, using the same split rule.
            if (font.stringWidth(currentLine) <= Main.screenWidth) {
                g.drawString(currentLine,
                        (Main.screenWidth - font.stringWidth(currentLine)) / 2, rowY, 0);
            } else {
                String firstHalf = currentLine.substring(0, currentLine.length() / 2);
                String secondHalf = currentLine.substring(
                        currentLine.length() / 2, currentLine.length());
                g.drawString(firstHalf,
                        (Main.screenWidth - font.stringWidth(firstHalf)) / 2, rowY, 0);
                rowY += font.getHeight();
                g.drawString(secondHalf,
                        (Main.screenWidth - font.stringWidth(secondHalf)) / 2, rowY, 0);
            }
        }
        Sprite buttons;
        // Frame 0 goes in the bottom-left corner when showLogo is off or the logo is missing;
        // frame 1 goes bottom-right only when showLogo is off.
        if ((buttons = ResourceLoader.getSprite("Buttons.kspr")) != null
                && (!showLogo || logoImage == null)) {
            buttons.frame = 0;
            buttons.setPosition(0, Main.screenHeight - 16);
            buttons.paint(g);
        }
        if (buttons != null && !showLogo) {
            buttons.frame = 1;
            buttons.setPosition(Main.screenWidth - 16, Main.screenHeight - 16);
            buttons.paint(g);
        }
    }

    private static String unescape(String s) {
        if (s == null) {
            return null;
        }
        String result = "";
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) == '\\' && i + 1 < len && s.charAt(i + 1) == 'u') {
                try {
                    result = new StringBuffer()
                            .append(result)
                            .append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16))
                            .toString();
                } catch (Exception e) {
                }
                i += 5;
            } else {
                result = new StringBuffer().append(result).append(s.charAt(i)).toString();
            }
        }
        return result;
    }
}
