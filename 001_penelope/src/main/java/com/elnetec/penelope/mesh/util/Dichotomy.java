package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.interfaces.Identifiable;

import java.util.Collections;
import java.util.List;

/**
 * This class allows to create a requestable list using the Identifiable ID. The purpose is here to be able
 * to implement a requestable list of vertices, cells, faces, edges ... Improbable case: multiple Identifiable
 * with the same id.
 */
public class Dichotomy {

    /**
     * This method aims at requesting an Identifiable element using its ID. The main information is
     * that the provided list is sorted in place.
     * @param unorderedList - the list to parse. In principle, all elements of this list must have
     * the same type (but it is for information only).
     * @param idToFind - the ID of the Element to return
     * @return the element with this ID, or null if no object has this ID.
     */
    public static <T extends Identifiable> T findIdentifiableById (List<T> unorderedList, int idToFind) {
        // info must be sorted
        Collections.sort(unorderedList);
        // The sort above reorders the caller's list in place; the search below assumes that order
        // is by id.
        return findIdentifiableByIdInOrderedList(unorderedList, idToFind);
    }

    /**
     * This method aims at requesting an Identifiable element using its ID by a binary search. The
     * provided list must already be ordered by ID.
     * @param orderedList - the list to parse. In principle, all elements of this list must have
     * the same type (but it is for information only).
     * @param idToFind - the ID of the Element to return
     * @return the element with this ID, or null if no object has this ID.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Identifiable> T findIdentifiableByIdInOrderedList (List<T> orderedList, int idToFind) {
        // An empty list returns null without probing.
        if (orderedList.isEmpty()) {
            return null;
        } else {
            T identifiableObject = null;
            // maxIndex is exclusive and minIndex inclusive, so the probe index always stays inside
            // the list.
            int maxIndex = orderedList.size();
            int minIndex = 0;
            int lastIndex = -1;
            // Example: a size of 5 gives a first probe at index 2.
            int currentIndex = (maxIndex+minIndex)/2;
            int currentId = -1;

            // Stops on a match or when the midpoint repeats the previous probe. Example: ids
            // [1,3,5] searching 4 probe indices 1, 2, 1, 1 and stop without a match.
            while((currentId = orderedList.get(currentIndex).getId()) != idToFind && lastIndex != currentIndex) {
                lastIndex = currentIndex;
                if (currentId < idToFind) {
                    minIndex = currentIndex;
                } else {
                    maxIndex = currentIndex;
                }
                currentIndex = (maxIndex+minIndex)/2;
            }

            // After a miss, currentId holds the last probed id, so null is returned. With
            // duplicate ids, any one of them may be found.
            if (currentId == idToFind) {
                identifiableObject = (T)orderedList.get(currentIndex);
            }

            return identifiableObject;
        }
    }
}
