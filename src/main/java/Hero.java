import javax.microedition.lcdui.Graphics;

/**
 * The hero, owned by the level. Positions and velocities are fixed point with 8 fractional bits;
 * the position is the bottom centre of its body.
 */
public final class Hero {
    private static final int walkSpeed = 3 << 8;
    private static final int jumpSpeed = 10 << 8;
    private static final int gravity = 256;
    private static final int maxFallSpeed = 12 << 8;
    private int[] position = new int[2];
    private int[] lastPosition = new int[2];
    private int[] velocity = new int[2];
    private int[] screenPosition = new int[2];
    private int[] anchor = new int[2];
    private boolean onGround;
    private boolean facingLeft;
    private Sprite sprite = ResourceLoader.getSprite("Hero.kspr");

    /**
     * x and y are pixels.
     */
    Hero(int x, int y) {
        this.position[0] = x << 8;
        this.position[1] = y << 8;
        this.anchor[0] = this.sprite.width >> 1;
        this.anchor[1] = this.sprite.height;
    }

    public final int[] getPosition() {
        return this.position;
    }

    /**
     * Left and right walk, up or fire jumps from the ground; gravity pulls and the level's solid
     * tiles stop the body.
     */
    public final void update(Level level, boolean input) {
        this.velocity[0] = 0;
        if (input) {
            if (Main.isKeyDown(0)) {
                this.velocity[0] = -walkSpeed;
                this.facingLeft = true;
            }
            if (Main.isKeyDown(1)) {
                this.velocity[0] = walkSpeed;
                this.facingLeft = false;
            }
            if (this.onGround && (Main.isKeyDown(2) || Main.isKeyDown(4))) {
                this.velocity[1] = -jumpSpeed;
            }
        }
        this.velocity[1] = Math.min(this.velocity[1] + gravity, maxFallSpeed);
        this.lastPosition[0] = this.position[0];
        this.lastPosition[1] = this.position[1];
        this.position[0] += this.velocity[0];
        this.position[1] += this.velocity[1];
        int movedY = this.position[1];
        level.resolveCollision(this.position, this.lastPosition, Constants.playerWidth);
        // Pushed back up: it stands on a floor. Pushed back either way, the vertical speed is gone.
        this.onGround = this.position[1] < movedY;
        if (this.position[1] != movedY) {
            this.velocity[1] = 0;
        }
    }

    public final void paint(Graphics g, int[] camera) {
        this.screenPosition[0] = (this.position[0] >> 8) - camera[0];
        this.screenPosition[1] = (this.position[1] >> 8) - camera[1];
        this.sprite.frame = 0;
        this.sprite.draw(g, this.screenPosition, this.anchor, this.facingLeft);
    }
}
