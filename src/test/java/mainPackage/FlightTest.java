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
        Phone.play();
        EnviromentGenerator.getInstance().patternNumber = 5; // its first obstacle flies at the top, above this flight
        Sprite leader = dragon(0);

        int y = leader.getY();
        Phone.display().keyPressed(Phone.FIRE); // the dragons sank while the story was skipped: up before the cave's floor comes
        Phone.pause(1000);
        assertTrue("rises while FIRE is held", leader.getY() < y - 40);
        Phone.display().keyReleased(Phone.FIRE);

        Phone.display().keyPressed(Phone.LEFT);
        y = leader.getY();
        Phone.pause(300);
        int slow = leader.getY() - y;
        Phone.display().keyReleased(Phone.LEFT);
        y = leader.getY();
        Phone.pause(300);
        int fast = leader.getY() - y;
        assertEquals("no crash", 3, UserPlane.getInstance().spriteDragon.size());
        assertTrue("sinks slowly with another key, fast with none: " + slow + " " + fast, 0 < slow && slow < fast);

        assertEquals("the followers trail the leader", leader.getX() - 35, dragon(1).getX());
        assertEquals(leader.getX() - 56, dragon(2).getX());
    }
}
