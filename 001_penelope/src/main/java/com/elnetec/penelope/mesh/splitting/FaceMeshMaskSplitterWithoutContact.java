/*
 * Cuts a mesh along a face mesh mask of triangles. It first clones the mask's vertices, edges and
 * faces into a new face mesh mask, with each clone shifted by minus the given translation. It then
 * moves the cells on one side of the surface onto the clones. The split runs in a fixed order:
 * duplication; a walk over edge-connected mask faces that gives each face an unnormalized normal
 * with a common orientation; reordering of each original and cloned triangle to match that normal
 * and its opposite; summed vertex normals; and finally rewriting of polyhedron vertex arrays by
 * the sign of a dot product against those normals. The maps held by the instance carry clones and
 * normals from step to step, and createDataFields reads and extends them to pair faces and edges
 * facing each other across the cut near the surface border.
 */
package com.elnetec.penelope.mesh.splitting;

import com.elnetec.nisaba.util.VectorUtilDouble;
import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.element.Segment;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.util.Barycentre;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FaceMeshMaskSplitterWithoutContact implements
		MeshMaskSplitter<Face> {

	/**
	 * Mesh edited in place: clones are added to it, and the vertex arrays of its faces, edges and
	 * polyhedra are written into directly.
	 */
	private final Mesh mesh;

	/**
	 * Original edge id to its cloned edge. duplicateMeshElements fills it for every mask edge, and
	 * computeFrontOfMeshElementAdded adds the border pairs it finds. This class never clears it,
	 * so a later split on the same instance reuses any clone whose original id is already present.
	 */
	private final Map<Integer, Edge> originalEdgeIdToClone;

	/**
	 * Original vertex id to its clone. Its key set is the set of input surface vertices, and
	 * several methods test it (get returning non-null, containsValue) to tell whether a vertex
	 * lies on the surface or is a clone.
	 */
	private final Map<Integer, Vertex> originalVertexIdToClone;

	/**
	 * Original face id to its cloned triangle, filled during duplication and later extended with
	 * the face pairs found by computeFrontOfMeshElementAdded.
	 */
	private final Map<Integer, Face> originalFaceIdToClone;

	/**
	 * Face id of the input mask to its unnormalized normal; all normals reached by one walk point
	 * to the same side. Filled by computeNormalOfFace, then read by orientation, vertex normals
	 * and the face-based connectivity step.
	 */
	private final Map<Integer, double[]> triangleNormalOfThinPlate;

	/**
	 * Surface vertex id to the sum of the normals of its mask faces; used to choose a side for
	 * polyhedra that touch the surface with no face in it.
	 */
	private final Map<Integer, double[]> vertexNormalOfThinPlate;

	/**
	 * Only stores the mesh; every map starts empty and is filled by the split.
	 */
	public FaceMeshMaskSplitterWithoutContact(Mesh mesh) {
		this.mesh = mesh;
		this.originalEdgeIdToClone = new HashMap<Integer, Edge>();
		this.originalVertexIdToClone = new HashMap<Integer, Vertex>();
		this.originalFaceIdToClone = new HashMap<Integer, Face>();
		this.triangleNormalOfThinPlate = new HashMap<Integer, double[]>();
		this.vertexNormalOfThinPlate = new HashMap<Integer, double[]>();
	}

	/**
	 * Runs the whole split, then calls finalizeMesh once on the edited mesh.
	 */
	@Override
	public void splitMeshMask(MeshMask<Face> meshMask,
			int faceMeshMaskIdOutput, double xTranslation, double yTranslation,
			double zTranslation) {

		splitMeshMaskWithouFinalizeMesh(meshMask, faceMeshMaskIdOutput,
				xTranslation, yTranslation, zTranslation);
		this.mesh.finalizeMesh();
	}

	/**
	 * Same split with finalizeMesh left to the caller. The step order matters: normals are
	 * computed on the input mask after cloning, orientation needs both the normals and the face
	 * clones, vertex normals need the normal map and the cloned vertex set, and both connectivity
	 * steps need those normals.
	 */
	protected void splitMeshMaskWithouFinalizeMesh(MeshMask<Face> meshMask,
			int faceMeshMaskIdOutput, double xTranslation, double yTranslation,
			double zTranslation) {
		// Integer.MIN_VALUE is refused as an output id before anything in the mesh is changed.
		if (faceMeshMaskIdOutput == Integer.MIN_VALUE) {
			throw new IllegalArgumentException("The mesh :\n" + mesh
					+ "\n has no face mesh mask, but the mesh splitting "
					+ "is done on a face mesh mask defined in the mesh"
					+ ", so there is a problem. The mesh must contain"
					+ " at least the face mesh mask :\n" + meshMask);
		}

		/*
		 * Contrôle que l'id du mesh mask donné en sortie n'existe pas dans le
		 * maillage
		 */
		List<MeshMask<Face>> faceMeshMasks = this.mesh.getDataFieldManager()
				.getFaceMeshMasks();
		// A reused id is refused here, still before any change, because duplication adds elements
		// to the mesh right away.
		for (MeshMask<Face> faceMeshMask : faceMeshMasks) {
			if (faceMeshMaskIdOutput == faceMeshMask.getId()) {
				throw new IllegalArgumentException(
						"It is not possible to define a new mesh mask with the id : "
								+ faceMeshMaskIdOutput
								+ ", because a mesh mask with this id is already define in the mesh.");
			}
		}

		// Duplication des sommets, arêtes et faces du mesh mask dans un
		// nouveau mesh mask
		MeshMask<Face> newFaceMeshMask = new FaceMeshMask(faceMeshMaskIdOutput,
				this.mesh);
		// Clones are added to the mesh and to newFaceMeshMask before that mask is registered in
		// the data field manager.
		duplicateMeshElements(meshMask, xTranslation, yTranslation,
				zTranslation, newFaceMeshMask);
		this.mesh.getDataFieldManager().addFaceMeshMask(newFaceMeshMask);

		// Only the input mask is walked; cloned faces are registered in the new mask only, so
		// confirmMeshMaskId keeps the walk out of them.
		computeNormalOfFace(meshMask, this.triangleNormalOfThinPlate);

		// Orientation des arêtes du maillage en splitting
		this.orientEdgesInTriangles(meshMask);

		// Calcul des normales des vertices dans chacun des mesh mask de
		// splitting
		this.computeNormalOfVertices(meshMask);

		// Polyhedra touching the surface with no face in the mask are handled first; those owning
		// a mask face are skipped there and handled by the next call.
		this.computeConnectivityOfPolyhedraWithAtLeast1VertexOnThinPlate(meshMask);
		this.computeConnectivityOfPolyhedraWithAFaceOnThinPlate(meshMask);
	}

	// ----------------------------------------------------------------------
	// Calcul de l'orientation des arêtes dnas les triangles
	// ----------------------------------------------------------------------
	protected void orientEdgesInTriangles(MeshMask<Face> originalMeshMask) {
		// For each mask face, the face's own vertex order is made to agree with its normal, and
		// its clone's order with the opposite normal, so the two sheets face away from each other.
		Iterator<Face> meshElementIterator = originalMeshMask
				.getMeshElementIterator();
		while (meshElementIterator.hasNext()) {
			Face face = meshElementIterator.next();
			double[] normalVector = this.triangleNormalOfThinPlate.get(face.getId());
			double[] oppositeNormalVector = new double[3];
			oppositeNormalVector[0] = -normalVector[0];
			oppositeNormalVector[1] = -normalVector[1];
			oppositeNormalVector[2] = -normalVector[2];

			this.checkNormalQuality(face, normalVector);

			// Looked up by the original face id in the pairs recorded during duplication.
			Face duplicatedFace = originalFaceIdToClone.get(face.getId());
			this.checkNormalQuality(duplicatedFace, oppositeNormalVector);
		}
	}

	/**
	 * Compares the winding v0→v1→v2 with the reference normal; on disagreement it swaps vertices 0
	 * and 1 of the face, the endpoints of the edge joining them, and two of the face's edge ids.
	 */
	private void checkNormalQuality(Face face, double[] normalVector) {
		Vertex vertex0InOriginalTriangle = face.getVertexAt(0);
		Vertex vertex1InOriginalTriangle = face.getVertexAt(1);
		Vertex vertex2InOriginalTriangle = face.getVertexAt(2);

		// Three edge vectors around the triangle: v0→v1, v1→v2 and v2→v0.
		double[] vector0 = new double[3];
		vector0[0] = vertex1InOriginalTriangle.getPoint().getCoord()[0]
				- vertex0InOriginalTriangle.getPoint().getCoord()[0];
		vector0[1] = vertex1InOriginalTriangle.getPoint().getCoord()[1]
				- vertex0InOriginalTriangle.getPoint().getCoord()[1];
		vector0[2] = vertex1InOriginalTriangle.getPoint().getCoord()[2]
				- vertex0InOriginalTriangle.getPoint().getCoord()[2];

		double[] vector1 = new double[3];
		vector1[0] = vertex2InOriginalTriangle.getPoint().getCoord()[0]
				- vertex1InOriginalTriangle.getPoint().getCoord()[0];
		vector1[1] = vertex2InOriginalTriangle.getPoint().getCoord()[1]
				- vertex1InOriginalTriangle.getPoint().getCoord()[1];
		vector1[2] = vertex2InOriginalTriangle.getPoint().getCoord()[2]
				- vertex1InOriginalTriangle.getPoint().getCoord()[2];

		double[] vector2 = new double[3];
		vector2[0] = vertex0InOriginalTriangle.getPoint().getCoord()[0]
				- vertex2InOriginalTriangle.getPoint().getCoord()[0];
		vector2[1] = vertex0InOriginalTriangle.getPoint().getCoord()[1]
				- vertex2InOriginalTriangle.getPoint().getCoord()[1];
		vector2[2] = vertex0InOriginalTriangle.getPoint().getCoord()[2]
				- vertex2InOriginalTriangle.getPoint().getCoord()[2];

		// On calcule 3 normales à trois produits vectoriels possible entre deux
		// vecteurs parmi les trois vecteurs que l'on a calculé précédemment
		double[] normalBetweenVector0Vector1 = VectorUtilDouble.crossProduct(
				vector0, vector1);
		double[] normalBetweenVector1Vector2 = VectorUtilDouble.crossProduct(
				vector1, vector2);
		double[] normalBetweenVector2Vector0 = VectorUtilDouble.crossProduct(
				vector2, vector0);

		// On vérifie si l'une des 3 normales possibles est opposée à la
		// normale de référence

		double scalarProductBetweenCurrentNormalComputed1ReferenceNormal = VectorUtilDouble
				.scalarProduct(normalBetweenVector0Vector1, normalVector);

		double scalarProductBetweenCurrentNormalComputed2ReferenceNormal = VectorUtilDouble
				.scalarProduct(normalBetweenVector1Vector2, normalVector);

		double scalarProductBetweenCurrentNormalComputed3ReferenceNormal = VectorUtilDouble
				.scalarProduct(normalBetweenVector2Vector0, normalVector);

		// Since the three edge vectors sum to zero, the three cross products are the same vector,
		// so any negative sign means the winding is against the reference. Example: v0=(0,0,0),
		// v1=(1,0,0), v2=(0,1,0) give (0,0,1); against the reference (0,0,-1) the dot product is
		// -1 and the face is flipped.
		if (scalarProductBetweenCurrentNormalComputed1ReferenceNormal < 0.0
				|| scalarProductBetweenCurrentNormalComputed2ReferenceNormal < 0.0
				|| scalarProductBetweenCurrentNormalComputed3ReferenceNormal < 0.0) {

			// On échange le vertex0 et le vertex1 du triangle, ainsi que ceux
			// de l'arête qui les relie

			// On stocke les références des arêtes dans le triangle pour vérifier
			// que après switch dans les vertices, on a aussi un switch dans les
			// edges
			Edge previousEdge0 = face.getEdgeAt(0);
			Edge previousEdge1 = face.getEdgeAt(1);
			Edge previousEdge2 = face.getEdgeAt(2);

			// Writes into the array returned by getVertices; the getEdgeAt calls below read the
			// face again after this write.
			Vertex tmpVertex = face.getVertices()[0];
			face.getVertices()[0] = face.getVertices()[1];
			face.getVertices()[1] = tmpVertex;

			Vertex[] vertices = new Vertex[2];
			vertices[0] = face.getVertices()[0];
			vertices[1] = face.getVertices()[1];
			// The edge joining the two swapped vertices is fetched from the mesh by id, and its
			// endpoints are swapped too, so its vertex order stays in step with the face.
			int edgeIdFromVertices = mesh.getEdgeIdFromVertices(vertices);
			Edge edgeById = mesh.getEdgeById(edgeIdFromVertices);

			Vertex tmpVertexId = edgeById.getVertices()[0];
			edgeById.getVertices()[0] = edgeById.getVertices()[1];
			edgeById.getVertices()[1] = tmpVertexId;

			// On stocke les références aux arêtes du triangle après le switch
			Edge edge0AfterSwitch = face.getEdgeAt(0);
			Edge edge1AfterSwitch = face.getEdgeAt(1);
			Edge edge2AfterSwitch = face.getEdgeAt(2);

			// Si le switch a entraîné la permutation d'arêtes dans le triangle,
			// on le répercute en switchant les ids des arêtes dans le triangle
			if (previousEdge0.equals(edge0AfterSwitch)) {
				int tmpEdgeId = face.getEdgeIds()[1];
				face.getEdgeIds()[1] = face.getEdgeIds()[2];
				face.getEdgeIds()[2] = tmpEdgeId;
			} else if (previousEdge1.equals(edge1AfterSwitch)) {
				int tmpEdgeId = face.getEdgeIds()[0];
				face.getEdgeIds()[0] = face.getEdgeIds()[2];
				face.getEdgeIds()[2] = tmpEdgeId;
			} else if (previousEdge2.equals(edge2AfterSwitch)) {
				int tmpEdgeId = face.getEdgeIds()[0];
				face.getEdgeIds()[0] = face.getEdgeIds()[1];
				face.getEdgeIds()[1] = tmpEdgeId;
			} else {
				throw new UnsupportedOperationException(
						"Switch of edge ids store in Face is not possible.");
			}
		}
	}

	@Override
	public OutputMeshSplitting createDataFields(MeshMask<Face> meshMask) {
		// Reads the clone maps filled during splitting, so this call must follow a split on the
		// same instance.
		OutputMeshSplitting answer = this
				.computeFrontOfMeshElementAdded(meshMask);

		return answer;
	}

	private OutputMeshSplitting computeFrontOfMeshElementAdded(
			MeshMask<Face> meshMask) {

		// Pairs of original and cloned faces, and of original and cloned edges, found around the
		// border of the input surface; they are also merged into the instance maps before
		// returning.
		Map<Integer, Face> originalFaceIdToDuplicatedFace = new HashMap<Integer, Face>();
		Map<Integer, Edge> originalEdgeIdToDuplicatedEdge = new HashMap<Integer, Edge>();

		// Border edges are those used by only one face of the mask.
		Set<Edge> edgesBoardOfOriginalThinSurface = this
				.computeEdgeBoard(meshMask);

		// On remplit le champ de données repérant les edge sur la périphérie de
		// la surface
		fillMappingEdge(originalEdgeIdToDuplicatedEdge,
				edgesBoardOfOriginalThinSurface);

		// On calcule les vertices sur le board de la surface originale
		Set<Vertex> verticesBoardOfOriginalThinSurface = computeVertexBoard(edgesBoardOfOriginalThinSurface);

		// Each border vertex is visited once, in the order given by the Vertex ordering of the
		// TreeSet.
		Iterator<Vertex> boardIterator = verticesBoardOfOriginalThinSurface.iterator();
		while (boardIterator.hasNext()) {

			Vertex currentVertexBoard = boardIterator.next();

			// Every border vertex was cloned during duplication, so this lookup is expected to
			// find its clone.
			Vertex vertexOnDuplicatedThinSurface = this.originalVertexIdToClone
					.get(currentVertexBoard.getId());

			// On récupère les faces incidentes au vertex en intersection sur la
			// peau originale
			List<Face> facesOnVertexOfOriginalThinSurface = this.mesh.getFacesOnVertex(currentVertexBoard.getId());
			// On récupère les faces incidentes au vertex en intersection sur la
			// peau dupliquée
			List<Face> facesOnVertexOfDuplicatedThinSurface = this.mesh
					.getFacesOnVertex(vertexOnDuplicatedThinSurface.getId());

			// Every face around the original vertex is compared with every face around its clone,
			// so the cost is the product of the two list sizes.
			for (Face faceOnOriginalThinSurface : facesOnVertexOfOriginalThinSurface) {
				for (Face faceOnDuplicatedThinSurface : facesOnVertexOfDuplicatedThinSurface) {

					// On compte le nombre de vertex en intersection entre la
					// face sur la peau originale et son pendant dédoublé
					int commonVertexCount = this.computeCommonVertexCount(
							faceOnOriginalThinSurface,
							faceOnDuplicatedThinSurface);

					// Si il y a deux sommets en intersection, les faces sont
					// adjacentes à une arête
					if (commonVertexCount == 2) {
						// Two shared vertices mean the faces sit side by side on a common edge. A
						// later match for the same original face overwrites this entry.
						originalFaceIdToDuplicatedFace.put(
								faceOnOriginalThinSurface.getId(), faceOnDuplicatedThinSurface);
						Edge[] edgesInContactWithOriginalThinSurface = faceOnOriginalThinSurface
								.getEdges();
						Edge[] edgesInContactWithDuplicatedThinSurface = faceOnDuplicatedThinSurface
								.getEdges();

						for (Edge edgeInContactWithOriginalThinSurface : edgesInContactWithOriginalThinSurface) {
							for (Edge edgeInContactWithDuplicatedThinSurface : edgesInContactWithDuplicatedThinSurface) {
								// Each edge pair sharing exactly one vertex is passed on;
								// computeEdgesFrontOf keeps the pair only if the two other ends
								// are a vertex and its clone.
								commonVertexCount = this
										.computeCommonVertexCount(
												edgeInContactWithOriginalThinSurface,
												edgeInContactWithDuplicatedThinSurface);
								// Si le nombre de vertices en intersections
								// entre les deux arêtes en cours vaut 1, alors
								// on a bien affaire à un binôme d'arêtes à la
								// frontière
								if (commonVertexCount == 1) {
									// On remplit l'association entre les arêtes
									// originales de la surface et leur doublon
									this.computeEdgesFrontOf(
											originalEdgeIdToDuplicatedEdge,
											edgeInContactWithOriginalThinSurface,
											edgeInContactWithDuplicatedThinSurface);
								}
							}
						}
					}
					// Si une surface est exactement périphérique, alors les
					// seules arêtes en intersection sont celles sur le board de
					// la surface dupliquée et leur pendant sur la surface
					// originale est aussi sur le board de la surface originale.
					// Seuls deux sommets sont en intersection entre la face sur
					// la peau originale et sur la peau dupliquée.
					else if (commonVertexCount == 1) {
						/*
						 * On vérifie si les deux faces sont exactement
						 * périphériques en comptant les sommets clonés dans la
						 * face originale et dans la face clonée, si chacun des
						 * comptages vaut 2, alors les deux faces sont bien
						 * périphériques
						 */

						commonVertexCount = this
								.computeVertexOnOriginalThinSurfaceCount(faceOnOriginalThinSurface);

						// The original face must have exactly two surface vertices, that is,
						// vertices that have a clone.
						if (commonVertexCount == 2) {

							// The other face must have exactly two vertices that are clones, found
							// by scanning the map's values.
							commonVertexCount = this
									.computeVertexOnDuplicatedThinSurfaceCount(faceOnDuplicatedThinSurface);

							if (commonVertexCount == 2) {

								// On compte le nombre de sommets en
								// intersection entre les deux faces
								commonVertexCount = 0;
								Vertex[] verticesOnFaceOnOriginalThinSurface = faceOnOriginalThinSurface
										.getVertices();
								Vertex[] verticesOnFaceOnDuplicatedThinSurface = faceOnDuplicatedThinSurface
										.getVertices();

								// Counts the original vertices whose clone is a vertex of the
								// other face. Example: original face (A,B,X) with A and B on the
								// surface, and other face (A',B',Y) with A' and B' their clones,
								// gives 2.
								for (Vertex vertexOnOriginalThinSurface : verticesOnFaceOnOriginalThinSurface) {
									Vertex vertexDuplicated = this.originalVertexIdToClone
											.get(vertexOnOriginalThinSurface
													.getId());
									if (vertexDuplicated != null) {
										if (vertexDuplicated
												.equals(verticesOnFaceOnDuplicatedThinSurface[0])
												|| vertexDuplicated
														.equals(verticesOnFaceOnDuplicatedThinSurface[1])
												|| vertexDuplicated
														.equals(verticesOnFaceOnDuplicatedThinSurface[2])) {
											commonVertexCount++;
										}
									}
								}

								// Here every edge pair is offered, not only those sharing one
								// vertex; the test inside computeEdgesFrontOf filters them.
								if (commonVertexCount == 2) {
									// Les deux triangles sont périphériques et
									// on va donc créer un couple d'arêtes en
									// regard. Chacune étant périphérique dans
									// chacun de ses triangles respectifs
									originalFaceIdToDuplicatedFace.put(
											faceOnOriginalThinSurface.getId(), faceOnDuplicatedThinSurface);

									Edge[] edgesInContactWithOriginalThinSurface = faceOnOriginalThinSurface
											.getEdges();
									Edge[] edgesInContactWithDuplicatedThinSurface = faceOnDuplicatedThinSurface
											.getEdges();

									for (Edge edgeInContactWithOriginalThinSurface : edgesInContactWithOriginalThinSurface) {
										for (Edge edgeInContactWithDuplicatedThinSurface : edgesInContactWithDuplicatedThinSurface) {
											this.computeEdgesFrontOf(
													originalEdgeIdToDuplicatedEdge,
													edgeInContactWithOriginalThinSurface,
													edgeInContactWithDuplicatedThinSurface);
										}
									}
								}

							}

						}
					}
				}
			}
		}
		// The answer is built before the pairs are merged into the instance maps below.
		OutputMeshSplitting answer = new OutputMeshSplitting(
				originalFaceIdToDuplicatedFace, originalEdgeIdToDuplicatedEdge,
				this.mesh, this.originalEdgeIdToClone,
				this.originalVertexIdToClone, this.originalFaceIdToClone,
				meshMask);

		Set<Map.Entry<Integer, Face>> faceEntrySet = originalFaceIdToDuplicatedFace
				.entrySet();
		// On mémorise les faces de la surface originale au voisinage de la
		// duplication et leurs clones
		for (Map.Entry<Integer, Face> entry : faceEntrySet) {
			// put replaces any clone already stored under the same original face id, including a
			// clone made during duplication.
			this.originalFaceIdToClone.put(entry.getKey(), entry.getValue());
		}

		// On mémorise les arêtes de la surface originale au voisinage de la
		// duplication et leurs clones
		Set<Map.Entry<Integer, Edge>> edgeEntrySet = originalEdgeIdToDuplicatedEdge
				.entrySet();
		for (Map.Entry<Integer, Edge> entry : edgeEntrySet) {
			// Border edges were paired with their own clones, so their entries are rewritten with
			// the same value; the other pairs are added or replace earlier ones.
			this.originalEdgeIdToClone.put(entry.getKey(), entry.getValue());
		}

		return answer;
	}

	private void fillMappingEdge(
			Map<Integer, Edge> originalEdgeIdToDuplicatedEdge,
			Set<Edge> edgesBoardOfOriginalThinSurface) {
		// Each border edge is paired with the clone made during duplication.
		for (Edge edgeBoardOfOriginalThinSurface : edgesBoardOfOriginalThinSurface) {

			Edge edgeBoardOfDuplicatedThinSurface = this.originalEdgeIdToClone
					.get(edgeBoardOfOriginalThinSurface.getId());

			originalEdgeIdToDuplicatedEdge.put(
					edgeBoardOfOriginalThinSurface.getId(),
					edgeBoardOfDuplicatedThinSurface);
		}
	}

	private void computeEdgesFrontOf(
			Map<Integer, Edge> originalEdgeIdToDuplicatedEdge,
			Edge edgeInContactWithOriginalThinSurface,
			Edge edgeInContactWithDuplicatedThinSurface) {

		// Edges are paired when they share one vertex and their other ends are an original vertex
		// and its clone. Example: original (A,B) and candidate (A,B'), where B' is the clone of B,
		// are paired. The four branches cover which ends coincide, and only the first coinciding
		// pair is tested further.
		Vertex vertex0OnOriginalThinSurface = edgeInContactWithOriginalThinSurface
				.getVertexAt(0);
		Vertex vertex1OnOriginalThinSurface = edgeInContactWithOriginalThinSurface
				.getVertexAt(1);

		Vertex vertex0OnDuplicatedThinSurface = edgeInContactWithDuplicatedThinSurface
				.getVertexAt(0);
		Vertex vertex1OnDuplicatedThinSurface = edgeInContactWithDuplicatedThinSurface
				.getVertexAt(1);

		// We verify if edgeInContactWithOriginalThinSurface and
		// edgeInContactWithDuplicatedThinSurface share a vertex and if their
		// other vertices are a vertex and its clone; in this case, we
		// associate the two edges in the given map.
		if (vertex0OnOriginalThinSurface
				.equals(vertex0OnDuplicatedThinSurface)) {
			Vertex cloneVertexOnOriginalThinSurface = this.originalVertexIdToClone
					.get(vertex1OnOriginalThinSurface.getId());
			if (vertex1OnDuplicatedThinSurface
					.equals(cloneVertexOnOriginalThinSurface)) {
				originalEdgeIdToDuplicatedEdge.put(
						edgeInContactWithOriginalThinSurface.getId(),
						edgeInContactWithDuplicatedThinSurface);
			}
		} else if (vertex0OnOriginalThinSurface
				.equals(vertex1OnDuplicatedThinSurface)) {
			Vertex cloneVertexOnOriginalThinSurface = this.originalVertexIdToClone
					.get(vertex1OnOriginalThinSurface.getId());
			if (vertex0OnDuplicatedThinSurface
					.equals(cloneVertexOnOriginalThinSurface)) {
				originalEdgeIdToDuplicatedEdge
						.put(edgeInContactWithOriginalThinSurface.getId(),
								edgeInContactWithDuplicatedThinSurface);
			}
		} else if (vertex1OnOriginalThinSurface
				.equals(vertex0OnDuplicatedThinSurface)) {
			Vertex cloneVertexOnOriginalThinSurface = this.originalVertexIdToClone
					.get(vertex0OnOriginalThinSurface.getId());
			if (vertex1OnDuplicatedThinSurface
					.equals(cloneVertexOnOriginalThinSurface)) {
				originalEdgeIdToDuplicatedEdge
						.put(edgeInContactWithOriginalThinSurface.getId(),
								edgeInContactWithDuplicatedThinSurface);
			}
		} else if (vertex1OnOriginalThinSurface
				.equals(vertex1OnDuplicatedThinSurface)) {
			Vertex cloneVertexOnOriginalThinSurface = this.originalVertexIdToClone
					.get(vertex0OnOriginalThinSurface.getId());
			if (vertex0OnDuplicatedThinSurface
					.equals(cloneVertexOnOriginalThinSurface)) {
				originalEdgeIdToDuplicatedEdge
						.put(edgeInContactWithOriginalThinSurface.getId(),
								edgeInContactWithDuplicatedThinSurface);
			}
		}
	}

	private Set<Vertex> computeVertexBoard(
			Set<Edge> edgesBoardOfOriginalThinSurface) {

		// The TreeSet drops endpoints shared by several border edges.
		Set<Vertex> answer = new TreeSet<Vertex>();
		for (Edge edgeBoardOfOriginalThinSurface : edgesBoardOfOriginalThinSurface) {
			Vertex[] verticesOnBoardOfOriginalThinSurface = edgeBoardOfOriginalThinSurface
					.getVertices();
			for (Vertex vertexOnBoardOfOriginalThinSurface : verticesOnBoardOfOriginalThinSurface) {
				answer.add(vertexOnBoardOfOriginalThinSurface);
			}

		}

		return answer;
	}

	private int computeVertexOnOriginalThinSurfaceCount(
			Face faceOnOriginalThinSurface) {
		// Counts the face vertices that have a clone, which gives 0 to 3 for a triangle.
		int commonVertexCount = 0;
		Vertex[] verticesOnOriginalThinSurface = faceOnOriginalThinSurface
				.getVertices();

		for (Vertex vertexOnOriginalThinSurface : verticesOnOriginalThinSurface) {
			Vertex vertexOnDuplicatedThinSurface = this.originalVertexIdToClone
					.get(vertexOnOriginalThinSurface.getId());
			if (vertexOnDuplicatedThinSurface != null) {
				commonVertexCount++;
			}
		}
		return commonVertexCount;
	}

	private int computeVertexOnDuplicatedThinSurfaceCount(
			Face faceOnDuplicatedThinSurface) {
		// Counts the face vertices that are clones; containsValue scans every value, so each check
		// is linear in the number of cloned vertices.
		int commonVertexCount = 0;
		Vertex[] verticesOnDuplicatedThinSurface = faceOnDuplicatedThinSurface
				.getVertices();

		for (Vertex vertexOnDupplicatedThinSurface : verticesOnDuplicatedThinSurface) {
			Boolean isVertexDuplicated = this.originalVertexIdToClone
					.containsValue(vertexOnDupplicatedThinSurface);
			if (isVertexDuplicated) {
				commonVertexCount++;
			}
		}

		return commonVertexCount;
	}

	private int computeCommonVertexCount(Edge meshElement1, Edge meshElement2) {
		// Counts the equal pairs between the two vertex arrays. For two distinct edges without
		// repeated vertices the result is 0 or 1; for two triangles it is 0 to 3.
		int answer = 0;
		Vertex[] verticesOnMeshElement1 = meshElement1.getVertices();
		Vertex[] verticesOnMeshElement2 = meshElement2.getVertices();

		for (Vertex vertexOnMeshElement1 : verticesOnMeshElement1) {
			for (Vertex vertexOnMeshElement2 : verticesOnMeshElement2) {
				if (vertexOnMeshElement2.equals(vertexOnMeshElement1)) {
					answer++;
				}
			}
		}

		return answer;
	}

	private Set<Edge> computeEdgeBoard(MeshMask<Face> meshMask) {
		// An edge is kept if it is met only once over all mask faces. The first meeting adds it to
		// both sets; a second meeting removes it from the answer; and because temporarySet still
		// holds it, any further meeting keeps it out. Example: two triangles sharing one edge give
		// 6 meetings and 4 border edges. Both sets use the Edge ordering to tell edges apart.
		Set<Edge> answer = new TreeSet<Edge>();
		Set<Edge> temporarySet = new TreeSet<Edge>();
		Iterator<Face> faceIterator = meshMask.getMeshElementIterator();
		while (faceIterator.hasNext()) {
			Face currentFaceOnOriginalThinSurface = faceIterator.next();

			Edge[] edgesOnOriginalThinSurface = currentFaceOnOriginalThinSurface
					.getEdges();

			for (Edge currentEdgeOnOriginalThinSurface : edgesOnOriginalThinSurface) {
				if (temporarySet.contains(currentEdgeOnOriginalThinSurface)) {
					answer.remove(currentEdgeOnOriginalThinSurface);
				} else {
					temporarySet.add(currentEdgeOnOriginalThinSurface);
					answer.add(currentEdgeOnOriginalThinSurface);
				}
			}
		}
		return answer;
	}

	private void computeNormalOfVertices(MeshMask<Face> meshMask) {

		// Only input surface vertices, the keys of the clone map, get a vertex normal.
		Set<Integer> vertexIdsOfThinPlate = this.originalVertexIdToClone
				.keySet();

		for (Integer vertexIdOfThinPlate : vertexIdsOfThinPlate) {

			// On récupère les faces autour de ce sommet pour récupérer
			// ensuite les normales des
			// faces sur la surface et en faire la somme
			List<Face> facesOnVertex = this.mesh
					.getFacesOnVertex(vertexIdOfThinPlate);

			// On refiltre les faces autour du sommet pour ne gardder que
			// celles du mesh mask.
			List<Integer> faceIdsNearVertexOnThinPlate = new ArrayList<Integer>();
			// A face around the vertex counts only if the input mask is registered for it, so
			// cloned faces and volume faces are left out.
			for (Face faceOnVertex : facesOnVertex) {
				boolean isFaceOnThinPlate = false;

				List<MeshMask<Face>> meshMasks = this.mesh
						.getDataFieldManager().getFaceMeshMasksForFaceId(
								faceOnVertex.getId());

				if (meshMasks != null) {
					for (MeshMask<Face> currentMeshMask : meshMasks) {
						if (meshMask.getId() == currentMeshMask.getId()) {
							isFaceOnThinPlate = true;
						}
					}
				}
				if (isFaceOnThinPlate) {
					faceIdsNearVertexOnThinPlate.add(faceOnVertex.getId());
				}
			}

			// A sum of unnormalized face normals, so faces with longer edge vectors weigh more. In
			// this class it is only used for the sign of a dot product, so it is never normalized.
			double[] normalOfVertex = new double[3];

			for (Integer faceIdNearVertexOnThinPlate : faceIdsNearVertexOnThinPlate) {

				double[] normalOfTriangle = this.triangleNormalOfThinPlate
						.get(faceIdNearVertexOnThinPlate);

				normalOfVertex[0] += normalOfTriangle[0];
				normalOfVertex[1] += normalOfTriangle[1];
				normalOfVertex[2] += normalOfTriangle[2];
			}
			this.vertexNormalOfThinPlate.put(vertexIdOfThinPlate,
					normalOfVertex);
		}
	}

	private void computeConnectivityOfPolyhedraWithAtLeast1VertexOnThinPlate(
			MeshMask<Face> meshMask) {

		// Every polyhedron around a surface vertex that has no face in the mask is moved onto the
		// clone when its barycentre lies behind the vertex normal.
		Set<Integer> vertexIdsOfThinPlate = this.originalVertexIdToClone
				.keySet();
		for (Integer vertexIdOfThinPlate : vertexIdsOfThinPlate) {

			List<Polyhedron> polyhedraOnVertex = this.mesh
					.getPolyhedraOnVertex(vertexIdOfThinPlate);

			Vertex vertexOfThinPlate = this.mesh.getVertexById(vertexIdOfThinPlate);
			for (Polyhedron polyhedronOnVertex : polyhedraOnVertex) {

				// On verifie que la cellule n'a aucune face en contact avec la
				// surface.
				boolean isValidPolyhedron = true;
				Face[] facesOnPolyhedron = polyhedronOnVertex.getFaces();
				// Stops at the first mask face found; such polyhedra are left to
				// computeConnectivityOfPolyhedraWithAFaceOnThinPlate.
				for (int faceIndex = 0; faceIndex < facesOnPolyhedron.length
						&& isValidPolyhedron; faceIndex++) {

					Face face = facesOnPolyhedron[faceIndex];
					int faceId = face.getId();
					Face faceById = this.mesh.getFaceById(faceId);
					isValidPolyhedron = isValidPolyhedron
							&& !this.confirmMeshMaskId(faceById, meshMask.getId());

				}

				if (isValidPolyhedron) {

					// Si la cellule est du côté opposé à la normale du sommet,
					// on la rattache au sommet dupliqué
					double[] vector1 = new double[3];
					Vertex[] verticesOnPolyhedron = polyhedronOnVertex
							.getVertices();
					// The barycentre is computed from a four-slot point array filled from the
					// polyhedron's vertices.
					Point[] cellNodes = new Point[4];
					for (int vertexIndex = 0; vertexIndex < verticesOnPolyhedron.length; vertexIndex++) {
						cellNodes[vertexIndex] = verticesOnPolyhedron[vertexIndex]
								.getPoint();
					}
					double[] computeIsoBaryCenter = Barycentre
							.computeIsoBaryCenter(cellNodes);
					vector1[0] = computeIsoBaryCenter[0]
							- vertexOfThinPlate.getPoint().getCoord()[0];
					vector1[1] = computeIsoBaryCenter[1]
							- vertexOfThinPlate.getPoint().getCoord()[1];
					vector1[2] = computeIsoBaryCenter[2]
							- vertexOfThinPlate.getPoint().getCoord()[2];

					double[] normalOfVertex = this.vertexNormalOfThinPlate
							.get(vertexOfThinPlate.getId());
					double scalarProduct = VectorUtilDouble.scalarProduct(
							vector1, normalOfVertex);
					// Example: a vertex at (0,0,0) with normal (0,0,1) and a barycentre at
					// (0.2,0.2,-0.3) give a dot product of -0.3, so the cell takes the clone. A
					// zero dot product keeps the original vertex.
					if (scalarProduct < 0) {
						Vertex vertexDuplicated = this.originalVertexIdToClone
								.get(vertexIdOfThinPlate);
						int vertexPosition = polyhedronOnVertex
								.getVertexPosition(vertexIdOfThinPlate);
						// Writes into the array returned by getVertices, at the position reported
						// for the original vertex id.
						verticesOnPolyhedron[vertexPosition] = vertexDuplicated;
					}

				}

			}
		}

	}

	private void computeConnectivityOfPolyhedraWithAFaceOnThinPlate(
			MeshMask<Face> meshMask) {

		// For each mask face, each polyhedron on it picks a side from its vertex off the face; if
		// that vertex lies behind the face normal, every other vertex of the polyhedron is
		// replaced by its clone.
		Iterator<Face> faceIterator = meshMask.getMeshElementIterator();
		while (faceIterator.hasNext()) {
			Face face = faceIterator.next();
			List<Polyhedron> polyhedraOnFace = this.mesh.getPolyhedraOnFace(face
					.getId());
			// The loop runs over a copy, and each polyhedron is fetched back from the live list by
			// indexOf, which matches by equals.
			List<Polyhedron> copyOfPolyhedraOnFace = new ArrayList<Polyhedron>(
					polyhedraOnFace);

			for (Polyhedron polyhedronTmp : copyOfPolyhedraOnFace) {
				int index = polyhedraOnFace.indexOf(polyhedronTmp);
				Polyhedron polyhedron = polyhedraOnFace.get(index);

				// The polyhedron's vertex that is not on this face, for a tetrahedron its apex.
				Vertex vertexOutOfThinPlate = this
						.computeVertexOutOfThinPlateofPolyhedron(face,
								polyhedron);

				double[] vector1 = new double[3];
				Vertex[] verticesOnPolyhedron = polyhedron.getVertices();

				Point[] cellNodes = new Point[4];
				for (int vertexIndex = 0; vertexIndex < verticesOnPolyhedron.length; vertexIndex++) {
					cellNodes[vertexIndex] = verticesOnPolyhedron[vertexIndex]
							.getPoint();
				}
				double[] computeIsoBaryCenter = Barycentre
						.computeIsoBaryCenter(cellNodes);
				// Vector from the barycentre to the off-face vertex. For a tetrahedron it is three
				// quarters of the vector from the face centroid to the apex. Example: a face in
				// z=0 with normal (0,0,1) and apex (0,0,-1) put the barycentre at z=-0.25, so the
				// vector's z is -0.75 and the cell is moved.
				vector1[0] = vertexOutOfThinPlate.getPoint().getCoord()[0]
						- computeIsoBaryCenter[0];
				vector1[1] = vertexOutOfThinPlate.getPoint().getCoord()[1]
						- computeIsoBaryCenter[1];
				vector1[2] = vertexOutOfThinPlate.getPoint().getCoord()[2]
						- computeIsoBaryCenter[2];

				double[] normalOfFace = this.triangleNormalOfThinPlate.get(face
						.getId());
				double scalarProduct = VectorUtilDouble.scalarProduct(vector1,
						normalOfFace);

				// A zero dot product keeps the polyhedron on the original vertices.
				if (scalarProduct < 0) {
					this.attachMeshElementToTheGoodVertex(polyhedron,
							vertexOutOfThinPlate);

				}
			}
		}
	}

	private Vertex computeVertexOutOfThinPlateofPolyhedron(Face face,
			Polyhedron polyhedron) {
		// Returns the first vertex, scanning the other faces of the polyhedron, that is not one of
		// the three vertices of face; returns null if there is none.
		Face[] facesOfPolyhedron = polyhedron.getFaces();
		for (Face faceOfPolyedron : facesOfPolyhedron) {
			if (!faceOfPolyedron.equals(face)) {

				Vertex[] verticesOfFaceOfPolyhdron = faceOfPolyedron
						.getVertices();
				Vertex[] verticesOfFaceMeshMask = face.getVertices();

				for (Vertex vertexOfFaceOfPolyhdron : verticesOfFaceOfPolyhdron) {
					if (!vertexOfFaceOfPolyhdron
							.equals(verticesOfFaceMeshMask[0])
							&& !vertexOfFaceOfPolyhdron
									.equals(verticesOfFaceMeshMask[1])
							&& !vertexOfFaceOfPolyhdron
									.equals(verticesOfFaceMeshMask[2])) {
						return vertexOfFaceOfPolyhdron;
					}

				}
			}
		}
		return null;
	}

	private void attachMeshElementToTheGoodVertex(Polyhedron polyhedron,
			Vertex vertexOutOfThinPlate) {

		// Every vertex except the kept one is replaced by its entry in originalVertexIdToClone,
		// written into the array returned by getVertices.
		for (int index = 0; index < polyhedron.getNbVertices(); index++) {
			if (!polyhedron.getVertices()[index]
					.equals(vertexOutOfThinPlate)) {
				Vertex vertexInsideDuplicatedFace = this.originalVertexIdToClone
						.get(polyhedron.getVertices()[index].getId());
				polyhedron.getVertices()[index] = vertexInsideDuplicatedFace;
			}
		}

	}

	private void computeNormalOfFace(MeshMask<Face> meshMask,
			Map<Integer, double[]> triangleNormal) {
		// The walk is seeded with the first face returned by the mask iterator; an empty mask
		// throws instead.
		Iterator<Face> faceIterator = meshMask.getMeshElementIterator();
		if (faceIterator.hasNext()) {

			Face currentFace = faceIterator.next();
			Edge[] edges = currentFace.getEdges();

			Edge firstEdge = edges[0];
			Edge secondEdge = edges[1];
			Edge thirdEdge = edges[2];

			double[] firstVector = new double[3];
			double[] secondVector = new double[3];

			// firstVector runs along edge 0 from its vertex0 to its vertex1. secondVector
			// continues from that vertex1 along whichever other edge starts there, so the seed's
			// edges must chain head to tail.
			Vertex firstVertexInsideFirstEdge = firstEdge.getVertexAt(0);
			Vertex secondVertexInsideFirstEdge = firstEdge.getVertexAt(1);

			Vertex finishedVertexOfSecondVector;

			if (secondEdge.getVertexAt(0).equals(secondVertexInsideFirstEdge)) {
				finishedVertexOfSecondVector = secondEdge.getVertexAt(1);
			} else if (thirdEdge.getVertexAt(0).equals(
					secondVertexInsideFirstEdge)) {
				finishedVertexOfSecondVector = thirdEdge.getVertexAt(1);
			} else {
				throw new UnsupportedOperationException(
						"We consider splitting is only on triangle which has the following configuration :\n"
								+ "Each edge of triangle has 2 local vertices called vertex0 and vertex1. "
								+ "Their order is the same in all edges of the same triangle.");
			}

			double[] coordOfSecondVertexInFirstEdge = secondVertexInsideFirstEdge
					.getPoint().getCoord();
			double[] coordOfFirstVertexInsideFirstEdge = firstVertexInsideFirstEdge
					.getPoint().getCoord();
			double[] coordOfFinishedVertexOfSecondVector = finishedVertexOfSecondVector
					.getPoint().getCoord();

			firstVector[0] = coordOfSecondVertexInFirstEdge[0]
					- coordOfFirstVertexInsideFirstEdge[0];
			firstVector[1] = coordOfSecondVertexInFirstEdge[1]
					- coordOfFirstVertexInsideFirstEdge[1];
			firstVector[2] = coordOfSecondVertexInFirstEdge[2]
					- coordOfFirstVertexInsideFirstEdge[2];

			secondVector[0] = coordOfFinishedVertexOfSecondVector[0]
					- coordOfSecondVertexInFirstEdge[0];
			secondVector[1] = coordOfFinishedVertexOfSecondVector[1]
					- coordOfSecondVertexInFirstEdge[1];
			secondVector[2] = coordOfFinishedVertexOfSecondVector[2]
					- coordOfSecondVertexInFirstEdge[2];

			// Seed normal, not normalized. Example: edge 0 from (0,0,0) to (1,0,0) and a next edge
			// ending at (0,1,0) give vectors (1,0,0) and (-1,1,0), whose cross product is (0,0,1).
			double[] computeVectorProduct = VectorUtilDouble.crossProduct(
					firstVector, secondVector);

			triangleNormal.put(currentFace.getId(), computeVectorProduct);

			List<Face> facesOnFirstEdge = mesh.getFacesOnEdge(firstEdge.getId());
			// true records that the seed's normal follows its edges from vertex0 to vertex1. The
			// faces on each seed edge include the seed itself, which returns at once because its
			// normal is already stored.
			boolean fromVertex0ToVertex1 = true;
			Deque<Runnable> pendingFaces = new ArrayDeque<Runnable>();
			for (Face face : facesOnFirstEdge) {
				computeNormalAndQueueNeighbours(firstEdge, face, currentFace,
						meshMask.getId(), triangleNormal, fromVertex0ToVertex1, pendingFaces);
			}

			List<Face> facesOnAnotherEdge1 = mesh
					.getFacesOnEdge(secondEdge.getId());
			for (Face face2 : facesOnAnotherEdge1) {
				computeNormalAndQueueNeighbours(secondEdge, face2, currentFace,
						meshMask.getId(), triangleNormal, fromVertex0ToVertex1, pendingFaces);
			}

			List<Face> facesOnAnotherEdge2 = mesh.getFacesOnEdge(thirdEdge
					.getId());
			for (Face face3 : facesOnAnotherEdge2) {
				computeNormalAndQueueNeighbours(thirdEdge, face3, currentFace,
						meshMask.getId(), triangleNormal, fromVertex0ToVertex1, pendingFaces);
			}
			// The faces queued by these calls are taken one at a time, so the stack does not grow
			// with the size of the mask.
			while (!pendingFaces.isEmpty()) {
				// Pops take the last face pushed, so the walk goes depth first. A face queued
				// several times is computed only once, thanks to the containsKey test.
				pendingFaces.pop().run();
			}
		} else {
			throw new IllegalArgumentException(
					"The input face mesh mask is empty, its id is : "
							+ meshMask.getId());
		}
	}

	/**
	 * One step of a walk over mask faces joined by edges: the neighbours are queued in
	 * pendingFaces, not visited from here. Each face gets an unnormalized normal
	 * oriented like the face it was reached from. Only faces connected to the seed through shared
	 * edges get a normal. Later steps read a normal for every mask face, so the mask must be
	 * edge-connected.
	 */
	private void computeNormalAndQueueNeighbours(Edge firstEdge, Face currentFace,
			Face previousFace, int meshMaskId,
			Map<Integer, double[]> triangleNormal, boolean fromVertex0ToVertex1,
			Deque<Runnable> pendingFaces) {

		// Faces outside the mask end this branch of the walk; the cloned faces are outside because
		// they are registered only in the new mask.
		boolean confirmMeshMaskId = this.confirmMeshMaskId(currentFace,
				meshMaskId);

		// CAs of the algorithm to stop its walk
		if (!confirmMeshMaskId) {
			return;
		}

		/*
		 * Si on a déjà calculé la normale de la face en coursm on ne va pas
		 * plus loin, on se met au courant et on stoppe
		 */
		if (triangleNormal.containsKey(currentFace.getId())) {
			// A face reached a second time is ignored, which also keeps the walk from going back
			// into previousFace.
			return;
		}

		// A. Recherche de l'arête commune, calcul des sommets de l'arête
		int currentEdgeId = firstEdge.getId();

		// The shared edge is read from both faces by its id, and the branches below compare how
		// its endpoints appear in each face.
		int edgePositionInCurrentFace = currentFace
				.getEdgePosition(currentEdgeId);
		Edge commonEdgeInCurrentFace = currentFace
				.getEdgeAt(edgePositionInCurrentFace);
		Vertex vertex0OfCommonEdgeInCurrentFace = commonEdgeInCurrentFace
				.getVertexAt(0);
		Vertex vertex1OfCommonEdgeInCurrentFace = commonEdgeInCurrentFace
				.getVertexAt(1);

		int edgePositionInPreviousFace = previousFace
				.getEdgePosition(currentEdgeId);
		Edge commonEdgeInPreviousFace = previousFace
				.getEdgeAt(edgePositionInPreviousFace);
		Vertex vertex0OfCommonEdgeInPreviousFace = commonEdgeInPreviousFace
				.getVertexAt(0);
		Vertex vertex1OfCommonEdgeInPreviousFace = commonEdgeInPreviousFace
				.getVertexAt(1);

		// B. Calcul de la normale de la face en cours

		double[] secondVector = new double[3];
		double[] firstVector = new double[3];

		// The two other edges follow the shared one in the face's edge order. They are used to
		// find the third vertex and to queue the neighbours.
		int edgePositionTmp = (edgePositionInCurrentFace + 1)
				% currentFace.getNbEdges();
		Edge edge2InCurrentFace = currentFace.getEdgeAt(edgePositionTmp);
		edgePositionTmp = (edgePositionTmp + 1) % currentFace.getNbEdges();
		Edge edge3InCurrentFace = currentFace.getEdgeAt(edgePositionTmp);

		// The normal of the current face is computed so that it keeps the
		// orientation of the neighbouring face already computed

		boolean fromVertex0ToVertex1InNewEdge;

		// Let P0 and P1 be the shared edge's vertex0 and vertex1 in this face, and Q the third
		// vertex. The face is traversed either P0→Q→P1 (new flag false) or P1→Q→P0 (new flag
		// true), so that it crosses the shared edge opposite to the previous face and both normals
		// point to the same side. The new flag is false exactly when the incoming flag and the
		// test "vertex0 equal in both faces" are both true or both false.
		if (fromVertex0ToVertex1) {
			if (vertex0OfCommonEdgeInCurrentFace
					.equals(vertex0OfCommonEdgeInPreviousFace)) {
				Vertex vertex1OfEdgeNextCommonEdge;
				Vertex vertex0OfEdgeNextCommonEdge;
				if (edge2InCurrentFace.getVertexAt(1).equals(
						vertex0OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(0);
				} else if (edge3InCurrentFace.getVertexAt(1).equals(
						vertex0OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(0);
				} else {
					// No other edge of the face ends at P0, so its edges do not chain head to tail
					// and an exception is thrown.
					throw new UnsupportedOperationException();
				}

				firstVector[0] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[0]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				firstVector[1] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[1]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				firstVector[2] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[2]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				secondVector[0] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[0]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				secondVector[1] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[1]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				secondVector[2] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[2]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				fromVertex0ToVertex1InNewEdge = false;

			} else if (vertex0OfCommonEdgeInCurrentFace
					.equals(vertex1OfCommonEdgeInPreviousFace)) {

				Vertex vertex1OfEdgeNextCommonEdge;
				Vertex vertex0OfEdgeNextCommonEdge;
				if (edge2InCurrentFace.getVertexAt(0).equals(
						vertex1OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(0);
				} else if (edge3InCurrentFace.getVertexAt(0).equals(
						vertex1OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(0);
				} else {
					throw new UnsupportedOperationException();
				}
				firstVector[0] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[0]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				firstVector[1] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[1]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				firstVector[2] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[2]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				secondVector[0] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[0]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				secondVector[1] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[1]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				secondVector[2] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[2]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				fromVertex0ToVertex1InNewEdge = true;
			} else {
				throw new UnsupportedOperationException();
			}
		} else {
			if (vertex0OfCommonEdgeInCurrentFace
					.equals(vertex0OfCommonEdgeInPreviousFace)) {
				Vertex vertex1OfEdgeNextCommonEdge;
				Vertex vertex0OfEdgeNextCommonEdge;
				if (edge2InCurrentFace.getVertexAt(0).equals(
						vertex1OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(0);
				} else if (edge3InCurrentFace.getVertexAt(0).equals(
						vertex1OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(0);
				} else {
					throw new UnsupportedOperationException();
				}

				firstVector[0] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[0]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				firstVector[1] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[1]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				firstVector[2] = vertex1OfEdgeNextCommonEdge.getPoint()
						.getCoord()[2]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				secondVector[0] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[0]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				secondVector[1] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[1]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				secondVector[2] = vertex0OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[2]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				fromVertex0ToVertex1InNewEdge = true;

			} else if (vertex0OfCommonEdgeInCurrentFace
					.equals(vertex1OfCommonEdgeInPreviousFace)) {

				Vertex vertex1OfEdgeNextCommonEdge;
				Vertex vertex0OfEdgeNextCommonEdge;
				if (edge2InCurrentFace.getVertexAt(1).equals(
						vertex0OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge2InCurrentFace
							.getVertexAt(0);
				} else if (edge3InCurrentFace.getVertexAt(1).equals(
						vertex0OfCommonEdgeInCurrentFace)) {
					vertex1OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(1);
					vertex0OfEdgeNextCommonEdge = edge3InCurrentFace
							.getVertexAt(0);
				} else {
					throw new UnsupportedOperationException();
				}
				firstVector[0] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[0]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				firstVector[1] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[1]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				firstVector[2] = vertex0OfEdgeNextCommonEdge.getPoint()
						.getCoord()[2]
						- vertex1OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				secondVector[0] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[0]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[0];
				secondVector[1] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[1]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[1];
				secondVector[2] = vertex1OfCommonEdgeInCurrentFace.getPoint()
						.getCoord()[2]
						- vertex0OfEdgeNextCommonEdge.getPoint().getCoord()[2];

				fromVertex0ToVertex1InNewEdge = false;
			} else {
				throw new UnsupportedOperationException();
			}
		}

		// This face's normal is stored before the neighbours are queued, so any later visit stops
		// at once.
		double[] computeVectorProduct = VectorUtilDouble.crossProduct(
				firstVector, secondVector);

		triangleNormal.put(currentFace.getId(), computeVectorProduct);

		List<Face> facesOnNextEdge1 = mesh.getFacesOnEdge(edge2InCurrentFace
				.getId());

		// Neighbours across both other edges are queued, not called. The lists include the current
		// face, which the containsKey test skips later. The same new flag is passed for both
		// edges, which relies on the face's edges chaining head to tail.
		for (Face face : facesOnNextEdge1) {
			pendingFaces.push(new Runnable() {
				@Override
				public void run() {
					computeNormalAndQueueNeighbours(edge2InCurrentFace, face, currentFace,
							meshMaskId, triangleNormal, fromVertex0ToVertex1InNewEdge, pendingFaces);
				}
			});
		}

		List<Face> facesOnNextEdge2 = mesh.getFacesOnEdge(edge3InCurrentFace
				.getId());

		for (Face face : facesOnNextEdge2) {
			pendingFaces.push(new Runnable() {
				@Override
				public void run() {
					computeNormalAndQueueNeighbours(edge3InCurrentFace, face, currentFace,
							meshMaskId, triangleNormal, fromVertex0ToVertex1InNewEdge, pendingFaces);
				}
			});
		}
	}

	// Mesh mask identity confirmed
	private boolean confirmMeshMaskId(Face currentFace, int meshMaskId) {

		// Returns true only if a mask with that id is registered for the face; a face with no mask
		// list gives false.
		List<MeshMask<Face>> meshMasks = mesh.getDataFieldManager()
				.getFaceMeshMasksForFaceId(currentFace.getId());
		if (meshMasks != null) {

			for (MeshMask<Face> meshMaskIdTmp : meshMasks) {
				if (meshMaskIdTmp.getId() == meshMaskId) {
					return true;
				}
			}
		}
		return false;
	}

	private void duplicateMeshElements(MeshMask<Face> meshMask,
			double gapXTranslation, double gapYTranslation,
			double gapZTranslation, MeshMask<Face> newFaceMeshMask) {

		// Clones are made on first use, so a vertex or edge shared by several faces is cloned once
		// and the cloned faces share clones just as the originals do.
		Iterator<Face> faceIterator = meshMask.getMeshElementIterator();
		while (faceIterator.hasNext()) {
			Face faceOnThinPlate = faceIterator.next();
			Edge[] edgesOnThinPlate = faceOnThinPlate.getEdges();
			for (Edge edgeOnThinPlate : edgesOnThinPlate) {
				int edgeIdOnThinPlate = edgeOnThinPlate.getId();
				// An edge already cloned, by an earlier face or by an earlier split on this
				// instance, is skipped.
				if (originalEdgeIdToClone.get(edgeIdOnThinPlate) == null) {

					Vertex[] verticesOnThinPlate = edgeOnThinPlate.getVertices();
					for (Vertex vertexOnThinPlate : verticesOnThinPlate) {
						int vertexIdOnThinplate = vertexOnThinPlate.getId();

						if (originalVertexIdToClone.get(vertexIdOnThinplate) == null) {
							double[] coord = vertexOnThinPlate.getPoint().getCoord();

							// The clone position is the original minus the translation: (1,2,3)
							// with translation (0,0,0.5) gives (1,2,2.5).
							double[] coordCopy = new double[] {
									coord[0] - gapXTranslation,
									coord[1] - gapYTranslation,
									coord[2] - gapZTranslation };

							Vertex vertexCopy = new Node(mesh, coordCopy);
							mesh.addMeshElementAndUpdateConnectivity(vertexCopy);

							originalVertexIdToClone.put(vertexIdOnThinplate,
									vertexCopy);
						}
					}

					// The cloned segment keeps the original edge's endpoint order.
					Vertex startVertex = verticesOnThinPlate[0];
					Vertex endVertex = verticesOnThinPlate[1];
					Vertex startVertexDuplicated = originalVertexIdToClone
							.get(startVertex.getId());
					Vertex endVertexDuplicated = originalVertexIdToClone
							.get(endVertex.getId());

					Edge segment = new Segment(mesh, startVertexDuplicated,
							endVertexDuplicated);

					mesh.addMeshElementAndUpdateConnectivity(segment);

					originalEdgeIdToClone.put(edgeIdOnThinPlate, segment);
				}
			}

			// The cloned triangle keeps the original vertex order; orientEdgesInTriangles later
			// reorders either face as needed.
			Vertex firstVertexOnOriginalFace = faceOnThinPlate.getVertexAt(0);
			Vertex secondVertexOnOriginalFace = faceOnThinPlate.getVertexAt(1);
			Vertex thirdVertexOnOriginalFace = faceOnThinPlate.getVertexAt(2);

			Vertex firstVertexOnDuplicatedFace = originalVertexIdToClone
					.get(firstVertexOnOriginalFace.getId());
			Vertex secondVertexOnDuplicatedFace = originalVertexIdToClone
					.get(secondVertexOnOriginalFace.getId());
			Vertex thirdVertexOnDuplicatedFace = originalVertexIdToClone
					.get(thirdVertexOnOriginalFace.getId());

			Face triangle = new Triangle(mesh, firstVertexOnDuplicatedFace,
					secondVertexOnDuplicatedFace, thirdVertexOnDuplicatedFace);


			// The new mask stores the id the mesh assigns, while the clone map stores the face
			// object.
			int newFaceId = mesh.addMeshElementAndUpdateConnectivity(triangle);
			originalFaceIdToClone.put(faceOnThinPlate.getId(), triangle);

			newFaceMeshMask.addMeshElementId(newFaceId);
			// Registering the new mask for this face id makes confirmMeshMaskId place cloned faces
			// in the new mask rather than the input one.
			this.mesh.getDataFieldManager().addMeshMaskToFaceId(newFaceMeshMask, newFaceId);
		}
	}

	// -----------------------------
	// GETTERS
	// -----------------------------
	public Map<Integer, double[]> getTriangleNormalOfFirstMeshMak() {
		// Returns the live map, not a copy, so edits made through it change what later steps read.
		return triangleNormalOfThinPlate;
	}

	public Map<Integer, Edge> getOriginalEdgeIdToClone() {
		// Live map, including the border pairs added by createDataFields.
		return originalEdgeIdToClone;
	}

	public Map<Integer, Vertex> getOriginalVertexIdToClone() {
		// Live map, whose keys are the input surface vertices.
		return originalVertexIdToClone;
	}

	public Map<Integer, Face> getOriginalFaceIdToClone() {
		// Live map, including the face pairs added by createDataFields.
		return originalFaceIdToClone;
	}

	public Mesh getMesh() {
		return mesh;
	}

	protected Map<Integer, double[]> getVertexNormalOfThinPlate() {
		// Live map of summed vertex normals, filled during the split.
		return vertexNormalOfThinPlate;
	}
}
