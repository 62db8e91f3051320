package com.elnetec.penelope;

import com.elnetec.penelope.mesh.UnstructuredMesh;
import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Vertex;

/**
 * Meshes built the way a caller builds them, for the tests.
 */
public final class MeshFixtures {

	private MeshFixtures() {
	}

	/**
	 * Adds one Node per coordinate triple and returns them, ids 0, 1, 2...
	 */
	public static Vertex[] addNodes(Mesh aMesh, double[]... aCoords) {
		Vertex[] answer = new Vertex[aCoords.length];
		for (int i = 0; i < aCoords.length; i++) {
			answer[i] = new Node(aMesh, aCoords[i]);
			aMesh.addMeshElementAndClearConnectivity(answer[i]);
		}
		return answer;
	}

	/**
	 * Two positive tetrahedra (0,1,2,3) and (1,2,3,4) sharing the face (1,2,3): 5 vertices, 9
	 * edges, 7 faces, finalized.
	 */
	public static UnstructuredMesh twoTetrahedra() {
		UnstructuredMesh answer = new UnstructuredMesh();
		Vertex[] v = addNodes(answer, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {0, 1, 0},
				new double[] {0, 0, 1}, new double[] {1, 1, 1});
		answer.addMeshElementAndClearConnectivity(new Tetrahedron(answer, v[0], v[1], v[2], v[3]));
		answer.addMeshElementAndClearConnectivity(new Tetrahedron(answer, v[1], v[2], v[3], v[4]));
		answer.finalizeMesh();
		return answer;
	}

	/**
	 * Id of the face of aMesh on the three vertex ids.
	 */
	public static int faceId(Mesh aMesh, int... aVertexIds) {
		return aMesh.getFaceIdFromVertices(aMesh.getVerticesByIds(aVertexIds));
	}

	/**
	 * The face of aMesh on the three vertex ids.
	 */
	public static Face face(Mesh aMesh, int... aVertexIds) {
		return aMesh.getFaceById(faceId(aMesh, aVertexIds));
	}
}
