package com.elnetec.penelope.mesh.mask;

import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Identifiable;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;

import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the mesh masks: the ids of the masked elements, kept in insertion order, the mesh they
 * belong to and the data fields attached to the mask.
 *
 * @param <T> type of mesh element the mask holds
 */
public abstract class AbstractMeshMask<T extends MeshElement> implements MeshMask<T> {

	/** ID of the mask */
	private int id;

	/** Name of the mask, never null */
	private String name = "";

	/** Short description of the mask, never null */
	private String description = "";

	/** Mesh whose elements the ids refer to */
	private Mesh mesh;

	/** Kind of mesh element held by the mask */
	private final MeshType meshType;

	/** Ids of the masked elements, in insertion order */
	private final TIntArrayList meshElementIds = new TIntArrayList();

	/** Data fields attached to the mask, each listed once */
	private final List<DataField<?, T>> dataFields = new ArrayList<DataField<?, T>>();

	/**
	 * Builds a mask with an empty name and description.
	 *
	 * @param aId ID of the mask
	 * @param aMesh mesh whose elements the mask holds
	 * @param aMeshType kind of mesh element held by the mask
	 */
	public AbstractMeshMask(int aId, Mesh aMesh, MeshType aMeshType) {
		this(aId, null, null, aMesh, aMeshType);
	}

	/**
	 * Builds a mask; a null name or description is kept as "".
	 *
	 * @param aId ID of the mask
	 * @param aName name of the mask
	 * @param aDescription short description of the mask
	 * @param aMesh mesh whose elements the mask holds
	 * @param aMeshType kind of mesh element held by the mask
	 */
	public AbstractMeshMask(int aId, String aName, String aDescription, Mesh aMesh, MeshType aMeshType) {
		id = aId;
		setName(aName);
		setDescription(aDescription);
		mesh = aMesh;
		meshType = aMeshType;
	}

	/**
	 * Appends an element id at the end of the mask.
	 *
	 * @param aMeshElementId id of the element to add
	 */
	protected void addIdToMeshElementsList(int aMeshElementId) {
		meshElementIds.add(aMeshElementId);
	}

	@Override
	public int[] getMeshElementIds() {
		return meshElementIds.toArray();
	}

	@Override
	public int getNbMeshElements() {
		return meshElementIds.size();
	}

	@Override
	public boolean containsMeshElementId(int aMeshElementId) {
		return meshElementIds.contains(aMeshElementId);
	}

	@Override
	public int indexOfMeshElementId(int aMeshElementId) {
		return meshElementIds.indexOf(aMeshElementId);
	}

	@Override
	public Mesh getMesh() {
		return mesh;
	}

	@Override
	public void setMesh(Mesh aMesh) {
		mesh = aMesh;
	}

	@Override
	public List<DataField<?, T>> getDataFields() {
		return dataFields;
	}

	@Override
	public void addDataField(DataField<?, T> aDataField) {
		if (!dataFields.contains(aDataField)) {
			dataFields.add(aDataField);
		}
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int aId) {
		id = aId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String aName) {
		name = aName == null ? "" : aName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String aDescription) {
		description = aDescription == null ? "" : aDescription;
	}

	@Override
	public MeshType getMeshType() {
		return meshType;
	}

	/**
	 * Returns the id, name, description, mesh type and number of elements, joined with " - ".
	 *
	 * @return the metadata of the mask
	 */
	@Override
	public String getMetaDataAsString() {
		return getId() + " - " + getName() + " - " + getDescription() + " - " + getMeshType() + " - "
				+ getNbMeshElements();
	}

	/**
	 * Orders masks by id, like the other Identifiables.
	 *
	 * @param aOther the Identifiable to compare with
	 * @return the difference between this id and the other id
	 */
	@Override
	public int compareTo(Identifiable aOther) {
		return getId() - aOther.getId();
	}
}
