/*
 * Compares two vertex data fields built on one shared mask. Scalar fields are expected to give the
 * absolute difference per entry, and tuple fields the Euclidean norm of the difference. The result
 * stays on the same mask. Fields whose arrays differ in dimension, element type or size must be
 * refused with IllegalArgumentException.
 */
package com.elnetec.penelope.mesh.util;

import static org.junit.Assert.assertEquals;

import com.elnetec.penelope.MeshFixtures;
import com.elnetec.penelope.field.VertexDataField;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.data.TupleOfDoubleDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;

import org.junit.Test;

/**
 * Comparing two vertex data fields.
 */
public class CompareDataFieldsUtilsTest {

	/**
	 * Every field shares this mask, which is the setting the compare method's name calls for.
	 */
	private final VertexMeshMask mask = new VertexMeshMask(1, MeshFixtures.twoTetrahedra());

	private <T> DataField<T, Vertex> field(DataArray<T> aArray) {
		// Id, name and mask are fixed, so only the data array differs between the two compared
		// fields.
		return new VertexDataField<T>(2, "field", null, mask, aArray);
	}

	@Test
	public void scalarFieldsGiveTheAbsoluteDifference() {
		DataField<?, ?> result = CompareDataFieldsUtils.compareDataFieldsDefinedOnSameVertexMeshMask(
				field(new IntDataArray(new int[] {1, 5})), field(new IntDataArray(new int[] {4, 2})));
		assertEquals(2, result.getDataArray().getNbData());
		// |1 - 4| = 3 and |5 - 2| = 3.
		assertEquals(3, result.getDataArray().get(0));
		assertEquals(3, result.getDataArray().get(1));
		assertEquals(mask, result.getMeshMask());
	}

	@Test
	public void vectorFieldsGiveTheNormOfTheDifference() {
		DataField<?, ?> result = CompareDataFieldsUtils.compareDataFieldsDefinedOnSameVertexMeshMask(
				field(new TupleOfDoubleDataArray(new double[][] {{3}, {4}})),
				field(new TupleOfDoubleDataArray(new double[][] {{0}, {0}})));
		// The outer index is the component, so {{3},{4}} is one tuple (3, 4). That gives one
		// result, sqrt(9 + 16) = 5.
		assertEquals(1, result.getDataArray().getNbData());
		assertEquals(5.0, (Double) result.getDataArray().get(0), 1e-12);
	}

	@Test(expected = IllegalArgumentException.class)
	public void fieldsOfDifferentDimensionAreRefused() {
		// A scalar and a two-component tuple, each with one entry, must be refused for their
		// dimension.
		CompareDataFieldsUtils.compareDataFieldsDefinedOnSameVertexMeshMask(field(new DoubleDataArray(new double[] {1})),
				field(new TupleOfDoubleDataArray(new double[][] {{1}, {2}})));
	}

	@Test(expected = IllegalArgumentException.class)
	public void fieldsOfDifferentTypeAreRefused() {
		// Same size and dimension but different element types, double against int.
		CompareDataFieldsUtils.compareDataFieldsDefinedOnSameVertexMeshMask(field(new DoubleDataArray(new double[] {1})),
				field(new IntDataArray(new int[] {1})));
	}

	@Test(expected = IllegalArgumentException.class)
	public void fieldsOfDifferentSizeAreRefused() {
		// One entry against two.
		CompareDataFieldsUtils.compareDataFieldsDefinedOnSameVertexMeshMask(field(new IntDataArray(new int[] {1})),
				field(new IntDataArray(new int[] {1, 2})));
	}
}
