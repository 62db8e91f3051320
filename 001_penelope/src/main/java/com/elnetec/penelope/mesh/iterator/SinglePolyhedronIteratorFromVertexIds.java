package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class created to return unique Polyhedra when we want to iterate on the polyhedra of
 * Vertices Ids: a polyhedron on several of the vertices is returned once.
 */
public class SinglePolyhedronIteratorFromVertexIds implements Iterator<Polyhedron> {

	private final Iterator<Polyhedron> polyhedronIterator;

	/**
	 * @param aMesh the mesh the vertices belong to
	 * @param aVertexIds ids of the vertices whose polyhedra are walked
	 */
	public SinglePolyhedronIteratorFromVertexIds(Mesh aMesh, int[] aVertexIds) {
		Map<Integer, Polyhedron> polyhedraById = new LinkedHashMap<Integer, Polyhedron>();
		for (int vertexId : aVertexIds) {
			for (Polyhedron polyhedron : aMesh.getPolyhedraOnVertex(vertexId)) {
				if (!polyhedraById.containsKey(polyhedron.getId())) {
					polyhedraById.put(polyhedron.getId(), polyhedron);
				}
			}
		}
		polyhedronIterator = polyhedraById.values().iterator();
	}

	@Override
	public boolean hasNext() {
		return polyhedronIterator.hasNext();
	}

	@Override
	public Polyhedron next() {
		return polyhedronIterator.next();
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
