/*
 * Immutable holder for the header of a stored data field: id, name, description, mesh type, mask
 * location and preferred VTK mesh type. DatafieldReader.readMetaData fills it from the file's
 * global attributes without loading the data array, and the getters only read the values back.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import java.net.URI;

public class DataFieldMetaData {
	
	private final int dataFieldId;
	
	
	private final String dataFieldName;
	
	
	private final String dataFieldDescription;
	
	
	/**
	 * Raw attribute text: readMetaData passes it on without checking it against MeshType, unlike
	 * readDataField.
	 */
	private final String meshType;
	
	
	/**
	 * Already resolved against the field file's folder when isRelative is "true", then normalized,
	 * so it can be opened directly.
	 */
	private final URI meshMaskNormalizedURI;
	
	
	/**
	 * Also raw text, kept as a String here, while readDataField turns the same attribute into a
	 * MeshType.
	 */
	private final String vtkVisualizationPreference;

	
	
	public DataFieldMetaData(
			int dataFieldId, 
			String dataFieldName,
			String dataFieldDescription,
			String meshType,
			URI meshMaskNormalizedURI,
			String vtkVisualizationPreference) {
		super();
		this.dataFieldId = dataFieldId;
		this.dataFieldName = dataFieldName;
		this.dataFieldDescription = dataFieldDescription;
		this.meshType = meshType;
		this.meshMaskNormalizedURI = meshMaskNormalizedURI;
		this.vtkVisualizationPreference = vtkVisualizationPreference;
	}


	/**
	 * @return the dataFieldId
	 */
	public int getDataFieldId() {
		return this.dataFieldId;
	}


	/**
	 * @return the dataFieldName
	 */
	public String getDataFieldName() {
		return this.dataFieldName;
	}


	/**
	 * @return the dataFieldDescription
	 */
	public String getDataFieldDescription() {
		return this.dataFieldDescription;
	}


	/**
	 * @return the meshType
	 */
	public String getMeshType() {
		return this.meshType;
	}


	/**
	 * @return the meshMaskNormalizedURI
	 */
	public URI getMeshMaskNormalizedURI() {
		return this.meshMaskNormalizedURI;
	}


	/**
	 * @return the vtkVisualizationPreference
	 */
	public String getVtkVisualizationPreference() {
		return this.vtkVisualizationPreference;
	}

}
