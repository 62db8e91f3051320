/*
 * Reads one two-tetrahedron mesh from a 1.0 resource file and a 2.2 resource file, and checks that
 * the counts, coordinates and node order agree. It also checks that broken 2.2 files raise a
 * FileFormatException whose message names the line or the cause.
 */
package com.elnetec.penelope.plugin.gmsh.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshBuilder;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.io.FileFormatException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading GMSH 1.0 and 2.2 files.
 */
public class GmshMeshBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A mesh file of the test resources. */
	public static File resource(String aName) {
		try {
			// The leading slash looks the name up from the classpath root. URISyntaxException is
			// wrapped so callers, including tests that import this method statically, need not
			// declare it.
			return new File(GmshMeshBuilderTest.class.getResource("/" + aName).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Two tetrahedra sharing a face, their six border triangles and one line: nodes 1-4 and 6. */
	private static void assertSameMesh(Mesh aMesh) {
		// Nine edges means 6 + 3: the second cell adds three new edges to the first. The line
		// element adds no edge of its own, so it lies on an existing edge.
		assertEquals(5, aMesh.getNbVertices());
		assertEquals(9, aMesh.getNbEdges());
		assertEquals(7, aMesh.getNbFaces());
		assertEquals(2, aMesh.getNbPolyhedra());
		// Vertex ids follow file order from 0, so id 4 is the fifth node read.
		assertArrayEquals(new double[] {1, 1, 1}, aMesh.getVertexById(4).getPoint().getCoord(), 0);
		Vertex[] secondCell = aMesh.getPolyhedronById(1).getVertices();
		assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {secondCell[0].getId(), secondCell[1].getId(),
				secondCell[2].getId(), secondCell[3].getId()});
	}

	@Test
	public void bothFormatsReadTheSameMesh() throws Exception {
		MeshBuilder[] builders = {new GmshMeshBuilder10(resource("tetra10.msh")),
				new GmshMeshBuilder22(resource("tetra22.msh"))};
		for (MeshBuilder builder : builders) {
			// Built without a reset so the id generators are still live for the face lookup that
			// follows.
			Mesh kept = builder.buildMeshNoIdReset();
			assertSameMesh(kept);
			// the id generators are kept: a border face is found again, not numbered anew
			assertTrue(kept.getFaceIdFromVertices(kept.getVerticesByIds(new int[] {3, 1, 0})) < 7);
			// Each build re-reads the file, so the same builder can be used again and gives the
			// same mesh.
			assertSameMesh(builder.buildMeshAndIdReset());
		}
	}

	private File write(String aText) throws IOException {
		File answer = folder.newFile();
		Files.write(answer.toPath(), aText.getBytes(StandardCharsets.UTF_8));
		return answer;
	}

	@Test
	public void brokenFilesAreRefused() throws Exception {
		String nodes = "$Nodes\n2\n1 0 0 0\n2 1 0 0\n$EndNodes\n";
		String[][] cases = {
			{nodes, "$Elements is missing"},
			{nodes + "$Elements\n1\n1 1 2 0 1 1 x\n$EndElements\n", "line 8"},
			{nodes + "$Elements\n1\n1 1 2 0 1 1 5\n$EndElements\n", "unknown node 5"},
			{"$Nodes\n2\n1 0 0 0\n$EndNodes\n", "line 4"}};
		for (String[] brokenCase : cases) {
			try {
				new GmshMeshBuilder22(write(brokenCase[0])).buildMeshNoIdReset();
				// fail throws an AssertionError, which the FileFormatException catch does not
				// stop, so a file that is not refused fails the test.
				fail(brokenCase[1]);
			} catch (FileFormatException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().contains(brokenCase[1]));
			}
		}
	}
}
