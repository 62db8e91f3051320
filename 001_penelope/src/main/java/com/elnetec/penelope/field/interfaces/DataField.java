package com.elnetec.penelope.field.interfaces;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Field;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Unit;

/**
 * Defines an interface for data field that will hold data array based on a mesh element type
 * 
 * This can be either on the classic point position, or on f.ex. the iso barycentre of faces or
 * cells. "On" term means that the data field must be in a one-to-one correspondance with either
 * element type.
 * 
 * @param <DataType> The type of data that will compose the field
 * @param <MeshElementType> The type of element that index the field data
 */
public interface DataField<DataType, MeshElementType extends MeshElement> extends Field {

	/**
	 * Holds one datum per element of the mesh mask, in the one-to-one correspondence described
	 * above.
	 */
	DataArray<DataType> getDataArray();

	void setDataArray(DataArray<DataType> dataArray);

	/**
	 * Should return the mesh mask associated to the field
	 *
	 * @return MeshMask The mask
	 */
	MeshMask<MeshElementType> getMeshMask();

	/**
	 * Unit of the values held in the data array.
	 */
	void setUnit(Unit unit);

	Unit getUnit();

	/**
	 * Should set the mesh mask associated to the field
	 */
	void setMeshMask(MeshMask<MeshElementType> meshElementArray);

	/**
	 * Gives the prefered output document type when exported towards VTKExporter
	 */
	MeshType getVtkFormatPrefered();

	/**
	 * Indicates the prefered format for a given field when exported towards VTKExporter
	 */
	void setVtkFormatPrefered(MeshType vtkFormatPrefered);

}
