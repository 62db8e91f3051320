package com.elnetec.penelope.mesh.interfaces;

/**
 * The coordinate array's length is the space dimension, for example 3 entries for a point in 3D.
 */
public interface Point {

    /**
     * Returns the coordinates of the point in the metric being used.
     * 
     * @return the coordinate of the point.
     */
    double[] getCoord();

    /**
     * Sets the coordinates of the point in the metric being used.
     * 
     * @param aNewCoord a new coordinate for the point.
     */
    void setCoord(double[] aNewCoord);
    /**
     * Returns the size of coord attribute vector composing the point.
     * 
     * @return the dimension of the point.
     */
    public int getSpaceDimension();
    
}
