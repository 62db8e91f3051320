package com.elnetec.penelope.mesh.util;

/**
 * Key for an undirected edge: (a,b) and (b,a) build equal objects.
 */
public class EdgeIdObject {

	/** Smaller of the two node ids */
	private int smallerId;
	/** Larger of the two node ids */
	private int largerId;

	/**
	 * Public constructor. The node ids are reordered so that they are always stored as (smaller,larger)
	 * @param nodeId1 - first node id
	 * @param nodeId2 - second node id
	 */
	public EdgeIdObject(int nodeId1, int nodeId2) {
		// Equal ids take the else branch and both fields get the same value.
		if (nodeId1 < nodeId2) {
			this.smallerId= nodeId1;
			this.largerId= nodeId2;
		} else {
			this.smallerId= nodeId2;
			this.largerId= nodeId1;
		} 
	}

	/**
	 * This method aims at comparing 2 EdgeIdObject
	 * @param obj - the edgeIdObject to compare
	 * @return 0 if the edgeIdObject has the same EdgeId, -1 if this edgeIdObject is "smaller" than the other one, +1 else.
	 */
	public int compare (EdgeIdObject obj) {
		// Orders lexicographically on (smaller, larger). Example: (1,5) comes before (2,3), and
		// (2,3) before (2,4).
		if (this.smallerId == obj.smallerId) {
			if (this.largerId == obj.largerId) {
				return 0;
			} else if (this.largerId < obj.largerId) {
				return -1;
			} else {
				return 1;
			}
		} else if (this.smallerId < obj.smallerId) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * This method aims at knowing whether this edgeIdObject has precise node ids
	 * @param otherSmallerId - the smallerID to compare
	 * @param otherLargerId - the largerId to compare
	 * @return true if this edgeIdObject is the one with the filter parameter
	 */
	public boolean equals(int otherSmallerId, int otherLargerId) {
		// Arguments must already be ordered; for edge (1,5), equals(5,1) is false.
		return this.smallerId == otherSmallerId && this.largerId == otherLargerId;
	}

	/**
	 * This method aims at knowing whether the object provided is equivalent to this EdgeIdObject
	 * @param obj - the object to compare
	 * @return true if the object provided represents to the same edgeId as this EdgeIdObject
	 */
	@Override
	public boolean equals (Object obj) {
		// Null and objects of other types give false.
		if (obj instanceof EdgeIdObject){
			return ((EdgeIdObject)obj).equals(this.smallerId, this.largerId);
		} else {
			return false;
		}
	}

}
