/*
 * Extends the vertex-based element with a fixed-size array of edge ids for two-dimensional
 * elements. Subclasses supply getEdgeAt, which fetches an edge object by position. The length,
 * longest, shortest and edge-list methods all step through positions 0 to the number of edges.
 * Equality and hashing add the edge id contents to the inherited id check.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Arrays;

public abstract class AbstractFace extends AbstractEdge implements Face {

    private final int[] edgeIds;

    /**
     * Every edge id starts at -1, so getEdgePosition(-1) finds the first slot not yet filled.
     * getEdgeIds returns this same array, so writing into it changes the face.
     */
    public AbstractFace(int uniqueId, int nbEdges, Mesh aMesh, Vertex... vertexArray) {
        super(uniqueId, aMesh, vertexArray);
        this.edgeIds = new int[nbEdges];
        for (int i = 0; i < edgeIds.length; i++) {
            this.edgeIds[i] = -1;
        }
    }

    public AbstractFace(int nbEdges, Mesh aMesh, Vertex... vertexArray) {
        this(0, nbEdges, aMesh, vertexArray);
    }

    /**
     * @return the length of the edge at the given position
     */
    private double getLengthOfEdgeAt(int position) {
        return getEdgeAt(position).getLength();
    }

    @Override
    public double getLength() {
        // Perimeter: sum of the lengths of all edges
        double length = 0;
        for (int i = 0; i < this.getNbEdges(); i++) {
            length += getLengthOfEdgeAt(i);
        }
        return length;
    }

    @Override
    public int getSimplexDimension() {
        return 2;
    }

    @Override
    public MeshType getMeshType() {
        return MeshType.FACE;
    }

    @Override
    public int getNbEdges() {
        return this.getEdgeIds().length;
    }

    @Override
    public int getEdgePosition(int edgeId) {
        int position = -1;
        for (int i = 0; (position == -1) && (i < this.getEdgeIds().length); i++) {
            if (this.getEdgeIds()[i] == edgeId) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Starts at 0, so a face with no edges reports 0.
     */
    @Override
    public double getLongestEdgeLength() {
        double maxLength = 0;
        for (int i = 0; i < this.getEdgeIds().length; i++) {
            maxLength = Math.max(maxLength, getLengthOfEdgeAt(i));
        }
        return maxLength;
    }

    /**
     * Starts at Float.MAX_VALUE, which comes back unchanged when the face has no edges. Example:
     * edges of length 3, 4 and 5 give 3.
     */
    @Override
    public double getShortestEdgeLength() {
        double minLength = Float.MAX_VALUE;
        for (int i = 0; i < this.getEdgeIds().length; i++) {
            minLength = Math.min(minLength, getLengthOfEdgeAt(i));
        }
        return minLength;
    }

    @Override
    public int[] getEdgeIds() {
        return edgeIds;
    }

    @Override
    public Edge[] getEdges() {
        Edge[] edgeList = new Edge[this.getNbEdges()];
        for (int i = 0; i < edgeList.length; i++) {
            edgeList[i] = this.getEdgeAt(i);
        }
        return edgeList;
    }

    /**
     * Mixes the inherited id with the edge id contents: 31 * id + Arrays.hashCode(edgeIds).
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(edgeIds);
        return result;
    }

    /**
     * After the id check in the superclass, also requires the same concrete class and identical
     * edge ids in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractFace other = (AbstractFace) obj;
        if (!Arrays.equals(edgeIds, other.edgeIds)) {
            return false;
        }
        return true;
    }

}
