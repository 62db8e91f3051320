/*
 * Builds small tetrahedral, mixed and surface meshes and checks the counts, lookups and
 * connectivity the mesh derives from them. The fixture pair of tetrahedra sharing face 1-2-3 is
 * used again and again. Each element list or iterator is turned into an id list, so assertEachOnce
 * can catch an element returned twice. Vertex removals are checked to take with them only the
 * elements and connectivity entries that no remaining element still holds.
 */
package com.elnetec.penelope.mesh;

import static com.elnetec.penelope.MeshFixtures.addNodes;
import static com.elnetec.penelope.MeshFixtures.faceId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.mesh.element.Segment;
import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Simplex;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.iterator.BasicEdgeIdsIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Building, querying and walking an UnstructuredMesh.
 */
public class UnstructuredMeshTest {

	/**
	 * Vertex ids as a set, so expected and actual vertices compare regardless of order.
	 */
	private static Set<Integer> ids(Vertex[] aVertices) {
		Set<Integer> answer = new HashSet<Integer>();
		for (Vertex vertex : aVertices) {
			answer.add(vertex.getId());
		}
		return answer;
	}

	private static Set<Integer> ids(int... aIds) {
		Set<Integer> answer = new HashSet<Integer>();
		for (int id : aIds) {
			answer.add(id);
		}
		return answer;
	}

	/** Ids in the order given, so a repeated element shows as a repeated id. */
	private static List<Integer> idList(Iterator<? extends Simplex> aIterator) {
		List<Integer> answer = new ArrayList<Integer>();
		while (aIterator.hasNext()) {
			answer.add(aIterator.next().getId());
		}
		return answer;
	}

	private static List<Integer> idList(Collection<? extends Simplex> aElements) {
		return idList(aElements.iterator());
	}

	/**
	 * Fails unless the list has exactly aExpectedCount ids and all of them differ. For [3, 5, 3]
	 * with 3 expected, the size check passes but the set of 2 fails; the id list is the failure
	 * message.
	 */
	private static void assertEachOnce(int aExpectedCount, List<Integer> aIds) {
		assertEquals(aIds.toString(), aExpectedCount, aIds.size());
		assertEquals(aIds.toString(), aExpectedCount, new HashSet<Integer>(aIds).size());
	}

	@Test
	public void buildsAndQueriesAMeshOfTetrahedraTriangleAndSegment() {
		UnstructuredMesh mesh = MeshFixtures.twoTetrahedra();
		// Adds vertices 5 to 8 beside the fixture. The triangle 5-6-7 brings 3 edges and 1 face
		// and the segment 6-8 one edge, while 0-1-3 is already a face of the first tetrahedron.
		// That gives 9 vertices, 9 + 3 + 1 = 13 edges and 7 + 1 = 8 faces.
		Vertex[] v = addNodes(mesh, new double[] {2, 0, 0}, new double[] {3, 0, 0}, new double[] {2, 1, 0},
				new double[] {4, 0, 0});
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[1], v[2]));
		mesh.addMeshElementAndClearConnectivity(new Segment(mesh, v[1], v[3]));
		// a border face of the first tetrahedron, stored as well
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, mesh.getVertexById(0), mesh.getVertexById(1),
				mesh.getVertexById(3)));
		mesh.finalizeMesh();

		assertEquals(9, mesh.getNbVertices());
		assertEquals(13, mesh.getNbEdges());
		assertEquals(8, mesh.getNbFaces());
		assertEachOnce(8, idList(mesh.getFaceIterator()));
		assertEachOnce(13, idList(mesh.getEdgeIterator()));
		assertEquals(2, mesh.getNbPolyhedra());
		assertEquals(3, mesh.getMeshDimension());
		assertEquals(3, mesh.getSpaceDimension());
		// The fixture reaches 1 on each axis and vertex 8 sits at x = 4, hence a maximum of (4, 1,
		// 1).
		assertArrayEquals(new double[] {0, 0, 0}, mesh.getBoundingBox().getMin(), 0);
		assertArrayEquals(new double[] {4, 1, 1}, mesh.getBoundingBox().getMax(), 0);

		assertArrayEquals(new double[] {1, 1, 1}, mesh.getVertexById(4).getPoint().getCoord(), 0);
		assertEquals(ids(1, 2, 3, 4), ids(mesh.getVerticesFromPolyhedronId(1)));
		// Face and edge ids do not depend on the order of the given vertices: 3-1-2 and 2-3-1 name
		// the same face, and 4-3 and 3-4 the same edge.
		int sharedFaceId = faceId(mesh, 3, 1, 2);
		assertEquals(sharedFaceId, faceId(mesh, 2, 3, 1));
		assertEquals(ids(1, 2, 3), ids(mesh.getFaceById(sharedFaceId).getVertices()));
		assertEquals(ids(1, 2, 3), ids(mesh.getVerticesFromFaceId(sharedFaceId)));
		// A triangular face has 3 edges and a tetrahedron has 4 faces.
		assertEquals(3, mesh.getEdgesIdsFromFaceId(sharedFaceId).length);
		assertEquals(4, mesh.getFaceIdsFromPolyhedronId(0).length);
		int edgeId = mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {4, 3}));
		assertEquals(edgeId, mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {3, 4})));
		assertEquals(ids(3, 4), ids(mesh.getEdgeById(edgeId).getVertices()));
		assertEquals(ids(3, 4), ids(mesh.getVerticesFromEdgeId(edgeId)));
		// The stored segment is found as an edge through its two vertices, v[3] and v[1], which
		// are ids 8 and 6.
		int segmentId = mesh.getEdgeIdFromVertices(new Vertex[] {v[3], v[1]});
		assertEquals(ids(6, 8), ids(mesh.getEdgeById(segmentId).getVertices()));
		assertEquals(ids(5, 6, 7), ids(mesh.getFaceById(faceId(mesh, 7, 6, 5)).getVertices()));

		int faceOnVertex0 = faceId(mesh, 0, 1, 3);
		// Removing vertex 0 removes the first tetrahedron, leaving polyhedron 1 alone, and face
		// 0-1-3 then has no polyhedron on it.
		mesh.removeMeshElementAndUpdateConnectivity(mesh.getVertexById(0));
		assertEquals(8, mesh.getNbVertices());
		assertEquals(1, mesh.getNbPolyhedra());
		assertEquals(ids(1, 2, 3, 4), ids(mesh.getPolyhedronList().get(0).getVertices()));
		assertTrue(mesh.getPolyhedraOnFace(faceOnVertex0).isEmpty());
		assertEquals(ids(4), ids(new Vertex[] {mesh.getVertexById(4)}));
		assertEquals(1, mesh.getPolyhedronById(1).getId());
		// Ids are not reused after a removal: with 8 vertices left, the next node still gets id 9.
		assertEquals(9, addNodes(mesh, new double[] {5, 5, 5})[0].getId());
	}

	@Test
	public void connectivityListsAndIteratorsGiveEachElementOnce() {
		Mesh mesh = MeshFixtures.twoTetrahedra();
		int edge12 = mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {1, 2}));

		// Counts in the fixture: vertex 1 joins 0, 2, 3 and 4, giving 4 edges. Vertex 0 lies on 3
		// faces of the first tetrahedron, and edge 1-2 lies on faces 0-1-2, 1-2-3 and 1-2-4.
		assertEachOnce(4, idList(mesh.getEdgesOnVertex(1)));
		assertEachOnce(3, idList(mesh.getFacesOnVertex(0)));
		assertEachOnce(2, idList(mesh.getPolyhedraOnVertex(1)));
		assertEachOnce(3, idList(mesh.getFacesOnEdge(edge12)));
		assertEachOnce(2, idList(mesh.getPolyhedraOnEdge(edge12)));
		assertEachOnce(2, idList(mesh.getPolyhedraOnFace(faceId(mesh, 1, 2, 3))));

		assertEachOnce(9, idList(mesh.getEdgeIterator()));
		assertEachOnce(7, idList(mesh.getFaceIterator()));
		// The iterators over several vertices must merge shared elements. Edges at 1 or 2 are 1-0,
		// 1-2, 1-3, 1-4, 2-0, 2-3 and 2-4, seven with 1-2 counted once; faces on 0 or 4 are every
		// face but 1-2-3, six.
		assertEachOnce(7, idList(mesh.getEdgeIteratorOnVertices(new int[] {1, 2})));
		assertEachOnce(7, idList(mesh.getFaceIteratorOnVertices(new int[] {1, 2})));
		assertEachOnce(6, idList(mesh.getFaceIteratorOnVertices(new int[] {0, 4})));
		assertEachOnce(2, idList(mesh.getPolyhedronIteratorOnVertices(new int[] {0, 4})));

		// three tetrahedra fanned around 0-1, a triangle 2-6-7, a segment 3-7, loose vertices 8 and 9
		UnstructuredMesh fan = new UnstructuredMesh();
		Vertex[] v = addNodes(fan, new double[] {0, 0, 0}, new double[] {0, 0, 1}, new double[] {1, 0, 0},
				new double[] {0, 1, 0}, new double[] {-1, 0, 0}, new double[] {0, -1, 0}, new double[] {2, 0, 0},
				new double[] {2, 1, 0}, new double[] {5, 5, 5}, new double[] {6, 6, 6});
		fan.addMeshElementAndClearConnectivity(new Tetrahedron(fan, v[0], v[1], v[2], v[3]));
		fan.addMeshElementAndClearConnectivity(new Tetrahedron(fan, v[0], v[1], v[3], v[4]));
		fan.addMeshElementAndClearConnectivity(new Tetrahedron(fan, v[0], v[1], v[4], v[5]));
		fan.addMeshElementAndClearConnectivity(new Triangle(fan, v[2], v[6], v[7]));
		fan.addMeshElementAndClearConnectivity(new Segment(fan, v[3], v[7]));
		fan.finalizeMesh();
		// Vertices 8 and 9 belong to no element, so the walk must pass over them without ending
		// early. Edges at 2 are 2-0, 2-1, 2-3, 2-6 and 2-7, and at 3 are 3-0, 3-1, 3-2, 3-4 and
		// 3-7; with 2-3 shared that makes 9.
		Iterator<Edge> edges = fan.getEdgeIteratorOnVertices(new int[] {2, 8, 9, 3});
		assertEachOnce(9, idList(edges));
		// Once drained, hasNext stays false.
		assertFalse(edges.hasNext());

		// a triangle then a tetrahedron: the edge ids of each, 3 then 6
		Iterator<Integer> edgeIds = new BasicEdgeIdsIterator(
				Arrays.asList(fan.getFaceById(faceId(fan, 2, 6, 7)), fan.getPolyhedronById(0)));
		// The loop counts every id the iterator gives. The triangle 2-6-7 and tetrahedron 0 share
		// no edge, so the count is 3 + 6 = 9.
		int nbEdgeIds = 0;
		for (; edgeIds.hasNext(); edgeIds.next()) {
			nbEdgeIds++;
		}
		assertEquals(9, nbEdgeIds);
	}

	@Test
	public void removingVerticesRemovesWhatOnlyTheyHeldFromTheConnectivity() {
		Mesh mesh = MeshFixtures.twoTetrahedra();
		int edge12 = mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {1, 2}));
		// Removing vertex 4 removes the second tetrahedron. Vertex 1 keeps its edges to 0, 2 and
		// 3, edge 1-2 keeps faces 0-1-2 and 1-2-3, and the shared face and vertex 1 each keep one
		// polyhedron.
		mesh.removeMeshElementAndUpdateConnectivity(mesh.getVertexById(4));
		assertEachOnce(3, idList(mesh.getEdgesOnVertex(1)));
		assertEachOnce(2, idList(mesh.getFacesOnEdge(edge12)));
		assertEachOnce(1, idList(mesh.getPolyhedraOnFace(faceId(mesh, 1, 2, 3))));
		assertEachOnce(1, idList(mesh.getPolyhedraOnVertex(1)));

		// the last tetrahedron goes, and with it the face 0-1-2 and its edges
		mesh.removeMeshElementAndUpdateConnectivity(mesh.getVertexById(3));
		// Vertices 0 and 1 stay in the mesh, yet their lists come back empty once no element holds
		// them.
		assertTrue(mesh.getEdgesOnVertex(0).isEmpty());
		assertTrue(mesh.getFacesOnVertex(1).isEmpty());
	}

	@Test
	public void verticesOfAnEdgeOfASurfaceMeshComeFromItsFaces() {
		// A mesh of two triangles and no polyhedra. Edge 1-2 is shared by both triangles, and its
		// lookup gives vertex ids 1 and 2 even though the vertices are passed as v[2], v[1].
		UnstructuredMesh mesh = new UnstructuredMesh();
		Vertex[] v = addNodes(mesh, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {0, 1, 0},
				new double[] {1, 1, 0});
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[1], v[2]));
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[1], v[3], v[2]));
		mesh.finalizeMesh();
		assertEquals(ids(1, 2), ids(mesh.getVerticesFromEdgeId(mesh.getEdgeIdFromVertices(new Vertex[] {v[2], v[1]}))));
	}
}
