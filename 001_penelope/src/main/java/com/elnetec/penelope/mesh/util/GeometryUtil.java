package com.elnetec.penelope.mesh.util;

import com.elnetec.nisaba.util.MatrixUtilDouble;
import com.elnetec.nisaba.util.VectorUtilDouble;
import com.elnetec.penelope.mesh.BoundingBox;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.iterator.SingleVertexIterator;
import com.elnetec.penelope.mesh.mask.EdgeMeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.PolyhedronMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;

import java.util.Iterator;

/**
 * useful geometric functions
 */
public class GeometryUtil {// TODO : class to reject ? if no find good place

    /**
     * Shared tolerance for every containment test in this class; setEpsilon changes it for all
     * later callers at once.
     */
    private static double epsilon = 9.99999993922529e-09;

    /**
     * No check is made on the value. With zero or a negative value the range test in
     * isInsideTriangle can never hold, so that method then always returns false.
     */
    public static void setEpsilon(double paramEpsilon) {
        epsilon = paramEpsilon;
    }

    private GeometryUtil() {

    }

    /**
     * return true is the Node is inside the triangle
     */
    public static boolean isInsideTriangle(Vertex node, Face triangle) {
        // Only the first three coordinates are copied, so any extra components of the point are
        // ignored.
        double[] p = {node.getPoint().getCoord()[0],
                node.getPoint().getCoord()[1],
                node.getPoint().getCoord()[2]};
        return isInsideTriangle(p, triangle);
    }

    /**
     * Area test: P lies in triangle ABC when the areas of PAB, PBC and PCA add up to the area of
     * ABC. Cross-product norms are twice the areas, and that factor cancels. Example: A(0,0,0),
     * B(1,0,0), C(0,1,0), P(0.25,0.25,0) gives 1 = 0.25 + 0.5 + 0.25, so P is inside. A point off
     * the plane makes the sum larger, so this also checks that P lies in the plane, within
     * epsilon.
     */
    public static boolean isInsideTriangle(double[] node, Face triangle) {
        double[] a = {triangle.getVertexAt(0).getPoint().getCoord()[0],
                triangle.getVertexAt(0).getPoint().getCoord()[1],
                triangle.getVertexAt(0).getPoint().getCoord()[2]};

        double[] b = {triangle.getVertexAt(1).getPoint().getCoord()[0],
                triangle.getVertexAt(1).getPoint().getCoord()[1],
                triangle.getVertexAt(1).getPoint().getCoord()[2]};

        double[] c = {triangle.getVertexAt(2).getPoint().getCoord()[0],
                triangle.getVertexAt(2).getPoint().getCoord()[1],
                triangle.getVertexAt(2).getPoint().getCoord()[2]};

        double[] ab = VectorUtilDouble.minusWithNew(b, a);
        double[] ac = VectorUtilDouble.minusWithNew(c, a);
        double[] pa = VectorUtilDouble.minusWithNew(a, node);
        double[] pb = VectorUtilDouble.minusWithNew(b, node);
        double[] pc = VectorUtilDouble.minusWithNew(c, node);
        double areaABC = VectorUtilDouble.norm3(VectorUtilDouble.crossProduct3(ab, ac));
        double areaPAB = VectorUtilDouble.norm3(VectorUtilDouble.crossProduct3(pa, pb));
        double areaPBC = VectorUtilDouble.norm3(VectorUtilDouble.crossProduct3(pb, pc));
        double areaPCA = VectorUtilDouble.norm3(VectorUtilDouble.crossProduct3(pc, pa));

        // The three sub-areas never add up to less than ABC except through rounding, so the lower
        // bound only absorbs rounding. Points on an edge or a vertex count as inside. Epsilon is
        // absolute, so it is not scaled to the size of the triangle.
        return (areaABC - (areaPAB + areaPBC + areaPCA)) < epsilon
                && (areaABC - (areaPAB + areaPBC + areaPCA)) > -epsilon;
    }

    /**
     * return true is the Node is inside the tetrahedron T
     */
    public static boolean isInsideTetrahedron(Vertex node, Polyhedron tetra) {
        // TODO refaire avec les produit vectoriel

        double[] n = {node.getPoint().getCoord()[0],
                node.getPoint().getCoord()[1],
                node.getPoint().getCoord()[2]};
        return isInsideTetrahedron(n, tetra);
    }

    /**
     * return true is the Node is inside the tetrahedron T
     */
    public static boolean isInsideTetrahedron(double[] node, Polyhedron tetra) {
        // TODO refaire avec les produit vectoriel
        double d0, d1, d2, d3, d4;
        // Sign test: d0 is the signed determinant of the four vertices, which is six times the
        // signed volume. Each of d1 to d4 swaps one vertex (0, 1, 2, 3 in turn) for the node. The
        // node is inside when no di has a sign clearly opposite to d0.
        double[] t0 = {tetra.getVertexAt(0).getPoint().getCoord()[0],
                tetra.getVertexAt(0).getPoint().getCoord()[1],
                tetra.getVertexAt(0).getPoint().getCoord()[2]};

        double[] t1 = {tetra.getVertexAt(1).getPoint().getCoord()[0],
                tetra.getVertexAt(1).getPoint().getCoord()[1],
                tetra.getVertexAt(1).getPoint().getCoord()[2]};
        double[] t2 = {tetra.getVertexAt(2).getPoint().getCoord()[0],
                tetra.getVertexAt(2).getPoint().getCoord()[1],
                tetra.getVertexAt(2).getPoint().getCoord()[2]};
        double[] t3 = {tetra.getVertexAt(3).getPoint().getCoord()[0],
                tetra.getVertexAt(3).getPoint().getCoord()[1],
                tetra.getVertexAt(3).getPoint().getCoord()[2]};

        /* compute the doterminante with the teta-ed points */
        d0 = MatrixUtilDouble.detM4(new double[]{t0[0], t0[1],
                t0[2], 1.0, t1[0], t1[1],
                t1[2], 1.0, t2[0], t2[1],
                t2[2], 1.0, t3[0], t3[1],
                t3[2], 1.0});
        // A flat tetrahedron encloses nothing, and a near-zero d0 would make the sign comparisons
        // below meaningless.
        if (d0 < epsilon && d0 > -epsilon) { // force epsilon not to make
            // trouble
            return false;
        }

        /* compute all the determinante */
        d1 = MatrixUtilDouble.detM4(new double[]{node[0], node[1],
                node[2], 1.0, t1[0], t1[1],
                t1[2], 1.0, t2[0], t2[1],
                t2[2], 1.0, t3[0], t3[1],
                t3[2], 1.0});
        // Rejection needs d1 beyond epsilon with the opposite sign. A node within epsilon of a
        // face plane passes, so faces count as inside.
        if (((d0 > epsilon) && (d1 < -epsilon)) || ((d0 < -epsilon) && (d1 > epsilon))) {
            return false;
        }

        // Same test with vertex 1 replaced by the node.
        d2 = MatrixUtilDouble.detM4(new double[]{t0[0], t0[1],
                t0[2], 1.0, node[0],
                node[1], node[2], 1.0, t2[0],
                t2[1], t2[2], 1.0, t3[0],
                t3[1], t3[2], 1.0});


        if (((d0 > epsilon) && (d2 < -epsilon)) || ((d0 < -epsilon) && (d2 > epsilon))) {
            return false;
        }

        // Same test with vertex 2 replaced by the node.
        d3 = MatrixUtilDouble.detM4(new double[]{t0[0], t0[1],
                t0[2], 1.0, t1[0], t1[1],
                t1[2], 1.0, node[0], node[1],
                node[2], 1.0, t3[0], t3[1],
                t3[2], 1.0});
        if (((d0 > epsilon) && (d3 < -epsilon)) || ((d0 < -epsilon) && (d3 > epsilon))) {
            return false;
        }

        // Same test with vertex 3 replaced by the node.
        d4 = MatrixUtilDouble.detM4(new double[]{t0[0], t0[1],
                t0[2], 1.0, t1[0], t1[1],
                t1[2], 1.0, t2[0], t2[1],
                t2[2], 1.0, node[0], node[1],
                node[2], 1.0});
        if (((d0 > epsilon) && (d4 < -epsilon)) || ((d0 < -epsilon) && (d4 > epsilon))) {
            return false;
        }

        // All four sub-volumes agree in sign with d0; in exact arithmetic d1 + d2 + d3 + d4 equals
        // d0.
        return true;

    }

    /**
     * return the coordinate of the barycentre of th tetrahedron T
     */
    public static double[] tetrahedronBarycenter(Polyhedron tetra) {
        double[] t0 = {tetra.getVertexAt(0).getPoint().getCoord()[0],
                tetra.getVertexAt(0).getPoint().getCoord()[1],
                tetra.getVertexAt(0).getPoint().getCoord()[2]};

        double[] t1 = {tetra.getVertexAt(1).getPoint().getCoord()[0],
                tetra.getVertexAt(1).getPoint().getCoord()[1],
                tetra.getVertexAt(1).getPoint().getCoord()[2]};
        double[] t2 = {tetra.getVertexAt(2).getPoint().getCoord()[0],
                tetra.getVertexAt(2).getPoint().getCoord()[1],
                tetra.getVertexAt(2).getPoint().getCoord()[2]};
        double[] t3 = {tetra.getVertexAt(3).getPoint().getCoord()[0],
                tetra.getVertexAt(3).getPoint().getCoord()[1],
                tetra.getVertexAt(3).getPoint().getCoord()[2]};

        // Plain average of the four vertices. Example: (0,0,0), (4,0,0), (0,4,0), (0,0,4) gives
        // (1,1,1).
        double[] result = {(t0[0] + t1[0]
                + t2[0] + t3[0]) / 4.,
                (t0[1] + t1[1] + t2[1]
                        + t3[1]) / 4.,
                (t0[2] + t1[2] + t2[2]
                        + t3[2]) / 4.};
        return result;
    }


    /**
     * return the coordinate of the barycentre of the triangle 't'
     */
    public static double[] triangleBarycenter(Face triangle) {
        double[] t0 = {triangle.getVertexAt(0).getPoint().getCoord()[0],
                triangle.getVertexAt(0).getPoint().getCoord()[1],
                triangle.getVertexAt(0).getPoint().getCoord()[2]};

        double[] t1 = {triangle.getVertexAt(1).getPoint().getCoord()[0],
                triangle.getVertexAt(1).getPoint().getCoord()[1],
                triangle.getVertexAt(1).getPoint().getCoord()[2]};

        double[] t2 = {triangle.getVertexAt(2).getPoint().getCoord()[0],
                triangle.getVertexAt(2).getPoint().getCoord()[1],
                triangle.getVertexAt(2).getPoint().getCoord()[2]};

        // Plain average of the three vertices. Example: (0,0,0), (3,0,0), (0,3,0) gives (1,1,0).
        double[] result = {(t0[0] + t1[0]
                + t2[0]) / 3.,
                (t0[1] + t1[1] + t2[1])
                        / 3.,
                (t0[2] + t1[2] + t2[2])
                        / 3.};

        return result;
    }

    /**
     * return true is the point as coordinates 'xyz' is inside the bounding box
     */
    public static boolean isInsideBoundingBox(double[] barycentre, BoundingBox bbox) {
        // check if the point is inside the bounding box or not,
        // comparing it to the min and max corners of the box
        if (barycentre[0] < bbox.getMin()[0]) {
            // Bounds are inclusive: a point lying exactly on a face of the box is inside. Only the
            // first three coordinates are read.
            return false;
        }
        if (barycentre[1] < bbox.getMin()[1]) {
            return false;
        }
        if (barycentre[2] < bbox.getMin()[2]) {
            return false;
        }
        if (barycentre[0] > bbox.getMax()[0]) {
            return false;
        }
        if (barycentre[1] > bbox.getMax()[1]) {
            return false;
        }
        if (barycentre[2] > bbox.getMax()[2]) {
            return false;
        }
        return true;
    }

    /**
     * return the vectoriel product between the two vectors {@code firstVector} and
     * {@code secondVector}.
     * 
     * @param firstVector the first vector.
     * @param secondVector the second vector.
     * @return the vectoriel product between the two parameters, as a vector of dimension 3.
     * @exception IllegalArgumentException if the two vectors are not both of dimension 3.
     */
    public static double[] computeVectorProduct(double[] firstVector, double[] secondVector)
            throws IllegalArgumentException {
        double[] answer;

        // Both vectors must have length 3; any other length reaches the exception below. Example:
        // (1,0,0) x (0,1,0) = (0,0,1).
        if (firstVector.length == 3 && firstVector.length == secondVector.length) {
            answer = new double[3];

            answer[0] =
                    firstVector[1] * secondVector[2]
                            - firstVector[2] * secondVector[1];

            answer[1] =
                    firstVector[2] * secondVector[0]
                            - firstVector[0] * secondVector[2];

            answer[2] =
                    firstVector[0] * secondVector[1]
                            - firstVector[1] * secondVector[0];

            return answer;
        }

        throw new IllegalArgumentException(
                "the vector product asked is between a first vector with a dimension of : "
                        + firstVector.length + ", and the dimension of the second vector is : "
                        + secondVector.length);
    }

    /**
     * translate all vertices given by the iterator of the mask, by adding the translation to
     * their coordinates
     * 
     * @param xTranslation the value of the translation on the X axe
     * @param yTranslation the value of the translation on the Y axe
     * @param zTranslation the value of the translation on the Z axe
     * @param vertexMeshMask the element on which apply the translation
     */
    public static void meshTranslation(double xTranslation, double yTranslation,
            double zTranslation, VertexMeshMask vertexMeshMask) {
        Iterator<Vertex> vertexIterator = vertexMeshMask.getMeshElementIterator();
        while (vertexIterator.hasNext()) {
            Vertex vertex = vertexIterator.next();

            // Coordinates are changed in place inside the array that getCoord returns; no setter
            // is called.
            double[] coord = vertex.getPoint().getCoord();

            coord[0] = coord[0] + xTranslation;
            coord[1] = coord[1] + yTranslation;
            coord[2] = coord[2] + zTranslation;
        }

    }

    /**
     * translate each distinct vertex of the edges of the mask, by adding the translation to
     * their coordinates
     * 
     * @param xTranslation the value of the translation on the X axe
     * @param yTranslation the value of the translation on the Y axe
     * @param zTranslation the value of the translation on the Z axe
     * @param edgeMeshMask the element on which apply the translation
     */
    public static void meshTranslation(double xTranslation, double yTranslation,
            double zTranslation, EdgeMeshMask edgeMeshMask) {
        Iterator<Edge> edgeIterator = edgeMeshMask.getMeshElementIterator();
        // A vertex shared by several edges must move once. Visiting each edge's vertices directly
        // would translate shared vertices several times.
        SingleVertexIterator singleVertexIterator = new SingleVertexIterator(edgeIterator);
        while (singleVertexIterator.hasNext()) {
            Vertex vertex = singleVertexIterator.next();

            double[] coord = vertex.getPoint().getCoord();

            coord[0] = coord[0] + xTranslation;
            coord[1] = coord[1] + yTranslation;
            coord[2] = coord[2] + zTranslation;
        }

    }

    /**
     * translate each distinct vertex of the faces of the mask, by adding the translation to
     * their coordinates
     * 
     * @param xTranslation the value of the translation on the X axe
     * @param yTranslation the value of the translation on the Y axe
     * @param zTranslation the value of the translation on the Z axe
     * @param faceMeshMask the element on which apply the translation
     */
    public static void meshTranslation(double xTranslation, double yTranslation,
            double zTranslation, FaceMeshMask faceMeshMask) {
        Iterator<Face> faceIterator = faceMeshMask.getMeshElementIterator();
        // Vertices shared between faces are visited once, so each vertex moves by the translation
        // exactly once.
        SingleVertexIterator singleVertexIterator = new SingleVertexIterator(faceIterator);
        while (singleVertexIterator.hasNext()) {
            Vertex vertex = singleVertexIterator.next();
            double[] coord = vertex.getPoint().getCoord();

            coord[0] = coord[0] + xTranslation;
            coord[1] = coord[1] + yTranslation;
            coord[2] = coord[2] + zTranslation;
        }

    }

    /**
     * translate each distinct vertex of the polyhedra of the mask, by adding the translation to
     * their coordinates
     * 
     * @param xTranslation the value of the translation on the X axe
     * @param yTranslation the value of the translation on the Y axe
     * @param zTranslation the value of the translation on the Z axe
     * @param polyhedronMeshMask the element on which apply the translation
     */
    public static void meshTranslation(double xTranslation, double yTranslation,
            double zTranslation, PolyhedronMeshMask polyhedronMeshMask) {
        Iterator<Polyhedron> polyhedronIterator = polyhedronMeshMask.getMeshElementIterator();
        // Vertices shared between polyhedra are visited once, so each vertex moves by the
        // translation exactly once.
        SingleVertexIterator singleVertexIterator = new SingleVertexIterator(polyhedronIterator);
        while (singleVertexIterator.hasNext()) {
            Vertex vertex = singleVertexIterator.next();
            double[] coord = vertex.getPoint().getCoord();
            coord[0] = coord[0] + xTranslation;
            coord[1] = coord[1] + yTranslation;
            coord[2] = coord[2] + zTranslation;
        }
    }

    /**
     * call a specific one form of the methode meshTranslation, depending on the mesh type of the mask.
     * @param xTranslation the value of the translation on the X axe
     * @param yTranslation the value of the translation on the Y axe
     * @param zTranslation the value of the translation on the Z axe
     * @param meshMask the element on which apply the translation
     * @throws UnsupportedOperationException if the meshMask is not define on any set of mesh element
     *         (vertex, edge, face, polyhedron)
     */
    @SuppressWarnings("unchecked")
    public static <ME extends MeshElement> void meshTranslation(double xTranslation,
            double yTranslation, double zTranslation, MeshMask<ME> meshMask) {
        MeshType meshType = meshMask.getMeshType();
        // Switching on a null mesh type throws NullPointerException. If the declared type does not
        // match the mask's class, the cast below throws ClassCastException.
        switch (meshType) {
            case EDGE:
                meshTranslation(xTranslation, yTranslation, zTranslation, (EdgeMeshMask) meshMask);
                break;
            case FACE:
                meshTranslation(xTranslation, yTranslation, zTranslation, (FaceMeshMask) meshMask);
                break;
            case POLYHEDRON:
                meshTranslation(xTranslation, yTranslation, zTranslation,
                        (PolyhedronMeshMask) meshMask);
                break;
            // A mask whose type is UNKNOWN is never translated; this throws instead.
            case UNKNOWN:
                throw new UnsupportedOperationException(
                        "the mesh mask :\n"
                                + meshMask
                                + ", can not be translated because this mesh mask "
                                + "is define on a dimansion (vertex, edge, face, polyhedron) wich is not define!");
            case VERTEX:
                meshTranslation(xTranslation, yTranslation, zTranslation,
                        (VertexMeshMask) meshMask);
                break;
        }
    }


}
