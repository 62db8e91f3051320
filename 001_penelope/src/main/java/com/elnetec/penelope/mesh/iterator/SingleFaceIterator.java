/*
 * Yields each face once. It first takes ids from the given BasicFaceIdsIterator and fetches them
 * from the mesh, then falls back to the values of the face map. hasNext advances to the next
 * unseen face and records its id, while next just returns it. Each next therefore needs exactly
 * one preceding hasNext; a second hasNext would skip a face.
 */
package com.elnetec.penelope.mesh.iterator;

import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class created to return unique Faces when we want to iterate on Faces
 * of a Mesh which contains at least one Polyhedron with a mapping Faces <->
 * Edges.
 * 
 */
public class SingleFaceIterator implements Iterator<Face> {

    private final BasicFaceIdsIterator basicFaceIds;
    private final Mesh mesh;
    private final Map<Integer, Face> faceMap;
    private final Iterator<Face> faceIterator;
    private Face currentFace;
    /**
     * Ids already handed out, so a face shared by several polyhedra or present in both sources is
     * returned once.
     */
    private final Set<Integer> alreadyUsedFaceIds;

    public SingleFaceIterator(Mesh aMesh, BasicFaceIdsIterator aBasicFaceIds,
            Map<Integer, Face> aFaceMap) {
        basicFaceIds = aBasicFaceIds;
        mesh = aMesh;
        faceMap = aFaceMap;
        faceIterator = faceMap.values().iterator();
        currentFace = null;
        alreadyUsedFaceIds = new TreeSet<Integer>();
    }

    @Override
    public boolean hasNext() {
        boolean continueLoop = true;
        while (continueLoop) {
            continueLoop = false;
            if (basicFaceIds.hasNext()) {
                Integer faceId = basicFaceIds.next();
                currentFace = mesh.getFaceById(faceId);
            } else {
                if (faceIterator.hasNext()) {
                    currentFace = faceIterator.next();
                } else {
                    // With both sources exhausted the null ends the loop, and hasNext returns
                    // false.
                    currentFace = null;
                }
            }
            // The face was already returned, so the loop looks for another one.
            if (currentFace != null
                    && alreadyUsedFaceIds.contains(currentFace.getId())) {
                continueLoop = true;
            }
        }
        if (currentFace != null) {
            alreadyUsedFaceIds.add(currentFace.getId());
        }
        return currentFace != null;
    }

    @Override
    public Face next() {
        return currentFace;
    }

    @Override
    public void remove() {
        throw new RuntimeException("Not implemented");
    }
}
