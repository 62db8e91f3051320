package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class created to return unique mesh elements when we want to iterate on the elements of
 * Vertices Ids: an element on several of the vertices is returned once, in the order first met.
 *
 * @param <T> type of the elements walked
 */
public abstract class SingleElementIteratorFromVertexIds<T extends MeshElement> implements Iterator<T> {

	private final Iterator<T> elementIterator;

	/**
	 * @param aMesh the mesh the vertices belong to
	 * @param aVertexIds ids of the vertices whose elements are walked
	 */
	protected SingleElementIteratorFromVertexIds(Mesh aMesh, int[] aVertexIds) {
		Map<Integer, T> elementsById = new LinkedHashMap<Integer, T>();
		for (int vertexId : aVertexIds) {
			for (T element : getElementsOnVertex(aMesh, vertexId)) {
				if (!elementsById.containsKey(element.getId())) {
					elementsById.put(element.getId(), element);
				}
			}
		}
		elementIterator = elementsById.values().iterator();
	}

	/**
	 * Returns the elements on one vertex; called by the constructor.
	 *
	 * @param aMesh the mesh the vertex belongs to
	 * @param aVertexId id of the vertex
	 * @return the elements on the vertex
	 */
	protected abstract List<T> getElementsOnVertex(Mesh aMesh, int aVertexId);

	@Override
	public boolean hasNext() {
		return elementIterator.hasNext();
	}

	@Override
	public T next() {
		return elementIterator.next();
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
