import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads sprites and data from the jar. A sprite is loaded alone (loadSprite) or with its numbered
 * group, whose sprites stay held for getSprite until the group is released. Each load counts into
 * the loading bar: loadedCount is the load under way, stepProgress its part done out of 256.
 */
public final class ResourceLoader {
    public static int loadedCount;
    public static int totalCount;
    public static int stepProgress;
    private static final String[] powerUps = {"PowerUpBlackDiamond.kspr", "PowerUpBoots.kspr", "PowerUpClock.kspr", "PowerUpCoinGold.kspr", "PowerUpCoinSilver.kspr", "PowerUpDiamond.kspr", "PowerUpLife.kspr", "PowerUpMoneyBag.kspr", "PowerUpPotion.kspr", "PowerUpWhip.kspr"};
    // Indexed by group: 0 the intro's operator screen, 2 the power-ups, 3 the operator screen after
    // the intro, 10 the hero, 13 the tiles, 14 the exit.
    private static final String[][] groups = {{"Buttons.kspr"}, null, powerUps, {"Buttons.kspr"}, null, null, null, null, null, null, {"Hero.kspr"}, null, null, {"Tile.kspr"}, {"Exit.kspr"}};
    private static Hashtable sprites = new Hashtable();

    public static void init() {
        releaseAll();
        stepProgress = 0;
    }

    /**
     * A sprite of its own, or null when the resource does not load.
     */
    public static Sprite loadSprite(String name) {
        try {
            return new Sprite(name);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Could not load '").append(name).append("'").toString());
            return null;
        }
    }

    /**
     * The held sprite of a loaded group, or null.
     */
    public static Sprite getSprite(String name) {
        return (Sprite) sprites.get(name);
    }

    /**
     * With reload false, a sprite that another group holds already is kept as it is.
     */
    public static void loadGroup(int group, boolean reload) {
        loadedCount++;
        String[] names = groups[group];
        for (int i = 0; i < names.length; i++) {
            if (reload || sprites.get(names[i]) == null) {
                sprites.put(names[i], loadSprite(names[i]));
            }
            stepProgress = ((i + 1) << 8) / names.length;
            Main.getCanvas().repaint();
        }
        stepProgress = 0;
    }

    public static void releaseGroup(int group) {
        String[] names = groups[group];
        for (int i = 0; i < names.length; i++) {
            sprites.remove(names[i]);
        }
    }

    public static void releaseAll() {
        sprites.clear();
    }

    /**
     * Fills buffer from the start with the resource's bytes; the rest of it stays as it was.
     */
    public static void loadData(String name, byte[] buffer) {
        loadedCount++;
        try {
            InputStream in = name.getClass().getResourceAsStream("/" + name);
            int read = 0;
            int count;
            while (read < buffer.length && (count = in.read(buffer, read, buffer.length - read)) > 0) {
                read += count;
            }
            in.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        Main.getCanvas().repaint();
    }
}
