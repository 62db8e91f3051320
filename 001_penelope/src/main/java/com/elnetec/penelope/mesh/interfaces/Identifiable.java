package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for objects which have an identifier.
 * 
 */
public interface Identifiable extends Comparable<Identifiable> {

    /**
     * Returns the identifier of this Identifiable.
     * 
     * @return the id of this identifiable.
     */
    int getId();

}
