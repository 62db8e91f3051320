package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;

import java.util.List;

/**
 * Utility class created to return unique Polyhedra when we want to iterate on the polyhedra of
 * Vertices Ids: a polyhedron on several of the vertices is returned once.
 */
public class SinglePolyhedronIteratorFromVertexIds extends SingleElementIteratorFromVertexIds<Polyhedron> {

	/**
	 * @param aMesh the mesh the vertices belong to
	 * @param aVertexIds ids of the vertices whose polyhedra are walked
	 */
	public SinglePolyhedronIteratorFromVertexIds(Mesh aMesh, int[] aVertexIds) {
		super(aMesh, aVertexIds);
	}

	@Override
	protected List<Polyhedron> getElementsOnVertex(Mesh aMesh, int aVertexId) {
		return aMesh.getPolyhedraOnVertex(aVertexId);
	}
}
