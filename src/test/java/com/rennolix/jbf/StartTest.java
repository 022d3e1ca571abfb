/*
 * Starts the MIDlet into its main menu, answering the sound question with the left soft key. It
 * then checks that the music file was opened, that the current menu node is "M0" and that the
 * menu's colours reach the screen.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.util.MusicPlayer;

import org.junit.Test;

public class StartTest {

    @Test
    public void startAsksForSoundThenDrawsTheMainMenu() throws Exception {
        JBMIDlet midlet = Phone.startInMenu(Phone.NO_SERVER, Phone.LEFT_SOFT);

        // The music opens some time after the answer, so the check polls instead of asserting at
        // once.
        Phone.waitFor("yes to open the music", () -> MusicPlayer.getInstance().isOpen());
        assertEquals("/res/music.mid", MusicPlayer.getInstance().getFilePath());
        assertEquals("M0", midlet.mainMenuCanvas.getCurrentNode().getId());
        Phone.waitFor("the menu to be drawn", () -> contains(Phone.screen(), 0xC06000)); // the selected button of menu.enc
        assertTrue("the menu background", contains(Phone.screen(), 0x204020));
    }

    /**
     * Linear scan for an exact RGB match over the whole screen array; an empty array gives false.
     */
    static boolean contains(int[] screen, int rgb) {
        for (int i = 0; i < screen.length; i++) {
            if (screen[i] == rgb) {
                return true;
            }
        }
        return false;
    }
}
