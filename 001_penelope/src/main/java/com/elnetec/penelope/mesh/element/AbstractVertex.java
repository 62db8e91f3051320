/*
 * Base for zero-dimensional mesh elements: a vertex bound to one mesh and one point, identified by
 * an id that equals, hashCode and compareTo all use.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Identifiable;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.interfaces.Simplex;
import com.elnetec.penelope.mesh.interfaces.Vertex;

public abstract class AbstractVertex implements Vertex {

    private int id;
    private final Mesh mesh;
    private final Point point;

    public AbstractVertex(int uniqueId, Mesh aMesh, Point aPoint) {
        this.id = uniqueId;
        this.mesh = aMesh;
        this.point = aPoint;
    }

    public AbstractVertex(Mesh aMesh, Point aPoint) {
        this(0, aMesh, aPoint);
    }

    @Override
    public MeshType getMeshType() {
        return MeshType.VERTEX;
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
    public int getSimplexDimension() {
        return 0;
    }

    /**
     * Returns whatever array the point's getCoord gives, without copying it. For a CartesianPoint
     * that is its stored array, so writes to it move the vertex.
     */
    @Override
    public double[] getIsoBarycentre() {
        return this.point.getCoord();
    }

    /**
     * Orders by id difference: ids 3 and 7 give -4, which puts id 3 first.
     */
    @Override
    public int compareTo(Identifiable simplexToCompareWith) {
        return this.id - simplexToCompareWith.getId();
    }

    @Override
    public Point getPoint() {
        return point;
    }

    /**
     * Equal to any Simplex with the same id, so a vertex and an edge that share an id compare
     * equal.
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
}
