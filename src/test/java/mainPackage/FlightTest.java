/*
 * Goes from the menu through Play, the sound question and the story into a flight on pattern 6,
 * then drives the leader with raw key presses. Holding FIRE for a second must lift it over 40
 * pixels. Holding LEFT for 300 ms must make it sink by a smaller positive amount than releasing
 * all keys does, and the two followers must trail at fixed x offsets.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applicationPackage.EnviromentGenerator;

import com.rennolix.jbf.Phone;

import domainPackage.UserPlane;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class FlightTest {

    static Sprite dragon(int i) {
        return (Sprite) UserPlane.getInstance().spriteDragon.elementAt(i);
    }

    @Test
    public void fireRaisesTheFormationAnotherKeySinksItSlowlyNoKeyFast() throws Exception {
        Phone.startInMenu(Phone.NO_SERVER, Phone.RIGHT_SOFT);
        Phone.press(Phone.FIRE); // Play
        Phone.waitFor("the sound question", () -> Phone.current() instanceof SoundCheckScreen);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the story", () -> Phone.current() instanceof LevelCompleteCanvas);
        EnviromentGenerator.getInstance().patternNumber = 6; // a cave whose rocks and obstacles leave this flight alone
        Phone.press(Phone.DOWN);
        Phone.waitFor("the flight", () -> Phone.current() == DragonRage.canvas);
        Sprite leader = dragon(0);

        int y = leader.getY();
        // keyPressed without a keyReleased holds the key down for the whole pause that follows.
        Phone.display().keyPressed(Phone.FIRE); // the dragons sank while the story was skipped: up before the cave's floor comes
        Phone.pause(1000);
        assertTrue("rises while FIRE is held", leader.getY() < y - 40);
        Phone.display().keyReleased(Phone.FIRE);

        Phone.display().keyPressed(Phone.LEFT);
        y = leader.getY();
        Phone.pause(300);
        // slow and fast are y gains over 300 ms each; screen y grows downward, so a positive value
        // means the leader sank.
        int slow = leader.getY() - y;
        Phone.display().keyReleased(Phone.LEFT);
        y = leader.getY();
        Phone.pause(300);
        int fast = leader.getY() - y;
        assertEquals("no crash", 3, UserPlane.getInstance().spriteDragon.size());
        assertTrue("sinks slowly with another key, fast with none: " + slow + " " + fast, 0 < slow && slow < fast);

        // Checked after both pauses, the followers still hold these exact offsets from the leader.
        assertEquals("the followers trail the leader", leader.getX() - 35, dragon(1).getX());
        assertEquals(leader.getX() - 56, dragon(2).getX());
    }
}
