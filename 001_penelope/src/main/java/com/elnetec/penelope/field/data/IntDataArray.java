/*
 * Stores ints in a primitive array that grows by DEFAULTSIZE when add reaches its end. Unlike the
 * double and float versions, set also raises nbData, so the count tracks the highest index written
 * by either add or set. packArray trims to nbData, and hashing and equality cover the whole
 * backing array.
 */
package com.elnetec.penelope.field.data;

import java.util.Arrays;
import java.util.List;

public class IntDataArray extends AbstractDataArray<Integer> {

  private int[] data;

  /**
   * Creates a new object
   */
  public IntDataArray() {
    nbData = 0;
    data = new int[DEFAULTSIZE];
  };

  /**
   * @param size
   */
  public IntDataArray(int size) {
    nbData = 0;
    data = new int[size];
  }


  /**
   * Uses the passed array directly as storage, treating all its slots as filled.
   */
  public IntDataArray(int[] data) {
    this.nbData = data.length;
    this.currentLastIndex = data.length;
    this.data = data;
  }

  public IntDataArray(List<Integer> data) {
    this.nbData = data.size();
    this.currentLastIndex = data.size();
    this.data = new int[data.size()];
    for (int i = 0; i < data.size(); i++) {
      this.data[i] = data.get(i);
    }
  }

  @Override
  public void set(int position, Integer dataType) {
    data[position] = dataType.intValue();
    
    if (position >= currentLastIndex){
      currentLastIndex = position + 1;
    }
    // nbData becomes at least position + 1; for example, set(99, x) on an empty array reports 100
    // values, slots 0 to 98 holding zero, and packArray then keeps all 100.
    nbData = Math.max(position + 1, nbData);
  }
  

  @Override
  public Integer get(int position)  {
    return data[position];
  }
  
  public int getAsSimpleInt(int position)  {
    return data[position];
  }

  @Override
  public void add(Integer dataType) {
    // Triggers only when currentLastIndex equals the capacity, growing by 40960 slots.
    if (currentLastIndex > data.length - 1) {
      extendArraySize(this.data.length + DEFAULTSIZE);
    }
    data[currentLastIndex] = dataType.intValue();
    currentLastIndex++;
    nbData++;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#extendArraySize(int)
   */
  @Override
  public void extendArraySize(int newSize) {
    // newSize must be at least getArraySize, since the copy moves the whole old array and a
    // smaller target makes arraycopy throw.
    int[] tmpArray = new int[newSize];
    // allocate a new Array of new size
    System.arraycopy(data, 0, tmpArray, 0, data.length);
    data = tmpArray;
  }

  @Override
  public void packArray() {
    // Capacity shrinks to exactly nbData, dropping any slots beyond it.
    int[] tmpArray = new int[nbData];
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
    IntDataArray other = (IntDataArray) obj;
    // Spare capacity counts, so arrays with identical values but different lengths differ.
    if (!Arrays.equals(data, other.data))
      return false;
    return true;
  }
  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataType()
   */
  @Override
  public DataType getDataType() {
    return DataType.INT;
  }
}
