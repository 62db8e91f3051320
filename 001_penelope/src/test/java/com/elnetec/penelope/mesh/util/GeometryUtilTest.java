/*
 * Tests static geometry helpers: point-in-triangle, point-in-tetrahedron and point-in-box checks,
 * triangle and tetrahedron barycentres, and the 3D cross product. It also tests translating every
 * vertex reached by a mask. Translation is checked for each mask kind on a fresh two-tetrahedra
 * mesh. All coordinates are snapshotted first, and only the mask's vertices may move, each by T
 * exactly once. A mask of UNKNOWN type must be refused before its elements are walked.
 */
package com.elnetec.penelope.mesh.util;

import static com.elnetec.penelope.MeshFixtures.faceId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.mesh.BoundingBox;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.AbstractMeshMask;
import com.elnetec.penelope.mesh.mask.EdgeMeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.PolyhedronMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;

import java.util.Iterator;

import org.junit.Test;

/**
 * Containment, barycentres, vector product and translation of a mask's vertices.
 */
public class GeometryUtilTest {

	/**
	 * Distinct components, so a vertex moved twice (shifted by 2T) or along the wrong axis shows
	 * up as a mismatch.
	 */
	private static final double[] T = {1, 2, 3};

	private final Node origin = new Node(null, 0, 0, 0);
	private final Node x = new Node(null, 1, 0, 0);
	private final Node y = new Node(null, 0, 1, 0);
	private final Node z = new Node(null, 0, 0, 1);

	@Test
	public void containmentTests() {
		Triangle triangle = new Triangle(null, origin, x, y);
		assertTrue(GeometryUtil.isInsideTriangle(new double[] {0.25, 0.25, 0}, triangle));
		// A point on an edge counts as inside.
		assertTrue(GeometryUtil.isInsideTriangle(new Node(null, 0.5, 0, 0), triangle));
		assertFalse(GeometryUtil.isInsideTriangle(new double[] {1, 1, 0}, triangle));
		// Above the interior but off the triangle's plane, so it counts as outside.
		assertFalse(GeometryUtil.isInsideTriangle(new double[] {0.25, 0.25, 1}, triangle));

		Tetrahedron tetrahedron = new Tetrahedron(null, origin, x, y, z);
		assertTrue(GeometryUtil.isInsideTetrahedron(new double[] {0.1, 0.1, 0.1}, tetrahedron));
		// The point is expected inside whichever way the cell is oriented.
		assertTrue(GeometryUtil.isInsideTetrahedron(new double[] {0.1, 0.1, 0.1}, new Tetrahedron(null, origin, y, x, z)));
		// 0.5 + 0.5 + 0.5 = 1.5 > 1, so the point lies beyond the slanted face x + y + z = 1.
		assertFalse(GeometryUtil.isInsideTetrahedron(new Node(null, 0.5, 0.5, 0.5), tetrahedron));
		// All four nodes lie in z = 0, so the cell has no volume and even a point in its plane is
		// rejected.
		Tetrahedron flat = new Tetrahedron(null, origin, x, y, new Node(null, 1, 1, 0));
		assertFalse(GeometryUtil.isInsideTetrahedron(new double[] {0.2, 0.2, 0}, flat));

		BoundingBox box = new BoundingBox();
		box.addBoundingBoxVertex(new double[] {0, 0, 0});
		box.addBoundingBoxVertex(new double[] {1, 2, 3});
		// The corner (1, 2, 3) counts as inside, while y = 2.5 in the next check exceeds the
		// maximum y of 2.
		assertTrue(GeometryUtil.isInsideBoundingBox(new double[] {1, 2, 3}, box));
		assertFalse(GeometryUtil.isInsideBoundingBox(new double[] {0.5, 2.5, 1}, box));
	}

	@Test
	public void barycentresAndVectorProduct() {
		// (0 + 3 + 0) / 3 = 1 in both x and y.
		assertArrayEquals(new double[] {1, 1, 0}, GeometryUtil.triangleBarycenter(
				new Triangle(null, origin, new Node(null, 3, 0, 0), new Node(null, 0, 3, 0))), 1e-12);
		assertArrayEquals(new double[] {0.25, 0.25, 0.25},
				GeometryUtil.tetrahedronBarycenter(new Tetrahedron(null, origin, x, y, z)), 1e-12);
		// x cross y = z, checked with zero tolerance.
		assertArrayEquals(new double[] {0, 0, 1}, GeometryUtil.computeVectorProduct(new double[] {1, 0, 0},
				new double[] {0, 1, 0}), 0);
	}

	@Test(expected = IllegalArgumentException.class)
	public void vectorProductNeedsTwoVectorsOfDimensionThree() {
		// Two-component vectors must be refused.
		GeometryUtil.computeVectorProduct(new double[] {1, 0}, new double[] {0, 1});
	}

	/** Translates the mask and checks that exactly the given vertices moved, each once. */
	private static void assertTranslated(MeshMask<?> aMask, int... aMovedVertexIds) {
		Mesh mesh = aMask.getMesh();
		// The snapshot is indexed by vertex id, which relies on ids running from 0 to the vertex
		// count minus 1.
		double[][] before = new double[mesh.getNbVertices()][];
		for (Vertex vertex : mesh.getVertices()) {
			// Cloned so the snapshot cannot change along with the vertex.
			before[vertex.getId()] = vertex.getPoint().getCoord().clone();
		}
		GeometryUtil.meshTranslation(T[0], T[1], T[2], aMask);
		for (Vertex vertex : mesh.getVertices()) {
			double[] expected = before[vertex.getId()].clone();
			// Each expected moved id is listed once, so a vertex that moved twice fails the
			// comparison.
			for (int moved : aMovedVertexIds) {
				if (moved == vertex.getId()) {
					for (int i = 0; i < 3; i++) {
						expected[i] += T[i];
					}
				}
			}
			assertArrayEquals("vertex " + vertex.getId(), expected, vertex.getPoint().getCoord(), 1e-12);
		}
	}

	@Test
	public void translationMovesEachVertexOfTheMaskOnce() {
		Mesh mesh = MeshFixtures.twoTetrahedra();
		VertexMeshMask vertexMask = new VertexMeshMask(1, mesh);
		vertexMask.addMeshElementId(0);
		vertexMask.addMeshElementId(4);
		assertTranslated(vertexMask, 0, 4);

		mesh = MeshFixtures.twoTetrahedra();
		EdgeMeshMask edgeMask = new EdgeMeshMask(1, mesh);
		edgeMask.addMeshElementId(mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {0, 1})));
		edgeMask.addMeshElementId(mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {1, 3})));
		// Edges 0-1 and 1-3 share vertex 1, which must move once, not twice.
		assertTranslated(edgeMask, 0, 1, 3);

		mesh = MeshFixtures.twoTetrahedra();
		FaceMeshMask faceMask = new FaceMeshMask(1, mesh);
		faceMask.addMeshElementId(faceId(mesh, 0, 1, 3));
		faceMask.addMeshElementId(faceId(mesh, 1, 2, 3));
		// The two faces share vertices 1 and 3.
		assertTranslated(faceMask, 0, 1, 2, 3);

		mesh = MeshFixtures.twoTetrahedra();
		PolyhedronMeshMask polyhedronMask = new PolyhedronMeshMask(1, mesh);
		polyhedronMask.addMeshElementId(0);
		polyhedronMask.addMeshElementId(1);
		// Together the two cells cover vertices 0 to 4, and the vertices of their shared face must
		// each move once.
		assertTranslated(polyhedronMask, 0, 1, 2, 3, 4);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void translationRefusesAMaskOfUnknownType() {
		// The iterator throws AssertionError, so the test fails unless the translation refuses the
		// UNKNOWN type with UnsupportedOperationException instead of walking the mask.
		MeshMask<Vertex> unknown = new AbstractMeshMask<Vertex>(1, MeshFixtures.twoTetrahedra(), MeshType.UNKNOWN) {
			@Override
			public void addMeshElementId(int aMeshElementId) {
				addIdToMeshElementsList(aMeshElementId);
			}

			@Override
			public Iterator<Vertex> getMeshElementIterator() {
				throw new AssertionError("an unknown mask is not walked");
			}
		};
		GeometryUtil.meshTranslation(1, 0, 0, unknown);
	}
}
