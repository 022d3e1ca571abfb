/*
 * Drives the level without a game thread: each tick runs the level creator and the obstacle life
 * cycle by hand. Before each test the obstacle list is emptied and the background is rebuilt from
 * the first board of pattern 4. One test follows an obstacle as its board scrolls until it is
 * dropped, then checks that the next board joins at the first board's right edge and that the old
 * board is removed. The other checks that calculateTile reports each column 1 to 15 on exactly two
 * of 60 ticks.
 */
package mainPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import applicationPackage.EnviromentGenerator;
import applicationPackage.GameController;
import applicationPackage.LevelCreator;

import com.rennolix.jbf.Phone;

import domainPackage.Plane;

import javax.microedition.lcdui.game.Layer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {
    static EnviromentGenerator level = EnviromentGenerator.getInstance();
    static GameController obstacles = GameController.getInstance();
    static LevelCreator creator = new LevelCreator();

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(Phone.NO_SERVER); // the menu only: no game thread moves the level
        obstacles.createConstantDomainImages();
        level.createBackGrounds();
    }

    @Before
    public void firstBoardOfPatternFour() {
        // The sprite leaves the layer manager before its obstacle leaves the list, because
        // retrieveEnemyPlane(0) still needs the entry.
        while (obstacles.obstacleList.getNoItems() > 0) {
            obstacles.managerObstacle.remove(obstacles.obstacleList.retrieveEnemyPlane(0).getUnitSprite());
            obstacles.obstacleList.deleteEnemyPlaneByIndex(0);
        }
        level.createBackGroundManagers();
        level.clearEnviromentIndexes();
        level.patternNumber = 4;
        // The first board is appended by hand, so tick 1 starts with exactly one board at layer 0.
        level.managerBackGround.append(level.createBackGroundBoard(level.createBackGroundMap1(0, 4)));
    }

    static void tick() {
        creator.generateLevel();
        obstacles.actEnemyLifeCycle(); // as HarryPotterProcessor does each tick
    }

    @Test
    public void boardsScrollWithTheirObstaclesAndFollowOneAnother() {
        Layer first = level.managerBackGround.getLayerAt(0);
        for (int t = 1; t <= 6; t++) {
            tick();
        }
        // pattern 4, first screen, first board: an obstacle at column 4, row 18
        assertEquals(1, obstacles.obstacleList.getNoItems());
        Plane obstacle = obstacles.obstacleList.retrieveEnemyPlane(0);
        assertEquals(18 * 8, obstacle.getUnitSprite().getY());
        // offset is the obstacle's x relative to a point 3*8 pixels into the first board; it stays
        // constant only if the obstacle and the board move by the same steps.
        int offset = obstacle.getUnitSprite().getX() - (first.getX() + 3 * 8);
        for (int t = 7; t <= 40; t++) {
            tick();
        }
        assertEquals("travels with the cave", offset, obstacle.getUnitSprite().getX() - (first.getX() + 3 * 8));

        for (int t = 41; t <= 60; t++) {
            tick();
        }
        for (int i = 0; i < obstacles.obstacleList.getNoItems(); i++) {
            assertTrue("off-screen obstacles are dropped", obstacles.obstacleList.retrieveEnemyPlane(i) != obstacle);
        }
        assertEquals("the next board follows", 2, level.managerBackGround.getSize());
        assertEquals(1, level.backGroundLayerIndex);
        assertEquals(first.getX() + first.getWidth(), level.managerBackGround.getLayerAt(1).getX());
        for (int t = 61; t <= 120; t++) {
            tick();
        }
        assertEquals("the board that has left is removed", 2, level.managerBackGround.getSize());
        assertTrue(level.managerBackGround.getLayerAt(0) != first);
    }

    @Test
    public void eachColumnOfTheEnteringScreenReachesTheEdgeOnOneTick() {
        // Sized 16 so that columns 1 to 15 index it directly; index 0 stays unused.
        int[] seen = new int[16];
        for (int t = 0; t < 60; t++) { // one board: both its screens
            tick();
            for (int col = 1; col <= 15; col++) {
                if (level.calculateTile(col)) {
                    seen[col]++;
                }
            }
        }
        for (int col = 1; col <= 15; col++) {
            assertEquals("column " + col, 2, seen[col]);
        }
    }
}
