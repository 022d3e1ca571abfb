/*
 * Builds a game state by hand on a phone showing only its menu, then crashes the three dragons one
 * at a time. It puts an obstacle on the middle dragon, a one-cell cave board under the last, and
 * an obstacle on the leader. After each collision check it verifies which dragons remain and, in
 * turn, the explosion sprite, that the lone leader still animates, and that the user counts as
 * dead only seconds after the third crash.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import applicationPackage.CollisionHandler;
import applicationPackage.EnviromentGenerator;
import applicationPackage.GameController;

import com.rennolix.jbf.Phone;

import domainPackage.Location;
import domainPackage.Obstacle;
import domainPackage.UserPlane;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class CrashTest {

    /**
     * Places a new 8 by 8 obstacle 2 pixels right of and below the dragon's corner so it overlaps
     * the sprite, and adds it to the obstacle list that collideCheck reads.
     */
    static Obstacle obstacleOn(Sprite dragon) {
        Obstacle obstacle = new Obstacle(1);
        obstacle.setLocation(new Location(dragon.getX() + 2, dragon.getY() + 2, 8, 8), obstacle.getUnitSprite());
        GameController.getInstance().obstacleList.addEnemyPlane(obstacle);
        return obstacle;
    }

    @Test
    public void eachCrashLosesTheDragonHitAndTheThirdEndsTheGame() throws Exception {
        Phone.start(Phone.NO_SERVER); // the menu only: the test moves the dragons
        GameController.getInstance().createConstantDomainImages();
        EnviromentGenerator level = EnviromentGenerator.getInstance();
        level.createBackGrounds();
        level.createBackGroundManagers();
        UserPlane.getInstance().planeResurrect();
        new HarryPotterProcessor(); // its timers flap the dragons' wings
        CollisionHandler collisions = CollisionHandler.getInstance();
        Vector dragons = UserPlane.getInstance().spriteDragon;
        Sprite leader = (Sprite) dragons.elementAt(0), middle = (Sprite) dragons.elementAt(1), last = (Sprite) dragons.elementAt(2);

        obstacleOn(middle);
        collisions.collideCheck();
        assertEquals(2, dragons.size());
        assertFalse("the middle dragon is gone", dragons.contains(middle));
        Sprite explosion = CollisionHandler.explosionUserSprite;
        assertEquals(middle.getX(), explosion.getX());
        Phone.waitFor("the explosion to play once and go", () -> !explosion.isVisible());
        // Takes the first obstacle out of the list so it cannot collide again in the later checks.
        GameController.getInstance().obstacleList.deleteEnemyPlaneByIndex(0);

        // The board is 30 columns by 20 rows with a single cell set in bottom row 19; for a last
        // dragon at x 40 the index is 19*30 + 5 + 1 = 576.
        int[] floorUnderLast = new int[30 * 20]; // a cave board with one cell, under the last dragon only
        floorUnderLast[19 * 30 + last.getX() / 8 + 1] = 1;
        level.managerBackGround.append(level.createBackGroundBoard(floorUnderLast));
        // Row 19 begins 19*8 = 152 pixels down the board, so this y puts that row's top 4 pixels
        // below the last dragon's y.
        level.managerBackGround.getLayerAt(0).setPosition(0, last.getY() + 4 - 19 * 8);
        collisions.collideCheck();
        assertEquals(1, dragons.size());
        assertTrue("the cave took the last dragon", dragons.contains(leader));
        // The pause lets the wing timers run before a frame is sampled; the wait then needs the
        // frame to move on from that sample.
        Phone.pause(200);
        int frame = leader.getFrame();
        Phone.waitFor("the leader to flap on alone", () -> leader.getFrame() != frame);

        obstacleOn(leader);
        collisions.collideCheck();
        assertFalse("the third crash hides the leader", leader.isVisible());
        assertFalse(collisions.isUserDead());
        // Four seconds after the third crash the user must still be alive, which pins the end of
        // the game between four seconds and the wait's limit.
        Phone.pause(4000);
        assertFalse(collisions.isUserDead());
        Phone.waitFor("the game to end 5 s after the third crash", () -> collisions.isUserDead());
    }
}
