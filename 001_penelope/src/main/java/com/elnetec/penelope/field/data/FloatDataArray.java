/*
 * Stores floats in a primitive array with the same growth rule as the other scalar arrays: add
 * appends at currentLastIndex and, when full, enlarges by DEFAULTSIZE. set writes within capacity
 * and only moves currentLastIndex, leaving nbData alone. contains searches the filled range, and
 * packArray shrinks storage to nbData. Here extendArraySize refuses sizes that would not enlarge
 * the storage.
 */
package com.elnetec.penelope.field.data;

import java.util.Arrays;
import java.util.List;

public class FloatDataArray extends AbstractDataArray<Float> {

  private float[] data;

  /**
   * Creates a new object
   */
  public FloatDataArray() {
    nbData = 0;
    data = new float[DEFAULTSIZE];
  };
  /**
   * @param size
   */
  public FloatDataArray(int size) {
    nbData = 0;
    data = new float[size];
  }

  public FloatDataArray(List<Float> data) {
    this.nbData = data.size();
    this.currentLastIndex = data.size();
    this.data = new float[data.size()];
    for (int i = 0; i < data.size(); i++) {
      this.data[i] = data.get(i);
    }
  }

  /**
   * The caller's array is used as storage without copying, so writes through either reference are
   * seen by both until a resize replaces it.
   */
  public FloatDataArray(float[] data2) {
    this.data = data2;
    nbData = data2.length;
    currentLastIndex = data2.length;
  }

  @Override
  public void set(int position, Float dataType) throws IndexOutOfBoundsException {
    // An index beyond capacity throws before currentLastIndex is touched.
    data[position] = dataType.floatValue();
    
    if (position >= currentLastIndex){
      currentLastIndex = position + 1;
    }

  }
  
  public boolean contains(float f) {
    // Scans indices below currentLastIndex, so slots written by set count and spare capacity does
    // not; == means NaN is never found and 0.0f matches -0.0f.
    for (int i=0; i<currentLastIndex; i++) {
      if (data[i] == f ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Float get(int position) throws IndexOutOfBoundsException {
    return data[position];
  }

  public float getAsSimpleFloat(int position) throws IndexOutOfBoundsException {
    return data[position];
   } 
  
  @Override
  public void add(Float dataType) {
    // With a packed array of length 0, the first add grows it to 40960 slots before writing index
    // 0.
    if (currentLastIndex > data.length - 1) {
      extendArraySize(this.data.length + DEFAULTSIZE);
    }
    data[currentLastIndex] = dataType.floatValue();
    currentLastIndex++;
    nbData++;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#extendArraySize(int)
   */
  @Override
  public void extendArraySize(int newSize) {
    // Prints a line to standard output on every call, including ignored ones.
    System.out.println("In extendArraySize");
    
    // Sizes not above the current capacity return early, so existing values are never truncated.
    if (newSize <= data.length) return;
    float[] tmpArray = new float[newSize];
    // allocate a new Array of new size
    System.arraycopy(data, 0, tmpArray, 0, data.length);
    data = tmpArray;
  }

  @Override
  public void packArray() {
    // Copies the first nbData values into an exact-size array; later adds grow it again.
    float[] tmpArray = new float[nbData];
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
    FloatDataArray other = (FloatDataArray) obj;
    // Compares full backing arrays, so equal contents with different capacities compare unequal.
    if (!Arrays.equals(data, other.data))
      return false;
    return true;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataType()
   */
  @Override
  public DataType getDataType() {
    return DataType.FLOAT;
  }
}
