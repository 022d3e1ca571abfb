/*
 * Keeps the obstacles as Planes in insertion order. Deleting an index shifts every later index
 * down by one.
 */
package domainPackage;

import java.util.Vector;

/**
 * The obstacles now in the level.
 */
public class ObstacleList {

    private Vector planes = new Vector();

    public void addEnemyPlane(Plane plane) {
        planes.addElement(plane);
    }

    public int getNoItems() {
        return planes.size();
    }

    public Plane retrieveEnemyPlane(int index) {
        return (Plane) planes.elementAt(index);
    }

    public void deleteEnemyPlaneByIndex(int index) {
        planes.removeElementAt(index);
    }
}
