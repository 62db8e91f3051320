/*
 * Collects vertices of a mesh in a mask by id. The mesh is kept by the base class so that
 * iteration can resolve each stored id into a Vertex on demand.
 */
package com.elnetec.penelope.mesh.mask;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Iterator;

public class VertexMeshMask extends AbstractMeshMask<Vertex> {

	public VertexMeshMask(int id, Mesh mesh) {
		super(id, mesh, MeshType.VERTEX);
	}

	public VertexMeshMask(int id, String name, String description, Mesh mesh) {
		super(id, name, description, mesh, MeshType.VERTEX);
	}

	public void addMeshElementId(int elementIdToAdd) {
		addIdToMeshElementsList(elementIdToAdd);
	}

	public Iterator<Vertex> getMeshElementIterator() {
		return new Iterator<Vertex>() {
			int currentIndex = 0;
			int[] meshElementIds = getMeshElementIds();

			public boolean hasNext() {
				// hasNext compares the cursor with the array length, so for three ids next
				// succeeds at indexes 0, 1 and 2, and hasNext then returns false.
				return currentIndex < meshElementIds.length;
			}

			public Vertex next() {
				Vertex vertex = getMesh().getVertexById(meshElementIds[currentIndex]);
				currentIndex++;
				return vertex;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}
}
