package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for a Polyhedron, a topology object which is connects at least 4
 * Faces. In 3D, it represents a volume, for example a closed cube is a
 * Polyhedron connecting 6 Faces.
 * 
 */
public interface Polyhedron extends Face {

    /**
     * Returns the number of faces connected to the Polyhedron.
     * 
     * @return the number of faces connected to the Polyhedron.
     */
    int getNbFaces();

    /**
     * Returns the faces connected to the Polyhedron.
     * 
     * @return an array of faces connected to the Polyhedron.
     */
    Face[] getFaces();
    
    /**
     * Ids of the faces in the same order as getFaces, so a position is valid in both.
     */
    int[] getFaceIds();
    
    /**
     * aPosition indexes this polyhedron's faces and is not a face id; getFacePosition maps an id
     * back to it.
     */
    Face getFaceAt(int aPosition);
    
    Face[] getFacesOnVertexAt(int aVertexPosition);
    
    Face[] getFacesOnEdgeAt(int aEdgePosition);
    
    Vertex[] getVerticesOnFaceAt(int aFacePosition);
    
    Edge[] getEdgesOfFaceAt(int aFacePosition);

    int getFacePosition(int aFaceId);
    
    /**
     * Edge ids of the face at position aPosition within this polyhedron.
     */
    int[] getEdgeIdsOnFaceAt(int aPosition);
    
}
