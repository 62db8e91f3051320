package com.elnetec.penelope.mesh.splitting;

import com.elnetec.nisaba.util.VectorUtilDouble;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.util.Barycentre;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This splitter is a different approach to compute neighbourhood. Once the
 * translation done for the vertices on fracturation line, for each face around
 * a duplicated vertex, we check the direction of the vertex normal against the
 * vector that goes to the barycentre of the face, and attach the face to the
 * cloned vertices when they point in opposite directions.
 */
public class FaceMeshMaskSplitterContact extends FaceMeshMaskSplitterWithoutContact {

	/**
	 * Constructor of the mesh mask splitter
	 * 
	 * @param mesh
	 *            the mesh on which the splitter needs to work
	 */
	public FaceMeshMaskSplitterContact(Mesh mesh) {
		super(mesh);
	}

	/**
	 * Each face touching a duplicated vertex is decided once, by the first such vertex that
	 * reaches it. Faces lying against that vertex's normal are moved onto the clones.
	 */
	public void splitMeshMask(MeshMask<Face> meshMask, int faceMeshMaskIdOutput, double xTranslation,
			double yTranslation, double zTranslation) {

		// Split without finalizing the mesh, so the faces can still be modified here.
		super.splitMeshMaskWithouFinalizeMesh(meshMask, faceMeshMaskIdOutput, xTranslation, yTranslation, zTranslation);

		Mesh mesh = super.getMesh();
		// Ids of faces already decided, so a face touching several duplicated vertices is not
		// judged twice.
		Set<Integer> faceIdAttached = new TreeSet<Integer>();
		Map<Integer, Vertex> originalVertexIdToClone = getOriginalVertexIdToClone();
		double[] vectorFromVertexToBarycenter = new double[3];
		// Sized anew for every face and filled from its vertices.
		Point pointVertexInCurrentFace[];

		/*
		 * We iterate on each vertex which has been duplicated, and treat each
		 * face around it only once.
		 */

		Set<Integer> originalVertexIdSet = originalVertexIdToClone.keySet();

		for (Integer originalVertexId : originalVertexIdSet) {
			Vertex currentVertex = mesh.getVertexById(originalVertexId);
			List<Face> facesOnVertex = mesh.getFacesOnVertex(originalVertexId);
			for (Face face : facesOnVertex) {
				int currentFaceId = face.getId();
				if (!faceIdAttached.contains(currentFaceId)) {

					Vertex[] verticesInCurrentFace = face.getVertices();
					pointVertexInCurrentFace = new Point[verticesInCurrentFace.length];

					for (int vertexIndex = 0; vertexIndex < verticesInCurrentFace.length; vertexIndex++) {
						pointVertexInCurrentFace[vertexIndex] = verticesInCurrentFace[vertexIndex].getPoint();
					}

					// We calculate for the current face, the barycenter
					double[] computeIsoBaryCenter = Barycentre.computeIsoBaryCenter(pointVertexInCurrentFace);
					// Example: vertex (0,0,0) in triangle (0,0,0),(3,0,0),(0,3,0) gives barycentre
					// (1,1,0) and vector (1,1,0). With normal (0,0,1) the product is 0, so the
					// face keeps its original vertices.
					vectorFromVertexToBarycenter[0] = computeIsoBaryCenter[0] - currentVertex.getPoint().getCoord()[0];
					vectorFromVertexToBarycenter[1] = computeIsoBaryCenter[1] - currentVertex.getPoint().getCoord()[1];
					vectorFromVertexToBarycenter[2] = computeIsoBaryCenter[2] - currentVertex.getPoint().getCoord()[2];

					// Then we need to have the normal of the thin plate
					// depending on the current vertex
					Map<Integer, double[]> vertexNormalOfThinPlate = super.getVertexNormalOfThinPlate();
					double[] vertexNormal = vertexNormalOfThinPlate.get(originalVertexId);

					// Now we have normal of the vertex, and barycenter of the
					// face, we can determinate on which side the face lies
					double scalarProduct = VectorUtilDouble.scalarProduct(vectorFromVertexToBarycenter, vertexNormal);

					// A negative scalar product means an angle greater than
					// 90°: the face lies on the opposite side of the normal
					if (scalarProduct < 0) {
						/*
						 * We replace the duplicated vertices of the face by
						 * their clones
						 */
						for (int index = 0; index < face.getNbVertices(); index++) {
							// Every duplicated vertex of the face is swapped, not only the current
							// one.
							if (originalVertexIdSet.contains(face.getVertices()[index].getId())) {
								Vertex vertexInsideDuplicatedFace = originalVertexIdToClone.get(face.getVertices()[index].getId());
								face.getVertices()[index] = vertexInsideDuplicatedFace;
							}
						}
					}
					// Recorded even when nothing was swapped, so the face keeps the side chosen
					// here.
					faceIdAttached.add(currentFaceId);
				}
			}
		}
		/*
		 * Now, we can finish the modification of the mesh cause we added the
		 * duplication of vertex where it was needed
		 */
		mesh.finalizeMesh();
	}
}
