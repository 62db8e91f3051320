/*
 * Loads data fields from netCDF files. Global attributes give id, name, description, mesh type,
 * unit, the preferred VTK mesh type and the mesh mask location; an optional "dataArray" variable
 * holds the values. readMetaData returns only the header. The one-argument and Mesh overloads
 * resolve the mask path, load the mask through MeshMaskReader and then delegate to
 * readDataField(File, MeshMask), which builds a field whose type must match the mask and fills it.
 * Every method reuses the single ncFile field, opening and closing it around each read, so a
 * nested call replaces the handle of the caller.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import com.elnetec.penelope.field.EdgeDataField;
import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.PolyhedronDataField;
import com.elnetec.penelope.field.VertexDataField;
import com.elnetec.penelope.field.data.DataType;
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
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.unit.SimpleStringUnit;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Attribute;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

public class DatafieldReader {

	/** netCDF file */
	private NetcdfFile ncFile = null;

	/**
	 * This function reads the field file to get its meta data. It does NOT read its data array.
	 * @param fileToRead the field file
	 */
	public DataFieldMetaData readMetaData(File fileToRead) {
		try {
			// A file that cannot be opened is reported as an UnsupportedOperationException
			// carrying the path and the cause message.
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be openned properly : " + e.getMessage());
		}

		// findGlobalAttribute returns null for an absent attribute; every one used below is
		// dereferenced unchecked, so a missing attribute surfaces as a NullPointerException where
		// it is first read.
		Attribute meshTypeAttribute = ncFile.findGlobalAttribute("meshType");
		Attribute idAttribute = ncFile.findGlobalAttribute("id");
		Attribute nameAttribute = ncFile.findGlobalAttribute("name");
		Attribute descriptionAttribute = ncFile.findGlobalAttribute("description");
		Attribute vtkFormatPreferredAttribute = ncFile.findGlobalAttribute("vtkVisualizationPreference");
		Attribute meshMaskURIAttribute = ncFile.findGlobalAttribute("meshMaskNormalizedURI");
		Attribute isRelativeAttribute = ncFile.findGlobalAttribute("isRelative");

		File meshMaskFile;
		String isRelativeString =  isRelativeAttribute.getStringValue();

		// DatafieldWriter stores isRelative as the text of a Boolean; the match is case-sensitive.
		// Example: a field at /data/f.nc with mask path "../masks/m.nc" resolves to
		// /data/../masks/m.nc, which the normalize step below turns into file:/masks/m.nc.
		if (isRelativeString.equals("true")){
			//the path of the meshMask is relative to the datafield file
			meshMaskFile = new File(fileToRead.getParentFile(), meshMaskURIAttribute.getStringValue());
		}
		else if (isRelativeString.equals("false")){
			//the path of the meshMask is absolute
			meshMaskFile = new File(meshMaskURIAttribute.getStringValue());
		}
		else{
			// Any other text, including "True", is rejected with a message-less
			// IllegalArgumentException before the file is closed.
			throw new IllegalArgumentException();
		}

		try {
			// A failed close is only printed; the attribute values are still taken from the
			// Attribute objects found above.
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String dataFieldName = nameAttribute.getStringValue();
		// The id is stored as a number; intValue truncates any fractional or wider value.
		int dataFieldId = idAttribute.getNumericValue().intValue();
		String dataFieldDescription = descriptionAttribute.getStringValue();
		String meshType = meshTypeAttribute.getStringValue();
		URI meshMaskNormalizedURI = meshMaskFile.toURI().normalize();
		String vtkVisualizationPreference = vtkFormatPreferredAttribute.getStringValue();
		
		DataFieldMetaData answer = new DataFieldMetaData(
				dataFieldId, 
				dataFieldName, 
				dataFieldDescription, 
				meshType, 
				meshMaskNormalizedURI, 
				vtkVisualizationPreference);
		
		return answer;
	}
	
	/**
	 * This function reads the field file to create a complete datafield using the given meshMask.
	 * @param fileToRead the field file
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DataField<?, ?> readDataField(File fileToRead, MeshMask<?> meshMask) {

		// Stays null only until buildDatafield returns; any failure before that throws instead of
		// returning null.
		DataField<?, ?> datafield = null;

		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());

			// Mesh
			Attribute meshTypeAttribute = ncFile.findGlobalAttribute("meshType");
			//null if the file has no meshType attribute
			MeshType meshType = null;
			// When the attribute is absent, meshType stays null, and switching on it in
			// buildDatafield throws NullPointerException.
			if (meshTypeAttribute != null) {
				// The text must equal a MeshType constant name exactly, otherwise valueOf throws
				// IllegalArgumentException.
				meshType = MeshType.valueOf(meshTypeAttribute.getStringValue());
			}

			// Metadata
			Attribute idAttribute = ncFile.findGlobalAttribute("id");
			Attribute nameAttribute = ncFile.findGlobalAttribute("name");
			Attribute descriptionAttribute = ncFile.findGlobalAttribute("description");

			// Build datafield
			datafield = buildDatafield(meshType, idAttribute.getNumericValue().intValue(), nameAttribute.getStringValue(), descriptionAttribute.getStringValue(), meshMask);

			// Data array
			Variable dataArrayVariable = ncFile.findVariable("dataArray");
			// The data array is optional; without the variable the field keeps whatever data array
			// its constructor gave it.
			if (dataArrayVariable != null) {
				// Data
				DataArray dataArray = buildDataArray(dataArrayVariable);
				// The raw DataArray returned by buildDataArray is what the rawtypes suppression on
				// this method covers.
				datafield.setDataArray(dataArray);
			}

			Attribute unitAttribute = ncFile.findGlobalAttribute("unit");
			// The unit is optional and is written only for fields that had one.
			if (unitAttribute != null) {
				datafield.setUnit(new SimpleStringUnit(unitAttribute.getStringValue()));
			}
		} catch (IOException e) {
			// IO failures from the reads above, including the variable read in buildDataArray,
			// become UnsupportedOperationException.
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be read properly : " + e.getMessage());
		}

		// Read while the file opened above is still open; unlike meshType and unit, this attribute
		// is required, and its text must name a MeshType constant.
		Attribute vtkFormatPreferredAttribute = ncFile.findGlobalAttribute("vtkVisualizationPreference");
		String vtkFormatPreferredString = vtkFormatPreferredAttribute.getStringValue();
		MeshType vtkFormatPreferred = MeshType.valueOf(vtkFormatPreferredString);
		datafield.setVtkFormatPrefered(vtkFormatPreferred);
		
		try {
			// Close failures are only printed; the built field is still returned.
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return datafield;
	}

	/**
	 * This function reads the field file to create a complete datafield. First, the meshMask is loaded then readDataField(fileToRead, meshMask) is called.
	 * @param fileToRead the field file
	 */
	public DataField<?, ?> readDataField(File fileToRead, Mesh mesh) {

		try {
			// Opened only to locate the mesh mask, and closed again before the mask is loaded.
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be openned properly : " + e.getMessage());
		}

		Attribute meshMaskURIAttribute = ncFile.findGlobalAttribute("meshMaskNormalizedURI");
		Attribute isRelativeAttribute = ncFile.findGlobalAttribute("isRelative");
		
		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

    File meshMaskFile;
    String isRelativeString =  isRelativeAttribute.getStringValue();
		// Same rule as in readMetaData, but the File is handed to MeshMaskReader without
		// normalizing.
		if (isRelativeString.equals("true")){
			File parent = fileToRead.getParentFile();
			meshMaskFile =  new File(parent, meshMaskURIAttribute.getStringValue());

		}
		else if (isRelativeString.equals("false")){
			meshMaskFile = new File(meshMaskURIAttribute.getStringValue());
		}
		else{
			throw new IllegalArgumentException();
		}
		
		MeshMaskReader meshMaskReader = new MeshMaskReader();
		// The mask is loaded by MeshMaskReader together with the supplied mesh.
		MeshMask<?> meshMask = meshMaskReader.readMeshMask(meshMaskFile, mesh);

		// This call opens and closes ncFile itself, so the handle from above is no longer usable
		// and the file is reopened next.
		DataField<?, ?> readDataField = readDataField(fileToRead, meshMask);

		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be openned properly : " + e.getMessage());
		}

		Attribute vtkFormatPreferredAttribute = ncFile.findGlobalAttribute("vtkVisualizationPreference");
		String vtkFormatPreferredString = vtkFormatPreferredAttribute.getStringValue();
		MeshType vtkFormatPreferred = MeshType.valueOf(vtkFormatPreferredString);
		readDataField.setVtkFormatPrefered(vtkFormatPreferred);

		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return readDataField;
	}
	
	/**
	 * Same steps as the Mesh overload, except that MeshMaskReader loads the mask from its file
	 * alone, without a mesh passed in.
	 */
	public DataField<?, ?> readDataField(File fileToRead) {

		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be openned properly : " + e.getMessage());
		}

		Attribute meshMaskURIAttribute = ncFile.findGlobalAttribute("meshMaskNormalizedURI");
		Attribute isRelativeAttribute = ncFile.findGlobalAttribute("isRelative");
		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

    File meshMaskFile;
    String isRelativeString =  isRelativeAttribute.getStringValue();
		if (isRelativeString.equals("true")){
			File parent = fileToRead.getParentFile();
			meshMaskFile =  new File(parent, meshMaskURIAttribute.getStringValue());

		}
		else if (isRelativeString.equals("false")){
			meshMaskFile = new File(meshMaskURIAttribute.getStringValue());
		}
		else{
			throw new IllegalArgumentException();
		}

		MeshMaskReader meshMaskReader = new MeshMaskReader();
		// The mesh mask is read from its file alone here, with no mesh supplied.
		MeshMask<?> meshMask = meshMaskReader.readMeshMask(meshMaskFile);

		DataField<?, ?> readDataField = readDataField(fileToRead, meshMask);

		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath() + "\ncan not be openned properly : " + e.getMessage());
		}

		Attribute vtkFormatPreferredAttribute = ncFile.findGlobalAttribute("vtkVisualizationPreference");
		String vtkFormatPreferredString = vtkFormatPreferredAttribute.getStringValue();
		MeshType vtkFormatPreferred = MeshType.valueOf(vtkFormatPreferredString);
		readDataField.setVtkFormatPrefered(vtkFormatPreferred);

		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return readDataField;
	}

	/**
	 * Converts the "dataArray" variable into one of the project's DataArray types, driven by the
	 * variable's own attributes dataType, nbData and dataDimension. Dimension 0 means one scalar
	 * per element, read by flat index: the writer stores those as [nbData][1], so flat index i
	 * lands on row i (nbData 3 gives cells (0,0), (1,0), (2,0) at 0, 1, 2). A positive dimension
	 * reads tuples by (row, column); a negative one is rejected.
	 */
	@SuppressWarnings("unchecked")
	private DataArray<?> buildDataArray(Variable dataArrayVariable) throws IOException {

		// Get meta data
		DataType dataType = DataType.valueOf(dataArrayVariable.findAttribute("dataType").getStringValue());
		int nbData = dataArrayVariable.findAttribute("nbData").getNumericValue().intValue();
		int dataDimension = dataArrayVariable.findAttribute("dataDimension").getNumericValue().intValue();

		if (dataDimension == 0) {
			Array readArray = dataArrayVariable.read();
			switch (dataType) {
			case FLOAT: {
				DataArray<Float> array = new FloatDataArray(nbData);
				for (int i = 0; i < nbData; i++) {
					array.add(readArray.getFloat(i));
				}
				return array;
			}
			case DOUBLE: {
				DataArray<Double> array = new DoubleDataArray(nbData);
				for (int i = 0; i < nbData; i++) {
					array.add(readArray.getDouble(i));
				}
				return array;
			}
			case INT: {
				DataArray<Integer> array = new IntDataArray(nbData);
				for (int i = 0; i < nbData; i++) {
					array.add(readArray.getInt(i));
				}
				return array;
			}
			default: {
				throw new UnsupportedOperationException("Unsupported data type : " + dataType);
			}
			}
		} else if (dataDimension > 0) {
			Array readArray = dataArrayVariable.read();
			// One Index is reused; index.set(i, j) moves it to row i, column j before each read.
			Index index = readArray.getIndex();
			switch (dataType) {
			case FLOAT: {
				float[] tupleOfFloat = new float[dataDimension];
				DataArray<float[]> array = new TupleOfFloatDataArray(dataDimension, nbData);
				for (int i = 0; i < nbData; i++) {
					for (int j = 0; j < dataDimension; j++) {
						tupleOfFloat[j] = readArray.getFloat(index.set(i, j));
					}
					array.add(tupleOfFloat);
				}
				return array;
			}
			case DOUBLE: {
				double[] tupleOfDouble = new double[dataDimension];
				DataArray<double[]> array =  new TupleOfDoubleDataArray(dataDimension, nbData);
				for (int i = 0; i < nbData; i++) {
					for (int j = 0; j < dataDimension; j++) {
						tupleOfDouble[j] = readArray.getDouble(index.set(i, j));
					}
					array.add(tupleOfDouble);
				}
				return array;
			}
			case INT: {
				int[] tupleOfInt = new int[dataDimension];
				DataArray<int[]> array =  new TupleOfIntDataArray(dataDimension, nbData);
				for (int i = 0; i < nbData; i++) {
					for (int j = 0; j < dataDimension; j++) {
						tupleOfInt[j] = readArray.getInt(index.set(i, j));
					}
					array.add(tupleOfInt);
				}
				return array;
			}
			default: {
				throw new UnsupportedOperationException("Unsupported data type : " + dataType);
			}
			}
		} else {
			throw new UnsupportedOperationException("Unsupported dimension : " + dataDimension);
		}
	}



	/**
	 * Picks the field class from the file's mesh type and requires the mask to be of the same
	 * type, otherwise IllegalArgumentException. The raw MeshMask cast lets the wildcard mask be
	 * passed to the typed constructors.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private DataField<?, ?> buildDatafield(MeshType type, int id, String name, String description, MeshMask<?> meshMask) {
		switch (type) {
		case VERTEX:
			if (meshMask.getMeshType() == MeshType.VERTEX) {
				return new VertexDataField(id, name, description, (MeshMask) meshMask);
			} else {
				throw new IllegalArgumentException("MeshMask of type " + meshMask.getMeshType() + " incompatible with Vertex Datafield");
			}
		case EDGE:
			if (meshMask.getMeshType() == MeshType.EDGE) {
				return new EdgeDataField(id, name, description, (MeshMask) meshMask);
			} else {
				throw new IllegalArgumentException("MeshMask of type " + meshMask.getMeshType() + " incompatible with Edge Datafield");
			}
		case FACE:
			if (meshMask.getMeshType() == MeshType.FACE) {
				return new FaceDataField(id, name, description, (MeshMask) meshMask);
			} else {
				throw new IllegalArgumentException("MeshMask of type " + meshMask.getMeshType() + " incompatible with Face Datafield");
			}
		case POLYHEDRON:
			if (meshMask.getMeshType() == MeshType.POLYHEDRON) {
				return new PolyhedronDataField(id, name, description, (MeshMask) meshMask);
			} else {
				throw new IllegalArgumentException("MeshMask of type " + meshMask.getMeshType() + " incompatible with Polyhedron Datafield");
			}
		default:
			// Reached only for MeshType constants other than the four handled above.
			throw new UnsupportedOperationException("Unknown mesh type");
		}
	}
}
