package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for an Edge, a topology object which is connecting 2 or more
 * Vertices. In 2D, it represent a line or a curve.
 * In 3D, an Edge element describe a line, a curve or a surface. <br/>
 * In Penelope, an Edge is always connected to 2 Vertex.
 *
 */
public interface Edge extends MeshElement {

    /**
     * Returns the number of vertices connected to the edge.
     * 
     * @return the number of vertices connected to the edge.
     */
    int getNbVertices();

    /**
     * Returns a list of vertices connected to the edge.
     * 
     * @return a list of vertices connected to the edge.
     */
    Vertex[] getVertices();
    
    /**
     * aPosition indexes this edge's own vertices and is not a vertex id.
     */
    Vertex getVertexAt(int aPosition);
    
    /**
     * Maps a vertex id back to its position in this edge, the same position getVertexAt takes.
     */
    int getVertexPosition(int aVertexId);
    
    /**
   	 * Retourne la longueur de l'arête
   	 * 
   	 * @return a double value corresponding to the length
   	 */
       double getLength();

}
