/*
 * Holds a unit's position as doubles, which the setters can change, and its size as ints fixed at
 * construction.
 */
package domainPackage;

/**
 * Where a unit is, and its size.
 */
public class Location {

    private double x;
    private double y;
    private int width;
    private int height;

    public Location(double x, double y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
