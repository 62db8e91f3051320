/*
 * Round-trips face data fields through DatafieldWriter and DatafieldReader over a border face mask
 * saved to NetCDF. The @Before step builds a temp-folder layout: the mesh copy in meshes/, the
 * mask in masks/border.nc, and fields in fields/. Relative paths link field to mask and mask to
 * mesh, so the layout matters. The tests cover all six array kinds, metadata, reading over a given
 * mask or mesh, paths with spaces, unreadable or unwritable files, a mask of the wrong type and a
 * file with a bad isRelative value.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import static com.elnetec.penelope.plugin.netcdf.field.MeshMaskFileTest.borderMask;
import static com.elnetec.penelope.plugin.netcdf.field.MeshMaskFileTest.copyMesh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.data.FloatDataArray;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.data.TupleOfDoubleDataArray;
import com.elnetec.penelope.field.data.TupleOfFloatDataArray;
import com.elnetec.penelope.field.data.TupleOfIntDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;
import com.elnetec.penelope.mesh.unit.SimpleStringUnit;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder22;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.nc2.NetcdfFileWriteable;

/**
 * Writing a data field to a NetCDF file and reading it back.
 */
public class DataFieldFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Mesh mesh;
	private FaceMeshMask mask;
	private File maskFile;

	@Before
	public void writeMeshAndMask() throws Exception {
		// The tests use buildMeshNoIdReset, so the id generators stay live on this mesh.
		File meshFile = copyMesh(folder.getRoot(), "tetra22.msh");
		mesh = new GmshMeshBuilder22(meshFile).buildMeshNoIdReset();
		mask = borderMask(mesh);
		maskFile = new File(folder.newFolder("masks"), "border.nc");
		// The mask stores the mesh path relative to its own file.
		new MeshMaskWriter().writeMeshMask(mask, meshFile.toURI(), maskFile, true);
	}

	/** The values of an array, boxed, tuples as lists. */
	private static List<Object> values(DataArray<?> aArray) {
		List<Object> answer = new ArrayList<Object>();
		for (int i = 0; i < aArray.getNbData(); i++) {
			Object value = aArray.get(i);
			if (value instanceof int[]) {
				List<Integer> tuple = new ArrayList<Integer>();
				for (int component : (int[]) value) {
					tuple.add(component);
				}
				value = tuple;
			} else if (value instanceof float[]) {
				List<Float> tuple = new ArrayList<Float>();
				for (float component : (float[]) value) {
					tuple.add(component);
				}
				value = tuple;
			} else if (value instanceof double[]) {
				List<Double> tuple = new ArrayList<Double>();
				for (double component : (double[]) value) {
					tuple.add(component);
				}
				value = tuple;
			}
			answer.add(value);
		}
		return answer;
	}

	private File write(DataField<?, ?> aField, boolean aRelative) throws Exception {
		// The fields/ folder does not exist yet, hence the mkdirs on the next line.
		File answer = new File(folder.getRoot(), "fields/field" + aField.getId() + ".nc");
		answer.getParentFile().mkdirs();
		// aRelative chooses whether the mask path is stored relative to the field file or as an
		// absolute URI.
		new DatafieldWriter().writeDatafield(aField, maskFile.toURI(), answer, aRelative);
		return answer;
	}

	private static void assertSameField(DataField<?, ?> aWritten, DataField<?, ?> aRead) {
		assertEquals(aWritten.getId(), aRead.getId());
		assertEquals(aWritten.getName(), aRead.getName());
		assertEquals(aWritten.getDescription(), aRead.getDescription());
		// FACE comes from the FaceDataField class, and VERTEX and "Pa" are set by field(), so
		// every field written here reads back with these values.
		assertEquals(MeshType.FACE, aRead.getMeshType());
		assertEquals(MeshType.VERTEX, aRead.getVtkFormatPrefered());
		assertEquals("Pa", aRead.getUnit().getUnitAsString());
		assertEquals(aWritten.getDataArray().getDataType(), aRead.getDataArray().getDataType());
		assertEquals(aWritten.getDataArray().getDataDimension(), aRead.getDataArray().getDataDimension());
		assertEquals(values(aWritten.getDataArray()), values(aRead.getDataArray()));
		// The mask must carry the same face ids in the same order.
		assertArrayEquals(aWritten.getMeshMask().getMeshElementIds(), aRead.getMeshMask().getMeshElementIds());
	}

	private FaceDataField<?> field(int aId, DataArray<?> aArray) {
		// The raw constructor lets one helper accept an array of any element type.
		@SuppressWarnings({"rawtypes", "unchecked"})
		FaceDataField<?> answer = new FaceDataField(aId, "field" + aId, "values on the border", mask, aArray);
		answer.setUnit(new SimpleStringUnit("Pa"));
		answer.setVtkFormatPrefered(MeshType.VERTEX);
		return answer;
	}

	@Test
	public void scalarAndTupleFieldsAreReadBack() throws Exception {
		// Each scalar array, and each inner array of a tuple array, holds six values, one per
		// border face. The negative values and 1e-9 check that sign and precision survive the
		// file.
		DataArray<?>[] arrays = {new IntDataArray(new int[] {1, -2, 3, 4, 5, 6}),
			new FloatDataArray(new float[] {0.5f, 1, 2, 3, 4, -5}),
			new DoubleDataArray(new double[] {0.25, 1, 2, 3, 4, 1e-9}),
			new TupleOfIntDataArray(new int[][] {{1, 2, 3, 4, 5, 6}, {7, 8, 9, 10, 11, -12}}),
			new TupleOfFloatDataArray(new float[][] {{1, 2, 3, 4, 5, 6}, {0.5f, 8, 9, 10, 11, 12}}),
			new TupleOfDoubleDataArray(new double[][] {{1, 2, 3, 4, 5, 6}, {7, 8, 9, 10, 11, 12},
				{0.125, 0, 0, 0, 0, -1}})};
		for (int i = 0; i < arrays.length; i++) {
			FaceDataField<?> written = field(10 + i, arrays[i]);
			// Ids 10 to 15, with the mask path stored relative for even i and absolute for odd i.
			assertSameField(written, new DatafieldReader().readDataField(write(written, i % 2 == 0)));
		}
	}

	@Test
	public void metadataAndFieldsOverAGivenMaskOrMesh() throws Exception {
		FaceDataField<?> written = field(7, new DoubleDataArray(new double[] {1, 2, 3, 4, 5, 6}));
		File relative = write(written, true);
		// readMetaData reads only the stored attributes, without loading the mask or the mesh.
		DataFieldMetaData metaData = new DatafieldReader().readMetaData(relative);
		assertEquals(7, metaData.getDataFieldId());
		assertEquals("field7", metaData.getDataFieldName());
		assertEquals("values on the border", metaData.getDataFieldDescription());
		assertEquals("FACE", metaData.getMeshType());
		assertEquals("VERTEX", metaData.getVtkVisualizationPreference());
		// Although the path is stored relative, the metadata gives it resolved against the field
		// file and normalized.
		assertEquals(maskFile.toURI().normalize(), metaData.getMeshMaskNormalizedURI());

		assertSameField(written, new DatafieldReader().readDataField(relative, mask));
		DataField<?, ?> overMesh = new DatafieldReader().readDataField(write(written, false), mesh);
		assertSameField(written, overMesh);
		// The mask built for the field must wrap the very mesh passed in, not a re-read copy.
		assertTrue(overMesh.getMeshMask().getMesh() == mesh);
	}

	@Test
	public void maskPathsWithSpacesAreReadBack() throws Exception {
		// File.toURI encodes the spaces, so both writer and reader must handle encoded paths.
		File spacedMaskFile = new File(folder.newFolder("my masks"), "my border.nc");
		// Resolving "../meshes/tetra22.msh" against masks/border.nc points at the mesh copy made
		// in @Before.
		new MeshMaskWriter().writeMeshMask(mask, maskFile.toURI().resolve("../meshes/tetra22.msh"), spacedMaskFile, true);
		FaceDataField<?> written = field(7, new DoubleDataArray(new double[] {1, 2, 3, 4, 5, 6}));
		for (boolean relative : new boolean[] {true, false}) {
			File file = new File(folder.getRoot(), "fields/field" + relative + ".nc");
			file.getParentFile().mkdirs();
			new DatafieldWriter().writeDatafield(written, spacedMaskFile.toURI(), file, relative);
			// With no mask or mesh given, the reader follows the stored paths to both.
			assertSameField(written, new DatafieldReader().readDataField(file));
		}
	}

	@Test
	public void filesThatCanNotBeReadOrWrittenAreReported() throws Exception {
		// Steps 0 and 1 read a file that does not exist. Step 2 writes inside a folder that does
		// not exist. All three must report the path.
		File missing = new File(folder.getRoot(), "missing.nc");
		for (int step = 0; step < 3; step++) {
			try {
				if (step == 0) {
					new DatafieldReader().readMetaData(missing);
				} else if (step == 1) {
					new DatafieldReader().readDataField(missing, mask);
				} else {
					new DatafieldWriter().writeDatafield(field(7, new IntDataArray(new int[] {1, 2, 3, 4, 5, 6})),
							maskFile.toURI(), new File(missing, "field.nc"), true);
				}
				fail("step " + step);
			} catch (UnsupportedOperationException expected) {
				assertTrue(expected.getMessage().contains("missing.nc"));
			}
		}
	}

	@Test
	public void aMaskOfAnotherMeshTypeIsRefused() throws Exception {
		File file = write(field(7, new IntDataArray(new int[] {1, 2, 3, 4, 5, 6})), true);
		try {
			// The field is stored as FACE, so a vertex mask is refused and the message names its
			// type.
			new DatafieldReader().readDataField(file, new VertexMeshMask(4, mesh));
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("VERTEX"));
		}
	}

	@Test
	public void aFileNeitherRelativeNorAbsoluteIsRefused() throws Exception {
		File file = folder.newFile("bad.nc");
		// Writes only the two global attributes, with isRelative set to "yes", which each of the
		// three read paths below must refuse.
		NetcdfFileWriteable ncFile = NetcdfFileWriteable.createNew(file.getAbsolutePath());
		ncFile.addGlobalAttribute("isRelative", "yes");
		ncFile.addGlobalAttribute("meshMaskNormalizedURI", "masks/border.nc");
		ncFile.create();
		ncFile.close();
		for (int read = 0; read < 3; read++) {
			try {
				if (read == 0) {
					new DatafieldReader().readMetaData(file);
				} else if (read == 1) {
					new DatafieldReader().readDataField(file, mesh);
				} else {
					new DatafieldReader().readDataField(file);
				}
				fail("read " + read);
			} catch (IllegalArgumentException expected) {
				// refused
			}
		}
	}
}
