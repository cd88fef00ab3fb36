/**
 * Starts title track 0 looping, once for each time the pending flag is set.
 */
final class MusicTrigger {
    public static boolean pending;

    public static void startTitleMusic() {
        if (pending) {
            pending = false;
            System.out.println("11111111111");
            MusicPlayer.play(true, 0);
        }
    }
}
