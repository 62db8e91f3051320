package com.elnetec.penelope.mesh.interfaces;

import com.elnetec.penelope.field.interfaces.DataField;

import java.util.Iterator;
import java.util.List;

/**
 * Interface for MeshMasks. MeshMasks are a collection of data which can be attached to a
 * Mesh.
 * 
 */
public interface MeshMask<MeshElementType extends MeshElement> extends Field {

	/**
	 * Ids only; getMeshElementIterator turns them into elements of the mesh set with setMesh.
	 */
	public int[] getMeshElementIds();

	public List<DataField<?, MeshElementType>> getDataFields();

	public void addMeshElementId(int meshElementId);

	public void addDataField(DataField<?, MeshElementType> dataField);

	public boolean containsMeshElementId(int aMeshElementId);

	/**
	 * Position of the id in getMeshElementIds; containsMeshElementId answers the membership
	 * question alone.
	 */
	public int indexOfMeshElementId(int aMeshElementId);

	public Mesh getMesh();

	public Iterator<MeshElementType> getMeshElementIterator();

	public void setMesh(Mesh mesh);
}
