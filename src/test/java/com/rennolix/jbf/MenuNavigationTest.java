/*
 * Drives the main menu with keys and touch: moving the selection, going round from the last item
 * to the first, scrolling, entering and leaving the options node M3, and laying out a node built
 * in code. Selection is read from the menu canvas, and layout is checked through single pixels of
 * the painted screen.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import com.rennolix.jbf.menu.JBBGImage;
import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMainMenuCanvas;
import com.rennolix.jbf.menu.JBMenuNode;

import org.junit.Test;

public class MenuNavigationTest {

    @Test
    public void keysAndTouchMoveTheSelectionScrollAndRunTheActions() throws Exception {
        JBMIDlet midlet = Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        JBMainMenuCanvas menu = midlet.mainMenuCanvas;

        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(5, menu.getCurrentNode().getSelectedElementIndex());
        // M0 has six items and room for five: the last one scrolls up into full view
        Phone.waitFor("the menu to scroll", () -> Phone.screen()[137 * 128 + 64] == 0xC06000);
        Phone.press(Phone.DOWN);
        assertEquals("the selection goes round", 0, menu.getCurrentNode().getSelectedElementIndex());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Options
        assertEquals("M3", menu.getCurrentNode().getId());
        // Up from the first item of M3 goes round to its last one, Back.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // Back
        assertEquals("M0", menu.getCurrentNode().getId());

        // A drag of 70 px down, from y 40 to y 110, must leave the selection at index 1.
        Phone.display().pointerPressed(64, 40);
        Phone.display().pointerDragged(64, 110); // a drag down moves the selection
        // The pause gives the phone's event thread time to handle the pointer events, as press
        // does for keys.
        Phone.pause(150);
        assertEquals(1, menu.getCurrentNode().getSelectedElementIndex());
        // Press and release at the same point make a tap, which must open M3 again.
        Phone.display().pointerPressed(64, 110);
        Phone.display().pointerReleased(64, 110); // a tap runs the selected item
        Phone.pause(150);
        assertEquals("M3", menu.getCurrentNode().getId());

        JBMenuNode node = new JBMenuNode("N"); // its items from 50 px above the bottom of a background 20 px down
        JBBGImage background = new JBBGImage("si:/res/menu_bg.png");
        background.setY(20);
        node.addBGImage(background);
        node.setTop_space(-50);
        node.setTitle("");
        node.setAlign("center");
        node.setFontKey("font-acilis");
        node.setButtonPath("mi:/res/button.png");
        node.setSelectedButtonPath("mi:/res/button_sel.png");
        node.addElement(new JBElement("Back", "VN:M0"));
        menu.setCurrentNode(node, null);
        // Row 20 + 160 - 50 + 2 = 132: the background starts at y 20 and is 160 px high, the item
        // starts 50 px above its bottom, and the check falls 2 px inside the item, at column 20.
        Phone.waitFor("the item 50 px above the background's bottom", () -> Phone.screen()[(20 + 160 - 50 + 2) * 128 + 20] == 0xC06000);
    }
}
