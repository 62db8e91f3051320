package com.elnetec.penelope.plugin.gmsh.mesh;

import com.elnetec.penelope.mesh.UnstructuredMesh;
import com.elnetec.penelope.mesh.element.Node;
import com.elnetec.penelope.mesh.element.Segment;
import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.element.Triangle;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshBuilder;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.io.FileFormatException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an UnstructuredMesh from a GMSH mesh file. The nodes become the vertices, in file order;
 * 2-node lines become Segments, 3-node triangles Triangles and 4-node tetrahedra Tetrahedra, and
 * the other element types are skipped. The subclasses give the section tags and the layout of an
 * element line of their format.
 */
public abstract class GmshMeshBuilder implements MeshBuilder {

	/**
	 * Number of nodes of the element types read, indexed by GMSH element type: 1 is the 2-node
	 * line, 2 the 3-node triangle, 4 the 4-node tetrahedron; 0 marks a type that is skipped.
	 */
	private static final int[] NB_NODES_BY_TYPE = {0, 2, 3, 0, 4};

	/** The GMSH file to read */
	protected final File meshFile;

	private final String nodeStartTag;
	private final String nodeEndTag;
	private final String elementStartTag;
	private final String elementEndTag;

	/**
	 * @param aMeshFile the GMSH file to read
	 * @param aNodeStartTag the line opening the node section
	 * @param aNodeEndTag the line closing the node section
	 * @param aElementStartTag the line opening the element section
	 * @param aElementEndTag the line closing the element section
	 */
	protected GmshMeshBuilder(File aMeshFile, String aNodeStartTag, String aNodeEndTag, String aElementStartTag,
			String aElementEndTag) {
		meshFile = aMeshFile;
		nodeStartTag = aNodeStartTag;
		nodeEndTag = aNodeEndTag;
		elementStartTag = aElementStartTag;
		elementEndTag = aElementEndTag;
	}

	/**
	 * Returns the position of the first node number in an element line split on blanks.
	 *
	 * @param aFields the fields of the element line
	 * @return the position of the first node number
	 */
	protected abstract int getFirstNodeField(String[] aFields);

	/**
	 * Builds the mesh, then clears its id generators.
	 */
	@Override
	public Mesh buildMeshAndIdReset() throws IOException, FileFormatException {
		Mesh answer = buildMeshNoIdReset();
		answer.clearIdentifiers();
		return answer;
	}

	/**
	 * Builds and finalizes the mesh, keeping its id generators.
	 */
	@Override
	public Mesh buildMeshNoIdReset() throws IOException, FileFormatException {
		List<String> lines = Files.readAllLines(meshFile.toPath(), StandardCharsets.UTF_8);
		Mesh answer = new UnstructuredMesh();
		Map<Integer, Vertex> verticesByNumber = new HashMap<Integer, Vertex>();
		int lineIndex = indexOfSection(lines, nodeStartTag);
		try {
			int nbNodes = Integer.parseInt(lines.get(++lineIndex).trim());
			for (int i = 0; i < nbNodes; i++) {
				String[] fields = lines.get(++lineIndex).trim().split("\\s+");
				Node node = new Node(answer, Double.parseDouble(fields[1]), Double.parseDouble(fields[2]),
						Double.parseDouble(fields[3]));
				answer.addMeshElementAndClearConnectivity(node);
				verticesByNumber.put(Integer.valueOf(fields[0]), node);
			}
			checkEndTag(lines, ++lineIndex, nodeEndTag);

			lineIndex = indexOfSection(lines, elementStartTag);
			int nbElements = Integer.parseInt(lines.get(++lineIndex).trim());
			for (int i = 0; i < nbElements; i++) {
				String[] fields = lines.get(++lineIndex).trim().split("\\s+");
				int type = Integer.parseInt(fields[1]);
				int firstNode = getFirstNodeField(fields);
				Vertex[] vertices = new Vertex[type > 0 && type < NB_NODES_BY_TYPE.length ? NB_NODES_BY_TYPE[type] : 0];
				for (int j = 0; j < vertices.length; j++) {
					vertices[j] = getVertex(verticesByNumber, fields[firstNode + j], lineIndex);
				}
				if (vertices.length == 2) {
					answer.addMeshElementAndClearConnectivity(new Segment(answer, vertices[0], vertices[1]));
				} else if (vertices.length == 3) {
					answer.addMeshElementAndClearConnectivity(new Triangle(answer, vertices[0], vertices[1], vertices[2]));
				} else if (vertices.length == 4) {
					answer.addMeshElementAndClearConnectivity(
							new Tetrahedron(answer, vertices[0], vertices[1], vertices[2], vertices[3]));
				}
			}
			checkEndTag(lines, ++lineIndex, elementEndTag);
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			throw new FileFormatException(meshFile + " line " + (lineIndex + 1) + ": missing or unreadable value", e);
		}
		answer.finalizeMesh();
		return answer;
	}

	/**
	 * @return the index of the line holding aTag
	 * @throws FileFormatException if no line holds it
	 */
	private int indexOfSection(List<String> aLines, String aTag) throws FileFormatException {
		for (int i = 0; i < aLines.size(); i++) {
			if (aLines.get(i).trim().equalsIgnoreCase(aTag)) {
				return i;
			}
		}
		throw new FileFormatException(meshFile + ": section " + aTag + " is missing");
	}

	/**
	 * @throws FileFormatException if the line at aLineIndex is not aTag
	 */
	private void checkEndTag(List<String> aLines, int aLineIndex, String aTag) throws FileFormatException {
		if (!aLines.get(aLineIndex).trim().equalsIgnoreCase(aTag)) {
			throw new FileFormatException(meshFile + " line " + (aLineIndex + 1) + ": " + aTag + " expected");
		}
	}

	/**
	 * @return the vertex read from the node numbered aNodeNumber
	 * @throws FileFormatException if no node has that number
	 */
	private Vertex getVertex(Map<Integer, Vertex> aVerticesByNumber, String aNodeNumber, int aLineIndex)
			throws FileFormatException {
		Vertex answer = aVerticesByNumber.get(Integer.valueOf(aNodeNumber));
		if (answer == null) {
			throw new FileFormatException(meshFile + " line " + (aLineIndex + 1) + ": unknown node " + aNodeNumber);
		}
		return answer;
	}
}
