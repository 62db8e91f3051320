package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for a Face, a topology object which is connecting at least 3
 * Edges. In 3D, it represents a surface.
 * 
 */
public interface Face extends Edge {
	
	/**
     * Returns the number of edges connected to the face.
     * 
     * @return the number of edges connected to the face.
     */
    int getNbEdges();

    /**
     * Returns the edges connected to the face.
     * 
     * @return an array of edges connected to the face.
     */
    Edge[] getEdges();
    
    /**
     * aPosition indexes this face's own edges, in the order of getEdges, and is not an edge id.
     */
    Edge getEdgeAt(int aPosition);
    
    /**
     * aVertexPosition is a position in this face's vertices, as inherited getVertexAt uses, not a
     * vertex id.
     */
    Edge[] getEdgesOnVertexAt(int aVertexPosition);
    
    /**
     * aEdgePosition is a position in this face's edges, the same one getEdgeAt takes.
     */
    Vertex[] getVerticesOnEdgeAt(int aEdgePosition);

    /**
     * Returns an array of every edges ids connected to the face.
     * 
     * @return an array of every edges ids connected to the face.
     */
    int[] getEdgeIds();
    
    /**
     * Maps an edge id back to its position in this face, the same position getEdgeAt takes.
     */
    int getEdgePosition(int aEdgeId);
    
    /**
     * Positions, within this face's vertices, of the vertices of the edge at aPosition.
     */
    int[] getVertexPositionsOnEdge(int aPosition);
    
    /**
     * Computes and returns the longest edge length of the face.
     * 
     * @return the length of the longest edge for this face.
     */
    double getLongestEdgeLength();

    /**
     * Computes and returns the shortest edge length of the face.
     * 
     * @return the length of the shortest edge for this face.
     */
    double getShortestEdgeLength();
    
    /**
     * Returns the surface of the face.
     * 
     * @return surface
     */
    double getSurface();

}
