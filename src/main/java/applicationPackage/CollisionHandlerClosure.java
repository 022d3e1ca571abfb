package applicationPackage;

import java.util.TimerTask;

/**
 * Ends the game some time after the last dragon crashed.
 */
public class CollisionHandlerClosure extends TimerTask {

    private final CollisionHandler collisionHandler;

    public CollisionHandlerClosure(CollisionHandler collisionHandler) {
        this.collisionHandler = collisionHandler;
    }

    public void run() {
        collisionHandler.setUserDead(true);
    }
}
