package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.interfaces.Point;

import java.util.Arrays;

/**
 * This class aims at determining the barycentre of a polygon whose nodes' coordinates and weigths are known.
 * 
 */
public class Barycentre {

	/**
	 * Replaced on every computeIsoBaryCenter call, so the initial sixteen entries only matter
	 * until the first call.
	 */
	private static float[] ISO_WEIGHT_ARRAY = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

	/**
	 * Computes the barycentre of the nodes. The weight is considered constant and equal to 1.
	 * @param cellNodes the cell nodes to take into account
	 * @return the 3 coordinates of the barycentre, followed by the sum of the weights
	 */
	public static synchronized double[] computeIsoBaryCenter(Point[] cellNodes) {
		// Sized to the node count so each node gets weight 1 and result[3] equals the node count.
		ISO_WEIGHT_ARRAY = new float[cellNodes.length];
		Arrays.fill(ISO_WEIGHT_ARRAY, 1);
		return computeBaryCenter(cellNodes, ISO_WEIGHT_ARRAY);
	}

	/**
	 * Computes the barycentre of the nodes with a weight for each node.
	 * @param cellNodes the cell nodes to take into account
	 * @param nodeWeights value associated to each node
	 * @return the 3 coordinates of the barycentre, followed by the sum of the weights
	 */
	public static double[] computeBaryCenter(Point[] cellNodes, float... nodeWeights) {
		double[] result = new double[4];
		Arrays.fill(result, 0);

		// nodeWeights needs at least one entry per node; extra weights are ignored. Example: nodes
		// x=0 and x=2 with weights 1 and 3 give x = 6/4 = 1.5 and a weight sum of 4.
		for (int i = 0; i < cellNodes.length; i++) {
			result[0] += nodeWeights[i] * cellNodes[i].getCoord()[0];
			result[1] += nodeWeights[i] * cellNodes[i].getCoord()[1];
			result[2] += nodeWeights[i] * cellNodes[i].getCoord()[2];
			result[3] += nodeWeights[i];
		}

		// Divides by the weight sum; with no nodes, 0/0 makes the three coordinates NaN.
		result[0] /= result[3];
		result[1] /= result[3];
		result[2] /= result[3];

		return result;
	}
}
