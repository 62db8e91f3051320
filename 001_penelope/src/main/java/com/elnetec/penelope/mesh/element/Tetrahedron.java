/*
 * Models a four-vertex tetrahedral mesh element whose six edges and four triangular faces are
 * defined by fixed local numbering tables over vertex positions 0 to 3. The edges are 0:(0,1),
 * 1:(1,2), 2:(2,0), 3:(3,0), 4:(3,2) and 5:(3,1). The faces are 0:(0,1,3), 1:(0,2,1), 2:(0,3,2)
 * and 3:(1,2,3). getEdgeAt and getFaceAt build a new Segment or Triangle on every call from the
 * stored vertices and the edge and face ids, and the adjacency lookups go through them. Volume and
 * surface are computed from vertex coordinates, so every table must stay consistent with the
 * others when one is changed.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Vertex;

/**
 * Each lookup takes a local position and throws RuntimeException when the position is outside the
 * table's range, so callers must pass 0 to 3 for vertices and faces and 0 to 5 for edges.
 */
public class Tetrahedron extends AbstractPolyhedron {

    /** Constructor of the class. */
    public Tetrahedron(int uniqueId, Mesh aMesh, Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex,
            Vertex fourthVertex) {
        // The 6 and 4 match the six edge positions and four face positions that every table below
        // indexes.
        super(uniqueId, 6, 4, aMesh, firstVertex, secondVertex, thirdVertex, fourthVertex);
    }

    /**
     * Constructor of the class, without an explicit unique id.
     */
    public Tetrahedron(Mesh aMesh, Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex, Vertex fourthVertex) {
        // Same counts as the constructor above, but no id is passed here.
        super(6, 4, aMesh, firstVertex, secondVertex, thirdVertex, fourthVertex);
    }

    @Override
    public Face[] getFacesOnVertexAt(int vertexPosition) {
        // Each vertex touches exactly three faces, namely the three whose vertex triple contains
        // it. For example, vertex 2 appears in faces 1:(0,2,1), 2:(0,3,2) and 3:(1,2,3).
        Face[] faceList = new Face[3];
        switch (vertexPosition) {
        case 0:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(1);
            faceList[2] = getFaceAt(2);
            break;
        case 1:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(1);
            faceList[2] = getFaceAt(3);
            break;
        case 2:
            faceList[0] = getFaceAt(1);
            faceList[1] = getFaceAt(2);
            faceList[2] = getFaceAt(3);
            break;
        case 3:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(2);
            faceList[2] = getFaceAt(3);
            break;
        default:
            throw new RuntimeException("Node position outside the range");
        }
        return faceList;
    }

    @Override
    public Face[] getFacesOnEdgeAt(int edgePosition) {
        // The two faces are those whose vertex triple holds both ends of the edge. For example,
        // edge 4:(3,2) lies in faces 2:(0,3,2) and 3:(1,2,3).
        Face[] faceList = new Face[2];
        switch (edgePosition) {
        case 0:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(1);
            break;
        case 1:
            faceList[0] = getFaceAt(1);
            faceList[1] = getFaceAt(3);
            break;
        case 2:
            faceList[0] = getFaceAt(1);
            faceList[1] = getFaceAt(2);
            break;
        case 3:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(2);
            break;
        case 4:
            faceList[0] = getFaceAt(2);
            faceList[1] = getFaceAt(3);
            break;
        case 5:
            faceList[0] = getFaceAt(0);
            faceList[1] = getFaceAt(3);
            break;
        default:
            throw new RuntimeException("Node position outside the range");
        }
        return faceList;
    }

    @Override
    public Edge[] getEdgesOfFaceAt(final int facePosition) {
        // Edges are listed in ascending position, which is not the order getFaceAt hands them to
        // the Triangle. For face 0, for example, this method gives 0, 3, 5, while getFaceAt passes
        // 0, 5, 3.
        Edge[] edgeList = new Edge[3];
        switch (facePosition) {
        // A position of -1 yields an empty array instead of the exception that other out-of-range
        // positions raise.
        case -1:
            return new Edge[0];
        case 0:
            edgeList[0] = getEdgeAt(0);
            edgeList[1] = getEdgeAt(3);
            edgeList[2] = getEdgeAt(5);
            break;
        case 1:
            edgeList[0] = getEdgeAt(0);
            edgeList[1] = getEdgeAt(1);
            edgeList[2] = getEdgeAt(2);
            break;
        case 2:
            edgeList[0] = getEdgeAt(2);
            edgeList[1] = getEdgeAt(3);
            edgeList[2] = getEdgeAt(4);
            break;
        case 3:
            edgeList[0] = getEdgeAt(1);
            edgeList[1] = getEdgeAt(4);
            edgeList[2] = getEdgeAt(5);
            break;
        default:
            throw new RuntimeException("Face position outside the range");
        }
        return edgeList;
    }

    @Override
    public int[] getVertexPositionsOnEdge(int edgePosition) {
        // Edges 3, 4 and 5 all start at vertex 3. The pairs must stay in the same order as in
        // getEdgeAt and getVerticesOnEdgeAt so that all three describe the same oriented edge.
        int[] positionsList = new int[2];
        switch (edgePosition) {
        case 0:
            positionsList[0] = 0;
            positionsList[1] = 1;
            break;
        case 1:
            positionsList[0] = 1;
            positionsList[1] = 2;
            break;
        case 2:
            positionsList[0] = 2;
            positionsList[1] = 0;
            break;
        case 3:
            positionsList[0] = 3;
            positionsList[1] = 0;
            break;
        case 4:
            positionsList[0] = 3;
            positionsList[1] = 2;
            break;
        case 5:
            positionsList[0] = 3;
            positionsList[1] = 1;
            break;
        default:
            throw new RuntimeException("Edge number outside the range");
        }
        return positionsList;
    }

    public double getQuality(final int qualityType) {
        switch (qualityType) {
        case 0:
            // Type 0 gives a constant 0, independent of geometry.
            return 0d;
        case 1:
            // getVolume is signed. When the vertex order gives a negative volume, Math.pow with
            // exponent 2/3 returns NaN, and the quality becomes NaN as well.
            return java.lang.Math.pow(this.getVolume(), 2d / 3d) / getLength();
        case 2:
            // The ratio equals 1 only when the shortest and longest edges have the same length.
            return getShortestEdgeLength() / getLongestEdgeLength();
        default:
            throw new RuntimeException("Quality number outside the range " + qualityType);
        }
    }

    public double getVolume() {
        // u, v and t are the edge vectors from vertex 0 to vertices 1, 2 and 3, and w is u cross
        // v, whose length is twice the area of face (0,1,2).
        double[] t = new double[3];
        double[] u = new double[3];
        double[] v = new double[3];
        double[] w = new double[3];
        u[0] = getVertexAt(1).getPoint().getCoord()[0] - getVertexAt(0).getPoint().getCoord()[0];
        u[1] = getVertexAt(1).getPoint().getCoord()[1] - getVertexAt(0).getPoint().getCoord()[1];
        u[2] = getVertexAt(1).getPoint().getCoord()[2] - getVertexAt(0).getPoint().getCoord()[2];
        v[0] = getVertexAt(2).getPoint().getCoord()[0] - getVertexAt(0).getPoint().getCoord()[0];
        v[1] = getVertexAt(2).getPoint().getCoord()[1] - getVertexAt(0).getPoint().getCoord()[1];
        v[2] = getVertexAt(2).getPoint().getCoord()[2] - getVertexAt(0).getPoint().getCoord()[2];
        t[0] = getVertexAt(3).getPoint().getCoord()[0] - getVertexAt(0).getPoint().getCoord()[0];
        t[1] = getVertexAt(3).getPoint().getCoord()[1] - getVertexAt(0).getPoint().getCoord()[1];
        t[2] = getVertexAt(3).getPoint().getCoord()[2] - getVertexAt(0).getPoint().getCoord()[2];

        /* Get the surface, and normal vector */
        w[0] = u[1] * v[2] - u[2] * v[1];
        w[1] = u[2] * v[0] - u[0] * v[2];
        w[2] = u[0] * v[1] - u[1] * v[0];
        // s is the area of the base triangle (0,1,2).
        double s = java.lang.Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]) * 0.5d;

        /* Get the heigh */
        double h = w[0] * t[0] + w[1] * t[1] + w[2] * t[2];
        // Dividing by s instead of by |w| = 2s leaves h at twice the true height, which the extra
        // division by 2 below cancels. When vertices 0, 1 and 2 are collinear or coincide, w . t
        // and s are both zero and the volume is zero.
        h = (s == 0d) ? 0d : h / s;

        /* Get the volume */
        double V = (s * h) / 3d;
        // The result is (w · t) / 6, which is signed because h is never made absolute. For
        // vertices (0,0,0), (1,0,0), (0,1,0) and (0,0,1): w = (0,0,1), s = 0.5, h = 2, and V = 0.5
        // * 2 / 3 / 2 = 1/6. Swapping vertices 1 and 2 gives -1/6.
        V = V / 2d;
        return V;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" com.elnetec.penelope.mesh.element.Tetrahedron(id:");
        stringBuilder.append(getId());
        stringBuilder.append("), on vertices: ");
        // The flag puts a separator before every id except the first. An element with id 7 on
        // vertices 1, 2, 3 and 4 prints " com.elnetec.penelope.mesh.element.Tetrahedron(id:7), on
        // vertices: 1, 2, 3, 4".
        boolean first = true;
        for (Vertex vertex : getVertices()) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(", ");
            }
            stringBuilder.append(vertex.getId());
        }
        return stringBuilder.toString();
    }

    @Override
    public Face getFaceAt(int facePosition) {
        // When the volume is positive, each face's vertex order gives a right-hand normal pointing
        // away from the vertex the face omits. The three edge ids follow the face's own edges in
        // the order (first,second), (second,third), (third,first). For face 1 (0,2,1), for
        // example, these are edges 2, 1 and 0.
        Face face = null;
        switch (facePosition) {
        case 0:
            face = new Triangle(getFaceIds()[facePosition], getMesh(), getVertexAt(0), getVertexAt(1), getVertexAt(3),
                    getEdgeIds()[0], getEdgeIds()[5], getEdgeIds()[3]);
            break;
        case 1:
            face = new Triangle(getFaceIds()[facePosition], getMesh(), getVertexAt(0), getVertexAt(2), getVertexAt(1),
                    getEdgeIds()[2], getEdgeIds()[1], getEdgeIds()[0]);
            break;
        case 2:
            face = new Triangle(getFaceIds()[facePosition], getMesh(), getVertexAt(0), getVertexAt(3), getVertexAt(2),
                    getEdgeIds()[3], getEdgeIds()[4], getEdgeIds()[2]);
            break;
        case 3:
            face = new Triangle(getFaceIds()[facePosition], getMesh(), getVertexAt(1), getVertexAt(2), getVertexAt(3),
                    getEdgeIds()[1], getEdgeIds()[4], getEdgeIds()[5]);
            break;
        default:
            throw new RuntimeException("Face number outside the range " + facePosition);
        }
        return face;
    }

    @Override
    public Edge getEdgeAt(int position) {
        Edge edge = null;
        switch (position) {
        case 0:
            // Each Segment reuses the id at the same edge position, so getEdgeIds must be filled
            // before edges are requested.
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(0), getVertexAt(1));
            break;
        case 1:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(1), getVertexAt(2));
            break;
        case 2:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(2), getVertexAt(0));
            break;
        case 3:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(3), getVertexAt(0));
            break;
        case 4:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(3), getVertexAt(2));
            break;
        case 5:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(3), getVertexAt(1));
            break;
        default:
            throw new RuntimeException("Edge number outside the range");
        }
        return edge;
    }

    @Override
    public Edge[] getEdgesOnVertexAt(final int position) {
        // A vertex lies on the three edges that contain its position. Vertex 3 lies on edges 3, 4
        // and 5, which all start there.
        Edge[] edgeList = new Edge[3];
        switch (position) {
        case 0:
            edgeList[0] = getEdgeAt(0);
            edgeList[1] = getEdgeAt(2);
            edgeList[2] = getEdgeAt(3);
            break;
        case 1:
            edgeList[0] = getEdgeAt(0);
            edgeList[1] = getEdgeAt(1);
            edgeList[2] = getEdgeAt(5);
            break;
        case 2:
            edgeList[0] = getEdgeAt(1);
            edgeList[1] = getEdgeAt(2);
            edgeList[2] = getEdgeAt(4);
            break;
        case 3:
            edgeList[0] = getEdgeAt(3);
            edgeList[1] = getEdgeAt(4);
            edgeList[2] = getEdgeAt(5);
            break;
        default:
            throw new RuntimeException("Node position outside the range");
        }
        return edgeList;
    }

    @Override
    public Vertex[] getVerticesOnEdgeAt(int edgePosition) {
        // Despite the local name, this returns Vertex objects and not ids. The order matches
        // getVertexPositionsOnEdge.
        Vertex[] idsList = new Vertex[2];
        switch (edgePosition) {
        case 0:
            idsList[0] = getVertices()[0];
            idsList[1] = getVertices()[1];
            break;
        case 1:
            idsList[0] = getVertices()[1];
            idsList[1] = getVertices()[2];
            break;
        case 2:
            idsList[0] = getVertices()[2];
            idsList[1] = getVertices()[0];
            break;
        case 3:
            idsList[0] = getVertices()[3];
            idsList[1] = getVertices()[0];
            break;
        case 4:
            idsList[0] = getVertices()[3];
            idsList[1] = getVertices()[2];
            break;
        case 5:
            idsList[0] = getVertices()[3];
            idsList[1] = getVertices()[1];
            break;
        default:
            throw new RuntimeException("Edge number outside the range");
        }
        return idsList;
    }

    @Override
    public Vertex[] getVerticesOnFaceAt(final int facePosition) {
        // Each triple is in the same order that getFaceAt passes to the Triangle, so orientation
        // is preserved.
        Vertex[] idsList = new Vertex[3];
        switch (facePosition) {
        case 0:
            idsList[0] = getVertices()[0];
            idsList[1] = getVertices()[1];
            idsList[2] = getVertices()[3];
            break;
        case 1:
            idsList[0] = getVertices()[0];
            idsList[1] = getVertices()[2];
            idsList[2] = getVertices()[1];
            break;
        case 2:
            idsList[0] = getVertices()[0];
            idsList[1] = getVertices()[3];
            idsList[2] = getVertices()[2];
            break;
        case 3:
            idsList[0] = getVertices()[1];
            idsList[1] = getVertices()[2];
            idsList[2] = getVertices()[3];
            break;
        default:
            throw new RuntimeException("Face number outside of range");
        }
        return idsList;
    }

    /** {@inheritDoc} */
    @Override
    public int[] getEdgeIdsOnFaceAt(final int facePosition) {
        // Gives the same edge positions and order as getEdgesOfFaceAt, but reads the ids directly
        // without building Segment objects.
        int[] idsList = new int[3];
        switch (facePosition) {
        case 0:
            idsList[0] = getEdgeIds()[0];
            idsList[1] = getEdgeIds()[3];
            idsList[2] = getEdgeIds()[5];
            break;
        case 1:
            idsList[0] = getEdgeIds()[0];
            idsList[1] = getEdgeIds()[1];
            idsList[2] = getEdgeIds()[2];
            break;
        case 2:
            idsList[0] = getEdgeIds()[2];
            idsList[1] = getEdgeIds()[3];
            idsList[2] = getEdgeIds()[4];
            break;
        case 3:
            idsList[0] = getEdgeIds()[1];
            idsList[1] = getEdgeIds()[4];
            idsList[2] = getEdgeIds()[5];
            break;
        default:
            throw new RuntimeException("Face number outside of range");
        }
        return idsList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getSurface() {
        // Sums the four triangle areas, which are always nonnegative, so vertex order does not
        // affect the result. Each call to getFaceAt creates a new Triangle only to measure it.
        return getFaceAt(0).getSurface() + getFaceAt(1).getSurface() + getFaceAt(2).getSurface()
                + getFaceAt(3).getSurface();
    }
}
