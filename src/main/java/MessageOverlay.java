/*
 * Shows one message at a time as a speech bubble. show breaks the text into lines that fit the
 * screen width less 20 px, using the plain font, and stores them with the bubble's top and
 * palette; paint then draws up to four lines, starting at firstLine. scrollUp and scrollDown move
 * firstLine, and update advances the counter that makes the scroll marks blink. close clears the
 * lines, after which isActive is false and paint draws nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The speech bubble. It shows one message at a time, wrapped to the screen's width, a few lines of
 * it at once; the keys scroll it and close it.
 */
public final class MessageOverlay {
    private static final int visibleLines = 4;
    /**
     * show assigns this last, after the other fields.
     */
    private static String[] lines = null; // null while nothing shows
    private static int firstLine;
    private static int top;
    private static int palette;
    private static int ticks;

    /**
     * palette indexes MenuScreen's light (fill) and dark (border) colours; top is the bubble's y.
     */
    public static void show(int palette, String text, int top) {
        Font font = Main.getFont(0);
        int maxWidth = Main.screenWidth - 20;
        Vector wrapped = new Vector();
        String line = "";
        int wordStart = 0;
        // One pass over the text, with the end treated as a newline. For "aa bb\ncc", "aa" and
        // "bb" join on one line, and the newline ends it; "cc" then becomes the final line.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == ' ' || c == '\n') {
                String word = text.substring(wordStart, i);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A word wider than maxWidth on its own still gets a line of its own, unbroken.
                if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                    wrapped.addElement(line);
                    joined = word;
                }
                line = joined;
                if (c == '\n') {
                    wrapped.addElement(line);
                    line = "";
                }
                wordStart = i + 1;
            }
        }
        String[] newLines = new String[wrapped.size()];
        wrapped.copyInto(newLines);
        MessageOverlay.palette = palette;
        MessageOverlay.top = top;
        firstLine = 0;
        ticks = 0;
        lines = newLines;
    }

    public static void close() {
        lines = null;
    }

    public static boolean isActive() {
        return lines != null;
    }

    /**
     * Once a frame: the marks that tell of more lines blink.
     */
    public static void update() {
        ticks++;
    }

    public static void scrollUp() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    public static void scrollDown() {
        // Stops once the last line is in view: with 6 lines, firstLine goes no higher than 2.
        if (lines != null && firstLine + visibleLines < lines.length) {
            firstLine++;
        }
    }

    public static void paint(Graphics g) {
        // Works on a local copy, so a close during painting cannot turn the array null in the
        // middle of the loop.
        String[] shown = lines;
        if (shown == null) {
            return;
        }
        Font font = Main.getFont(0);
        int count = shown.length < visibleLines ? shown.length : visibleLines;
        int left = 6;
        int right = Main.screenWidth - 6;
        int bottom = top + count * font.getHeight() + 8;
        g.setColor(MenuScreen.lightColors[palette]);
        g.fillRoundRect(left, top, right - left, bottom - top, 12, 12);
        // the tail points down to the right, where the speaker stands
        g.fillTriangle(right - 40, bottom - 1, right - 24, bottom - 1, right - 16, bottom + 12);
        g.setColor(MenuScreen.darkColors[palette]);
        g.drawRoundRect(left, top, right - left, bottom - top, 12, 12);
        g.setFont(font);
        for (int i = 0; i < count && firstLine + i < shown.length; i++) {
            int y = top + 4 + i * font.getHeight();
            g.setColor(0);
            // A black copy offset by one pixel gives the white text a shadow.
            g.drawString(shown[firstLine + i], left + 5, y + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(16777215);
            g.drawString(shown[firstLine + i], left + 4, y, Graphics.TOP | Graphics.LEFT);
        }
        // Bit 4 of ticks shows the marks for four frames, then hides them for four.
        if ((ticks & 4) == 0) {
            if (firstLine > 0) {
                g.fillTriangle(right - 12, top + 8, right - 4, top + 8, right - 8, top + 3);
            }
            if (firstLine + count < shown.length) {
                g.fillTriangle(right - 12, bottom - 8, right - 4, bottom - 8, right - 8, bottom - 3);
            }
        }
    }
}
