/*
 * Submits a score to the local test server started from stubs/, typing a name on the first
 * submission. It checks that the server's list becomes the T0 title and is stored as score:top1. A
 * second, lower score must not ask for the name again and must leave 900 on the list.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ScoreSubmitTest {

    /**
     * Also used by ScoreServerDownTest: two downs from Play select Top scores, which opens T0, and
     * FIRE on its first item submits.
     */
    static void submitFromMainMenu() {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Top scores
        Phone.waitFor("your scores", () -> Phone.showing("T0"));
        Phone.press(Phone.FIRE); // Submit score
    }

    @Test
    public void firstSubmissionAsksTheNameThenTheServersTopListIsShownAndKept() throws Exception {
        Phone.startInMenu(new Phone.Server("stubs/games.properties").url, Phone.RIGHT_SOFT);
        JBRecordStore scores = JBManager.getInstance().gameSettings;
        scores.putAndSave("score:mytop", "900"); // as a game over leaves it

        submitFromMainMenu();
        Phone.waitFor("the name form", () -> Phone.current() instanceof Form);
        ((TextField) ((Form) Phone.current()).get(0)).setString("alice");
        Method commands = Displayable.class.getDeclaredMethod("getCommands"); // the form's soft key: the phone's own path
        commands.setAccessible(true);
        // Displayable keeps its commands private, so reflection reads them and the first one goes
        // through the display's commandAction.
        Phone.display().commandAction((Command) ((Vector) commands.invoke(Phone.current())).elementAt(0), Phone.current());
        // The title holds the heading and then each entry, separated by ';'.
        Phone.waitFor("the top list", () -> Phone.showing("T0")
                && JBManager.getInstance().getMenuNode("T0").getTitle().equals("TOP SCORES;alice 900"));
        assertEquals("alice 900", new JBRecordStore("GAME_SETTINGS").get("score:top1"));

        Phone.press(Phone.DOWN); // Back
        Phone.press(Phone.FIRE);
        // 500 is below the 900 the server already holds, so the list must not change.
        scores.putAndSave("score:mytop", "500");
        submitFromMainMenu();
        // The pause gives a name form time to appear if one were asked for.
        Phone.pause(300);
        assertTrue("the name is asked once", !(Phone.current() instanceof Form));
        Phone.waitFor("the best score kept", () -> JBManager.getInstance().getMenuNode("T0").getTitle().equals("TOP SCORES;alice 900"));
    }
}
