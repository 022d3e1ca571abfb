/*
 * Changes the volume and music options and checks that each choice is in the MENU_SETTINGS store
 * right after the key press. It then reloads the menus and checks that the stored choices are
 * selected again.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMenuNode;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void eachChoiceIsSavedAtOnceAndSelectedAgainAfterARestart() throws Exception {
        JBMIDlet midlet = Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Options
        Phone.press(Phone.RIGHT); // volume LOW -> MEDIUM
        Phone.press(Phone.RIGHT); // -> HIGH
        Phone.press(Phone.LEFT); // -> MEDIUM
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // music ON -> OFF

        // A new JBRecordStore reads only what was saved, so these values show that each choice was
        // stored while the options node was still open.
        JBRecordStore stored = new JBRecordStore("MENU_SETTINGS");
        assertEquals("MEDIUM", stored.get("M3-volume"));
        assertEquals("OFF", stored.get("M3-music"));

        // what a new start does: menu.enc parsed anew, the stored choices applied
        JBManager.getInstance().handleEvent(new JBAction(this, "load_menu_xml"));
        JBMenuNode options = JBManager.getInstance().getMenuNode("M3");
        // Element 0 of M3 is the volume and element 1 the music, the order in which the keys above
        // visited them.
        assertEquals("MEDIUM", ((JBElement) options.getElements().elementAt(0)).getSelectedOption());
        assertEquals("OFF", ((JBElement) options.getElements().elementAt(1)).getSelectedOption());
    }
}
