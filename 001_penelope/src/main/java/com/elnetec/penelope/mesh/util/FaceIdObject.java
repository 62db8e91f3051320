package com.elnetec.penelope.mesh.util;

import java.util.Arrays;

/**
 * Key for an unordered triplet of vertex ids: (a,b,c) and any of its permutations build equal
 * objects.
 */
public class FaceIdObject {

	/** The three node ids, sorted in increasing order */
	private final int[] sortedIds;

	/**
	 * Public constructor. The node ids are reordered so that they are always stored in increasing
	 * order.
	 * @param nodeId1 - first node id
	 * @param nodeId2 - second node id
	 * @param nodeId3 - third node id
	 */
	public FaceIdObject(int nodeId1, int nodeId2, int nodeId3) {
		this.sortedIds = new int[] {nodeId1, nodeId2, nodeId3};
		Arrays.sort(this.sortedIds);
	}

	/**
	 * This method aims at comparing 2 FaceIdObject, in lexicographic order of their sorted ids
	 * @param obj - the faceIdObject to compare
	 * @return 0 if the faceIdObject has the same ids, -1 if this faceIdObject is "smaller" than the other one, +1 else.
	 */
	public int compare(FaceIdObject obj) {
		for (int i = 0; i < this.sortedIds.length; i++) {
			if (this.sortedIds[i] != obj.sortedIds[i]) {
				return this.sortedIds[i] < obj.sortedIds[i] ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * This method aims at knowing whether the object provided is equivalent to this FaceIdObject
	 * @param obj - the object to compare
	 * @return true if the object provided represents the same face as this FaceIdObject
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof FaceIdObject && compare((FaceIdObject) obj) == 0;
	}

	/**
	 * Hash code consistent with equals: permutations of the same ids give the same value.
	 * @return the hash of the sorted ids
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(this.sortedIds);
	}

}
