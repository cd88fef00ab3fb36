/*
 * Plays one of four MIDI resources on a background polling thread, so callers never wait for a
 * player to be built. play stores the requested track and loop flag in static fields and raises a
 * request counter. The thread started by the constructor checks that counter every millisecond,
 * closes any current player, builds a new one for the track, then realizes, prefetches and starts
 * it. The counter is reset to zero before the request is handled, so several play calls between
 * polls collapse into one and only the last track requested plays. stop and releaseMusic act on
 * the shared player from the caller's thread.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class MusicPlayer implements Runnable {
    /**
     * play takes a track index from 0 to 3, and that index selects the file from this array.
     */
    private static String[] midiFiles = {"title01_5.mid", "Game_Over01.mid", "Get_Ready01.mid", "Level_Complete02.mid"};
    private static Player player = null;
    private static volatile int pendingRequests = 0;
    private static int currentTrack = -1;
    private static boolean loop;

    public final boolean isPlaying() {
        return false;
    }

    public final void releaseMusic() {
        stop();
        // The field is cleared before close, so later stop calls find no player to act on.
        Player released = player;
        player = null;
        if (released != null) {
            released.close();
        }
        System.gc();
    }

    MusicPlayer() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            if (pendingRequests >= 1) {
                pendingRequests = 0;
                // A request made while sound is off is dropped here after the counter has already
                // been reset, so turning sound on later does not replay it.
                if (!GameCanvasScreen.soundEnabled) {
                    continue;
                }
                if (player != null) {
                    try {
                        player.stop();
                        player.close();
                        player = null;
                        // An index outside 0 to 3 matches no case, so the old track is closed and
                        // nothing new plays.
                        switch (currentTrack) {
                            case 0: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[0]), "audio/midi");
                                break;
                            }
                            case 1: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[1]), "audio/midi");
                                break;
                            }
                            case 2: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[2]), "audio/midi");
                                break;
                            }
                            case 3: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[3]), "audio/midi");
                                break;
                            }
                        }
                    }
                    catch (Exception ignored) {}
                } else {
                    try {
                        switch (currentTrack) {
                            case 0: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[0]), "audio/midi");
                                break;
                            }
                            case 1: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[1]), "audio/midi");
                                break;
                            }
                            case 2: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[2]), "audio/midi");
                                break;
                            }
                            case 3: {
                                player = Manager.createPlayer(getClass().getResourceAsStream(midiFiles[3]), "audio/midi");
                                break;
                            }
                        }
                    }
                    catch (Exception ignored) {}
                }
                try {
                    if (player != null) {
                        player.realize();
                        player.prefetch();
                        // A loop count of -1 repeats without end; 1 plays the track once.
                        if (loop) {
                            player.setLoopCount(-1);
                        } else {
                            player.setLoopCount(1);
                        }
                        player.start();
                    }
                }
                catch (Exception ignored) {}
                continue;
            }

            try {
                // The sleep runs only when no request is pending, so a queued request is handled
                // right after the previous one has started.
                Thread.sleep(1L);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * synchronized orders callers of play only against each other; the polling thread reads
     * currentTrack and loop without this lock.
     */
    public static synchronized void play(boolean shouldLoop, int trackIndex) {
        if (!GameCanvasScreen.soundEnabled) {
            return;
        }
        currentTrack = trackIndex;
        loop = shouldLoop;
        pendingRequests = pendingRequests + 1;
    }

    /**
     * Pauses the current player without releasing it; an exception from stop is printed and
     * otherwise ignored.
     */
    public static void stop() {
        if (player != null) {
            try {
                player.stop();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
