/*
 * Orders edge keys for EdgeIdentifier's TreeMap by delegating to EdgeIdObject.compare.
 */
package com.elnetec.penelope.mesh.util;

import java.util.Comparator;

public class EdgeIdObjectComparator implements Comparator<EdgeIdObject> {

    @Override
    public int compare(EdgeIdObject o1, EdgeIdObject o2) {
        return o1.compare(o2);
    }
}
