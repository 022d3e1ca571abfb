/*
 * Seeds a stored top score of 4, then plays without touching keys until the dragons are lost. It
 * checks that the score rises in multiples of 4 and that a score digit appears in the screen's top
 * rows. It also checks that the scores node shows the final score as both the last score and the
 * new top.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applicationPackage.EnviromentGenerator;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.Phone;

import org.junit.Test;

public class GameOverTest {

    /**
     * Scans the first 16 rows of a 128-pixel-wide screen, 2048 pixels in all, for that exact
     * colour.
     */
    static boolean scoreDrawn() {
        int[] screen = Phone.screen();
        for (int i = 0; i < 128 * 16; i++) {
            if (screen[i] == 0xFFE040) { // a digit of font-score at the top
                return true;
            }
        }
        return false;
    }

    @Test
    public void theScoreRunsWhileFlyingAndIsStoredAndShownWhenTheLastDragonIsLost() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        // A stored top of "4" is beaten by any finished run that scores more, so the top must end
        // up equal to the last score.
        JBManager.getInstance().gameSettings.putAndSave("score:mytop", "4");
        Phone.play();

        int score = EnviromentGenerator.getInstance().scorePoint;
        Phone.pause(500);
        int later = EnviromentGenerator.getInstance().scorePoint;
        assertTrue("4 points a tick: " + score + " " + later, later > score && later % 4 == 0);
        Phone.waitFor("the score drawn", GameOverTest::scoreDrawn);

        // no key: the dragons stay low and the cave's floor takes them
        Phone.waitFor("the top scores", () -> Phone.showing("T0"));
        String last = JBManager.getInstance().gameSettings.get("score:mylast");
        assertTrue(Integer.parseInt(last) > later);
        assertEquals("a higher score is the new top", last, JBManager.getInstance().gameSettings.get("score:mytop"));
        assertEquals("SCORES;You: " + last + ";Top: " + last, JBManager.getInstance().getMenuNode("T0").getTitle());
    }
}
