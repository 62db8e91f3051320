/*
 * Adds a fixed-size array of face ids to the face base for three-dimensional elements, so a
 * polyhedron carries both edge and face id slots, each starting at -1. Subclasses supply
 * getFaceAt, which fetches a face object by position. The longest and shortest edge lengths are
 * gathered face by face, not from the polyhedron's own edge slots.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Arrays;

public abstract class AbstractPolyhedron extends AbstractFace implements Polyhedron {

    private final int[] faceIds;

    public AbstractPolyhedron(int uniqueId, int nbEdges, int nbFaces, Mesh aMesh, Vertex... vertexArray) {
        super(uniqueId, nbEdges, aMesh, vertexArray);
        // A face id of -1 marks a slot not yet set; getFaceIds returns this same array for
        // filling.
        faceIds = new int[nbFaces];
        for (int i = 0; i < faceIds.length; i++) {
            faceIds[i] = -1;
        }
    }

    public AbstractPolyhedron(int nbEdges, int nbFaces, Mesh aMesh, Vertex... vertexArray) {
        this(0, nbEdges, nbFaces, aMesh, vertexArray);
    }

    @Override
    public int getSimplexDimension() {
        return 3;
    }

    @Override
    public MeshType getMeshType() {
        return MeshType.POLYHEDRON;
    }

    @Override
    public int getFacePosition(int faceId) {
        int position = -1;
        for (int i = 0; (position == -1) && (i < faceIds.length); i++) {
            if (faceIds[i] == faceId) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public int getNbFaces() {
        return faceIds.length;
    }

    @Override
    public Face[] getFaces() {
        Face[] faceList = new Face[this.getNbFaces()];
        for (int i = 0; i < faceList.length; i++) {
            faceList[i] = this.getFaceAt(i);
        }
        return faceList;
    }

    /**
     * Takes the maximum over each face's longest edge. An edge shared by several faces is measured
     * once per face, which does not change the maximum.
     */
    @Override
    public double getLongestEdgeLength() {
        double maxLength = 0;
        for (Face face : this.getFaces()) {
            maxLength = Math.max(maxLength, face.getLongestEdgeLength());
        }
        return maxLength;
    }

    /**
     * Returns Float.MAX_VALUE when there are no faces; otherwise the smallest of the faces'
     * shortest edges.
     */
    @Override
    public double getShortestEdgeLength() {
        double minLength = Float.MAX_VALUE;
        for (Face face : this.getFaces()) {
            minLength = Math.min(minLength, face.getShortestEdgeLength());
        }
        return minLength;
    }

    @Override
    public int[] getFaceIds() {
        return faceIds;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(faceIds);
        return result;
    }

    /**
     * Builds on the face check, which already compares id, class and edge ids, and then also
     * compares the face ids.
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
        AbstractPolyhedron other = (AbstractPolyhedron) obj;
        if (!Arrays.equals(faceIds, other.faceIds)) {
            return false;
        }
        return true;
    }
}
