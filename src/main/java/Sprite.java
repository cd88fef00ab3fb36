import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of one image, read from a .kspr resource: one byte with the frame count, then a PNG that
 * holds the frames side by side. paint draws anywhere; draw, for the sprites of the play field,
 * keeps above clipBottom.
 */
public final class Sprite {
    public static int clipBottom;
    public int width;
    public int height;
    public int frame;
    public int frameCount;
    private Image image;
    private int x;
    private int y;

    Sprite(String name) throws IOException {
        InputStream in = name.getClass().getResourceAsStream("/" + name);
        frameCount = in.read();
        image = Image.createImage(in);
        in.close();
        width = image.getWidth() / frameCount;
        height = image.getHeight();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void paint(Graphics g) {
        drawFrame(g, false);
    }

    public final void draw(Graphics g) {
        drawAboveClipBottom(g, false);
    }

    /**
     * Draws with the anchor point of the frame at position, mirrored when asked.
     */
    public final void draw(Graphics g, int[] position, int[] anchor, boolean mirror) {
        setPosition(position[0] - (mirror ? width - anchor[0] : anchor[0]), position[1] - anchor[1]);
        drawAboveClipBottom(g, mirror);
    }

    private void drawAboveClipBottom(Graphics g, boolean mirror) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(0, 0, Main.screenWidth, clipBottom);
        drawFrame(g, mirror);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void drawFrame(Graphics g, boolean mirror) {
        g.drawRegion(image, frame * width, 0, width, height, mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
                : javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
