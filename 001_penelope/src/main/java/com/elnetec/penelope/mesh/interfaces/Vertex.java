package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for a Vertex wrapping a Point. Point is the basic blocks of all
 * geometrical objects. A Vertex is a point with a notion of connectivity. Unit
 * for the coordinates should be in meter.
 * 
 */
public interface Vertex extends MeshElement {
    
    /**
     * Returns the instance of the Point associated with the Vertex.
     * 
     * @return a Point.
     */
    Point getPoint();


}
