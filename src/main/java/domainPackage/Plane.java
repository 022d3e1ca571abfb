package domainPackage;

/**
 * A flying unit that acts on its own each tick.
 */
public abstract class Plane extends MovingUnit {

    private int health;
    private int defense;

    public void setHealth(int health) {
        this.health = health;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public abstract void act();
}
