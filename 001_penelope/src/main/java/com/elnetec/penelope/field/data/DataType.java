package com.elnetec.penelope.field.data;

/**
 * Enumeration of the available types of data in the framework.
 * 
 * @see DataArray
 */
public enum DataType {
  /**
   * Tuple arrays report their element type, e.g. DOUBLE, not a tuple kind.
   */
  BOOLEAN, INT, LONG, FLOAT, DOUBLE, STRING, OBJECT;
}
