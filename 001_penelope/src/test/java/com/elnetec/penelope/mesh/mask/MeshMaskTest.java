/*
 * Exercises vertex, edge, face and polyhedron masks on the two-tetrahedra fixture mesh. Ids added
 * in a given order must come back in that order through the count, the iterator, contains and
 * indexOf. Null name and description must read back as empty text, and the metadata summary must
 * be joined with dashes. A data field whose constructor takes the mask, and which is then attached
 * to it again, must be listed on the mask only once. The field initializer gives each test a fresh
 * mesh.
 */
package com.elnetec.penelope.mesh.mask;

import static com.elnetec.penelope.MeshFixtures.faceId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The four mask kinds over a finalized mesh, their metadata and their data fields.
 */
public class MeshMaskTest {

	private final Mesh mesh = MeshFixtures.twoTetrahedra();

	/**
	 * Walks the mask's iterator and collects element ids, so the order the mask yields can be
	 * compared with the order of insertion.
	 */
	private static <T extends MeshElement> List<Integer> iteratedIds(MeshMask<T> aMask) {
		List<Integer> answer = new ArrayList<Integer>();
		Iterator<T> iterator = aMask.getMeshElementIterator();
		while (iterator.hasNext()) {
			answer.add(iterator.next().getId());
		}
		return answer;
	}

	/**
	 * Needs at least two ids, because the second is probed and must sit at index 1. -7 serves as
	 * an id that no mask holds, so contains must give false and indexOf must give -1.
	 */
	private static <T extends MeshElement> void assertFilledAndIterated(MeshMask<T> aMask, Integer... aIds) {
		for (int id : aIds) {
			aMask.addMeshElementId(id);
		}
		assertEquals(aIds.length, aMask.getNbMeshElements());
		assertEquals(Arrays.asList(aIds), iteratedIds(aMask));
		assertTrue(aMask.containsMeshElementId(aIds[1]));
		assertEquals(1, aMask.indexOfMeshElementId(aIds[1]));
		assertFalse(aMask.containsMeshElementId(-7));
		assertEquals(-1, aMask.indexOfMeshElementId(-7));
	}

	@Test
	public void eachMaskKindIteratesItsElementsInInsertionOrder() {
		// Edge ids are looked up from vertex pairs instead of being assumed, since the mesh
		// assigns them.
		int edge34 = mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {3, 4}));
		int edge01 = mesh.getEdgeIdFromVertices(mesh.getVerticesByIds(new int[] {0, 1}));
		assertFilledAndIterated(new VertexMeshMask(1, mesh), 4, 0, 2);
		assertFilledAndIterated(new EdgeMeshMask(2, mesh), edge34, edge01);
		assertFilledAndIterated(new FaceMeshMask(3, mesh), faceId(mesh, 1, 2, 3), faceId(mesh, 0, 1, 3));
		assertFilledAndIterated(new PolyhedronMeshMask(4, mesh), 1, 0);
	}

	@Test
	public void metadataKeepsEmptyTextForNullAndJoinsWithDashes() {
		FaceMeshMask mask = new FaceMeshMask(3, null, null, mesh);
		assertEquals("", mask.getName());
		assertEquals("", mask.getDescription());
		mask.setName("crack");
		mask.setDescription("inner faces");
		mask.addMeshElementId(faceId(mesh, 1, 2, 3));
		// The summary joins id, name, description, mesh type and element count: 3, crack, inner
		// faces, FACE and 1 element.
		assertEquals("3 - crack - inner faces - FACE - 1", mask.getMetaDataAsString());
		assertEquals(MeshType.FACE, mask.getMeshType());
		assertSame(mesh, mask.getMesh());
	}

	@Test
	public void dataFieldsAttachedToAMaskShowUpOnItOnce() {
		FaceMeshMask mask = new FaceMeshMask(3, mesh);
		mask.addMeshElementId(faceId(mesh, 1, 2, 3));
		// The constructor already receives the mask, and setMeshMask attaches it a second time;
		// the mask must still list the field only once.
		FaceDataField<Integer> field = new FaceDataField<Integer>(8, "flag", null, mask, new IntDataArray(new int[] {1}));
		field.setMeshMask(mask);

		assertEquals(1, mask.getDataFields().size());
		assertSame(field, mask.getDataFields().get(0));
	}
}
