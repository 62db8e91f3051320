package com.elnetec.penelope.mesh.element;

import com.elnetec.nisaba.util.VectorUtilDouble;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Vertex;

public class Triangle extends AbstractFace {

    /**
     * Constructor of the class.
     *
     * @param aMesh
     *            the mesh to which the Triangle belongs
     * @param firstVertex
     *            the first vertex of the Triangle
     * @param secondVertex
     *            the second vertex of the Triangle
     * @param thirdVertex
     *            the third vertex of the Triangle
     */
    public Triangle(int uniqueId, Mesh aMesh, Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex) {
        super(uniqueId, 3, aMesh, firstVertex, secondVertex, thirdVertex);
    }

    /**
     * Constructor of the class.
     *
     * @param aMesh
     *            the mesh to which the Triangle belongs
     * @param firstVertex
     *            the first vertex of the Triangle
     * @param secondVertex
     *            the second vertex of the Triangle
     * @param thirdVertex
     *            the third vertex of the Triangle
     * @param firstEdgeId
     *            first edge id
     * @param secondEdgeId
     *            second edge id
     * @param thirdEdgeId
     *            third edge id
     */
    public Triangle(int uniqueId, Mesh aMesh, Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex, final int firstEdgeId,
            final int secondEdgeId, final int thirdEdgeId) {
        // The ids are stored after super, in the edge order of getEdgeAt: first is (first,
        // second), second is (second, third), third is (third, first).
        super(uniqueId, 3, aMesh, firstVertex, secondVertex, thirdVertex);

        /* Set edges ids values */
        getEdgeIds()[0] = firstEdgeId;
        getEdgeIds()[1] = secondEdgeId;
        getEdgeIds()[2] = thirdEdgeId;
    }

    /**
     * Constructor of the class.
     *
     * @param aMesh
     *            the mesh to which the Triangle belongs
     * @param firstVertex
     *            the first vertex of the Triangle
     * @param secondVertex
     *            the second vertex of the Triangle
     * @param thirdVertex
     *            the third vertex of the Triangle
     */
    public Triangle(Mesh aMesh, Vertex firstVertex, Vertex secondVertex, Vertex thirdVertex) {
        super(3, aMesh, firstVertex, secondVertex, thirdVertex);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" com.elnetec.penelope.mesh.element.Triangle(id:");
        stringBuilder.append(getId());
        stringBuilder.append("), on vertices: ");
        boolean first = true;
        for (final Vertex vertex : this.getVertices()) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(", ");
            }
            stringBuilder.append(vertex.getId());
        }
        return stringBuilder.toString();
    }

    /**
     * Edge k runs from vertex k to vertex (k + 1) mod 3. Each call builds a new Segment carrying
     * the stored id for that position.
     */
    @Override
    public Edge getEdgeAt(final int position) {
        Edge edge = null;
        switch (position) {
        case 0:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(0), getVertexAt(1));
            break;
        case 1:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(1), getVertexAt(2));
            break;
        case 2:
            edge = new Segment(getEdgeIds()[position], getMesh(), getVertexAt(2), getVertexAt(0));
            break;
        default:
            throw new RuntimeException("Edge number outside the range\nposition is : " + position);

        }
        return edge;
    }

    /**
     * Each vertex lies on the edge that starts at it and the edge that ends at it; vertex 0 lies
     * on edges 0 and 2.
     */
    @Override
    public Edge[] getEdgesOnVertexAt(final int position) {
        Edge[] edges = new Edge[2];
        switch (position) {
        case 0:
            edges[0] = getEdgeAt(0);
            edges[1] = getEdgeAt(2);
            break;
        case 1:
            edges[0] = getEdgeAt(0);
            edges[1] = getEdgeAt(1);
            break;
        case 2:
            edges[0] = getEdgeAt(1);
            edges[1] = getEdgeAt(2);
            break;
        default:
            throw new RuntimeException("Node position outside the range");
        }
        return edges;
    }

    /**
     * Must agree with getEdgeAt, so edge 2 is (2, 0).
     */
    @Override
    public int[] getVertexPositionsOnEdge(int edgePosition) {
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
        default:
            throw new RuntimeException("Edge number outside the range");
        }
        return positionsList;
    }

    @Override
    public Vertex[] getVerticesOnEdgeAt(int edgePosition) {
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
        default:
            throw new RuntimeException("Edge number outside the range");
        }
        return idsList;
    }

    /**
     * Area is half the length of a cross product. Each det is twice the signed area of the
     * triangle projected on the xy, yz or zx plane, and squaring drops the sign, so the result is
     * never negative and does not depend on vertex order. Collinear or repeated vertices give 0.
     * Example: (0,0,0), (1,0,0), (0,1,0) give det1 = 1, det2 = det3 = 0 and area 0.5.
     */
    @Override
    public double getSurface() {
        /*
         * S = 1/2 * sqrt( det1^2 + det2^2 + det3^2 )
         * S = triangle surface
         *
         * det1 = det | x1 y1 1 |
         *            | x2 y2 1 |
         *            | x3 y3 1 |
         *
         * det2 and det3 are computed the same way by circular permutation
         * of the coordinates: (y, z) then (z, x).
         */
        final double[] pointA = this.getVertexAt(0).getPoint().getCoord();
        final double[] pointB = this.getVertexAt(1).getPoint().getCoord();
        final double[] pointC = this.getVertexAt(2).getPoint().getCoord();
        final double[] vect1 = new double[3];
        final double[] vect2 = new double[3];
        final double[] vect3 = new double[3];
        vect1[0] = pointA[0];
        vect1[1] = pointA[1];
        // The third entry stays 1.0 for all three determinants, because the later steps overwrite
        // only entries 0 and 1 of these arrays.
        vect1[2] = 1.0d;
        vect2[0] = pointB[0];
        vect2[1] = pointB[1];
        vect2[2] = 1.0d;
        vect3[0] = pointC[0];
        vect3[1] = pointC[1];
        vect3[2] = 1.0d;
        final double det1 = VectorUtilDouble.det3(vect1, vect2, vect3);
        vect1[0] = pointA[1];
        vect1[1] = pointA[2];
        vect2[0] = pointB[1];
        vect2[1] = pointB[2];
        vect3[0] = pointC[1];
        vect3[1] = pointC[2];
        final double det2 = VectorUtilDouble.det3(vect1, vect2, vect3);
        vect1[0] = pointA[2];
        vect1[1] = pointA[0];
        vect2[0] = pointB[2];
        vect2[1] = pointB[0];
        vect3[0] = pointC[2];
        vect3[1] = pointC[0];
        final double det3 = VectorUtilDouble.det3(vect1, vect2, vect3);
        return 0.5d * Math.sqrt(det1 * det1 + det2 * det2 + det3 * det3);
    }
}
