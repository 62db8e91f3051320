package com.elnetec.penelope.plugin.gmsh.mesh;

import java.io.File;

/**
 * Reads a GMSH mesh file in format 1.0.
 */
public class GmshMeshBuilder10 extends GmshMeshBuilder {

	/**
	 * @param aMeshFile the GMSH 1.0 file to read
	 */
	public GmshMeshBuilder10(File aMeshFile) {
		super(aMeshFile, GMSHFilePart10.NODE_SECTION.getStartTag(), GMSHFilePart10.NODE_SECTION.getEndTag(),
				GMSHFilePart10.ELEMENT_SECTION.getStartTag(), GMSHFilePart10.ELEMENT_SECTION.getEndTag());
	}

	/**
	 * An element line reads "number type reg-phys reg-elem nb-nodes nodes...".
	 */
	@Override
	protected int getFirstNodeField(String[] aFields) {
		return 5;
	}
}
