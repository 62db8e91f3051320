/*
 * Exercises the data arrays and the field registry of the two-tetrahedra fixture mesh. The array
 * tests check growth past the given capacity, packing down to the stored count, building from
 * values and equality by content. The registry tests build a face or vertex mask, register it on
 * an element id through the manager, attach a field and look it up by field id, name, mask id or
 * element id. JUnit builds a fresh instance for each test method, so the fields below are rebuilt
 * and no registration carries over from one test to the next.
 */
package com.elnetec.penelope.field;

import static com.elnetec.penelope.MeshFixtures.faceId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.data.FloatDataArray;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.data.TupleOfDoubleDataArray;
import com.elnetec.penelope.field.data.TupleOfFloatDataArray;
import com.elnetec.penelope.field.data.TupleOfIntDataArray;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;
import com.elnetec.penelope.mesh.unit.SimpleStringUnit;

import java.util.Arrays;

import org.junit.Test;

/**
 * Data arrays, data fields and their registry.
 */
public class DataFieldManagerTest {

	private final Mesh mesh = MeshFixtures.twoTetrahedra();
	private final DataFieldManager manager = mesh.getDataFieldManager();
	/**
	 * The face the two tetrahedra share; faceId finds the same face whatever order its three
	 * vertex ids are given in.
	 */
	private final int sharedFace = faceId(mesh, 1, 2, 3);

	/** A face mask on the shared face, registered on that face. */
	private FaceMeshMask sharedFaceMask() {
		// Mask id 5 is the id that getFaceMeshMaskById looks up later. The face id is added to the
		// mask and, as a separate step, the mask is registered on that face in the manager; the
		// tests below use both.
		FaceMeshMask answer = new FaceMeshMask(5, mesh);
		answer.addMeshElementId(sharedFace);
		manager.addMeshMaskToFaceId(answer, sharedFace);
		return answer;
	}

	@Test
	public void scalarArrayAddsSetsGrowsAndPacks() {
		// Capacity 2 with three adds, so the third add must grow the storage: getArraySize is
		// above 2 until packArray trims it to the 3 values held. set(1, 9) replaces the 5 in
		// place, giving 4, 9, 6.
		IntDataArray array = new IntDataArray(2);
		array.add(4);
		array.add(5);
		array.add(6);
		array.set(1, 9);
		assertEquals(3, array.getNbData());
		assertTrue(array.getArraySize() > 2);
		array.packArray();
		assertEquals(3, array.getArraySize());
		assertEquals(Integer.valueOf(4), array.get(0));
		assertEquals(Integer.valueOf(9), array.get(1));
		assertEquals(Integer.valueOf(6), array.get(2));
	}

	@Test
	public void tupleArrayAddsSetsGrowsAndPacks() {
		// Dimension 3 and capacity 1, so the second tuple forces growth. Writing 100 into the
		// array returned by get(1) must not reach the stored tuple, as the later check for 4, 5, 6
		// shows.
		TupleOfDoubleDataArray array = new TupleOfDoubleDataArray(3, 1);
		array.add(new double[] {1, 2, 3});
		array.add(new double[] {4, 5, 6});
		array.set(0, new double[] {7, 8, 9});
		array.get(1)[0] = 100;
		array.packArray();
		assertEquals(2, array.getNbData());
		assertEquals(3, array.getDataDimension());
		assertArrayEquals(new double[] {7, 8, 9}, array.get(0), 0);
		assertArrayEquals(new double[] {4, 5, 6}, array.get(1), 0);
	}

	@Test
	public void arraysBuiltFromValuesAppendAfterThem() {
		// Each scalar type is built both from a primitive array and from a boxed list. The add
		// must land at index 2, right after the two given values, and not after any spare
		// capacity.
		for (IntDataArray ints : Arrays.asList(new IntDataArray(new int[] {1, 2}), new IntDataArray(Arrays.asList(1, 2)))) {
			ints.add(3);
			assertEquals(Integer.valueOf(1), ints.get(0));
			assertEquals(Integer.valueOf(3), ints.get(2));
		}
		for (DoubleDataArray doubles : Arrays.asList(new DoubleDataArray(new double[] {1, 2}),
				new DoubleDataArray(Arrays.asList(1d, 2d)))) {
			doubles.add(3d);
			assertEquals(1, doubles.get(0), 0);
			assertEquals(3, doubles.get(2), 0);
		}
		for (FloatDataArray floats : Arrays.asList(new FloatDataArray(new float[] {1, 2}),
				new FloatDataArray(Arrays.asList(1f, 2f)))) {
			assertTrue(floats.contains(2));
			floats.add(3f);
			assertEquals(1, floats.get(0), 0);
			assertEquals(3, floats.get(2), 0);
		}
		// A two-dimensional source is read by component: {{1,2},{3,4}} gives dimension 2 with the
		// tuples (1,3) and (2,4). So get(0) is {1,3}, and the added {5,6} becomes tuple 2.
		TupleOfIntDataArray ints = new TupleOfIntDataArray(new int[][] {{1, 2}, {3, 4}});
		ints.add(new int[] {5, 6});
		assertArrayEquals(new int[] {1, 3}, ints.get(0));
		assertArrayEquals(new int[] {5, 6}, ints.get(2));
		TupleOfDoubleDataArray doubles = new TupleOfDoubleDataArray(new double[][] {{1, 2}, {3, 4}});
		doubles.add(new double[] {5, 6});
		assertArrayEquals(new double[] {1, 3}, doubles.get(0), 0);
		assertArrayEquals(new double[] {5, 6}, doubles.get(2), 0);
		TupleOfFloatDataArray floats = new TupleOfFloatDataArray(new float[][] {{1, 2}, {3, 4}});
		floats.add(new float[] {5, 6});
		assertArrayEquals(new float[] {1, 3}, floats.get(0), 0);
		assertArrayEquals(new float[] {5, 6}, floats.get(2), 0);
	}

	@Test
	public void addAfterASetPastTheEndKeepsTheSetValue() {
		// Capacity 4 with nothing added, then a set at index 1. The add that follows goes to index
		// 2, after the set slot, and leaves the 7 in place; the same holds for each array type
		// below.
		IntDataArray ints = new IntDataArray(4);
		ints.set(1, 7);
		ints.add(8);
		assertEquals(Integer.valueOf(7), ints.get(1));
		assertEquals(Integer.valueOf(8), ints.get(2));
		DoubleDataArray doubles = new DoubleDataArray(4);
		doubles.set(1, 7d);
		doubles.add(8d);
		assertEquals(7, doubles.get(1), 0);
		FloatDataArray floats = new FloatDataArray(4);
		floats.set(1, 7f);
		floats.add(8f);
		assertEquals(7, floats.get(1), 0);
		TupleOfIntDataArray intTuples = new TupleOfIntDataArray(2, 4);
		intTuples.set(1, new int[] {7, 7});
		intTuples.add(new int[] {8, 8});
		assertArrayEquals(new int[] {7, 7}, intTuples.get(1));
		TupleOfDoubleDataArray doubleTuples = new TupleOfDoubleDataArray(2, 4);
		doubleTuples.set(1, new double[] {7, 7});
		doubleTuples.add(new double[] {8, 8});
		assertArrayEquals(new double[] {7, 7}, doubleTuples.get(1), 0);
		TupleOfFloatDataArray floatTuples = new TupleOfFloatDataArray(2, 4);
		floatTuples.set(1, new float[] {7, 7});
		floatTuples.add(new float[] {8, 8});
		assertArrayEquals(new float[] {7, 7}, floatTuples.get(1), 0);
	}

	@Test
	public void tupleArraysCompareByValueAndGiveTheirCapacity() {
		// Equal content gives equal arrays and equal hash codes. The (dimension, capacity)
		// constructor reports the capacity, 5 here, as the array size before anything is added.
		assertEquals(new TupleOfIntDataArray(new int[][] {{1, 2}, {3, 4}}), new TupleOfIntDataArray(new int[][] {{1, 2}, {3, 4}}));
		assertEquals(new TupleOfIntDataArray(new int[][] {{1}}).hashCode(), new TupleOfIntDataArray(new int[][] {{1}}).hashCode());
		assertEquals(new TupleOfDoubleDataArray(new double[][] {{1, 2}}), new TupleOfDoubleDataArray(new double[][] {{1, 2}}));
		assertEquals(new TupleOfDoubleDataArray(new double[][] {{1}}).hashCode(),
				new TupleOfDoubleDataArray(new double[][] {{1}}).hashCode());
		assertEquals(new TupleOfFloatDataArray(new float[][] {{1, 2}}), new TupleOfFloatDataArray(new float[][] {{1, 2}}));
		assertEquals(new TupleOfFloatDataArray(new float[][] {{1}}).hashCode(),
				new TupleOfFloatDataArray(new float[][] {{1}}).hashCode());
		assertEquals(5, new TupleOfIntDataArray(3, 5).getArraySize());
		assertEquals(5, new TupleOfDoubleDataArray(3, 5).getArraySize());
		assertEquals(5, new TupleOfFloatDataArray(3, 5).getArraySize());
	}

	@Test
	public void unitSymbolsLoseTheirBrackets() {
		// The square brackets around the symbol are dropped.
		assertEquals("Pa", new SimpleStringUnit("[Pa]").getUnitAsString());
	}

	@Test
	public void registeredFieldsAreFoundByIdNameAndElement() {
		// Two masks of different kinds: face mask 5 on the shared face and vertex mask 2 on vertex
		// 4. Each gets one field whose single value matches its single element.
		FaceMeshMask faceMask = sharedFaceMask();
		VertexMeshMask vertexMask = new VertexMeshMask(2, mesh);
		vertexMask.addMeshElementId(4);
		manager.addMeshMaskToVertexId(vertexMask, 4);

		FaceDataField<Double> pressure = new FaceDataField<Double>(7, "pressure", "p", faceMask,
				new DoubleDataArray(new double[] {1.5}));
		pressure.setUnit(new SimpleStringUnit("Pa"));
		VertexDataField<Integer> flag = new VertexDataField<Integer>(3, "flag", "f", vertexMask,
				new IntDataArray(new int[] {1}));
		manager.addDataField(pressure);
		manager.addDataField(flag);

		// Lookup by field id: 7 and 3 are the ids given to the fields above, and 4 names no field,
		// so it gives null.
		assertSame(pressure, manager.getDataFieldById(7));
		assertSame(flag, manager.getDataFieldById(3));
		assertNull(manager.getDataFieldById(4));
		assertSame(flag, manager.getDataFieldByName("flag"));
		assertSame(faceMask, manager.getFaceMeshMaskById(5));
		// Per-element lookups go through the mask registered on that element. The shared face
		// yields exactly the pressure field, and vertex 0, where no mask was registered, yields an
		// empty list.
		assertEquals(1, manager.getDataFieldsForFaceId(sharedFace).size());
		assertSame(pressure, manager.getDataFieldsForFaceId(sharedFace).get(0));
		assertSame(flag, manager.getDataFieldsForVertexId(4).get(0));
		assertTrue(manager.getDataFieldsForVertexId(0).isEmpty());
		assertEquals("Pa", pressure.getUnit().getUnitAsString());
		// The field reports 1 element, the single face of its mask.
		assertEquals(1, pressure.getNbMeshElements());
	}

	@Test
	public void maskIsRemovedOnlyOnceNoFieldIsLeftOnIt() {
		FaceMeshMask mask = sharedFaceMask();
		FaceDataField<Integer> field = new FaceDataField<Integer>(7, "flag", null, mask, new IntDataArray(new int[] {1}));
		manager.addDataField(field);

		// The field is still attached, so this call must leave mask 5 in the manager.
		manager.removeFaceMeshMaskIfNoDataField(mask);
		assertSame(mask, manager.getFaceMeshMaskById(5));

		// Before the second call the field is taken out both of the manager and of the mask's own
		// list. After that call the mask is gone from the manager's list and from the shared face,
		// and no field remains.
		manager.removeDataField(field);
		mask.getDataFields().remove(field);
		manager.removeFaceMeshMaskIfNoDataField(mask);
		assertTrue(manager.getFaceMeshMasks().isEmpty());
		assertTrue(manager.getFaceMeshMasksForFaceId(sharedFace).isEmpty());
		assertTrue(manager.getDataFields().isEmpty());
	}
}
