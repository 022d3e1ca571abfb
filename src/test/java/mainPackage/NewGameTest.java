package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applicationPackage.EnviromentGenerator;

import com.rennolix.jbf.Phone;
import com.rennolix.jbf.util.MusicPlayer;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void playAsksForSoundShowsTheStoryAndFliesAfterAKey() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT); // no music at the start
        Phone.play(); // yes to the game's sound question

        assertTrue("the game's yes plays the music", MusicPlayer.getInstance().isOpen());
        assertEquals("/res/music.mid", MusicPlayer.getInstance().getFilePath());
        assertEquals("the cave's first board", 1, EnviromentGenerator.getInstance().managerBackGround.getSize());
        assertTrue(DragonRage.isRunning);
    }
}
