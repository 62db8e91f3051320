package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Faces when we want to iterate on Faces of a Mesh: the
 * face ids keyed in the polyhedra map first, then the stored faces, then the cached faces, each
 * face once.
 */
public class SingleFaceIteratorOnMesh implements Iterator<Face> {

    private final Mesh mesh;
    private final TIntIterator faceIdsOfPolyhedraIterator;
    private final Iterator<Face> faceMapIterator;
    private final Iterator<Face> cachedFaceMapIterator;
    private final Set<Integer> alreadyUsedFaceIds = new TreeSet<Integer>();
    /** The face found by hasNext and not yet returned by next, or null. */
    private Face currentFace;

    /**
     * @param aMesh the mesh the faces are looked up in
     * @param aPolyhedraOnFaceId polyhedra of the mesh keyed by face id
     * @param aFaceMap faces stored in the mesh, by id
     * @param aCachedFaceMap faces cached by the mesh, by id
     */
    public SingleFaceIteratorOnMesh(Mesh aMesh, TIntObjectHashMap<List<Polyhedron>> aPolyhedraOnFaceId,
            Map<Integer, Face> aFaceMap, Map<Integer, Face> aCachedFaceMap) {
        mesh = aMesh;
        faceIdsOfPolyhedraIterator = aPolyhedraOnFaceId.keySet().iterator();
        faceMapIterator = aFaceMap.values().iterator();
        cachedFaceMapIterator = aCachedFaceMap.values().iterator();
    }

    @Override
    public boolean hasNext() {
        while (currentFace == null) {
            int faceId;
            if (faceIdsOfPolyhedraIterator.hasNext()) {
                faceId = faceIdsOfPolyhedraIterator.next();
            } else if (faceMapIterator.hasNext()) {
                faceId = faceMapIterator.next().getId();
            } else if (cachedFaceMapIterator.hasNext()) {
                faceId = cachedFaceMapIterator.next().getId();
            } else {
                return false;
            }
            if (alreadyUsedFaceIds.add(faceId)) {
                currentFace = mesh.getFaceById(faceId);
            }
        }
        return true;
    }

    @Override
    public Face next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Face answer = currentFace;
        currentFace = null;
        return answer;
    }

    @Override
    public void remove() {
        throw new RuntimeException("Not implemented");
    }
}
