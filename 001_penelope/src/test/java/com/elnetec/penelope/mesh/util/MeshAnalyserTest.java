/*
 * Checks MeshAnalyser's border searches and quality filters, and ConvertMeshLength's scaling,
 * mostly on the two-tetrahedron fixture. JUnit 4 builds a new test instance for each test method,
 * so each test gets its own mesh. That matters because the scaling test changes the mesh it is
 * given.
 */
package com.elnetec.penelope.mesh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.mesh.BoundingBox;
import com.elnetec.penelope.mesh.UnstructuredMesh;
import com.elnetec.penelope.mesh.element.Segment;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Scaling a mesh and analysing its border and its cell qualities.
 */
public class MeshAnalyserTest {

	/**
	 * A fresh fixture per test instance, so scaling in one test cannot change the coordinates seen
	 * by another.
	 */
	private final Mesh mesh = MeshFixtures.twoTetrahedra();

	@Test
	public void borderFacesPolyhedraAndElements() {
		// The face on vertices 1, 2 and 3 is expected to touch both cells, so the loop checks that
		// it is never reported as a border face.
		int sharedFace = MeshFixtures.faceId(mesh, 1, 2, 3);
		List<Face> borderFaces = MeshAnalyser.searchBorderFaces(mesh);
		// Two tetrahedra have 4 + 4 = 8 face slots; sharing one face leaves 7 distinct faces, of
		// which 6 lie on the border.
		assertEquals(6, borderFaces.size());
		for (Face face : borderFaces) {
			assertEquals(1, mesh.getPolyhedraOnFace(face.getId()).size());
			assertEquals(false, face.getId() == sharedFace);
		}
		// With only two cells, a size of 6 shows the list holds one entry per border face rather
		// than one per distinct cell.
		assertEquals(6, MeshAnalyser.searchBorderPolyhedra(mesh).size());
		// As a set, searchBorderMeshElement returns both tetrahedra once each, since each carries
		// border faces.
		assertEquals(2, MeshAnalyser.searchBorderMeshElement(mesh).size());
	}

	/**
	 * Reduces elements to their ids, so sets of results can be compared without depending on
	 * element identity or order.
	 */
	private static Set<Integer> ids(Set<MeshElement> aElements) {
		Set<Integer> answer = new HashSet<Integer>();
		for (MeshElement element : aElements) {
			answer.add(element.getId());
		}
		return answer;
	}

	/**
	 * The inner triangle shares each of its edges with one outer triangle, so only the three outer
	 * triangles keep free edges.
	 */
	@Test
	public void borderElementsOfTriangleAndLineMeshes() {
		// a star of triangles around (0,1,2): the three outer ones lie on border edges
		UnstructuredMesh surface = new UnstructuredMesh();
		// The returned array follows the argument order, so v[i] is the i-th point listed.
		Vertex[] v = MeshFixtures.addNodes(surface, new double[] {0, 0, 0}, new double[] {1, 0, 0},
				new double[] {0, 1, 0}, new double[] {0.5, -1, 0}, new double[] {1, 1, 0}, new double[] {-1, 0.5, 0});
		surface.addMeshElementAndClearConnectivity(new Triangle(surface, v[0], v[1], v[2]));
		surface.addMeshElementAndClearConnectivity(new Triangle(surface, v[0], v[3], v[1]));
		surface.addMeshElementAndClearConnectivity(new Triangle(surface, v[1], v[4], v[2]));
		surface.addMeshElementAndClearConnectivity(new Triangle(surface, v[2], v[5], v[0]));
		// The mesh is finalized after every element is added and before any query on it.
		surface.finalizeMesh();
		assertEquals(new HashSet<Integer>(Arrays.asList(MeshFixtures.faceId(surface, 0, 3, 1),
				MeshFixtures.faceId(surface, 1, 4, 2), MeshFixtures.faceId(surface, 2, 5, 0))),
				ids(MeshAnalyser.searchBorderMeshElement(surface)));

		// the polyline 0-1-2-3: the two end segments lie on border vertices
		UnstructuredMesh line = new UnstructuredMesh();
		v = MeshFixtures.addNodes(line, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {2, 0, 0},
				new double[] {3, 0, 0});
		// Adds three segments, each joining v[i] to v[i + 1].
		for (int i = 0; i < 3; i++) {
			line.addMeshElementAndClearConnectivity(new Segment(line, v[i], v[i + 1]));
		}
		line.finalizeMesh();
		// Vertices 0 and 3 are each used by one segment, so only the two end segments count as
		// border elements.
		assertEquals(new HashSet<Integer>(Arrays.asList(line.getEdgeIdFromVertices(new Vertex[] {v[0], v[1]}),
				line.getEdgeIdFromVertices(new Vertex[] {v[2], v[3]}))),
				ids(MeshAnalyser.searchBorderMeshElement(line)));
	}

	/**
	 * With threshold 0.9, the corner cell's edge ratio of about 0.707 falls below it, while the
	 * regular cell's ratio of 1 lies above it.
	 */
	@Test
	public void cellsBelowAndAboveAQualityThreshold() {
		// the corner tetrahedron has edge ratio 1/sqrt(2), the second one is regular
		List<Polyhedron> lower = MeshAnalyser.searchCellWithLowerQuality(mesh, 2, 0.9);
		List<Polyhedron> higher = MeshAnalyser.searchCellWithHigherQuality(mesh, 2, 0.9);
		assertEquals(1, lower.size());
		assertEquals(0, lower.get(0).getId());
		assertEquals(1, higher.size());
		assertEquals(1, higher.get(0).getId());
		// At threshold 1, even the regular cell, with quality 1, is not returned, so equal to the
		// threshold does not count as higher.
		assertEquals(0, MeshAnalyser.searchCellWithHigherQuality(mesh, 2, 1).size());
	}

	@Test
	public void scalingMovesTheVerticesAndTheBoundingBox() {
		// A factor of 0.5 halves every coordinate, so the far corner moves to (0.5, 0.5, 0.5) and
		// the bounding box shrinks with it.
		ConvertMeshLength.convertMeshLength(mesh, 0.5);
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, mesh.getVertexById(4).getPoint().getCoord(), 1e-12);
		BoundingBox box = mesh.getBoundingBox();
		// An exact delta of 0 works here because 0 and 0.5 are exact in binary floating point.
		assertArrayEquals(new double[] {0, 0, 0}, box.getMin(), 0);
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, box.getMax(), 0);
	}
}
