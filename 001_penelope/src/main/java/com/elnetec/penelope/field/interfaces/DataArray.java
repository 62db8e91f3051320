package com.elnetec.penelope.field.interfaces;

import com.elnetec.penelope.field.data.DataType;

/**
 * Base interface for definition of data arrays of any dimension
 */
public interface DataArray<TypeOfData> {

	/**
	 * @return the current number of data in the dataArray
	 */
	public int getNbData();

	/**
	 * @return size of the dataArray
	 */
	public int getArraySize();

	/**
	 * Returns the data contained at index position
	 *
	 * @param index Index representation of the position looked for.
	 * @return The data at the index position
	 */
	public TypeOfData get(int index);

	/**
	 * Dimension of each datum, separate from how many data the array holds.
	 */
	public int getDataDimension();

	public void add(TypeOfData data);

	public void extendArraySize(int dataSizeToAdd);

	public void set(int index, TypeOfData data);

	public DataType getDataType();

	public void packArray();
}
