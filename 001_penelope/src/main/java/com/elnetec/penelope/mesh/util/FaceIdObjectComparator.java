/*
 * Orders face keys for FaceIdentifier's TreeMap by delegating to FaceIdObject.compare.
 */
package com.elnetec.penelope.mesh.util;

import java.util.Comparator;

public class FaceIdObjectComparator implements Comparator <FaceIdObject> {

	@Override
	public int compare(FaceIdObject o1, FaceIdObject o2) {
		return o1.compare(o2);
	}

}
