/*
 * Immutable holder for a mesh mask's id, name, description and the URI of its mesh, set once in
 * the constructor and read back through getters.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import java.net.URI;

public class MeshMaskMetaData {
	
	private final int meshMaskId;
	
	
	private final String meshMaskName;
	
	
	private final String meshMaskDescription;
	
	
	/**
	 * Stored exactly as passed in; the constructor does not normalize it.
	 */
	private final URI meshNormalizedURI;

	
	
	public MeshMaskMetaData(int meshMaskId, String meshMaskName, String meshMaskDescription, URI meshNormalizedURI) {
		this.meshMaskId = meshMaskId;
		this.meshMaskName = meshMaskName;
		this.meshMaskDescription = meshMaskDescription;
		this.meshNormalizedURI = meshNormalizedURI;
	}


	/**
	 * @return the meshMaskId
	 */
	public int getMeshMaskId() {
		return this.meshMaskId;
	}


	/**
	 * @return the meshMaskName
	 */
	public String getMeshMaskName() {
		return this.meshMaskName;
	}


	/**
	 * @return the meshMaskDescription
	 */
	public String getMeshMaskDescription() {
		return this.meshMaskDescription;
	}


	/**
	 * @return the meshNormalizedURI
	 */
	public URI getMeshNormalizedURI() {
		return this.meshNormalizedURI;
	}

}
