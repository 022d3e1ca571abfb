package domainPackage;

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
        direction = 0;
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
        sprite.setPosition((int) location.getX(), (int) location.getY());
    }

    public Location getLocation() {
        return location;
    }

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
        this.unitSprite = new Sprite(image, image.getWidth(), image.getHeight());
        return unitSprite;
    }

    public void move() {
        location = getLocation();
        switch (direction) {
        case 0:
            location.setX((location.getX()));
            location.setY((location.getY()));
            setLocation(location, unitSprite);
            break;
        case 1:
            location.setY(location.getY() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case 2:
            location.setY(location.getY() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case 3:
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case 4:
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case 5: // UP-LEFT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case 6: // UP-RIGHT
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case 7: // DOWN-LEFT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case 8: // DOWN-RIGHT
            location.setY(location.getY() + getSpeed());
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case 11:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() - getSpeed());
            setLocation(location, unitSprite);
            break;
        case 12:
            location.setY(location.getY() + (2 * getSpeed()));
            location.setX(location.getX() + getSpeed());
            setLocation(location, unitSprite);
            break;
        case 13:
            location.setY((location.getY() + getSpeed()));
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, unitSprite);
            break;
        case 14:
            location.setY((location.getY() + getSpeed()));
            location.setX((location.getX() + (2 * getSpeed())));
            setLocation(location, unitSprite);
            break;
        case 15:
            location.setY(location.getY() - getSpeed());
            location.setX(location.getX() - (2 * getSpeed()));
            setLocation(location, unitSprite);
            break;
        }
    }
}
