package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Edges when we want to iterate on
 * Vertices Ids.
 * 
 */
public class SingleEdgeIteratorFromVertexIds implements Iterator<Edge> {

	private final Mesh mesh;
	private int[] vertexIds;
	private int currentPositionInVertexIds;
	private int currentPositionInEdgesOnVertex;
	private Edge currentEdge;
	private List<Edge> currentEdgesOnVertex;
	private Set<Integer> alreadyUsedEdgeIds;
	/**
	 * hasNext only looks for a new edge while this is true. A found edge sets it false and next
	 * sets it back, so repeated hasNext calls keep the same edge.
	 */
	private boolean nextDone = true;

	public SingleEdgeIteratorFromVertexIds(Mesh mesh, int[] vertexIds) {
		this.mesh = mesh;
		this.vertexIds = vertexIds;
		this.alreadyUsedEdgeIds = new TreeSet<>();
		this.currentPositionInVertexIds = 0;
		this.currentPositionInEdgesOnVertex = 0;
		// An empty vertexIds gives an empty edge list, so the first hasNext returns false.
		if (vertexIds.length != 0) {
			int vertexId = vertexIds[0];
			this.currentEdgesOnVertex = this.mesh.getEdgesOnVertex(vertexId);
		} else {
			this.currentEdgesOnVertex = new ArrayList<>();
		}

	}

	@Override
	public boolean hasNext() {
		boolean answer = true;
		boolean stopLoop = false;
		while (!stopLoop) {
			stopLoop = true;

			if (nextDone) {
				// On peut changer d'aréte

				if (currentPositionInVertexIds < vertexIds.length - 1) {
					// On est pas encore à la fin de la liste de vertexIds
					if (currentPositionInEdgesOnVertex == currentEdgesOnVertex.size()) {
						// On a finit les arêtes du vertice courant, on passe au
						// suivant
						currentPositionInVertexIds++;
						int vertexId = vertexIds[currentPositionInVertexIds];
						currentEdgesOnVertex = this.mesh.getEdgesOnVertex(vertexId);
						currentPositionInEdgesOnVertex = 0;
						// The next pass takes the first edge of this vertex, or moves on again
						// when it has none.
						stopLoop = false;
					} else {
						// on passe à l'arête suivante
						currentEdge = currentEdgesOnVertex.get(currentPositionInEdgesOnVertex);
						currentPositionInEdgesOnVertex++;

						stopLoop = checkUnicity();
						if (stopLoop) {
							answer = confirmValidity();
						}
					}

				} else {
					// On est au dernier vertexId
					if (currentPositionInEdgesOnVertex == currentEdgesOnVertex.size()) {
						// On a finit d'itérer sur la loop
						answer = false;
					} else {
						// On a pas finit, on retourne l'arête suivante sur le
						// vertex courant
						currentEdge = currentEdgesOnVertex.get(currentPositionInEdgesOnVertex);
						currentPositionInEdgesOnVertex++;

						stopLoop = checkUnicity();
						if (stopLoop) {
							answer = confirmValidity();
						}
					}
				}

			}
		}
		return answer;
	}

	/**
	 * Check if the current Edge have already been used. If so, the current
	 * Edge is discarded.
	 * 
	 * @return false if it is time to look for the next object because the
	 *         current Edge has already been used.
	 */
	private boolean checkUnicity() {
		boolean stopLoop = true;
		if (currentEdge != null && alreadyUsedEdgeIds.contains(currentEdge.getId())) {
			currentEdge = null;
			stopLoop = false;
		}
		return stopLoop;
	}

	/**
	 * Check if you can set the currentEdge as next.
	 * 
	 * @return result for the hasNext function.
	 */
	private boolean confirmValidity() {
		// The id is recorded only on acceptance, so each edge id is returned once across all
		// vertices.
		boolean answer;
		if (currentEdge != null) {
			alreadyUsedEdgeIds.add(currentEdge.getId());
			nextDone = false;
			answer = true;
		} else {
			nextDone = false;
			answer = false;
		}
		return answer;
	}

	/**
	 * Returns the edge hasNext found and allows the next hasNext to advance. Without a hasNext
	 * call in between, the same edge comes back again.
	 */
	@Override
	public Edge next() {
		nextDone = true;
		return currentEdge;

	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}

	/**
	 * Drops internal references. hasNext reads vertexIds, so the iterator must not be used after
	 * clear.
	 */
	public void clear() {
		vertexIds = null;
		currentEdgesOnVertex.clear();
		currentEdgesOnVertex = null;

		alreadyUsedEdgeIds.clear();
		alreadyUsedEdgeIds = null;
	}
}
