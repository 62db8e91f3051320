/*
 * Flattens the face-id arrays of a list of polyhedra into one stream of Integer ids, polyhedron by
 * polyhedron in list order. A face shared by two polyhedra is returned once for each of them.
 */
package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Polyhedron;

import java.util.Iterator;
import java.util.List;

public class BasicFaceIdsIterator implements Iterator<Integer> {

	private final List<Polyhedron> polyhedronList;
	private int polyhedronIndex;
	private int faceIndex;

	public BasicFaceIdsIterator(List<Polyhedron> aPolyhedronList) {
		polyhedronList = aPolyhedronList;
		polyhedronIndex = 0;
		faceIndex = 0;
	}

	@Override
	public boolean hasNext() {
		boolean answer = false;
		// Ends only when every polyhedron in the list has been consumed.
		if (polyhedronIndex != polyhedronList.size()) {
			answer = true;
		}
		return answer;
	}

	@Override
	public Integer next() {
		Polyhedron polyhedron = polyhedronList.get(polyhedronIndex);
		int[] faceIds = polyhedron.getFaceIds();
		int answer = faceIds[faceIndex];
		// The index moves within the polyhedron until its last face at nbFaces-1. For example, a
		// 4-face polyhedron yields positions 0 to 3, then the next polyhedron starts at 0.
		if (faceIndex != polyhedron.getNbFaces() - 1) {
			// Il reste des faces dans le Polyhedron courant
			faceIndex++;
		} else {
			// Il faut passer au Polyhedron suivant
			polyhedronIndex++;
			faceIndex = 0;
		}
		return answer;
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
