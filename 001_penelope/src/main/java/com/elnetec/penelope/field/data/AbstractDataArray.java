package com.elnetec.penelope.field.data;

import com.elnetec.penelope.field.interfaces.DataArray;

public abstract class AbstractDataArray<TypeOfData> implements DataArray<TypeOfData> {

  /**
   * Initial capacity used by the default constructors, and the step by which add grows a full
   * array, e.g. 40960 to 81920.
   */
  public static final int DEFAULTSIZE = 40960;
  /** Next index add writes to, one past the last index filled in array **/
  protected int           currentLastIndex = 0;
  /**
   * Number of stored values; add keeps it in step, and it may be smaller than the capacity.
   */
  protected int           nbData          = 0;

  /**
   * Get actual number of data in the array
   * 
   * @return nbData.
   */
  public int getNbData() {
    return nbData;
  }

  /**
   * Get the array size
   * 
   * @return arraySize.
   */
  public int getArraySize() {
    return 0;
  }

  public int getLastIndex() {
    return currentLastIndex;
  }

  public String toString() {
    return "nbData: " + this.nbData + "/dimension: "
        + this.getDataDimension();
  }
}
