/*
 * Holds a mesh's dimension, node count and element count through plain setters and getters,
 * alongside a reference to the mesh.
 */
package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.interfaces.Mesh;

public class PersistentMesh {

    /**
     * Transient, so serialization that honors the modifier skips the mesh and keeps only the
     * counts.
     */
    private transient Mesh mesh;
    private final double VERSION_NUMBER = 1.0;
    private int dim;
    private int nbNodes;
    private int nbMeshElm;
    private PersistentNodeElement[] persistentNodeElementList;

    public void setMesh( Mesh mesh ) {
        this.mesh = mesh;
    }

    public void setNbNodes( int nbNodes ) {
        this.nbNodes = nbNodes;
    }

    public int getNbNodes() {
        return nbNodes;
    }

    public void setDim( int dim ) {
        this.dim = dim;
    }

    public int getDim() {
        return dim;
    }

    public void setNbMeshElm( int nbMeshElm ) {
        this.nbMeshElm = nbMeshElm;
    }

    public int getNbMeshElm() {
        return nbMeshElm;
    }
}
