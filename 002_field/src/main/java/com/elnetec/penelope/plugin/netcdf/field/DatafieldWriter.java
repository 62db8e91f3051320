/*
 * Writes a data field to a new netCDF file in the layout DatafieldReader reads: global attributes
 * for identity, mesh type, unit, mask location and VTK preference, plus a "dataArray" variable
 * shaped [nbData][dataDimension] with its own dataType, nbData and dataDimension attributes.
 * writeDatafield creates the file in the shared ncFile field, then runs writeMetaData and
 * writeDataField in that order. Everything is defined first, and create() in writeDataField ends
 * the definition phase just before the values are written.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.data.FloatDataArray;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.data.TupleOfDoubleDataArray;
import com.elnetec.penelope.field.data.TupleOfFloatDataArray;
import com.elnetec.penelope.field.data.TupleOfIntDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * This class writes the *.nc File of a DataField 
 * eg in  case of one Dimension (N x 1) of N datas of float type 
 * Warning : In case of 0 dimension (N Data), they generate NetCdf file with dimension 1 and there attributes
 * array[ndata] = variable float (dim1)
 *
 */


public class DatafieldWriter {

	/**
	 * Set only while writeDatafield runs and reset to null after a successful close.
	 */
	private NetcdfFileWriteable ncFile;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * With isRelative, the mask URI is made relative to the output file through ResourceUtils, so
	 * the reader can resolve it against the field file's folder; otherwise it is stored as given.
	 */
	public void writeDatafield(DataField<?, ?> datafield, URI meshMaskURI, File outputFile, boolean isRelative) {
		try {
			
			URI meshMaskURIComputed;
			    
			if (isRelative) {
				URI outputURI = outputFile.toURI().normalize();
				meshMaskURIComputed = ResourceUtils.getRelativeURI(outputURI, meshMaskURI.normalize());
			} else {
				meshMaskURIComputed = meshMaskURI;
			}

			ncFile = NetcdfFileWriteable.createNew(outputFile.getAbsolutePath());

			writeMetaData(datafield, meshMaskURIComputed, isRelative);
			writeDataField(datafield);

			ncFile.close();
			ncFile = null;
		} catch (IOException e) {
			// IO failures while creating, defining or writing become UnsupportedOperationException
			// with the output path.
			throw new UnsupportedOperationException("the netcdf file :\n" + outputFile.getAbsolutePath()
			+ "\ncan not be written properly : " + e.getMessage());
		}
	}


	private void writeMetaData(DataField<?, ?> datafield, URI anURI, Boolean isRelative) {
		try {
			ncFile.addGlobalAttribute("id", datafield.getId());
			// Boolean text "true" or "false", the only values the reader's string comparisons
			// accept.
			ncFile.addGlobalAttribute("isRelative", isRelative.toString());
			ncFile.addGlobalAttribute("name", datafield.getName());
			ncFile.addGlobalAttribute("description", datafield.getDescription());
			ncFile.addGlobalAttribute("nbMeshElements", datafield.getNbMeshElements());
			// The reader converts this with MeshType.valueOf, so the round trip needs toString to
			// yield the constant name.
			ncFile.addGlobalAttribute("meshType", datafield.getMeshType().toString());
			if(datafield.getUnit() != null) {
				ncFile.addGlobalAttribute("unit", datafield.getUnit().getUnitAsString());
			}
			ncFile.addGlobalAttribute("meshMaskId", datafield.getMeshMask().getId());
			// Only the decoded path is stored and the scheme is dropped. The reader turns this
			// string directly into a File.
			ncFile.addGlobalAttribute("meshMaskNormalizedURI", anURI.normalize().getPath());
			ncFile.addGlobalAttribute("meshMaskURI", anURI.getPath());
			ncFile.addGlobalAttribute("vtkVisualizationPreference", datafield.getVtkFormatPrefered().name());
			
			
		} catch (NullPointerException e) {
			StringBuilder stringBuilder = new StringBuilder("Error writing datafield: ");
			stringBuilder.append(datafield.getName());
			stringBuilder.append("\n");
			stringBuilder.append("    URI: " + anURI + "\n");
			stringBuilder.append("    isRelative: " + isRelative + "\n");
			stringBuilder.append("    Detailed datafield: " + datafield);
			
			logger.error(stringBuilder.toString(), e);
			throw e;
		}
	}

	/**
	 * Defines the data dimensions, the variable and its attributes, switches to write mode and
	 * writes the values. The netCDF dimension is at least 1, but the "dataDimension" attribute
	 * keeps the real value, which the reader uses to choose its path. Example: 100 scalar floats
	 * give dimensions nbData 100 and dataDimension 1, with the attribute dataDimension 0.
	 */
	private void writeDataField(DataField<?, ?> datafield) throws IOException {
		int dataDimensionOfDataArray = datafield.getDataArray().getDataDimension();

		Dimension nbData = ncFile.addDimension("nbData", datafield.getDataArray().getNbData());
		Dimension dataDimension = ncFile.addDimension("dataDimension", Math.max(1, dataDimensionOfDataArray));

		Dimension[] matrixSize = new Dimension[2];
		matrixSize[0] = nbData;
		matrixSize[1] = dataDimension;

		ncFile.addVariable("dataArray", getDataType(datafield.getDataArray().getDataType()), matrixSize);

		ncFile.addVariableAttribute("dataArray", "dataType", datafield.getDataArray().getDataType().name());
		ncFile.addVariableAttribute("dataArray", "nbData", datafield.getDataArray().getNbData());
		ncFile.addVariableAttribute("dataArray", "dataDimension", dataDimensionOfDataArray);
		// Must come after every dimension, variable and attribute has been added, and before any
		// value is written.
		ncFile.create();
		try {
			ncFile.write("dataArray", getArray(datafield.getDataArray()));
		} catch (InvalidRangeException e) {
			// A range mismatch is only printed, and the file is still closed by the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Maps by constant name, so each project type must share its name with a netCDF DataType
	 * constant, such as FLOAT, DOUBLE or INT.
	 */
	private DataType getDataType(com.elnetec.penelope.field.data.DataType penelopeType) {
		try {
			return DataType.valueOf(penelopeType.name());
		} catch (IllegalArgumentException e) {
			throw new UnsupportedOperationException("Unsupported data type for the data array");
		}
	}

	/**
	 * Copies the values into a Java 2D array and wraps it with Array.factory, which keeps that
	 * shape. Subclasses are tested in order: scalar arrays fill column 0 of [nbData][max(1, dim)],
	 * and tuple arrays copy each element row by row into [nbData][max(2, dim)]. For example, two
	 * double triples become double[2][3].
	 */
	private Array getArray(DataArray<?> dataArray) {
		if (dataArray instanceof DoubleDataArray) {
			double[][] data = new double[dataArray.getNbData()][Math.max(1, dataArray.getDataDimension())];
			for (int i = 0; i < dataArray.getNbData(); i++) {
				data[i][0] = (Double) dataArray.get(i);
			}
			return Array.factory(data);
		} else {
			if (dataArray instanceof IntDataArray) {
				int[][] data = new int[dataArray.getNbData()][Math.max(1, dataArray.getDataDimension())];
				for (int i = 0; i < dataArray.getNbData(); i++) {
					data[i][0] = (Integer) dataArray.get(i);
				}
				return Array.factory(data);
			} else {
				if (dataArray instanceof FloatDataArray) {
					float[][] data = new float[dataArray.getNbData()][Math.max(1, dataArray.getDataDimension())];

					for (int i = 0; i < dataArray.getNbData(); i++) {
						data[i][0] = (Float) dataArray.get(i);
					}
					return Array.factory(data);
				} else {
					if (dataArray instanceof TupleOfIntDataArray) {
						int[][] data = new int[dataArray.getNbData()][Math.max(2, dataArray.getDataDimension())];
						int[] tmp = new int[Math.max(2, dataArray.getDataDimension())];
						for (int i = 0; i < dataArray.getNbData(); i++) {
							tmp = (int[]) dataArray.get(i);
							for (int dimensionIndex = 0; dimensionIndex < Math.max(2,dataArray.getDataDimension()); dimensionIndex++) {
								data[i][dimensionIndex] = tmp[dimensionIndex];
							}
						}
						return Array.factory(data);
					} else {
						if (dataArray instanceof TupleOfDoubleDataArray) {
							double[][] data = new double[dataArray.getNbData()][Math.max(2, dataArray.getDataDimension())];
							double[] tmp = new double[Math.max(2, dataArray.getDataDimension())];
							for (int i = 0; i < dataArray.getNbData(); i++) {
								tmp= (double[]) dataArray.get(i);
								for (int dimensionIndex = 0; dimensionIndex < Math.max(2,dataArray.getDataDimension()); dimensionIndex++) {
									data[i][dimensionIndex] = tmp[dimensionIndex];
								}
							}
							return Array.factory(data);
						} else {
							if (dataArray instanceof TupleOfFloatDataArray) {
								float[][] data = new float[dataArray.getNbData()][Math.max(2, dataArray.getDataDimension())];
								float[] tmp = new float[Math.max(2, dataArray.getDataDimension())];
								for (int i = 0; i < dataArray.getNbData(); i++) {
									tmp = (float[]) dataArray.get(i);
									for (int dimensionIndex = 0; dimensionIndex < Math.max(2,dataArray.getDataDimension()); dimensionIndex++) {
										data[i][dimensionIndex] = tmp[dimensionIndex];
									}
								}
								return Array.factory(data);
							} else {
					
								// Other data array types are not handled
								return null;
							}
						}
					}
				}
			}
		}
	}


}
