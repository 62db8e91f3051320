package com.elnetec.penelope.plugin.gmsh.mesh;

import java.io.File;

/**
 * Reads a GMSH mesh file in format 2.2 (ASCII).
 */
public class GmshMeshBuilder22 extends GmshMeshBuilder {

	/**
	 * @param aMeshFile the GMSH 2.2 file to read
	 */
	public GmshMeshBuilder22(File aMeshFile) {
		super(aMeshFile, GMSHFilePart22.NODE_SECTION.getStartTag(), GMSHFilePart22.NODE_SECTION.getEndTag(),
				GMSHFilePart22.ELEMENT_SECTION.getStartTag(), GMSHFilePart22.ELEMENT_SECTION.getEndTag());
	}

	/**
	 * An element line reads "number type nb-tags tags... nodes...".
	 */
	@Override
	protected int getFirstNodeField(String[] aFields) {
		return 3 + Integer.parseInt(aFields[2]);
	}
}
