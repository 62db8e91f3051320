package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Vertices when we want to iterate on the vertices of
 * edges, faces or polyhedra: a vertex shared by several elements is returned once.
 */
public class SingleVertexIterator implements Iterator<Vertex> {

	private final Iterator<? extends Edge> elementIterator;
	private final Set<Integer> alreadyUsedVertexIds = new TreeSet<Integer>();
	private Vertex[] currentVertices = new Vertex[0];
	private int vertexPosition = 0;
	/** The vertex found by hasNext and not yet returned by next, or null. */
	private Vertex currentVertex;

	/**
	 * @param aElementIterator iterator on the edges, faces or polyhedra whose vertices are walked
	 */
	public SingleVertexIterator(Iterator<? extends Edge> aElementIterator) {
		elementIterator = aElementIterator;
	}

	@Override
	public boolean hasNext() {
		while (currentVertex == null) {
			if (vertexPosition < currentVertices.length) {
				Vertex vertex = currentVertices[vertexPosition++];
				if (alreadyUsedVertexIds.add(vertex.getId())) {
					currentVertex = vertex;
				}
			} else if (elementIterator.hasNext()) {
				currentVertices = elementIterator.next().getVertices();
				vertexPosition = 0;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public Vertex next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Vertex answer = currentVertex;
		currentVertex = null;
		return answer;
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
