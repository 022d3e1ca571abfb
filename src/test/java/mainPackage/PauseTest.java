/*
 * Plays a game and then uses the pause menu three times. Resume returns to the same canvas with
 * the pause flag cleared and the music on. The '9' key opens the menu again, and Restart goes back
 * through the sound question and story to the same canvas. Main menu ends the game, leaving no
 * game canvas and a cleared running flag.
 */
package mainPackage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.Phone;
import com.rennolix.jbf.util.MusicPlayer;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseMenuResumesRestartsAndEndsTheGame() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        JBGameCanvas game = Phone.play();

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        assertTrue(DragonRage.pauseApp);
        Phone.press(Phone.FIRE); // Resume
        // Checking both the canvas identity and the flag shows that Resume reused the paused game
        // instead of building a new one.
        Phone.waitFor("the same flight", () -> Phone.current() == game && !DragonRage.pauseApp);
        assertTrue("music ON in the options", MusicPlayer.getInstance().isOpen());

        Phone.press('9'); // the pause key too
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Restart
        Phone.waitFor("the sound question again", () -> Phone.current() instanceof SoundCheckScreen);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN); // skips the story
        // Restart keeps the same canvas object; the wait ends only once restartApp has been
        // cleared again.
        Phone.waitFor("the flight again", () -> Phone.current() == game && !DragonRage.restartApp);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.showing("P0"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Main menu
        Phone.waitFor("the game to end in the main menu", () -> Phone.showing("M0") && Phone.midlet().getJbGameCanvas() == null);
        assertFalse("the game thread's flag is cleared", game.running);
    }
}
