package com.elnetec.penelope.mesh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.mesh.BoundingBox;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;

import java.util.List;

import org.junit.Test;

/**
 * Jobs 8 and 9: scaling a mesh and analysing its border and its cell qualities.
 */
public class MeshAnalyserTest {

	private final Mesh mesh = MeshFixtures.twoTetrahedra();

	@Test
	public void borderFacesPolyhedraAndElements() {
		int sharedFace = MeshFixtures.faceId(mesh, 1, 2, 3);
		List<Face> borderFaces = MeshAnalyser.searchBorderFaces(mesh);
		assertEquals(6, borderFaces.size());
		for (Face face : borderFaces) {
			assertEquals(1, mesh.getPolyhedraOnFace(face.getId()).size());
			assertEquals(false, face.getId() == sharedFace);
		}
		assertEquals(6, MeshAnalyser.searchBorderPolyhedra(mesh).size());
		assertEquals(2, MeshAnalyser.searchBorderMeshElement(mesh).size());
	}

	@Test
	public void cellsBelowAndAboveAQualityThreshold() {
		// the corner tetrahedron has edge ratio 1/sqrt(2), the second one is regular
		List<Polyhedron> lower = MeshAnalyser.searchCellWithLowerQuality(mesh, 2, 0.9);
		List<Polyhedron> higher = MeshAnalyser.searchCellWithHigherQuality(mesh, 2, 0.9);
		assertEquals(1, lower.size());
		assertEquals(0, lower.get(0).getId());
		assertEquals(1, higher.size());
		assertEquals(1, higher.get(0).getId());
		assertEquals(0, MeshAnalyser.searchCellWithHigherQuality(mesh, 2, 1).size());
	}

	@Test
	public void scalingMovesTheVerticesAndTheBoundingBox() {
		ConvertMeshLength.convertMeshLength(mesh, 0.5);
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, mesh.getVertexById(4).getPoint().getCoord(), 1e-12);
		BoundingBox box = mesh.getBoundingBox();
		assertArrayEquals(new double[] {0, 0, 0}, box.getMin(), 0);
		assertArrayEquals(new double[] {0.5, 0.5, 0.5}, box.getMax(), 0);
	}
}
