/*
 * With nothing answering at the server address, submitting a score must set the T0 title to the
 * error, and Back must still return to the main menu.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreServerDownTest {

    @Test
    public void withNoServerTheTopScoresSayTheErrorAndTheMenuGoesOn() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        // With a stored name, the submission goes to the server without asking for a name.
        JBManager.getInstance().gameSettings.putAndSave("score:myname", "bob");
        ScoreSubmitTest.submitFromMainMenu();
        Phone.waitFor("the error title", () -> JBManager.getInstance().getMenuNode("T0").getTitle().equals("No connection"));

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Back
        assertEquals(true, Phone.showing("M0"));
    }
}
