/*
 * Manages the player's three dragon sprites as a singleton. The constructor loads three animation
 * strips, cuts each into frames, stores copies of the three sprites in spriteDragon at fixed
 * starting positions, and sets each copy to a six-frame sequence. Callers read a sprite's position
 * with getLocation(sprite) and push it back through move(), which applies the shared direction and
 * speed to whichever sprite is given. planeResurrect() rebuilds the sprites and the vector from
 * freshly loaded images and puts them back at their start positions.
 */
package domainPackage;

import applicationPackage.Constants;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class UserPlane {

    /**
     * Frame indices run from 0 to 5, so every strip must yield at least six frames from
     * createSprite, or setFrameSequence throws.
     */
    private int[] frameSequence = new int[]{0, 1, 2, 3, 4, 5};
    private Location planeLocation = null;
    private int speed;
    private int direction;

    public int userState;

    public Image imageDragon1;
    public Image imageDragon2;
    public Image imageDragon3;

    public Sprite spriteDragon1;
    public Sprite spriteDragon2;
    public Sprite spriteDragon3;

    public Vector spriteDragon;

    /**
     * Package-private, so that UserPlaneHolder owns the single instance returned by getInstance().
     */
    UserPlane() {
        direction = Constants.IDLE;
        speed = 0;
        imageDragon1 = loadImage("/images/animations/player1.png");
        imageDragon2 = loadImage("/images/animations/player3.png");
        imageDragon3 = loadImage("/images/animations/player2.png");

        spriteDragon1 = createSprite(imageDragon1);
        spriteDragon2 = createSprite(imageDragon2);
        spriteDragon3 = createSprite(imageDragon3);

        this.spriteDragon = new Vector();

        fillDragonVector();

        ((Sprite) spriteDragon.elementAt(0)).setFrameSequence(frameSequence);
        ((Sprite) spriteDragon.elementAt(1)).setFrameSequence(frameSequence);
        ((Sprite) spriteDragon.elementAt(2)).setFrameSequence(frameSequence);

        // Element 0 sits three sprite widths in, element 1 two widths in and 22 lower, and element
        // 2 one width in. With all frames 20x16, that gives (60, 48), (40, 70) and (20, 48).
        planeLocation = new Location(3 * spriteDragon3.getWidth(),
                80 - 2 * spriteDragon2.getHeight(), spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(0)));

        planeLocation = new Location(2 * spriteDragon2.getWidth(),
                80 - 2 * spriteDragon2.getHeight() + 22, spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(1)));

        planeLocation = new Location(spriteDragon1.getWidth(),
                80 - 2 * spriteDragon2.getHeight(), spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(2)));

        setDirection(Constants.IDLE);
    }

    public static UserPlane getInstance() {
        return UserPlaneHolder.get();
    }

    /**
     * Inserting each copy at index 0 in reverse order leaves copies of spriteDragon1, 2 and 3 at
     * indices 0, 1 and 2. The copies are separate Sprite objects, so positioning them does not
     * move the fields. Calling this without emptyDragonVector() first would grow the vector past
     * three elements.
     */
    public void fillDragonVector() {
        spriteDragon.insertElementAt(new Sprite(spriteDragon3), 0);
        spriteDragon.insertElementAt(new Sprite(spriteDragon2), 0);
        spriteDragon.insertElementAt(new Sprite(spriteDragon1), 0);
    }

    public void emptyDragonVector() {
        spriteDragon.removeAllElements();
    }

    private static Sprite createSprite(Image image) {
        // Frame width is the strip width divided by playerMovementCount, and frame height is the
        // full height; a 120-pixel strip with a count of 6 gives 20-pixel frames.
        return new Sprite(image, image.getWidth() / Constants.playerMovementCount, image.getHeight());
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * Unlike the constructor, this does not keep the freshly loaded images in the imageDragon
     * fields. The vector is emptied before refilling, so it stays at three elements.
     */
    public void planeResurrect() {
        spriteDragon1 = createSprite(loadImage("/images/animations/player1.png"));
        spriteDragon2 = createSprite(loadImage("/images/animations/player3.png"));
        spriteDragon3 = createSprite(loadImage("/images/animations/player2.png"));

        this.emptyDragonVector();

        this.fillDragonVector();

        ((Sprite) spriteDragon.elementAt(0)).setFrameSequence(frameSequence);
        ((Sprite) spriteDragon.elementAt(1)).setFrameSequence(frameSequence);
        ((Sprite) spriteDragon.elementAt(2)).setFrameSequence(frameSequence);

        // Uses three sprite heights above 80 instead of two, so a resurrected plane starts one
        // frame height higher than at construction; with 16-pixel frames, y is 32 rather than 48.
        planeLocation = new Location(3 * spriteDragon3.getWidth(),
                80 - 3 * spriteDragon2.getHeight(), spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(0)));

        planeLocation = new Location(2 * spriteDragon2.getWidth(),
                80 - 3 * spriteDragon2.getHeight() + 22, spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(1)));

        planeLocation = new Location(spriteDragon1.getWidth(),
                80 - 3 * spriteDragon2.getHeight(), spriteDragon1.getWidth(), spriteDragon1.getHeight());
        setLocation(planeLocation, ((Sprite) spriteDragon.elementAt(2)));
    }

    public void setSpeed(int s) {
        speed = s;
    }

    public int getSpeed() {
        return speed;
    }

    public void setDirection(int d) {
        direction = d;
    }

    public int getDirection() {
        return direction;
    }

    public void setLocation(Location location, Sprite dragonSprite) {
        dragonSprite.setPosition((int) location.getX(), (int) location.getY());
    }

    /**
     * Returns a new Location on each call, built from the sprite's current position, so changes to
     * it take effect only when passed back through move() or setLocation().
     */
    public Location getLocation(Sprite dragonSprite) {
        return new Location(dragonSprite.getX(), dragonSprite.getY(),
                dragonSprite.getWidth(), dragonSprite.getHeight());
    }

    /**
     * Returns null when the resource cannot be read, after printing the stack trace.
     */
    private static Image loadImage(String src) {
        Image image = null;
        try {
            image = Image.createImage(src);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Changes the given location by the shared direction and speed and copies it to the sprite, so
     * all three dragons step the same way; for example, speed 2 under F_RIGHT moves by (+2, -2).
     */
    public void move(Sprite dragonSprite, Location location) {
        switch (direction) {
        case Constants.IDLE:
            location.setX((location.getX()));
            location.setY((location.getY()));
            setLocation(location, dragonSprite);
            break;
        case Constants.FORWARD:
            location.setY(location.getY() - getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.BACKWARD:
            location.setY(location.getY() + getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.LEFT:
            location.setX(location.getX() - getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.RIGHT:
            location.setX(location.getX() + getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.F_LEFT: // UP-LEFT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.F_RIGHT: // UP-RIGHT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.B_LEFT: // DOWN-LEFT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.B_RIGHT: // DOWN-RIGHT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.B_LEFT_X:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() - getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.B_RIGHT_X:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() + getSpeed());
            setLocation(location, dragonSprite);
            break;
        case Constants.B_LEFT_Y:
            location.setY((location.getY() + getSpeed()));
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, dragonSprite);
            break;
        case Constants.B_RIGHT_Y:
            location.setY((location.getY() + getSpeed()));
            location.setX((location.getX() + (2 * getSpeed())));
            setLocation(location, dragonSprite);
            break;
        case Constants.F_LEFT_X:
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, dragonSprite);
            break;
        // Unknown directions leave both the location and the sprite untouched.
        default:
            break;
        }
    }
}
