package applicationPackage;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the explosion of a crashed dragon once: a frame every run, then hides it and stops.
 */
public class ExplosionPlayerTimer extends TimerTask {

    public void run() {
        Sprite explosion = CollisionHandler.explosionUserSprite;
        if (explosion.getFrame() == Constants.planeExplosionSequence.length - 1) {
            explosion.setVisible(false);
            cancel();
        } else {
            explosion.nextFrame();
        }
    }
}
