/*
 * Stores doubles in a primitive array that grows by DEFAULTSIZE slots whenever add reaches its
 * end. add writes at currentLastIndex and raises both that index and nbData. set writes at any
 * index within capacity and only moves currentLastIndex forward. packArray trims capacity down to
 * nbData, and extendArraySize is the growth step add relies on. Equality and hashing look at the
 * whole backing array, unused capacity included.
 */
package com.elnetec.penelope.field.data;

import java.util.Arrays;
import java.util.List;

public class DoubleDataArray extends AbstractDataArray<Double> {

  private double[] data;;

  /**
   * Creates a new object
   */
  public DoubleDataArray() {
    // Starts with 40960 empty slots; nbData and currentLastIndex keep their inherited zero.
    data = new double[AbstractDataArray.DEFAULTSIZE];
  };

  /**
   * @param size
   */
  public DoubleDataArray(int size) {
    nbData = 0;
    data = new double[size];
  }
 
  /**
   * The given array becomes the storage itself, not a copy, and counts as full, so the next add
   * grows it before writing.
   */
  public DoubleDataArray(double[] data) {
    this.nbData = data.length;
    this.currentLastIndex = data.length;
    this.data = data;
  }

  public DoubleDataArray(List<Double> data) {
    this.nbData = data.size();
    this.currentLastIndex = data.size();
    this.data = new double[data.size()];
    for (int i = 0; i < data.size(); i++) {
      this.data[i] = data.get(i);
    }
  }

  @Override
  public void set(int position, Double dataType)
      throws IndexOutOfBoundsException {
    // An index past capacity throws here before any counter moves; set never changes nbData.
    data[position] = dataType.doubleValue();
    
    if (position >= currentLastIndex){
      currentLastIndex = position + 1;
    }

  }

  @Override
  public Double get(int position) throws IndexOutOfBoundsException {
    return data[position];
  }

  public double getAsSimpleDouble(int position) throws IndexOutOfBoundsException {
    return data[position];
  }

  @Override
  public void add(Double dataType) {
    // Growth happens only when the next slot equals the capacity; for example, with capacity 10
    // the eleventh add grows storage to 40970 before writing index 10.
    if (currentLastIndex > data.length - 1) {
      extendArraySize(data.length + DEFAULTSIZE);
    }
    data[currentLastIndex] = dataType.doubleValue();
    currentLastIndex++;
    nbData++;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#extendArraySize(int)
   */
  @Override
  public void extendArraySize(int newSize) {
    double[] tmpArray = new double[newSize];
    // allocate a new Array of new size
    System.arraycopy(data, 0, tmpArray, 0, data.length);
    data = tmpArray;
  }

  @Override
  public void packArray() {
    // Keeps only the first nbData slots, so getArraySize equals getNbData afterwards.
    double[] tmpArray = new double[nbData];
    System.arraycopy(data, 0, tmpArray, 0, nbData);
    data = tmpArray;
  }
  
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getNbData()
   */
  @Override
  public int getNbData() {
    return nbData;
  }
  
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getArraySize()
   */
  @Override
  public int getArraySize() {
    return data.length;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataDimension()
   */
  @Override
  public int getDataDimension() {
    return 0;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(data);
    return result;
  }

  /* (non-Javadoc)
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
    DoubleDataArray other = (DoubleDataArray) obj;
    // Unused capacity takes part, so two arrays holding the same values with different capacities
    // are unequal.
    if (!Arrays.equals(data, other.data))
      return false;
    return true;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataType()
   */
  @Override
  public DataType getDataType() {
    return DataType.DOUBLE;
  }
}
