/*
 * Stores tuples of floats as dim parallel float columns, where component col of tuple row lives at
 * tupleArray[col][row]. add appends a tuple at currentLastIndex across all columns and grows every
 * column by DEFAULTSIZE when column 0 is full. set overwrites one row within capacity, and get
 * copies a row out. packArray trims every column to nbData.
 */
package com.elnetec.penelope.field.data;

import java.util.Arrays;

/**
 * Array of tuples of float.
 * 
 */
public class TupleOfFloatDataArray extends AbstractDataArray<float[]> {

  /**
   * Only the outer array is final; its column arrays are swapped out on resize.
   */
  private final float[][] tupleArray;
  private int              dim  = 1;

  public TupleOfFloatDataArray(int dim) {
    nbData = 0;
    this.dim = dim;
    // dim columns of 40960 floats each; with dim 2, for instance, two columns of that length.
    tupleArray = new float[dim][ DEFAULTSIZE];
  }

  public TupleOfFloatDataArray(int dim, int maxNbVolume) {
    nbData = 0;
    this.dim = dim;
    tupleArray = new float[dim][maxNbVolume];
  }

  public TupleOfFloatDataArray(float[][] newArray) {
    tupleArray = newArray;
    dim = newArray.length;
    // The first column decides nbData and currentLastIndex; other columns are assumed to be at
    // least as long and are used as given.
    if (newArray[0] != null) {
      nbData = newArray[0].length;
      currentLastIndex = nbData;
    } else {
      nbData = 0;
    }
  }

  @Override
  public void set(int position, float[] dataType) {
    for (int col = 0; col < dim; col++) {
      // Writes component col into column col at position; a shorter input throws after writing
      // earlier columns, and nbData stays as it was.
      tupleArray[col][position] = dataType[col];
    }
    if (position >= currentLastIndex) {
      currentLastIndex = position + 1;
    }
  }  

  @Override
  public float[] get(int position) {
    // A new array of length dim is built on every call, so callers may keep or change it freely.
    float[] returnedTuple = new float[dim];
    for (int col = 0; col < returnedTuple.length; col++) {
      returnedTuple[col] = tupleArray[col][position];
    }
    return returnedTuple;
  }

  @Override
  public void add(float[] dataType) {
    // Only column 0's length is checked, since extendArraySize keeps all columns the same size.
    if (currentLastIndex > tupleArray[0].length - 1) {
      extendArraySize(tupleArray[0].length + DEFAULTSIZE);
    }
    for (int col = 0; col < dim; col++) {
      tupleArray[col][currentLastIndex] = dataType[col];
    }
    currentLastIndex++;
    nbData++;
  }

  @Override
  public void extendArraySize(int newsdataSize) {
    for (int col = 0; col < dim; col++) {
      // Each column's full length is copied, so newsdataSize must be at least that length.
      float[] tmpArray = new float[newsdataSize];
      System.arraycopy(tupleArray[col], 0, tmpArray, 0,
          tupleArray[col].length);
      tupleArray[col] = tmpArray;
    }
  }

  @Override
  public void packArray() {
    for (int col = 0; col < dim; col++) {
      // After packing, capacity equals nbData in every column.
      float[] tmpArray = new float[nbData];
      System.arraycopy(tupleArray[col], 0, tmpArray, 0, nbData);
      tupleArray[col] = tmpArray;
    }
  }

  @Override
  public int getArraySize() {
    return tupleArray[0].length;
  }

  @Override
  public int getNbData() {
    return nbData;
  }

  @Override
  public int getDataDimension() {
    return dim;
  }

  @Override
  public DataType getDataType() {
    return DataType.FLOAT;
  }
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + dim;
    // Mixes dim with a deep hash of all columns, spare slots included.
    result = prime * result + Arrays.deepHashCode(tupleArray);
    return result;
  }
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TupleOfFloatDataArray other = (TupleOfFloatDataArray) obj;
    if (dim != other.dim)
      return false;
    if (!Arrays.deepEquals(tupleArray, other.tupleArray))
      return false;
    return true;
  }
}
