/*
 * Yields each edge once from three sources in turn: ids from the given BasicEdgeIdsIterator, then
 * each face of the face map read position by position, then the edge map. hasNext does the
 * searching, skips ids already seen and records the edge it keeps. next only returns that edge and
 * moves the face position, so calls must alternate; a second hasNext without next skips an edge.
 */
package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Edges when we want to iterate on Edges
 * of a Mesh which contains at least one Polyhedron with a mapping Edges <->
 * Faces.
 * 
 */
public class SingleEdgeIterator implements Iterator<Edge> {

	private final BasicEdgeIdsIterator basicEdgeIds;
	private final Mesh mesh;
	private final Iterator<Face> faceIterator;
	private final Iterator<Edge> edgeIterator;
	private Face currentFace;
	private Edge currentEdge;
	private int edgePosition;
	private int nbEdgesInCurrentFace;
	/**
	 * Ids already handed out are shared across all three sources, so an edge found in several of
	 * them is returned once.
	 */
	private final Set<Integer> alreadyUsedEdgeIds;

	public SingleEdgeIterator(Mesh aMesh, BasicEdgeIdsIterator aBasicEdgeIds,
			Map<Integer, Face> aFaceMap, Map<Integer, Edge> aEdgeMap) {
		basicEdgeIds = aBasicEdgeIds;
		mesh = aMesh;
		faceIterator = aFaceMap.values().iterator();
		edgeIterator = aEdgeMap.values().iterator();
		edgePosition = 0;
		nbEdgesInCurrentFace = 0;
		currentFace = null;
		currentEdge = null;
		alreadyUsedEdgeIds = new TreeSet<Integer>();
	}

	@Override
	public boolean hasNext() {
		boolean stopLoop = false;
		while (!stopLoop) {
			stopLoop = true;
			if (basicEdgeIds.hasNext()) {
				Integer edgeId = basicEdgeIds.next();
				currentEdge = mesh.getEdgeById(edgeId);
			} else {
				// The edge map is read only once no face remains and the current face has no
				// positions left.
				if (!faceIterator.hasNext()
						&& edgePosition >= nbEdgesInCurrentFace) {

					if (edgeIterator.hasNext()) {
						currentEdge = edgeIterator.next();
					} else {
						currentEdge = null;
					}
				} else {
					// A new face is taken only when the current one is exhausted, restarting at
					// position 0.
					if (edgePosition >= nbEdgesInCurrentFace) {
						currentFace = faceIterator.next();
						nbEdgesInCurrentFace = currentFace.getNbEdges();
						edgePosition = 0;
					}
					currentEdge = currentFace.getEdgeAt(edgePosition);
				}
			}

			// On a duplicate the loop tries another candidate; in the face phase this also steps
			// past it within the current face.
			if (currentEdge != null
					&& alreadyUsedEdgeIds.contains(currentEdge.getId())) {
				edgePosition++;
				stopLoop = false;
			}
		}

		if (currentEdge != null) {
			alreadyUsedEdgeIds.add(currentEdge.getId());
		}
		return currentEdge != null;
	}

	@Override
	public Edge next() {
		// The position advances only while edges are drawn from the faces.
		if (!basicEdgeIds.hasNext()) {
			if (faceIterator.hasNext()) {
				if (currentFace == null
						|| edgePosition == currentFace.getNbEdges()) {
					edgePosition = 0;
				}
				edgePosition++;
			}
		}
		return currentEdge;
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not implemented");
	}
}
