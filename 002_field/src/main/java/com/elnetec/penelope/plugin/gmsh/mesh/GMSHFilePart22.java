package com.elnetec.penelope.plugin.gmsh.mesh;

/**
 * The sections of a GMSH mesh file in format 2.2, each with its start and end tag.
 */
public enum GMSHFilePart22 {
	/** The header: version, file type and data size */
	HEADER_SECTION("$MeshFormat", "$EndMeshFormat"),
	/** The nodes: their count, then one "number x y z" line each */
	NODE_SECTION("$Nodes", "$EndNodes"),
	/** The elements: their count, then one "number type nb-tags tags... nodes..." line each */
	ELEMENT_SECTION("$Elements", "$EndElements");

	private final String startTag;
	private final String endTag;

	GMSHFilePart22(String aStartTag, String aEndTag) {
		startTag = aStartTag;
		endTag = aEndTag;
	}

	/**
	 * @return the line that opens the section
	 */
	public String getStartTag() {
		return startTag;
	}

	/**
	 * @return the line that closes the section
	 */
	public String getEndTag() {
		return endTag;
	}
}
