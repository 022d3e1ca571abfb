package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.Phone;

import org.junit.Test;

public class PlayAgainTest {

    static boolean loadingShown() {
        int[] screen = Phone.screen();
        int white = 0;
        for (int i = 70 * 128; i < 82 * 128; i++) {
            white += screen[i] == 0xFFFFFF ? 1 : 0;
        }
        return white > 20;
    }

    static int gameThreads() {
        int threads = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(DragonRageCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    threads++;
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
            assertTrue(!(Phone.current() instanceof SoundCheckScreen));
            return !loadingShown();
        });

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Main menu
        Phone.waitFor("the main menu", () -> Phone.showing("M0") && Phone.midlet().getJbGameCanvas() == null);
        JBManager.getInstance().handleEvent(new JBAction(this, "SG:startSubmit")); // T0's Play again, at once
        Phone.waitFor("Loading...", () -> Phone.current() == Phone.midlet().getJbGameCanvas() && loadingShown());
        Phone.waitFor("the next flight", () -> !loadingShown());
        Phone.pause(500);
        assertEquals("only the new game's thread runs", 1, gameThreads());
    }
}
