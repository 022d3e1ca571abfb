/*
 * Starts with no score server and answers the sound question with the left soft key so the music
 * opens, then picks Exit; the MIDlet must close and the music player must close with it.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertFalse;

import com.rennolix.jbf.util.MusicPlayer;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitInTheMainMenuClosesTheMidletAndTheMusic() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.LEFT_SOFT);
        Phone.waitFor("the music", () -> MusicPlayer.getInstance().isOpen());
        Phone.press(Phone.UP); // round to Exit
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to close", Phone::closed);
        assertFalse(MusicPlayer.getInstance().isOpen());
    }
}
