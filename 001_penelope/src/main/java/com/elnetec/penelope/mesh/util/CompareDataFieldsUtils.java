/*
 * Computes a per-vertex deviation between two data fields. It builds a new vertex data field on
 * the first field's mesh mask. For each index, its array holds the absolute difference of scalar
 * values or the Euclidean norm of the difference of vector values. The method checks dimension,
 * then data type, then element count, and throws IllegalArgumentException at the first mismatch,
 * so incompatible inputs get no result. Each branch creates the result field, attaches an empty
 * array of the output type, then appends one value per index so that result index i lines up with
 * input index i.
 */
package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.field.VertexDataField;
import com.elnetec.penelope.field.data.DataType;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.data.FloatDataArray;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Vertex;

/** This class provides the tools to compare DataFields defined on vertices
 *
 */
public class CompareDataFieldsUtils {

	/** This method performs a deviation between two DataFields. The DataFields must be defined on vertices with the same number of vertices,
	 * the same data type and the same data dimension. The data type can be INT, FLOAT or DOUBLE. The DataArray
	 * of the resulting DataField is of the respective following type:
	 * <ul>
	 * <li>scalar data (dimension 0): the absolute difference, with the same type as the compared data</li>
	 * <li>vector data: the norm of the difference, as a DataArray<Double></li>
	 * </ul>
	 * @param dataField1 - the first DataField
	 * @param dataField2 - the second DataField
	 * @return the DataField result of the comparison between the previous dataFields. Returns a DataField defined on vertices.
	 */
	@SuppressWarnings("unchecked")
	public static DataField<?, ?> compareDataFieldsDefinedOnSameVertexMeshMask (DataField<?, Vertex> dataField1, DataField<?, Vertex> dataField2) {
		// Type, count and dimension of each array are read once up front; they alone decide which
		// branch runs and whether an exception is thrown.
		DataArray<?> dataArray1 = dataField1.getDataArray();
		DataType dataType1 = dataArray1.getDataType();
		int nbData1 = dataArray1.getNbData();
		int dataDimension1 = dataArray1.getDataDimension();
		
		DataArray<?> dataArray2 = dataField2.getDataArray();
		DataType dataType2 = dataArray2.getDataType();
		int nbData2 = dataArray2.getNbData();
		int dataDimension2 = dataArray2.getDataDimension();
		
		// The result is built on the first field's mesh mask only; the second field's mask is
		// never read, and only its element count must agree.
		MeshMask<Vertex> vertexMeshMask = dataField1.getMeshMask();
		// Every result field gets this same id, so two results of this method carry equal ids.
		int tmpId = 1;
		
		// Checks are nested, so the first mismatch wins: comparing FLOAT of dimension 3 with
		// DOUBLE of dimension 2 reports the dimension error, not the type error.
		if (dataDimension1 == dataDimension2) {
			if(dataType1 == dataType2) {
				if (nbData1 == nbData2) {
					// Declared raw so each branch can attach a data array of a different element
					// type.
					DataField vertexDataFieldResult;
					switch (dataType1) {
					case INT:
						// Dimension 0 means one boxed value per index; any other dimension means
						// each element is an array of that length.
						if (dataDimension1 == 0) {
							vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
										"vertex data field defined on vertices", vertexMeshMask);
							vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
							// nbData1 is passed to the constructor, and values are then appended
							// with add in index order.
							DataArray<Integer> dataArrayIntResult = new IntDataArray(nbData1);
							vertexDataFieldResult.setDataArray(dataArrayIntResult);
							// These unchecked casts assume that INT data of dimension 0 stores
							// Integer elements, which is the case the type and dimension checks
							// above select.
							DataArray<Integer> dataArrayInt1 = (DataArray<Integer>) dataField1.getDataArray();
							DataArray<Integer> dataArrayInt2 = (DataArray<Integer>) dataField2.getDataArray();
						
							// nbData2 equals nbData1 here, so either bound walks every index of
							// both arrays.
							for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
								int value1 = dataArrayInt1.get(dataIndex);
								int value2 = dataArrayInt2.get(dataIndex);
								// Example: values 2 and 5 give 3, the same as 5 and 2.
								int dataArrayValueResult = Math.abs(value1-value2);
								dataArrayIntResult.add(dataArrayValueResult);
							}
						} else {
							vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
										"vertex data field defined on vertices", vertexMeshMask);
							vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
							// Vector deviations are always stored as doubles, whatever the input
							// type, since a norm is generally not an integer.
							DataArray<Double> dataArrayResult = new DoubleDataArray(nbData1);
							vertexDataFieldResult.setDataArray(dataArrayResult);
							DataArray<int[]> dataArrayInt1 = (DataArray<int[]>) dataField1.getDataArray();
							DataArray<int[]> dataArrayInt2 = (DataArray<int[]>) dataField2.getDataArray();
							
							for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
								int[] value1 = dataArrayInt1.get(dataIndex);
								int[] value2 = dataArrayInt2.get(dataIndex);
								
								// Holds the component differences of one element; it is rebuilt
								// for every index.
								int[] dataArrayValueResult = new int[dataDimension1];
								// Squares are summed in double, so large differences do not overflow.
								// Example: (3,4) against (0,0) gives 9+16=25 and a norm of 5.0.
								double dataArrayValueResultSum = 0;
								double dataArrayValueResultNorm;
								for (int dataDimensionIndex=0; dataDimensionIndex<dataDimension1; dataDimensionIndex++) {
									dataArrayValueResult[dataDimensionIndex] = value1[dataDimensionIndex]-value2[dataDimensionIndex];
									dataArrayValueResultSum = dataArrayValueResultSum+(double) dataArrayValueResult[dataDimensionIndex]*dataArrayValueResult[dataDimensionIndex];
								}
								// The norm is the square root of the summed squares; identical
								// vectors give 0.0.
								dataArrayValueResultNorm = Math.sqrt(dataArrayValueResultSum);
								dataArrayResult.add(dataArrayValueResultNorm);
							}
						}
						break;
					
					case FLOAT:
						if (dataDimension1 == 0) {
							vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
										"vertex data field defined on vertices", vertexMeshMask);
							vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
							// Scalar float deviations stay float.
							DataArray<Float> dataArrayFloatResult = new FloatDataArray(nbData1);
							vertexDataFieldResult.setDataArray(dataArrayFloatResult);
							DataArray<Float> dataArrayFloat1 = (DataArray<Float>) dataField1.getDataArray();
							DataArray<Float> dataArrayFloat2 = (DataArray<Float>) dataField2.getDataArray();
						
							for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
								float value1 = dataArrayFloat1.get(dataIndex);
								float value2 = dataArrayFloat2.get(dataIndex);
								// Example: 1.5 and 4.0 give 2.5.
								float dataArrayValueResult = Math.abs(value1-value2);
								dataArrayFloatResult.add(dataArrayValueResult);
							}
						} else {
							vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
										"vertex data field defined on vertices", vertexMeshMask);
							vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
							DataArray<Double> dataArrayResult = new DoubleDataArray(nbData1);
							vertexDataFieldResult.setDataArray(dataArrayResult);
							DataArray<float[]> dataArrayInt1 = (DataArray<float[]>) dataField1.getDataArray();
							DataArray<float[]> dataArrayInt2 = (DataArray<float[]>) dataField2.getDataArray();
					
							for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
								float[] value1 = dataArrayInt1.get(dataIndex);
								float[] value2 = dataArrayInt2.get(dataIndex);
								
								float[] dataArrayValueResult = new float[dataDimension1];
								double dataArrayValueResultSum = 0;
								double dataArrayValueResultNorm;
								for (int dataDimensionIndex=0; dataDimensionIndex<dataDimension1; dataDimensionIndex++) {
									dataArrayValueResult[dataDimensionIndex] = value1[dataDimensionIndex]-value2[dataDimensionIndex];
									// Each product is formed in float and widened to double only
									// when added to the sum.
									dataArrayValueResultSum += dataArrayValueResult[dataDimensionIndex]*dataArrayValueResult[dataDimensionIndex];
								}
								dataArrayValueResultNorm =  Math.sqrt(dataArrayValueResultSum);
								dataArrayResult.add(dataArrayValueResultNorm);
							}
						}
						break;

					// Double inputs keep double for both scalar and vector results.
					case DOUBLE:
						
							if (dataDimension1 == 0) {
								vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
											"vertex data field defined on vertices", vertexMeshMask);
								vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
								DataArray<Double> dataArrayDoubleResult = new DoubleDataArray(nbData1);
								vertexDataFieldResult.setDataArray(dataArrayDoubleResult);
								DataArray<Double> dataArrayDouble1 = (DataArray<Double>) dataField1.getDataArray();
								DataArray<Double> dataArrayDouble2 = (DataArray<Double>) dataField2.getDataArray();
							
								for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
									double value1 = dataArrayDouble1.get(dataIndex);
									double value2 = dataArrayDouble2.get(dataIndex);
									// Example: -1.0 and 2.5 give 3.5.
									double dataArrayValueResult = Math.abs(value1-value2);
									dataArrayDoubleResult.add(dataArrayValueResult);
								}
							} else {
								vertexDataFieldResult = new VertexDataField<>(tmpId, "vertexDataFieldResult",
											"vertex data field defined on vertices", vertexMeshMask);
								vertexDataFieldResult.setVtkFormatPrefered(MeshType.POLYHEDRON);	
								DataArray<Double> dataArrayResult = new DoubleDataArray(nbData1);
								vertexDataFieldResult.setDataArray(dataArrayResult);
								DataArray<double[]> dataArrayInt1 = (DataArray<double[]>) dataField1.getDataArray();
								DataArray<double[]> dataArrayInt2 = (DataArray<double[]>) dataField2.getDataArray();
								
								// Example: (1,2,2) against (0,0,0) gives squared differences
								// 1+4+4=9 and a norm of 3.0.
								for (int dataIndex=0; dataIndex < nbData2; dataIndex++) {
									double[] value1 = dataArrayInt1.get(dataIndex);
									double[] value2 = dataArrayInt2.get(dataIndex);
									
									double[] dataArrayValueResult = new double[dataDimension1];
									double dataArrayValueResultSum = 0;
									double dataArrayValueResultNorm;
									for (int dataDimensionIndex=0; dataDimensionIndex<dataDimension1; dataDimensionIndex++) {
										dataArrayValueResult[dataDimensionIndex] = value1[dataDimensionIndex]-value2[dataDimensionIndex];
										dataArrayValueResultSum += dataArrayValueResult[dataDimensionIndex]*dataArrayValueResult[dataDimensionIndex];
									}
									dataArrayValueResultNorm = Math.sqrt(dataArrayValueResultSum);
									dataArrayResult.add(dataArrayValueResultNorm);
								}
							}
							break;
					// Any other data type reaches here only after dimension, type and count all
					// matched.
					default:
						throw new IllegalArgumentException ("The type of data fields compared ("+dataType1+") can not be compared.");
					}
					// Every non-default branch assigned the field and filled its array, so the
					// field returned is complete.
					return vertexDataFieldResult;
				} else {
					// Thrown when types and dimensions agree but element counts differ.
					throw new IllegalArgumentException("Data fields compared are not defined on the mesh masks defined with the same number "
							+ "of mesh elements. The first mesh mask has "+nbData1+" mesh elements, the second mesh mask has "+nbData2+" mesh elements.");
				}
			} else {
				// Reached only when dimensions agree but data types differ.
				throw new IllegalArgumentException ("Data fields compared are not defined on the same type. The first data field is defined on "
						+dataType1+" and the second data field is defined on "+dataType2);
			}
		} else {
			// Dimension is checked first, so this message appears even when types also differ.
			throw new IllegalArgumentException ("The DataFields compared have not the same dimension. The dimension is the size of the vector "
					+ "contained in the data array. The first data field has the dimension "+ dataDimension1+", the second data field has the"
							+ " dimension "+dataDimension2);
		}
	}
}
