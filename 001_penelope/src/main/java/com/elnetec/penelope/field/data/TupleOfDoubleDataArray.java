/*
 * Stores fixed-size tuples of doubles column by column: tupleArray[col][row] holds component col
 * of tuple row, so each tuple is spread across dim parallel arrays at the same index. add and set
 * copy the first dim components of the input into those columns, and get gathers them into a fresh
 * array. extendArraySize and packArray resize every column together, which keeps the columns the
 * same length; getArraySize relies on that by measuring column 0.
 */
package com.elnetec.penelope.field.data;

import java.util.Arrays;

/**
 * Array of tuples of double.
 * 
 */
public class TupleOfDoubleDataArray extends AbstractDataArray<double[]> {

  /**
   * The outer reference is final, but extendArraySize and packArray replace the inner column
   * arrays.
   */
  private final double[][] tupleArray;
  private int              dim  = 1;

  public TupleOfDoubleDataArray(int dim) {
    nbData = 0;
    this.dim = dim;
    // Allocates dim columns of 40960 slots each; dim 3 gives three parallel arrays of 40960.
    tupleArray = new double[dim][ DEFAULTSIZE];
  }

  public TupleOfDoubleDataArray(int dim, int maxNbVolume) {
    nbData = 0;
    this.dim = dim;
    tupleArray = new double[dim][maxNbVolume];
  }

  public TupleOfDoubleDataArray(double[][] newArray) {
    tupleArray = newArray;
    dim = newArray.length;
    // nbData comes from the first column's length, and the caller's columns are used without
    // copying; with a null first column both counters stay 0.
    if (newArray[0] != null) {
      nbData = newArray[0].length;
      currentLastIndex = nbData;
    } else {
      nbData = 0;
    }
  }

  @Override
  public int getDataDimension() {
    return dim;
  }

  @Override
  public void set(int position, double[] dataType) {
    for (int col = 0; col < dim; col++) {
      // An input shorter than dim throws partway, leaving earlier columns already written; extra
      // components are ignored. nbData is not changed by set.
      tupleArray[col][position] = dataType[col];
    }
    if (position >= currentLastIndex) {
      currentLastIndex = position + 1;
    }
  } 

  @Override
  public double[] get(int position) {
    // Returns a copy, so changing the returned tuple leaves the stored values untouched.
    double[] returnedTuple = new double[dim];
    for (int col = 0; col < returnedTuple.length; col++) {
      returnedTuple[col] = tupleArray[col][position];
    }
    return returnedTuple;
  }

  @Override
  public void add(double[] dataType) {
    // Capacity is read from column 0; when full, every column grows by 40960.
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
      double[] tmpArray = new double[newsdataSize];
      System.arraycopy(tupleArray[col], 0, tmpArray, 0,
          tupleArray[col].length);
      tupleArray[col] = tmpArray;
    }
  }

  @Override
  public void packArray() {
    for (int col = 0; col < dim; col++) {
      // Each column shrinks to nbData, dropping anything past it.
      double[] tmpArray = new double[nbData];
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
  public DataType getDataType() {
    // Reports DOUBLE like the scalar double array; getDataDimension distinguishes tuples.
    return DataType.DOUBLE;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + dim;
    // deepHashCode covers every slot of every column, spare capacity included, consistent with
    // deepEquals in equals.
    result = prime * result + Arrays.deepHashCode(tupleArray);
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TupleOfDoubleDataArray other = (TupleOfDoubleDataArray) obj;
    if (dim != other.dim)
      return false;
    if (!Arrays.deepEquals(tupleArray, other.tupleArray))
      return false;
    return true;
  }
}
