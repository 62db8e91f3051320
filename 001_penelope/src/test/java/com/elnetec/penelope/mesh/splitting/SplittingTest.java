/*
 * Covers three operations on face masks. Orienting makes all of a mask's triangles wind alike.
 * Splitting clones the mask's vertices and moves one side's cells onto the clones. Renumbering
 * carries masks and integer fields from a split mesh onto a rebuilt mesh with different ids. Small
 * fixtures (a four-triangle strip and a two-triangle plate between tetrahedra) check exact
 * results, and long plates check that the operations complete on thousands of faces. Each mask is
 * registered in the mesh's data field manager through registerFaceMask, both per face and as a
 * whole.
 */
package com.elnetec.penelope.mesh.splitting;

import static com.elnetec.penelope.MeshFixtures.addNodes;
import static com.elnetec.penelope.MeshFixtures.faceId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnetec.penelope.field.DataFieldManager;
import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.UnstructuredMesh;
import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.util.OrientLocalNormals;
import com.elnetec.penelope.mesh.util.RenumberingMeshElementId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Orienting a face mask, splitting a mesh along it and carrying its masks and fields
 * over to the renumbered mesh.
 */
public class SplittingTest {

	/**
	 * Besides naming the input mask, this id is also offered as an output id in the refusal test,
	 * where reusing it must fail.
	 */
	private static final int MASK_ID = 1;
	/**
	 * Id under which the split registers the mask of cloned faces; the test reads it back through
	 * getFaceMeshMaskById.
	 */
	private static final int OUTPUT_ID = 2;

	/** Registers a face mask on the faces with these vertex triplets, as the splitters need it. */
	private static FaceMeshMask registerFaceMask(Mesh aMesh, int[]... aTriplets) {
		FaceMeshMask answer = new FaceMeshMask(MASK_ID, "plate", "inner faces", aMesh);
		for (int[] triplet : aTriplets) {
			// The face is found from its three vertex ids. It then goes into the mask's own list
			// and into the manager's per-face index, which is how lookups from a face to its masks
			// find it.
			int faceId = faceId(aMesh, triplet);
			answer.addMeshElementId(faceId);
			aMesh.getDataFieldManager().addMeshMaskToFaceId(answer, faceId);
		}
		// The whole mask is registered once, after all its faces are in.
		aMesh.getDataFieldManager().addFaceMeshMask(answer);
		return answer;
	}

	/** z component of the normal given by the winding of the face. */
	private static double windingZ(Face aFace) {
		double[] a = aFace.getVertexAt(0).getPoint().getCoord();
		double[] b = aFace.getVertexAt(1).getPoint().getCoord();
		double[] c = aFace.getVertexAt(2).getPoint().getCoord();
		// z of the cross product of (b - a) and (c - b). For (0,0), (1,0), (1,1) it is 1*1 - 0*0 =
		// 1, so counterclockwise is positive and clockwise negative.
		return (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
	}

	/** A strip of four triangles in z=0, the second and fourth wound the other way. */
	private static Mesh strip() {
		UnstructuredMesh mesh = new UnstructuredMesh();
		Vertex[] v = addNodes(mesh, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {1, 1, 0},
				new double[] {0, 1, 0}, new double[] {2, 0, 0}, new double[] {2, 1, 0});
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[1], v[2]));
		// Traced with windingZ, the four triangles give +1, -1, +1, -1, so the first one winds
		// counterclockwise.
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[3], v[2]));
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[1], v[4], v[5]));
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[1], v[2], v[5]));
		mesh.finalizeMesh();
		return mesh;
	}

	private static FaceMeshMask stripMask(Mesh aMesh) {
		return registerFaceMask(aMesh, new int[] {0, 1, 2}, new int[] {0, 3, 2}, new int[] {1, 4, 5},
				new int[] {1, 2, 5});
	}

	private static void assertAllWound(MeshMask<Face> aMask, double aSign) {
		Iterator<Face> faces = aMask.getMeshElementIterator();
		while (faces.hasNext()) {
			Face face = faces.next();
			// The face's text is the failure message, naming the face that winds the wrong way.
			assertTrue(face.toString(), windingZ(face) * aSign > 0);
		}
	}

	@Test
	public void orientingMakesEveryTriangleWindLikeTheFirstOne() {
		Mesh mesh = strip();
		FaceMeshMask mask = stripMask(mesh);
		// With false, every face is expected to wind like the first, counterclockwise. The run
		// with true expects every face reversed, clockwise.
		new OrientLocalNormals(mesh).orientMesh(mask, false);
		assertAllWound(mask, 1);

		mesh = strip();
		mask = stripMask(mesh);
		new OrientLocalNormals(mesh).orientMesh(mask, true);
		assertAllWound(mask, -1);
	}

	@Test(expected = IllegalArgumentException.class)
	public void orientingRefusesAnEmptyMask() {
		Mesh mesh = strip();
		// With no triplets the mask is empty, and orientMesh must refuse it.
		new OrientLocalNormals(mesh).orientMesh(registerFaceMask(mesh), false);
	}

	/** aNbSquares unit squares along x in z=0, vertex 2i at (i,0,0) and 2i+1 at (i,1,0). */
	private static UnstructuredMesh longPlate(int aNbSquares) {
		UnstructuredMesh answer = new UnstructuredMesh();
		// Square i spans vertices 2i, 2i+1, 2i+2 and 2i+3. For 5000 squares this makes 10002
		// vertices.
		for (int i = 0; i <= aNbSquares; i++) {
			addNodes(answer, new double[] {i, 0, 0}, new double[] {i, 1, 0});
		}
		return answer;
	}

	/** The vertex ids of the two triangles of each square of longPlate, wound counterclockwise. */
	private static int[][] longPlateTriangles(int aNbSquares) {
		int[][] answer = new int[2 * aNbSquares][];
		for (int i = 0; i < aNbSquares; i++) {
			// For square i, 2i is lower-left, 2i+2 lower-right, 2i+3 upper-right and 2i+1
			// upper-left. Both triangles give windingZ = +1.
			answer[2 * i] = new int[] {2 * i, 2 * i + 2, 2 * i + 3};
			answer[2 * i + 1] = new int[] {2 * i, 2 * i + 3, 2 * i + 1};
		}
		return answer;
	}

	@Test
	public void orientingALongStripGoesFaceAfterFaceAndLeavesADetachedFaceAsItIs() {
		UnstructuredMesh mesh = longPlate(5000);
		int[][] triangles = longPlateTriangles(5000);
		for (int i = 0; i < triangles.length; i++) {
			Vertex[] v = mesh.getVerticesByIds(triangles[i]);
			// Every odd triangle gets its last two vertices swapped, so half the 10000 faces wind
			// clockwise and orientation must flip them.
			mesh.addMeshElementAndClearConnectivity(i % 2 == 0 ? new Triangle(mesh, v[0], v[1], v[2])
					: new Triangle(mesh, v[0], v[2], v[1]));
		}
		// A triangle between x = -5 and -4 sharing no vertex with the strip. windingZ gives 0*(-1)
		// - 1*1 = -1, so it winds clockwise.
		Vertex[] detached = addNodes(mesh, new double[] {-5, 0, 0}, new double[] {-5, 1, 0}, new double[] {-4, 0, 0});
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, detached[0], detached[1], detached[2]));
		mesh.finalizeMesh();
		// The mask lists the 10000 strip triangles, then the detached one last.
		int[][] maskTriangles = Arrays.copyOf(triangles, triangles.length + 1);
		maskTriangles[triangles.length] = new int[] {detached[0].getId(), detached[1].getId(), detached[2].getId()};
		FaceMeshMask mask = registerFaceMask(mesh, maskTriangles);

		// The strip faces must end up counterclockwise like the first face. The detached face,
		// also in the mask but sharing no vertex with the strip, must keep its clockwise winding.
		new OrientLocalNormals(mesh).orientMesh(mask, false);
		for (int[] triangle : triangles) {
			assertTrue(windingZ(mesh.getFaceById(faceId(mesh, triangle))) > 0);
		}
		assertTrue(windingZ(mesh.getFaceById(faceId(mesh, maskTriangles[triangles.length]))) < 0);
	}

	@Test
	public void splittingALongPlateGoesFaceAfterFace() {
		UnstructuredMesh mesh = longPlate(3000);
		int[][] triangles = longPlateTriangles(3000);
		for (int i = 0; i < triangles.length; i += 2) {
			// Since i is even, i / 2 is the square index. Each square gets one apex at z = 1 and
			// one at z = -1 over its centre.
			Vertex[] apexes = addNodes(mesh, new double[] {i / 2 + 0.5, 0.5, 1}, new double[] {i / 2 + 0.5, 0.5, -1});
			for (int[] triangle : new int[][] {triangles[i], triangles[i + 1]}) {
				Vertex[] v = mesh.getVerticesByIds(triangle);
				mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[1], v[2], apexes[0]));
				// The lower cell takes the triangle with its last two vertices swapped, so the
				// cells above and below have opposite vertex orders.
				mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[2], v[1], apexes[1]));
			}
		}
		mesh.finalizeMesh();
		int nbVertices = mesh.getNbVertices();

		// Translation (0, 0, 0.1), with the 6000 plate triangles as the mask.
		new FaceMeshMaskSplitterWithoutContact(mesh).splitMeshMask(registerFaceMask(mesh, triangles), OUTPUT_ID, 0, 0, 0.1);
		// 3000 squares have 2 * 3001 = 6002 plate vertices, and each plate vertex gets exactly one
		// clone.
		assertEquals(nbVertices + 6002, mesh.getNbVertices());
	}

	/**
	 * A square plate (0,1,2,3) in z=0 cut in two triangles, with tetrahedra on apex 4 above and on
	 * apex 5 below, and a stored boundary triangle on each side.
	 */
	private static UnstructuredMesh plate() {
		UnstructuredMesh mesh = new UnstructuredMesh();
		Vertex[] v = addNodes(mesh, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {1, 1, 0},
				new double[] {0, 1, 0}, new double[] {0.5, 0.5, 1}, new double[] {0.5, 0.5, -1});
		mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[1], v[2], v[4]));
		mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[2], v[3], v[4]));
		mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[2], v[1], v[5]));
		mesh.addMeshElementAndClearConnectivity(new Tetrahedron(mesh, v[0], v[3], v[2], v[5]));
		// Boundary triangles (0,1,4) above and (0,1,5) below. Later checks read them to see which
		// side moved onto the clones.
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[1], v[4]));
		mesh.addMeshElementAndClearConnectivity(new Triangle(mesh, v[0], v[1], v[5]));
		mesh.finalizeMesh();
		return mesh;
	}

	private static FaceMeshMask plateMask(Mesh aMesh) {
		return registerFaceMask(aMesh, new int[] {0, 1, 2}, new int[] {0, 2, 3});
	}

	/** True when the plate vertices of the cell are the clones, false when they are the originals. */
	private static boolean onClones(Polyhedron aPolyhedron) {
		int clones = 0;
		int originals = 0;
		for (Vertex vertex : aPolyhedron.getVertices()) {
			// Ids 0 to 3 are plate vertices and 4 and 5 are apexes, so any id above 5 is a clone
			// added by the split.
			if (vertex.getId() < 4) {
				originals++;
			} else if (vertex.getId() > 5) {
				clones++;
			}
		}
		// Each cell has three plate-level vertices and one apex. The three must all be originals
		// or all be clones, never a mix.
		assertEquals(aPolyhedron.toString(), 3, clones + originals);
		assertTrue(aPolyhedron.toString(), clones == 0 || originals == 0);
		return clones == 3;
	}

	/**
	 * The clones are the plate vertices shifted by minus the translation, the cells of one side
	 * stand on them and those of the other side on the plate, and each plate face keeps one cell.
	 */
	private static void assertSplit(Mesh aMesh, FaceMeshMask aMask, FaceMeshMaskSplitterWithoutContact aSplitter) {
		// 6 original vertices plus 4 clones.
		assertEquals(10, aMesh.getNbVertices());
		for (int original = 0; original < 4; original++) {
			Vertex clone = aSplitter.getOriginalVertexIdToClone().get(original);
			double[] coord = aMesh.getVertexById(original).getPoint().getCoord();
			// Each clone sits at its original minus the translation (0.1, 0.2, 0.3) that split
			// passes.
			assertArrayEquals(new double[] {coord[0] - 0.1, coord[1] - 0.2, coord[2] - 0.3},
					clone.getPoint().getCoord(), 1e-12);
		}
		// Cells 0 and 1 lie above the plate and cells 2 and 3 below. Either side may land on the
		// clones, but both cells of one side must agree and the other side must differ.
		boolean upperOnClones = onClones(aMesh.getPolyhedronById(0));
		assertEquals(upperOnClones, onClones(aMesh.getPolyhedronById(1)));
		assertEquals(!upperOnClones, onClones(aMesh.getPolyhedronById(2)));
		assertEquals(!upperOnClones, onClones(aMesh.getPolyhedronById(3)));
		int[] maskFaces = aMask.getMeshElementIds();
		MeshMask<Face> cloneMask = aMesh.getDataFieldManager().getFaceMeshMaskById(OUTPUT_ID);
		assertEquals(2, cloneMask.getNbMeshElements());
		for (int i = 0; i < maskFaces.length; i++) {
			// Before the split each plate face bounds two cells, one above and one below; after
			// it, the face and its clone must bound one cell each. The clone mask is read in the
			// same order as the plate mask, so face i is paired with clone face i.
			assertEquals(1, aMesh.getPolyhedraOnFace(maskFaces[i]).size());
			assertEquals(1, aMesh.getPolyhedraOnFace(cloneMask.getMeshElementIds()[i]).size());
		}
	}

	/** Ids of the vertices, each original plate vertex replaced by its clone. */
	private static Set<Integer> cloneIds(Vertex[] aVertices, Map<Integer, Vertex> aClones) {
		Set<Integer> answer = new HashSet<Integer>();
		for (Vertex vertex : aVertices) {
			// A vertex with no clone keeps its own id.
			answer.add(aClones.containsKey(vertex.getId()) ? aClones.get(vertex.getId()).getId() : vertex.getId());
		}
		return answer;
	}

	private static Set<Integer> ids(Vertex[] aVertices) {
		// An empty clone map turns cloneIds into plain vertex ids.
		return cloneIds(aVertices, new HashMap<Integer, Vertex>());
	}

	private static Set<Set<Integer>> storedFaces(Mesh aMesh) {
		// Faces are compared as sets of vertex ids, so neither face ids nor vertex order affect
		// the comparison.
		Set<Set<Integer>> answer = new HashSet<Set<Integer>>();
		Iterator<Face> stored = aMesh.getFaceIteratorStored();
		while (stored.hasNext()) {
			answer.add(ids(stored.next().getVertices()));
		}
		return answer;
	}

	private static DataField<?, ?> field(Mesh aMesh, String aName) {
		DataField<?, ?> answer = aMesh.getDataFieldManager().getDataFieldByName(aName);
		assertNotNull(aName, answer);
		return answer;
	}

	/** Vertices of an element of the field's kind, by id. */
	private static Vertex[] vertices(Mesh aMesh, MeshType aType, int aId) {
		switch (aType) {
		case VERTEX:
			return new Vertex[] {aMesh.getVertexById(aId)};
		case EDGE:
			return aMesh.getVerticesFromEdgeId(aId);
		// Any type other than VERTEX or EDGE is read as a face.
		default:
			return aMesh.getVerticesFromFaceId(aId);
		}
	}

	/** Each element of the field's mask is paired with the element on the clones of its vertices. */
	private static void assertPairsOriginalAndClone(Mesh aMesh, String aName, Map<Integer, Vertex> aClones) {
		DataField<?, ?> field = field(aMesh, aName);
		// Entry i of the data array holds the id of the clone element paired with mask element i,
		// so both lengths must match.
		int[] originals = field.getMeshMask().getMeshElementIds();
		assertTrue(aName, originals.length > 0);
		assertEquals(aName, originals.length, field.getDataArray().getNbData());
		for (int i = 0; i < originals.length; i++) {
			int clone = (Integer) field.getDataArray().get(i);
			// Expected: the original element's vertex ids with each plate vertex swapped for its
			// clone, compared with the ids of the element the field points to.
			assertEquals(aName, cloneIds(vertices(aMesh, field.getMeshType(), originals[i]), aClones),
					ids(vertices(aMesh, field.getMeshType(), clone)));
		}
	}

	/** Splits the plate with the splitter and checks the split. */
	private static FaceMeshMaskSplitterWithoutContact split(UnstructuredMesh aMesh, FaceMeshMask aMask,
			FaceMeshMaskSplitterWithoutContact aSplitter) {
		// The translation (0.1, 0.2, 0.3) here is what assertSplit subtracts from each original.
		aSplitter.splitMeshMask(aMask, OUTPUT_ID, 0.1, 0.2, 0.3);
		assertSplit(aMesh, aMask, aSplitter);
		return aSplitter;
	}

	@Test
	public void splittingWithoutContactSeparatesTheTwoSidesAndPairsOriginalsAndClones() {
		UnstructuredMesh mesh = plate();
		FaceMeshMask mask = plateMask(mesh);
		FaceMeshMaskSplitterWithoutContact splitter = split(mesh, mask, new FaceMeshMaskSplitterWithoutContact(mesh));
		// without contact the stored faces keep their vertices
		assertTrue(storedFaces(mesh).contains(ids(mesh.getVerticesByIds(new int[] {0, 1, 4}))));
		assertTrue(storedFaces(mesh).contains(ids(mesh.getVerticesByIds(new int[] {0, 1, 5}))));

		// Called after the split. It yields the three pairing fields checked below, plus the clone
		// map and the manager that holds the parity masks.
		OutputMeshSplitting output = splitter.createDataFields(mask);
		Map<Integer, Vertex> clones = output.getOriginalVertexIdToClone();
		assertPairsOriginalAndClone(mesh, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdFace, clones);
		assertPairsOriginalAndClone(mesh, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdEdge, clones);
		assertPairsOriginalAndClone(mesh, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdVertex, clones);
		// Each parity mask id must resolve to a face, edge or vertex mask in the output's manager.
		for (int maskId : output.getParityMeshMaskIdsWithoutTearedFaces()) {
			DataFieldManager manager = output.getDataFieldManager();
			assertTrue(maskId + "", manager.getFaceMeshMaskById(maskId) != null || manager.getEdgeMeshMaskById(maskId) != null
					|| manager.getVertexMeshMaskById(maskId) != null);
		}
	}

	@Test
	public void splittingWithContactAlsoMovesTheStoredFacesOfTheMovedSide() {
		UnstructuredMesh mesh = plate();
		FaceMeshMask mask = plateMask(mesh);
		// The contact splitter is used through the base type, and it must pass the same split
		// checks.
		FaceMeshMaskSplitterWithoutContact splitter = split(mesh, mask, new FaceMeshMaskSplitterContact(mesh));

		boolean upperOnClones = onClones(mesh.getPolyhedronById(0));
		Map<Integer, Vertex> clones = splitter.getOriginalVertexIdToClone();
		Vertex[] upperFace = mesh.getVerticesByIds(new int[] {0, 1, 4});
		Vertex[] lowerFace = mesh.getVerticesByIds(new int[] {0, 1, 5});
		Set<Set<Integer>> storedFaces = storedFaces(mesh);
		// With contact, the stored triangle on the side that moved must now stand on the clones,
		// and the other side's triangle on the originals.
		assertTrue(storedFaces.contains(upperOnClones ? cloneIds(upperFace, clones) : ids(upperFace)));
		assertTrue(storedFaces.contains(upperOnClones ? ids(lowerFace) : cloneIds(lowerFace, clones)));
		assertNotNull(splitter.createDataFields(mask));
	}

	@Test
	public void splittingRefusesAUsedOrMissingOutputIdAndAnEmptyMask() {
		UnstructuredMesh mesh = plate();
		FaceMeshMask mask = plateMask(mesh);
		FaceMeshMaskSplitterWithoutContact splitter = new FaceMeshMaskSplitterWithoutContact(mesh);
		// MASK_ID is already taken by the plate mask, and Integer.MIN_VALUE is refused too. In
		// each case the vertex count must still be 6, so the split clones nothing before refusing.
		for (int outputId : new int[] {MASK_ID, Integer.MIN_VALUE}) {
			try {
				splitter.splitMeshMask(mask, outputId, 0, 0, 0.1);
				fail("output id " + outputId);
			} catch (IllegalArgumentException expected) {
				assertEquals(6, mesh.getNbVertices());
			}
		}
		try {
			// A new empty mask under an unused id must also be refused without touching the mesh.
			splitter.splitMeshMask(new FaceMeshMask(3, mesh), OUTPUT_ID, 0, 0, 0.1);
			fail("empty mask");
		} catch (IllegalArgumentException expected) {
			assertEquals(6, mesh.getNbVertices());
		}
	}

	/** A mesh on the same vertices and cells as aMesh, the cells added in reverse order. */
	private static Mesh rebuilt(Mesh aMesh) {
		UnstructuredMesh answer = new UnstructuredMesh();
		for (Vertex vertex : aMesh.getVertices()) {
			// Vertices are copied in iteration order. The cells below look them up by their old
			// ids, so the ids are expected to carry over.
			answer.addMeshElementAndClearConnectivity(new Node(answer, vertex.getPoint().getCoord().clone()));
		}
		List<Polyhedron> cells = aMesh.getPolyhedronList();
		// Adding the cells in reverse changes the ids the rebuilt mesh gives its faces, which the
		// renumbering test checks. Only tetrahedra are copied, not the stored triangles.
		for (int i = cells.size() - 1; i >= 0; i--) {
			Vertex[] v = cells.get(i).getVertices();
			answer.addMeshElementAndClearConnectivity(new Tetrahedron(answer, answer.getVertexById(v[0].getId()),
					answer.getVertexById(v[1].getId()), answer.getVertexById(v[2].getId()),
					answer.getVertexById(v[3].getId())));
		}
		answer.finalizeMesh();
		return answer;
	}

	/** Element i of each field holds an element of the same vertices in both meshes. */
	private static void assertCarriedOver(Mesh aBefore, Mesh aAfter, String aName) {
		DataField<?, ?> before = field(aBefore, aName);
		DataField<?, ?> after = field(aAfter, aName);
		assertEquals(aName, before.getDataArray().getNbData(), after.getDataArray().getNbData());
		for (int i = 0; i < before.getDataArray().getNbData(); i++) {
			// Both the data value i and the mask element i must name elements with the same vertex
			// ids in both meshes.
			assertEquals(aName, ids(vertices(aBefore, before.getMeshType(), (Integer) before.getDataArray().get(i))),
					ids(vertices(aAfter, after.getMeshType(), (Integer) after.getDataArray().get(i))));
			assertEquals(aName, ids(vertices(aBefore, before.getMeshType(), before.getMeshMask().getMeshElementIds()[i])),
					ids(vertices(aAfter, after.getMeshType(), after.getMeshMask().getMeshElementIds()[i])));
		}
	}

	@Test
	public void renumberingCarriesMasksAndIntFieldsOverThroughTheVertices() {
		UnstructuredMesh mesh = plate();
		FaceMeshMask mask = plateMask(mesh);
		split(mesh, mask, new FaceMeshMaskSplitterWithoutContact(mesh)).createDataFields(mask);
		Mesh after = rebuilt(mesh);

		// Copies masks and fields from the split mesh onto the rebuilt one. The checks below
		// expect elements to be matched by their vertex ids, not by their old ids.
		RenumberingMeshElementId.renumberingMeshElementIdAfterMeshSplitting(mesh, after);

		MeshMask<Face> plateAfter = after.getDataFieldManager().getFaceMeshMaskById(MASK_ID);
		// The face ids differ in the rebuilt mesh, so a plain copy of the id list would fail this
		// check.
		assertFalse(Arrays.equals(mask.getMeshElementIds(), plateAfter.getMeshElementIds()));
		for (int i = 0; i < mask.getNbMeshElements(); i++) {
			assertEquals(ids(mesh.getVerticesFromFaceId(mask.getMeshElementIds()[i])),
					ids(after.getVerticesFromFaceId(plateAfter.getMeshElementIds()[i])));
			// The per-face index of the new mesh must be filled as well, listing the plate mask
			// for each of its faces.
			assertEquals(MASK_ID, after.getDataFieldManager().getFaceMeshMasksForFaceId(plateAfter.getMeshElementIds()[i])
					.get(0).getId());
		}
		assertCarriedOver(mesh, after, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdFace);
		assertCarriedOver(mesh, after, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdEdge);
		assertCarriedOver(mesh, after, OutputMeshSplitting.nameOfOriginalThinPlateToDuplicatedIdVertex);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void renumberingRefusesAFieldOfAnotherDataType() {
		UnstructuredMesh mesh = plate();
		FaceMeshMask mask = plateMask(mesh);
		mesh.getDataFieldManager().addDataField(
				new FaceDataField<Double>(5, "thickness", null, mask, new DoubleDataArray(new double[] {1, 2})));
		RenumberingMeshElementId.renumberingMeshElementIdAfterMeshSplitting(mesh, rebuilt(mesh));
	}
}
