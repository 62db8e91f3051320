package com.elnetec.penelope.plugin.gmsh.mesh;

/**
 * The sections of a GMSH mesh file in format 1.0, each with its start and end tag.
 */
public enum GMSHFilePart10 {
	/** The nodes: their count, then one "number x y z" line each */
	NODE_SECTION("$NOD", "$ENDNOD"),
	/** The elements: their count, then one "number type reg-phys reg-elem nb-nodes nodes..." line each */
	ELEMENT_SECTION("$ELM", "$ENDELM");

	private final String startTag;
	private final String endTag;

	GMSHFilePart10(String aStartTag, String aEndTag) {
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
