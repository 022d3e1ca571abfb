/*
 * Builds an obstacle sprite from one of three images chosen by enemyType. Each act() call then
 * keeps it moving left by its speed of 4.
 */
package domainPackage;

import applicationPackage.Constants;
import applicationPackage.GameController;

/**
 * Obstacle that moves to the left, implementing the act() method derived from Plane.
 */

public class Obstacle extends Plane {
    /**
     * The constructor uses this to choose the image and act() uses it to decide whether to move,
     * so setEnemyType after construction changes act() but not the sprite.
     */
    private int enemyType;

    public Obstacle(int enemyType) {
        this.enemyType = enemyType;
        if (this.enemyType == Constants.obstacle1) {
            unitSprite = setImageSprite(GameController.getInstance().obstacle1);
        }
        if (this.enemyType == Constants.obstacle2) {
            unitSprite = setImageSprite(GameController.getInstance().obstacle2);
        }
        if (this.enemyType == Constants.obstacle3) {
            unitSprite = setImageSprite(GameController.getInstance().obstacle3);
        }
        setDefense(0);
        setSpeed(4);
        // Starts at the origin, with the sprite's size as its extent.
        this.location = new Location(0.0, 0.0,
                unitSprite.getWidth(), unitSprite.getHeight());
        setLocation(location, unitSprite);
        setHealth(0);
        setDirection(Constants.IDLE);
    }

    public void setSpeed(int s) {
        speed = s;
    }

    public int getSpeed() {
        return speed;
    }

    public int getEnemyType() {
        return enemyType;
    }

    public void setEnemyType(int enemyType) {
        this.enemyType = enemyType;
    }

    @Override
    public void act() {
        // Only the three obstacle types move. The first call turns IDLE into LEFT, and after that
        // each call shifts x by -4 through move().
        if (enemyType == Constants.obstacle1 || enemyType == Constants.obstacle2 || enemyType == Constants.obstacle3) {
            if (getDirection() == Constants.IDLE) {
                setDirection(Constants.LEFT);
            }
            move();
        }
    }
}
