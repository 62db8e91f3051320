package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for Filters. Filters are a set of indexes which can be attached to a
 * Mesh.
 * 
 */
public interface Filter {
    
}
