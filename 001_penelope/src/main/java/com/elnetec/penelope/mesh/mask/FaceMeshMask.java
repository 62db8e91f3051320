/*
 * Gathers faces of a mesh into a mask by id. Ids go to the inherited list, and iteration resolves
 * them lazily through the mesh, one face per call to next.
 */
package com.elnetec.penelope.mesh.mask;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;

public class FaceMeshMask extends AbstractMeshMask<Face> {

	public FaceMeshMask(int id, Mesh mesh) {
		super(id, mesh, MeshType.FACE);
	}

	public FaceMeshMask(int id, String name, String description, Mesh mesh) {
		super(id, name, description, mesh, MeshType.FACE);
	}

	public void addMeshElementId(int elementIdToAdd) {
		addIdToMeshElementsList(elementIdToAdd);
	}

	public Iterator<Face> getMeshElementIterator() {
		return new Iterator<Face>() {
			int currentIndex = 0;
			int[] meshElementIds = getMeshElementIds();

			public boolean hasNext() {
				return currentIndex < meshElementIds.length;
			}

			public Face next() {
				// The face is looked up by id at each call, so the iterator yields whatever the
				// mesh holds for that id at that moment.
				Face face = getMesh().getFaceById(meshElementIds[currentIndex]);
				currentIndex++;
				return face;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}

}
