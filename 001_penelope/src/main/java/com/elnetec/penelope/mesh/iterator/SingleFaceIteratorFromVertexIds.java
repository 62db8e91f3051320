package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.List;

/**
 * Utility class created to return unique Faces when we want to iterate on the faces of
 * Vertices Ids: a face on several of the vertices is returned once.
 */
public class SingleFaceIteratorFromVertexIds extends SingleElementIteratorFromVertexIds<Face> {

	/**
	 * @param aMesh the mesh the vertices belong to
	 * @param aVertexIds ids of the vertices whose faces are walked
	 */
	public SingleFaceIteratorFromVertexIds(Mesh aMesh, int[] aVertexIds) {
		super(aMesh, aVertexIds);
	}

	@Override
	protected List<Face> getElementsOnVertex(Mesh aMesh, int aVertexId) {
		return aMesh.getFacesOnVertex(aVertexId);
	}
}
