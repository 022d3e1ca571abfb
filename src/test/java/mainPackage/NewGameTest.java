/*
 * Starts without music and enlarges the emulated display to 176 by 208. It then chooses Play, taps
 * the lower left corner at the sound question and skips the story with DOWN. Finally it checks
 * that the flight runs with the music open and one cave board.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applicationPackage.EnviromentGenerator;

import com.rennolix.jbf.Phone;
import com.rennolix.jbf.util.MusicPlayer;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class NewGameTest {

    @Test
    public void playAsksForSoundShowsTheStoryAndFliesAfterAKey() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT); // no music at the start
        Rectangle screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayRectangle();
        screen.width = 176; // a larger phone: the game's screens are new
        screen.height = 208;
        Phone.press(Phone.FIRE); // Play
        Phone.waitFor("the sound question", () -> Phone.current() instanceof SoundCheckScreen);
        // The point 10,200 lies inside the 208-pixel height set above, 8 pixels from the bottom
        // edge.
        Phone.display().pointerPressed(10, 200); // on YES, in the lower left corner
        Phone.waitFor("the story", () -> Phone.current() instanceof LevelCompleteCanvas);
        Phone.press(Phone.DOWN);
        Phone.waitFor("the flight", () -> Phone.current() == DragonRage.canvas);

        assertTrue("the game's yes plays the music", MusicPlayer.getInstance().isOpen());
        assertEquals("/res/music.mid", MusicPlayer.getInstance().getFilePath());
        assertEquals("the cave's first board", 1, EnviromentGenerator.getInstance().managerBackGround.getSize());
        assertTrue(DragonRage.isRunning);
    }
}
