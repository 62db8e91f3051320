package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class created to return unique Faces when we want to iterate on the faces of
 * Vertices Ids: a face on several of the vertices is returned once.
 */
public class SingleFaceIteratorFromVertexIds implements Iterator<Face> {

	private final Iterator<Face> faceIterator;

	/**
	 * @param aMesh the mesh the vertices belong to
	 * @param aVertexIds ids of the vertices whose faces are walked
	 */
	public SingleFaceIteratorFromVertexIds(Mesh aMesh, int[] aVertexIds) {
		Map<Integer, Face> facesById = new LinkedHashMap<Integer, Face>();
		for (int vertexId : aVertexIds) {
			for (Face face : aMesh.getFacesOnVertex(vertexId)) {
				if (!facesById.containsKey(face.getId())) {
					facesById.put(face.getId(), face);
				}
			}
		}
		faceIterator = facesById.values().iterator();
	}

	@Override
	public boolean hasNext() {
		return faceIterator.hasNext();
	}

	@Override
	public Face next() {
		return faceIterator.next();
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
