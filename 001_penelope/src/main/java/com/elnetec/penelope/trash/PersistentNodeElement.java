/*
 * Serializable holder for a node's id and three coordinates, which can be copied from a Point.
 */
package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.interfaces.Point;

import java.io.Serializable;

public class PersistentNodeElement implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private double[] coord = new double[3];
    private int id = 1;

    public PersistentNodeElement(  ) {
        coord[0] = 1;
        coord[1] = 2;
        coord[2] = 4;
    }

    
    /**
     * Copies only the first three entries of node.getCoord() into the existing array, which must
     * hold at least three.
     */
    public void SetNodeElement(Point node) {
        coord[0] = node.getCoord()[0];
        coord[1] = node.getCoord()[1];
        coord[2] = node.getCoord()[2];
    }
    
    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    /**
     * Returns the internal array itself, so caller writes change this element.
     */
    public double[] getCoordinates() {
        return coord;
    }

    
    public void setCoordinates(double[] coord) {
        this.coord = coord;
    }
}
