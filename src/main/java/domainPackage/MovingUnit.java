/*
 * Holds a unit's position, speed, direction, image and sprite, and advances the position one step
 * per move() call according to the direction, copying each new position onto the sprite. The
 * Location is changed in place and the sprite mirrors it, so location and unitSprite must both be
 * set before move() is called. Subclasses reach location, speed and unitSprite directly.
 */
package domainPackage;

import applicationPackage.Constants;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MovingUnit {

    protected Location location;
    private int direction;
    protected int speed;

    private Image unitImage = null;
    protected Sprite unitSprite = null;

    public MovingUnit() {
        location = null;
        // Starts idle with speed 0, so move() leaves the unit where it is until both are set.
        direction = Constants.IDLE;
        speed = 0;
    }

    public void setSpeed(int s) {
        speed = s;
    }

    public int getSpeed() {
        return speed;
    }

    public Image getUnitImage() {
        return unitImage;
    }

    public void setUnitImage(Image unitImage) {
        this.unitImage = unitImage;
    }

    public void setUnitSprite(Sprite unitSprite) {
        this.unitSprite = unitSprite;
    }

    public Sprite getUnitSprite() {
        return this.unitSprite;
    }

    public void setDirection(int d) {
        direction = d;
    }

    public int getDirection() {
        return direction;
    }

    public void setLocation(Location location, Sprite sprite) {
        this.location = location;
        // Location coordinates are truncated to ints for the sprite, and the sprite argument must
        // be non-null.
        sprite.setPosition((int) location.getX(), (int) location.getY());
    }

    public Location getLocation() {
        return location;
    }

    /**
     * On IOException the stack trace is printed and the previous unitImage, possibly null, is
     * returned unchanged.
     */
    public Image createImage(String p) {
        try {
            this.unitImage = Image.createImage(p);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return this.unitImage;
    }

    public Sprite setImageSprite(Image image) {
        this.unitImage = image;
        // Uses a single frame the size of the whole image, so the sprite shows the image without
        // animation.
        this.unitSprite = new Sprite(image, image.getWidth(), image.getHeight());
        return unitSprite;
    }

    /**
     * Screen y grows downward, so forward subtracts speed from y and backward adds it. The X
     * variants step twice the speed vertically and the Y variants twice the speed horizontally;
     * for example, speed 3 under B_LEFT_X moves by (-3, +6).
     */
    public void move() {
        location = getLocation();
        switch (direction) {
        // Idle still re-applies the location to the sprite, which resyncs the sprite if the
        // Location was changed elsewhere.
        case Constants.IDLE:
            location.setX((location.getX()));
            location.setY((location.getY()));
            setLocation(location, unitSprite);
            break;
        case Constants.FORWARD:
            location.setY(location.getY() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.BACKWARD:
            location.setY(location.getY() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.LEFT:
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.RIGHT:
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.F_LEFT: // UP-LEFT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.F_RIGHT: // UP-RIGHT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.B_LEFT: // DOWN-LEFT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.B_RIGHT: // DOWN-RIGHT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.B_LEFT_X:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.B_RIGHT_X:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case Constants.B_LEFT_Y:
            location.setY((location.getY() + getSpeed()));
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, unitSprite);
            break;
        case Constants.B_RIGHT_Y:
            location.setY((location.getY() + getSpeed()));
            location.setX((location.getX() + (2 * getSpeed())));
            setLocation(location, unitSprite);
            break;
        // F_LEFT_X is the only doubled forward case; a direction that matches no case leaves the
        // switch with nothing changed.
        case Constants.F_LEFT_X:
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, unitSprite);
            break;
        }
    }
}
