/*
 * Flattens the edge-id arrays of a list of faces into one stream of Integer ids, face by face in
 * list order. An edge shared by two faces is returned once for each face.
 */
package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Face;

import java.util.Iterator;
import java.util.List;

public class BasicEdgeIdsIterator implements Iterator<Integer> {

	private final List<? extends Face> meshElementList;
	private int meshElementIndex;
	private int edgeIndex;

	public BasicEdgeIdsIterator(List<? extends Face> aMeshElementList) {
		meshElementList = aMeshElementList;
		meshElementIndex = 0;
		edgeIndex = 0;
	}

	@Override
	public boolean hasNext() {
		boolean answer = false;
		// Ends only when every face in the list has been consumed.
		if (meshElementIndex != meshElementList.size()) {
			answer = true;
		}
		return answer;
	}

	@Override
	public Integer next() {
		Face meshElement = meshElementList.get(meshElementIndex);
		int[] edgeIds = meshElement.getEdgeIds();
		int answer = edgeIds[edgeIndex];
		// The index moves within the face until its last edge at nbEdges-1. For example, a 3-edge
		// face yields positions 0, 1 and 2, then the next face starts at 0.
		if (edgeIndex != meshElement.getNbEdges() - 1) {
			// Il reste des arêtes dans le MeshElement courant
			edgeIndex++;
		} else {
			// Il faut passer au MeshElement suivant
			meshElementIndex++;
			edgeIndex = 0;
		}
		return answer;
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
