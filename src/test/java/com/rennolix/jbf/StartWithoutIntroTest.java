/*
 * Moves the intro image out of the build output so that the start has to go on without it, then
 * checks that the menu still reacts to keys.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class StartWithoutIntroTest {

    @Test
    public void startGoesOnToTheMenuWhenTheIntroImageIsMissing() throws Exception {
        File intro = new File("target/classes/res/intro.png"), away = new File("target/intro.png.away");
        if (!intro.renameTo(away)) {
            throw new IllegalStateException("cannot move " + intro);
        }
        try {
            JBMIDlet midlet = Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
            Phone.press(Phone.DOWN);
            assertEquals("keys move the selection", 1, midlet.mainMenuCanvas.getCurrentNode().getSelectedElementIndex());
        } finally {
            away.renameTo(intro);
        }
    }
}
