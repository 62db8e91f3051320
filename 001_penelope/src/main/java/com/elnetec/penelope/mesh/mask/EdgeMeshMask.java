/*
 * Gathers edges of a mesh into a mask by id. The inherited mask stores the ids, and the iterator
 * turns each id into an Edge by looking it up in the mesh when next is called.
 */
package com.elnetec.penelope.mesh.mask;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;

public class EdgeMeshMask extends AbstractMeshMask<Edge> {

	public EdgeMeshMask(int id, Mesh mesh) {
		super(id, mesh, MeshType.EDGE);
	}

	public EdgeMeshMask(int id, String name, String description, Mesh mesh) {
		super(id, name, description, mesh, MeshType.EDGE);
	}

	public void addMeshElementId(int elementIdToAdd) {
		addIdToMeshElementsList(elementIdToAdd);
	}

	public Iterator<Edge> getMeshElementIterator() {
		return new Iterator<Edge>() {
			int currentIndex = 0;
			int[] meshElementIds = getMeshElementIds();

			public boolean hasNext() {
				return currentIndex < meshElementIds.length;
			}

			public Edge next() {
				// next does not check hasNext, so a call past the last id throws
				// ArrayIndexOutOfBoundsException.
				Edge edge = getMesh().getEdgeById(meshElementIds[currentIndex]);
				currentIndex++;
				return edge;
			}

			public void remove() {
				throw new UnsupportedOperationException("not implementd yet");
			}

		};
	}

}
