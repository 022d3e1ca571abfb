/*
 * Runs against a stub server whose properties list a newer version. It moves down to Update, waits
 * for the "New version!" title and then picks Download. It checks that the MIDlet closes and that
 * the download address appears in Phone.messages.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.menu.JBElement;

import org.junit.Test;

public class UpdateDownloadTest {

    @Test
    public void aNewerVersionIsOfferedAndDownloadHandsItsUrlToThePhoneAndExits() throws Exception {
        Phone.startInMenu(new Phone.Server("stubs/games.properties").url, Phone.RIGHT_SOFT); // knows dragonrage 1.0.1
        // Three DOWN presses move the selection to the fourth menu entry, which the FIRE below
        // treats as Update.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE); // Update
        Phone.waitFor("the answer", () -> JBManager.getInstance().getMenuNode("U0").getTitle().equals("New version!"));
        assertEquals("Download", ((JBElement) Phone.midlet().mainMenuCanvas.getCurrentNode().getVisibleElements().elementAt(0)).getTitle());

        Phone.press(Phone.FIRE); // Download
        Phone.waitFor("the MIDlet to close", Phone::closed);
        assertTrue(Phone.messages.toString(), Phone.messages.toString().contains("http://localhost:8088/download/dragonrage-1.0.1.jad"));
    }
}
