/*
 * Simulates and draws one collectible item whose position and velocity are fixed-point values with
 * 8 fraction bits, so 256 units equal one pixel. launch throws an item into state 3. In that state
 * update applies gravity and damping, lets Level.resolveCollision push the item out of solid
 * tiles, and turns any such correction into a bounce. After a vertical bounce, update hands the
 * item to Level.collectPowerUp whenever the hero is close. create builds a resting item in state 1
 * instead, and loadSprite must run before an update in state 3, which reads the sprite width.
 */
import javax.microedition.lcdui.Graphics;

public final class PowerUp {
    /**
     * kind is kept apart from index, and only index picks the sprite.
     */
    public int kind;
    public int index;
    /**
     * 0 means inactive: update and render do nothing for it.
     */
    public int state;
    public int[] position = new int[2];
    private static String[] spriteNames = {"PowerUpBlackDiamond.kspr", "PowerUpBoots.kspr", "PowerUpClock.kspr", "PowerUpCoinGold.kspr", "PowerUpCoinSilver.kspr", "PowerUpDiamond.kspr", "PowerUpLife.kspr", "PowerUpMoneyBag.kspr", "PowerUpPotion.kspr", "PowerUpWhip.kspr"};
    private int[] prevPosition = new int[2];
    private int[] lastPosition = new int[2];
    private int[] velocity = new int[2];
    private int[] screenPosition = new int[2];
    private boolean bounced;
    private int lifetime;
    private Sprite sprite = null;
    private int[] spriteCenter = new int[2];
    private int frame;

    public final void clearSprite() {
        this.sprite = null;
    }

    public final void loadSprite() {
        // An index past the name table leaves sprite as it was. The anchor is the bottom centre,
        // so position marks the bottom centre of the image.
        if (this.index < spriteNames.length) {
            this.sprite = ResourceLoader.getSprite(spriteNames[this.index]);
        }
        if (this.sprite != null) {
            this.spriteCenter[0] = this.sprite.width >> 1;
            this.spriteCenter[1] = this.sprite.height;
        }
        this.frame = 0;
    }

    public final void dispose() {
        this.sprite = null;
    }

    public final void launch(int[] intPosition) {
        this.position[0] = intPosition[0];
        this.position[1] = intPosition[1];
        // Horizontal speed ranges from -1024 to 1023, up to 4 pixels per update either way;
        // vertical speed ranges from -1536 to -2559, so it always points upward.
        this.velocity[0] = (Main.random.nextInt() & 2047) - 1024;
        this.velocity[1] = -((Main.random.nextInt() & 1023) + 1536);
        this.state = 3;
        // Gives 256 updates before expiry; render blinks the item during the last 32.
        this.lifetime = 256;
        this.bounced = false;
    }

    public final void update(Level level, Hero hero) {
        if (this.state != 0) {
            if (this.state == 3) {
                this.velocity[1] = this.velocity[1] + 256;
                // Drag of 248/256 per update is applied after gravity: a fall speed of 1024
                // becomes 1280, then 1240.
                this.velocity[0] = (this.velocity[0] * 248) >> 8;
                this.velocity[1] = (this.velocity[1] * 248) >> 8;
                this.lastPosition[0] = this.position[0];
                this.lastPosition[1] = this.position[1];
                this.position[0] += this.velocity[0];
                this.position[1] += this.velocity[1];
                this.prevPosition[0] = this.position[0];
                this.prevPosition[1] = this.position[1];
                // resolveCollision may move the position back; comparing it with the value saved
                // just before shows whether the item hit something.
                level.resolveCollision(this.position, this.lastPosition, this.sprite.width);
                if (this.prevPosition[0] != this.position[0] || this.prevPosition[1] != this.position[1]) {
                    this.velocity[0] = (this.velocity[0] * 224) >> 8;
                    this.velocity[1] = (this.velocity[1] * 224) >> 8;
                }
                // A horizontal hit reverses x speed and keeps 208/256 of it, after the 224/256
                // contact loss above: 1000 becomes 875, then -710.
                if (this.prevPosition[0] != this.position[0]) {
                    this.velocity[0] = -((this.velocity[0] * 208) >> 8);
                }
                if (this.prevPosition[1] != this.position[1]) {
                    this.bounced = true;
                    this.velocity[1] = -((this.velocity[1] * 208) >> 8);
                    // Rebounds slower than 512, or 2 pixels per update, are set to zero so the
                    // item comes to rest.
                    if (Math.abs(this.velocity[1]) < 512) {
                        this.velocity[1] = 0;
                    }
                }
                this.lifetime--;
                // Index 0 never expires, because its lifetime is held at 32.
                if (this.lifetime < 0 && this.index != 0) {
                    this.state = 0;
                } else if (this.lifetime < 32 && this.index == 0) {
                    this.lifetime = 32;
                }
            }
            // Runs in every active state, setting horizontal drift below 96 to zero.
            if (Math.abs(this.velocity[0]) < 96) {
                this.velocity[0] = 0;
            }
            // Collection needs a prior vertical bounce, so a thrown item cannot be taken before it
            // first lands. The test compares pixel distances with half the sprite width and half
            // its height.
            if (hero != null && this.sprite != null && this.bounced) {
                int[] playerPosition = hero.getPosition();
                int playerX = playerPosition[0] >> 8;
                int playerY = playerPosition[1] >> 8;
                int dx = Math.abs(playerX - (this.position[0] >> 8));
                int dy = Math.abs(playerY - (this.position[1] >> 8));
                if (dx < this.sprite.width >> 1 && dy < this.sprite.height >> 1) {
                    level.collectPowerUp(this);
                }
            }
        }
    }

    public final void render(Graphics graphics, Level level) {
        if (this.sprite != null && this.state != 0) {
            // During the last 32 updates the item is hidden whenever bit 4 of lifetime is set, so
            // it is shown for 4 frames and hidden for 4.
            if (this.state == 3 && this.lifetime < 32 && (this.lifetime & 4) == 4) {
                return;
            }
            this.screenPosition[0] = (this.position[0] >> 8) - level.camera[0];
            // In state 2 the item bobs 2 pixels up for 4 of every 8 renders, timed by frame.
            this.screenPosition[1] = ((this.position[1] >> 8) - level.camera[1]) - (this.state == 2 ? ((this.frame >> 1) % 4 < 2 ? 2 : 0) : 0);
            int frameToShow = 0;
            if (this.state == 2 || this.state == 3) {
                // The animation advances on every second render in states 2 and 3; other states
                // always show frame 0.
                frameToShow = (this.frame++ >> 1) % this.sprite.frameCount;
            }
            this.sprite.frame = frameToShow;
            this.sprite.draw(graphics, this.screenPosition, this.spriteCenter, false);
        }
    }

    /**
     * Always uses sprite index 5; kindIndex sets only kind. bounced starts true, so the item can
     * be collected at once. x and y are pixels converted to fixed point, so x 10 becomes 2560.
     */
    public static PowerUp create(int tileX, int tileY, int kindIndex, int x, int y) {
        PowerUp powerUp = new PowerUp();
        powerUp.index = 5;
        powerUp.state = 1;
        powerUp.kind = kindIndex;
        powerUp.bounced = true;
        powerUp.position[0] = x << 8;
        powerUp.position[1] = y << 8;
        powerUp.loadSprite();
        return powerUp;
    }
}
