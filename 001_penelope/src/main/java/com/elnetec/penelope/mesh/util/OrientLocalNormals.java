package com.elnetec.penelope.mesh.util;

import com.elnetec.nisaba.util.VectorUtilDouble;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Filter;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This algorithm try to impose local order between vertices of the edges defining a triangle. The local order represented by 
 * vertex0 and vertex1 is propagated from face to face. At the end all the triangles of the mesh (sub mesh or entire mesh) are oriented in the same way based on the 
 * first oriented triangle.
 * The algorithm can also oriented the triangle int the other orientation. 
 * If the mesh is closed, there is only 2 possible states of orientation for all triangles of the closed mesh.
 * 
 * @Warning :
 * We don't consider to check local normal/ orientation between triangles and output must be manifold (only 2 triangle by edge). 
 *
 */
public class OrientLocalNormals implements Filter {

    /**
     * The initial mesh on which the filtering can be applied
     */
    private Mesh mesh = null;
    /**
     * Empty constructor. Mesh must be initialized by  {@link #setMesh(Mesh)} method
     */
    public OrientLocalNormals() {}

    /**
     * Constructor.
     * @param meshIn  the mesh to process
     */
    public OrientLocalNormals(Mesh meshIn) {
        mesh = meshIn;

    }

    /**
     * Set mesh
     * @param meshIn  the mesh to process
     */
    public void setMesh(Mesh meshIn) {
        mesh = meshIn;
    }

    /**
     * Orient all the triangles of the mesh mask in the same orientation (the one from the first triangle).
     * If the mesh is closed, there is only 2 possible states of orientation for all triangles of the closed mesh
     * @param meshMaskIn Mesh mask input.
     * @param inverseOrientation if you want to oriente all triangles in the other (inverse) orientation compared to orientation of the first triangle
     */
    public void orientMesh(final MeshMask<Face> meshMaskIn, final boolean inverseOrientation) {
        // The map is keyed by face id, and an entry also marks a face as already visited by the
        // propagation.
        final Map<Integer, double [] > triangleNormal = new HashMap<Integer, double [] >();

        // All normals are computed before any face is flipped. Flipping rewrites the vertex and
        // edge order that the propagation reads, so the order of these two calls must stay. An
        // exception thrown during propagation therefore leaves every face unchanged.
        computeNormalOfFace(meshMaskIn, triangleNormal, inverseOrientation);
        orientEdgesInTriangles(meshMaskIn, triangleNormal);
    }
    /**
     * Checks every face of the mesh mask against its computed normal and reverses it when needed.
     * @param originalMeshMask the mesh mask whose faces are checked
     * @param localNormalsMap the normals computed for each face id
     */
    private void orientEdgesInTriangles(final MeshMask<Face> originalMeshMask, final Map<Integer, double [] > localNormalsMap) {
        final Iterator<Face> meshElementIterator = originalMeshMask.getMeshElementIterator();
        while (meshElementIterator.hasNext()) {
            final Face face = meshElementIterator.next();
            // A face of the mask that is not reached from the first face through faces of the same
            // mask has no entry in the map, and keeps its vertex order.
            final double[] normalVector = localNormalsMap.get(face.getId());
            if (normalVector != null) {
                checkNormalQuality(face, normalVector);
            }
        }
    }


    /**
     * Computes the normal of the first face of the mesh mask and propagates it to the neighbouring faces.
     * @param meshMask  the mesh to process
     * @param triangleNormal the map which contain normal attached to triangles(Face) with id corresponding the the Face id. Its value is the normal computed from the local vertex order define inside the mesMaskIn
     * @param inverseOrientation the user wants to invert orientation compared to the one computed by the algo (the one of the first triangle)
     *
     */
    private void computeNormalOfFace(final MeshMask<Face> meshMask, final Map<Integer, double [] > triangleNormal, final boolean inverseOrientation) {

        final Iterator<Face> faceIterator = meshMask.getMeshElementIterator();
        if (faceIterator.hasNext()) {
            final Face currentFace = faceIterator.next();
            final Edge[] edges = currentFace.getEdges();

            // Precondition:
            //
            // We consider splitting is only on triangle which has the following configuration :
            //
            // Each edge of triangle has 2 local vertices called vertex0 and vertex1.
            // Their order is the same in all edges of the same triangle.

            final Edge firstEdge = edges[0];
            final Edge secondEdge = edges[1];
            final Edge thirdEdge = edges[2];

            // Only one common normal is computed by triangle

            final double [] firstVector = new double[3];
            final double [] secondVector = new double[3];

            // first and second vertices local index inside first edge
            final Vertex firstVertexInsideFirstEdge = firstEdge.getVertexAt(0);
            final Vertex secondVertexInsideFirstEdge = firstEdge.getVertexAt(1);
            // last vertex local index inside secondEdge
            final Vertex finishedVertexOfSecondVector;
            // The next edge of the cycle is the one whose vertex0 is the first edge's vertex1, and
            // its vertex1 is the third vertex of the triangle. If neither remaining edge starts
            // there, the triangle breaks the precondition above and nothing is changed.
            if (secondEdge.getVertexAt(0).equals(secondVertexInsideFirstEdge)) {
                // If edges are oriented cw or ccw local order vertices
                finishedVertexOfSecondVector = secondEdge.getVertexAt(1);
            } else if (thirdEdge.getVertexAt(0).equals(secondVertexInsideFirstEdge)) {
                finishedVertexOfSecondVector = thirdEdge.getVertexAt(1);
            } else {
                throw new UnsupportedOperationException("We consider splitting is only on triangle which has the following configuration :\n"
                        + "Each edge of triangle has 2 local vertices called vertex0 and vertex1. Their order is the same in all edges of the same triangle.");
            }

            final double [] coordOfSecondVertexInFirstEdge = secondVertexInsideFirstEdge.getPoint().getCoord();
            final double [] coordOfFirstVertexInsideFirstEdge = firstVertexInsideFirstEdge.getPoint().getCoord();
            final double [] coordOfFinishedVertexOfSecondVector = finishedVertexOfSecondVector.getPoint().getCoord();

            // Compute firstVector.
            firstVector[0] = coordOfSecondVertexInFirstEdge[0] - coordOfFirstVertexInsideFirstEdge[0];
            firstVector[1] = coordOfSecondVertexInFirstEdge[1] - coordOfFirstVertexInsideFirstEdge[1];
            firstVector[2] = coordOfSecondVertexInFirstEdge[2] - coordOfFirstVertexInsideFirstEdge[2];

            // Compute secondVector.
            secondVector[0] = coordOfFinishedVertexOfSecondVector[0] - coordOfSecondVertexInFirstEdge[0];
            secondVector[1] = coordOfFinishedVertexOfSecondVector[1] - coordOfSecondVertexInFirstEdge[1];
            secondVector[2] = coordOfFinishedVertexOfSecondVector[2] - coordOfSecondVertexInFirstEdge[2];

            final double [] computeVectorProduct;
            // Swapping the operands negates the cross product, since a×b = -(b×a). With
            // inverseOrientation set, every face gets the opposite normal.
            if (inverseOrientation) {
                // Compute vector product between secondVector and firstVector
                computeVectorProduct = VectorUtilDouble.crossProduct(secondVector, firstVector);
            } else {
                // Compute vector product between firstVector and secondVector
                computeVectorProduct = VectorUtilDouble.crossProduct(firstVector, secondVector);
            }
            triangleNormal.put(currentFace.getId(), computeVectorProduct);

            // Neighbours are looked up in the mesh given to the constructor or setMesh(Mesh), not
            // in the mask, so that mesh must be set and must hold the mask's faces. The seed face
            // itself and faces outside the mask are skipped inside computeNormalAndQueueNeighbours.
            final List<Face> facesOnFirstEdge = mesh.getFacesOnEdge(firstEdge.getId());
            // The seed triangle runs its first edge from vertex0 to vertex1, and under the
            // precondition it runs all three edges the same way, so true is passed for every edge.
            boolean fromVertex0ToVertex1 = true;
            final Deque<Runnable> pendingFaces = new ArrayDeque<Runnable>();
            for (final Face face : facesOnFirstEdge) {
                this.computeNormalAndQueueNeighbours(firstEdge, face, currentFace, meshMask.getId(),
                        triangleNormal, fromVertex0ToVertex1, inverseOrientation, pendingFaces);
            }

            final List<Face> facesOnAnotherEdge = mesh.getFacesOnEdge(secondEdge.getId());
            for (final Face face2 : facesOnAnotherEdge) {
                this.computeNormalAndQueueNeighbours(secondEdge, face2, currentFace, meshMask.getId(),
                        triangleNormal, fromVertex0ToVertex1, inverseOrientation, pendingFaces);
            }

            final List<Face> facesOnAnotherEdge2 = mesh.getFacesOnEdge(thirdEdge.getId());
            for (final Face face2 : facesOnAnotherEdge2) {
                this.computeNormalAndQueueNeighbours(thirdEdge, face2, currentFace, meshMask.getId(),
                        triangleNormal, fromVertex0ToVertex1, inverseOrientation, pendingFaces);
            }
            // The faces queued by these calls are taken one at a time, so the stack does not grow
            // with the size of the mask.
            while (!pendingFaces.isEmpty()) {
                pendingFaces.pop().run();
            }
        } else {
            // An empty mask is rejected before anything is computed or changed.
            throw new IllegalArgumentException("The input face mesh mask is empty, its id is : " + meshMask.getId());
        }
    }

    /**
     * Computes the normal of the current face from the vertex order of the edge shared with the previous face,
     * then queues the faces adjacent to its two other edges in pendingFaces.
     */
    private void computeNormalAndQueueNeighbours(final Edge firstEdge, final Face currentFace, final Face previousFace, final int meshMaskId,
            final Map<Integer, double [] > triangleNormal, final boolean fromVertex0ToVertex1, final boolean inverseOrientation,
            final Deque<Runnable> pendingFaces) {

        // Faces outside the mask stop propagation. Mask faces that are not connected to the first
        // face through other mask faces never receive a normal.
        final boolean confirmMeshMaskId = confirmMeshMaskId(currentFace, meshMaskId);
        if (!confirmMeshMaskId) {
            return;
        }
        // If the face is already in the map, we leave procedure;
        if (triangleNormal.containsKey(currentFace.getId())) {
            return;
        }
        final int currentEdgeId = firstEdge.getId();

        // 1) Compute normal vector of current Face (for closedMesh it is the second orientation).
        final int edgePositionInCurrentFace = currentFace.getEdgePosition(currentEdgeId);
        final Edge commonEdgeInCurrentFace = currentFace.getEdgeAt(edgePositionInCurrentFace);
        final Vertex vertex0OfCommonEdgeInCurrentFace = commonEdgeInCurrentFace.getVertexAt(0);
        final Vertex vertex1OfCommonEdgeInCurrentFace = commonEdgeInCurrentFace.getVertexAt(1);

        final int edgePositionInPreviousFace = previousFace.getEdgePosition(currentEdgeId);
        final Edge commonEdgeInPreviousFace = previousFace.getEdgeAt(edgePositionInPreviousFace);
        final Vertex vertex0OfCommonEdgeInPreviousFace = commonEdgeInPreviousFace.getVertexAt(0);
        final Vertex vertex1OfCommonEdgeInPreviousFace = commonEdgeInPreviousFace.getVertexAt(1);

        final double[] secondVector = new double[3];
        final double[] firstVector = new double[3];

        // The other two edges follow the shared one cyclically. For a shared edge at position 2 of
        // 3, they sit at positions 0 and 1.
        int edgePositionTmp = (edgePositionInCurrentFace + 1) % currentFace.getNbEdges();
        final Edge edge2InCurrentFace = currentFace.getEdgeAt(edgePositionTmp);
        edgePositionTmp = (edgePositionTmp + 1) % currentFace.getNbEdges();
        final Edge edge3InCurrentFace = currentFace.getEdgeAt(edgePositionTmp);

        boolean fromVertex0ToVertex1InNewEdge;

        // The flag tells whether the previous face runs along the shared edge from its vertex0 to
        // its vertex1. The current face must run that edge the opposite way, and each of the four
        // branches picks the third vertex so that it does.
        if (fromVertex0ToVertex1) {
            // The stored order matches the previous face, and the previous face ran vertex0 to
            // vertex1. The current face runs vertex1 to vertex0, so its cycle is vertex0, third
            // vertex, vertex1. The third vertex comes from the edge that ends at vertex0, and the
            // new flag is false.
            if (vertex0OfCommonEdgeInCurrentFace.equals(vertex0OfCommonEdgeInPreviousFace)) {
                final Vertex vertex1OfEdgeNextCommonEdge;
                final Vertex vertex0OfEdgeNextCommonEdge;
                if (edge2InCurrentFace.getVertexAt(1).equals(vertex0OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(0);
                } else if (edge3InCurrentFace.getVertexAt(1).equals(vertex0OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(0);
                } else {
                    throw new UnsupportedOperationException();
                }
                firstVector[0] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                firstVector[1] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                firstVector[2] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                secondVector[0] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[0] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                secondVector[1] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[1] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                secondVector[2] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[2] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                // One flag is handed to both remaining edges. This holds only while the three
                // edges of the face chain each vertex1 to the next vertex0, so that all of them
                // are run in the same direction.
                fromVertex0ToVertex1InNewEdge = false;

            } else if (vertex0OfCommonEdgeInCurrentFace.equals(vertex1OfCommonEdgeInPreviousFace)) {
                final Vertex vertex1OfEdgeNextCommonEdge;
                final Vertex vertex0OfEdgeNextCommonEdge;
                if (edge2InCurrentFace.getVertexAt(0).equals(vertex1OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(0);
                } else if (edge3InCurrentFace.getVertexAt(0).equals(vertex1OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(0);
                } else {
                    throw new UnsupportedOperationException();
                }
                firstVector[0] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                firstVector[1] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                firstVector[2] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                secondVector[0] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[0] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                secondVector[1] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[1] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                secondVector[2] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[2] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                fromVertex0ToVertex1InNewEdge = true;

            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            // Here the previous face ran vertex1 to vertex0, so the current face runs vertex0 to
            // vertex1, as in the second case above. The new flag is true.
            if (vertex0OfCommonEdgeInCurrentFace.equals(vertex0OfCommonEdgeInPreviousFace)) {
                final Vertex vertex1OfEdgeNextCommonEdge;
                final Vertex vertex0OfEdgeNextCommonEdge;
                if (edge2InCurrentFace.getVertexAt(0).equals(vertex1OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(0);
                } else if (edge3InCurrentFace.getVertexAt(0).equals(vertex1OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(0);
                } else {
                    throw new UnsupportedOperationException();
                }
                firstVector[0] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                firstVector[1] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                firstVector[2] = vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                secondVector[0] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[0] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                secondVector[1] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[1] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                secondVector[2] = vertex0OfCommonEdgeInCurrentFace.getPoint().getCoord()[2] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                fromVertex0ToVertex1InNewEdge = true;

            } else if (vertex0OfCommonEdgeInCurrentFace.equals(vertex1OfCommonEdgeInPreviousFace)) {
                final Vertex vertex1OfEdgeNextCommonEdge;
                final Vertex vertex0OfEdgeNextCommonEdge;
                if (edge2InCurrentFace.getVertexAt(1).equals(vertex0OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge2InCurrentFace.getVertexAt(0);
                } else if (edge3InCurrentFace.getVertexAt(1).equals(vertex0OfCommonEdgeInCurrentFace)) {
                    vertex1OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(1);
                    vertex0OfEdgeNextCommonEdge = edge3InCurrentFace.getVertexAt(0);
                } else {
                    throw new UnsupportedOperationException();
                }

                firstVector[0] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                firstVector[1] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                firstVector[2] = vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2] - vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                secondVector[0] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[0] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
                secondVector[1] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[1] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
                secondVector[2] = vertex1OfCommonEdgeInCurrentFace.getPoint().getCoord()[2] - vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

                fromVertex0ToVertex1InNewEdge = false;
            } else {
                throw new UnsupportedOperationException();
            }
        }
        final double [] computeVectorProduct;
        if (inverseOrientation) {
            // Compute vector product between secondVector and firstVector
            computeVectorProduct = VectorUtilDouble.crossProduct(secondVector, firstVector);
        } else {
            // Compute vector product between firstVector and secondVector
            computeVectorProduct = VectorUtilDouble.crossProduct(firstVector, secondVector);
        }
        triangleNormal.put(currentFace.getId(), computeVectorProduct);

        // The neighbours are queued, not visited from here, so a long chain of faces across the
        // mask does not deepen the stack.
        for (final Face face : mesh.getFacesOnEdge(edge2InCurrentFace.getId()) ) {
            pendingFaces.push(new Runnable() {
                @Override
                public void run() {
                    computeNormalAndQueueNeighbours(edge2InCurrentFace, face, currentFace, meshMaskId,
                            triangleNormal, fromVertex0ToVertex1InNewEdge, inverseOrientation, pendingFaces);
                }
            });
        }
        for (final Face face : mesh.getFacesOnEdge(edge3InCurrentFace.getId()) ) {
            pendingFaces.push(new Runnable() {
                @Override
                public void run() {
                    computeNormalAndQueueNeighbours(edge3InCurrentFace, face, currentFace, meshMaskId,
                            triangleNormal, fromVertex0ToVertex1InNewEdge, inverseOrientation, pendingFaces);
                }
            });
        }
    }
    /**
     * Check normal quality of a triangle knowing its reference normal. If one of the normals computed from
     * its vertex order points away from the reference normal, the triangle is reversed.
     * @param originalTriangle the original triangle in the original mesh
     * @param referenceNormal The reference normal of the triangle
     */
    private void checkNormalQuality(final Face originalTriangle, final double[] referenceNormal) {
        final Vertex vertex0InOriginalTriangle = originalTriangle.getVertexAt(0);
        final Vertex vertex1InOriginalTriangle = originalTriangle.getVertexAt(1);
        final Vertex vertex2InOriginalTriangle = originalTriangle.getVertexAt(2);

        final double[] vector0 = new double[3];
        vector0[0] = vertex1InOriginalTriangle.getPoint().getCoord()[0] - vertex0InOriginalTriangle.getPoint().getCoord()[0];
        vector0[1] = vertex1InOriginalTriangle.getPoint().getCoord()[1] - vertex0InOriginalTriangle.getPoint().getCoord()[1];
        vector0[2] = vertex1InOriginalTriangle.getPoint().getCoord()[2] - vertex0InOriginalTriangle.getPoint().getCoord()[2];

        final double[] vector1 = new double[3];
        vector1[0] = vertex2InOriginalTriangle.getPoint().getCoord()[0] - vertex1InOriginalTriangle.getPoint().getCoord()[0];
        vector1[1] = vertex2InOriginalTriangle.getPoint().getCoord()[1] - vertex1InOriginalTriangle.getPoint().getCoord()[1];
        vector1[2] = vertex2InOriginalTriangle.getPoint().getCoord()[2] - vertex1InOriginalTriangle.getPoint().getCoord()[2];

        final double[] vector2 = new double [3];
        vector2[0] = vertex0InOriginalTriangle.getPoint().getCoord()[0] - vertex2InOriginalTriangle.getPoint().getCoord()[0];
        vector2[1] = vertex0InOriginalTriangle.getPoint().getCoord()[1] - vertex2InOriginalTriangle.getPoint().getCoord()[1];
        vector2[2] = vertex0InOriginalTriangle.getPoint().getCoord()[2] - vertex2InOriginalTriangle.getPoint().getCoord()[2];

        final double [] normalBetweenVector0Vector1 = VectorUtilDouble.crossProduct(vector0, vector1);
        final double [] normalBetweenVector1Vector2 = VectorUtilDouble.crossProduct(vector1, vector2);
        final double [] normalBetweenVector2Vector0 = VectorUtilDouble.crossProduct(vector2, vector0);

        // Take the scalar product of normalBetweenVector0Vector1 and referenceNormal, normalBetweenVector1Vector2 and referenceNormal, normalBetweenVector2Vector0 and referenceNormal.
        final double scalarProductBetweenCurrentNormalComputed1ReferenceNormal = VectorUtilDouble.scalarProduct(normalBetweenVector0Vector1, referenceNormal);
        final double scalarProductBetweenCurrentNormalComputed2ReferenceNormal = VectorUtilDouble.scalarProduct(normalBetweenVector1Vector2, referenceNormal);
        final double scalarProductBetweenCurrentNormalComputed3ReferenceNormal = VectorUtilDouble.scalarProduct(normalBetweenVector2Vector0, referenceNormal);

        // For a non-degenerate triangle the three cross products are the same vector, so the face
        // is flipped when its stored vertex order disagrees with the reference. Example: vertices
        // (0,0,0), (1,0,0), (0,1,0) give (0,0,1). Against a reference of (0,0,-1) the scalar
        // product is -1, and the face is flipped. A degenerate triangle gives zero products and is
        // never flipped.
        if ((scalarProductBetweenCurrentNormalComputed1ReferenceNormal < 0)
                || (scalarProductBetweenCurrentNormalComputed2ReferenceNormal < 0)
                || (scalarProductBetweenCurrentNormalComputed3ReferenceNormal < 0)) {
            final Edge previousEdge0 = originalTriangle.getEdgeAt(0);
            final Edge previousEdge1 = originalTriangle.getEdgeAt(1);
            final Edge previousEdge2 = originalTriangle.getEdgeAt(2);

            // Swapping vertices 0 and 1 turns the cycle (0,1,2) into (1,0,2), which reverses the
            // face. The change is written into the array returned by getVertices(), so it takes
            // effect only if that is the face's own array.
            Vertex tmpVertex = originalTriangle.getVertices()[0];
            originalTriangle.getVertices()[0] = originalTriangle.getVertices()[1];
            originalTriangle.getVertices()[1] = tmpVertex;

            final Vertex[] vertices = new Vertex[2];
            vertices[0] = originalTriangle.getVertices()[0];
            vertices[1] = originalTriangle.getVertices()[1];
            // Only the edge joining the two swapped vertices has its vertex order reversed.
            final int edgeIdFromVertices = mesh.getEdgeIdFromVertices(vertices);
            final Edge edgeById = mesh.getEdgeById(edgeIdFromVertices);
            final Vertex tmpVertexId = edgeById.getVertices()[0];
            edgeById.getVertices()[0] = edgeById.getVertices()[1];
            edgeById.getVertices()[1] = tmpVertexId;

            final Edge edge0AfterSwitch = originalTriangle.getEdgeAt(0);
            final Edge edge1AfterSwitch = originalTriangle.getEdgeAt(1);
            final Edge edge2AfterSwitch = originalTriangle.getEdgeAt(2);

            // The edge position that still holds the same edge after the swap is kept, and the
            // other two edge ids are exchanged. If no position is unchanged, the method throws
            // with the vertices already swapped and the edge ids untouched.
            if (previousEdge0.equals(edge0AfterSwitch)) {
                final int tmpEdgeId = originalTriangle.getEdgeIds()[1];
                originalTriangle.getEdgeIds()[1] = originalTriangle.getEdgeIds()[2];
                originalTriangle.getEdgeIds()[2] = tmpEdgeId;
            } else if (previousEdge1.equals(edge1AfterSwitch)) {
                final int tmpEdgeId = originalTriangle.getEdgeIds()[0];
                originalTriangle.getEdgeIds()[0] = originalTriangle.getEdgeIds()[2];
                originalTriangle.getEdgeIds()[2] = tmpEdgeId;
            } else if (previousEdge2.equals(edge2AfterSwitch)) {
                final int tmpEdgeId = originalTriangle.getEdgeIds()[0];
                originalTriangle.getEdgeIds()[0] = originalTriangle.getEdgeIds()[1];
                originalTriangle.getEdgeIds()[1] = tmpEdgeId;
            } else {
                throw new UnsupportedOperationException("Switch of edge ids store in Face is not possible.");
            }
        }
    }


    /**
     * Tells whether the face belongs to the face mesh mask with the given id.
     */
    private boolean confirmMeshMaskId(final Face currentFace, final int meshMaskId) {
        final List<MeshMask<Face>> meshMasks = mesh.getDataFieldManager().getFaceMeshMasksForFaceId(currentFace.getId());
        // A face that belongs to no face mask, or to none with this id, counts as outside.
        if (meshMasks != null) {
            for (final MeshMask<Face> meshMaskIdTmp : meshMasks) {
                if (meshMaskIdTmp.getId() == meshMaskId) {
                    return true;
                }
            }
        }
        return false;
    }
}
