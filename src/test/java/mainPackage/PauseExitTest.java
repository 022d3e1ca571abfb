/*
 * Opens the pause menu during a flight, moves UP from its first entry to Exit and confirms. It
 * then checks that the MIDlet closed and that both the canvas's and DragonRage's running flags
 * were cleared.
 */
package mainPackage;

import static org.junit.Assert.assertFalse;

import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.Phone;

import org.junit.Test;

public class PauseExitTest {

    @Test
    public void exitInThePauseMenuEndsTheGameAndClosesTheMidlet() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        JBGameCanvas game = Phone.play();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        Phone.press(Phone.UP); // round to Exit
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to close", Phone::closed);
        assertFalse("the game ended first", game.running || DragonRage.isRunning);
    }
}
