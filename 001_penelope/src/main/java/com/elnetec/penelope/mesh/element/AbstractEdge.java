/*
 * Base for mesh elements built on an ordered vertex array, holding an id, the owning mesh and the
 * vertices; AbstractFace and AbstractPolyhedron extend it. Identity rests on the id: equals,
 * hashCode and compareTo all use it, so two elements with the same id compare equal. Subclasses
 * supply getLength, and the isobarycentre averages the vertex coordinates.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Identifiable;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Simplex;
import com.elnetec.penelope.mesh.interfaces.Vertex;

public abstract class AbstractEdge implements Edge {

    private int id;
    private final Mesh mesh;
    private final Vertex[] vertexArray;

    public AbstractEdge(int uniqueId, Mesh aMesh, Vertex... aVertexArray) {
        this.id = uniqueId;
        this.mesh = aMesh;
        this.vertexArray = aVertexArray;
    }

    /**
     * Leaves the id at 0 until setId assigns one.
     */
    public AbstractEdge(Mesh aMesh, Vertex... aVertexArray) {
        this(0, aMesh, aVertexArray);
    }

    @Override
    public Mesh getMesh() {
        return mesh;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int anId) {
        this.id = anId;
    }

    @Override
    public int compareTo(Identifiable simplexToCompareWith) {
        return this.id - simplexToCompareWith.getId();

    }

    @Override
    public Vertex[] getVertices() {
        return this.vertexArray;
    }

    @Override
    public int getNbVertices() {
        return this.vertexArray.length;
    }

    @Override
    public Vertex getVertexAt(int position) {
        return this.vertexArray[position];
    }

    /**
     * Scans the vertices in order and returns the index of the first one with this id, or -1 when
     * none matches.
     */
    @Override
    public int getVertexPosition(int vertexId) {
        int position = -1;
        for (int i = 0; (position == -1) && (i < vertexArray.length); i++) {
            if (this.vertexArray[i].getId() == vertexId) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Equal to any Simplex with the same id, whatever its concrete type.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Simplex) {
            result = (((Simplex) obj).getId() == this.getId());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int getSimplexDimension() {
        return 1;
    }

    @Override
    public MeshType getMeshType() {
        return MeshType.EDGE;
    }

    /**
     * Takes the space dimension from the first vertex, so at least one vertex is needed. Example:
     * vertices (0,0) and (2,4) sum to (2,4), and dividing by 2 gives (1,2).
     */
    @Override
    public double[] getIsoBarycentre() {
        int spaceDimension = getVertexAt(0).getPoint().getSpaceDimension();
        double[] barycentre = new double[spaceDimension];
        for (Vertex vertex : this.getVertices()) {
            for (int i = 0; i < spaceDimension; i++) {
                barycentre[i] += vertex.getPoint().getCoord()[i];
            }
        }
        for (int i = 0; i < spaceDimension; i++) {
            barycentre[i] /= this.getNbVertices();
        }
        return barycentre;
    }
}
