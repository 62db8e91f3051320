/*
 * Groups polyhedra of a mesh in a mask built with MeshType.POLYHEDRON. The base class keeps only
 * ids, and the iterator walks the id array from index zero, resolving each id through the mesh.
 */
package com.elnetec.penelope.mesh.mask;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;

import java.util.Iterator;

public class PolyhedronMeshMask extends AbstractMeshMask<Polyhedron> {

	public PolyhedronMeshMask(int id, Mesh mesh) {
		super(id, mesh, MeshType.POLYHEDRON);
	}

	public PolyhedronMeshMask(int id, String name, String description, Mesh mesh) {
		super(id, name, description, mesh, MeshType.POLYHEDRON);
	}

	public void addMeshElementId(int elementIdToAdd) {
		addIdToMeshElementsList(elementIdToAdd);
	}

	public Iterator<Polyhedron> getMeshElementIterator() {
		return new Iterator<Polyhedron>() {
			int currentIndex = 0;
			// The array is taken once when the iterator is created. For an empty mask, hasNext is
			// false straight away.
			int[] meshElementIds = getMeshElementIds();

			public boolean hasNext() {
				return currentIndex < meshElementIds.length;
			}

			public Polyhedron next() {
				Polyhedron polyhedron = getMesh().getPolyhedronById(meshElementIds[currentIndex]);
				currentIndex++;
				return polyhedron;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}
}
