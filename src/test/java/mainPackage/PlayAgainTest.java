/*
 * Loses a first game, picks Play again from the scores node, and checks that the new canvas shows
 * Loading... and then flies without the sound question or story. It then finds the threads running
 * DragonRageCanvas.run, expects exactly one, and records that thread's uncaught exceptions. After
 * ending the game through the pause menu's Main menu, it checks that the thread stops within five
 * seconds without throwing.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.Phone;

import org.junit.Test;

public class PlayAgainTest {

    /**
     * Counts pure white pixels in rows 70 to 81 of a 128-wide screen; more than 20 counts as the
     * loading text being shown.
     */
    static boolean loadingShown() {
        int[] screen = Phone.screen();
        int white = 0;
        for (int i = 70 * 128; i < 82 * 128; i++) {
            white += screen[i] == 0xFFFFFF ? 1 : 0;
        }
        return white > 20;
    }

    /**
     * Snapshots all live threads and keeps those with a DragonRageCanvas.run frame anywhere on
     * their stack; a thread is added once per matching frame.
     */
    static List<Thread> gameThreads() {
        List<Thread> threads = new Vector<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(DragonRageCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    threads.add(thread);
                }
            }
        }
        return threads;
    }

    @Test
    public void playAgainFliesAtOnceAndTheThreadOfAnEndedGameStops() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        JBGameCanvas first = Phone.play();
        Phone.waitFor("the top scores", () -> Phone.showing("T0"));

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Play again
        Phone.waitFor("a new game", () -> Phone.midlet().getJbGameCanvas() != first);
        JBGameCanvas again = Phone.midlet().getJbGameCanvas();
        Phone.waitFor("Loading...", () -> Phone.current() == again && loadingShown());
        Phone.waitFor("the flight, with no question or story", () -> {
            // The assertion inside the wait fails at once if the sound question shows at any poll,
            // not only at the last one.
            assertTrue(!(Phone.current() instanceof SoundCheckScreen));
            return !loadingShown();
        });
        List<Thread> threads = gameThreads();
        assertEquals("only the new game's thread runs", 1, threads.size());
        List<Throwable> uncaught = new Vector<Throwable>();
        // Exceptions that end this thread go to this handler instead of the default one, so the
        // final assertion can show them.
        threads.get(0).setUncaughtExceptionHandler((thread, throwable) -> uncaught.add(throwable));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Main menu
        Phone.waitFor("the main menu", () -> Phone.showing("M0") && Phone.midlet().getJbGameCanvas() == null);
        threads.get(0).join(5000);
        assertFalse("the ended game's thread has stopped", threads.get(0).isAlive());
        assertEquals("the ended game's thread goes no further round", "[]", uncaught.toString());
    }
}
