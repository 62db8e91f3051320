package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.TIntObjectMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Edges when we want to iterate on
 * Edges of a Mesh which contains at least one Polyhedron with a complete
 * mapping Edges <-> Faces.
 * 
 */
public class SingleEdgeIteratorOnMesh implements Iterator<Edge> {

    private final Mesh mesh;
    private Edge currentEdge;
    private final Set<Integer> alreadyUsedEdgeIds;
    private final TIntIterator edgeIdsOfFacesIterator;
    private final Iterator<Edge> edgeMapIterator;
    private final Iterator<Edge> cachedEdgeMapIterator;
    /**
     * hasNext searches only while this is true. A found edge sets it false until next runs, so
     * extra hasNext calls return true for the same edge.
     */
    private boolean nextDone;

    public SingleEdgeIteratorOnMesh(Mesh aMesh, TIntObjectMap<TIntArrayList> aFaceIdsOnEdgeId,
            Map<Integer, Edge> aEdgeMap, Map<Integer, Edge> aCachedEdgeMap) {
        nextDone = true;
        mesh = aMesh;
        currentEdge = null;
        alreadyUsedEdgeIds = new TreeSet<Integer>();
        // Three sources, read in order: edge ids that are keys of the face map, then aEdgeMap,
        // then aCachedEdgeMap. alreadyUsedEdgeIds keeps an edge present in several of them from
        // being returned twice.
        edgeIdsOfFacesIterator = aFaceIdsOnEdgeId.keySet().iterator();
        edgeMapIterator = aEdgeMap.values().iterator();
        cachedEdgeMapIterator = aCachedEdgeMap.values().iterator();
    }

    @Override
    public boolean hasNext() {
        boolean continueLoop = true;
        if (nextDone) {
            // Each pass takes at most one candidate from each source. A duplicate from the first
            // source falls through to the edge maps in the same pass, so the sources can
            // interleave. When no source gives anything, continueLoop stays false and the loop
            // ends.
            while (continueLoop) {
                continueLoop = false;
                // 1. On nous demande l'Edge suivant
                if (edgeIdsOfFacesIterator.hasNext()) {
                    // 2. S'il existe un edgeId connecté à un Polyhedron dans
                    // ce maillage
                    Integer edgeId = edgeIdsOfFacesIterator.next();
                    if (!alreadyUsedEdgeIds.contains(edgeId)) {
                        // 3. Cet edgeId n'a pas encore été utilisé
                        currentEdge = mesh.getEdgeById(edgeId);
                        alreadyUsedEdgeIds.add(edgeId);
                        nextDone = false;
                        continueLoop = false;
                        return true;
                    } else {
                        // 4. Sinon on cherche le suivant
                        continueLoop = true;
                    }
                }
                // 5. S'il n'y a plus d'Edge connecté aux Faces du maillage
                if (edgeMapIterator.hasNext()) {
                    // 6. Il y a d'autres Edge dans le maillage
                    Edge edge = edgeMapIterator.next();
                    if (!alreadyUsedEdgeIds.contains(edge.getId())) {
                        // 7. Cet Edge n'a pas encore été utilisé
                        currentEdge = mesh.getEdgeById(edge.getId());
                        alreadyUsedEdgeIds.add(edge.getId());
                        nextDone = false;
                        continueLoop = false;
                        return true;
                    } else {
                        // 9. Sinon on cherche le suivant
                        continueLoop = true;
                    }
                }
                if (cachedEdgeMapIterator.hasNext()) {
                    // 10. Il y a d'autres Edge en cache dans le maillage
                    Edge edge = cachedEdgeMapIterator.next();
                    if (!alreadyUsedEdgeIds.contains(edge.getId())) {
                        // 11. Cet Edge n'a pas encore été utilisé
                        currentEdge = mesh.getEdgeById(edge.getId());
                        alreadyUsedEdgeIds.add(edge.getId());
                        nextDone = false;
                        continueLoop = false;
                        return true;
                    } else {
                        // 13. Sinon on cherche le suivant
                        continueLoop = true;
                    }
                }
            }

            // 13. Sinon on a finit de parcourir le maillage
            return false;
        }
        // 14. Sinon on attend que le next() soit appelé
        return true;
    }

    /**
     * Returns the edge from the last hasNext and re-enables the search.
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
}
