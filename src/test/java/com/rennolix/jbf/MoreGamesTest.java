/*
 * Picks More games, the fifth main menu item, and checks that the MIDlet closes after handing the
 * phone a URL that carries the game's versions and id and the partner and user values from the
 * JAD.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void moreGamesHandsTheUrlWithTheGamesConfigToThePhoneAndExits() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // More games
        Phone.waitFor("the MIDlet to close", Phone::closed);
        assertTrue(Phone.messages.toString(), Phone.messages.toString().contains("http://games-vendor.example/?linksource=moregames"
                + "&vj=1.0&vc=1.0&vg=1.0.0&id=dragonrage&p=test-partner&u=test-user&producer=vendorco"));
    }
}
