/*
 * Implements DataArray for objects without holding any storage. Every query returns zero or null,
 * every mutator returns without effect, and only getDataType carries information, reporting
 * OBJECT.
 */
package com.elnetec.penelope.field.data;

import com.elnetec.penelope.field.interfaces.DataArray;

/**
 * Does not extend AbstractDataArray, so it has no DEFAULTSIZE growth, no counters and no inherited
 * toString.
 */
public class ObjectDataArray implements DataArray<Object> {

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getNbData()
   */
  @Override
  public int getNbData() {
    // Always reports zero values, whatever add was called with.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getArraySize()
   */
  @Override
  public int getArraySize() {
    // No backing array exists, so capacity is always zero.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#get(int)
   */
  @Override
  public Object get(int position) {
    // Returns null for any position, including negative ones, instead of throwing.
    return null;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataDimension()
   */
  @Override
  public int getDataDimension() {
    // Dimension zero matches the scalar arrays.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#add(java.lang.Object)
   */
  @Override
  public void add(Object dataType) {
    
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#extendArraySize(int)
   */
  @Override
  public void extendArraySize(int newsdataSize) {
    
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#set(int, java.lang.Object)
   */
  @Override
  public void set(int position, Object dataType) {
    
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#getDataType()
   */
  @Override
  public DataType getDataType() {
    // OBJECT is the only DataType value returned here.
    return DataType.OBJECT;
  }

  /* (non-Javadoc)
   * @see com.elnetec.penelope.field.interfaces.DataArray#packArray()
   */
  @Override
  public void packArray() {
    
  }
}
