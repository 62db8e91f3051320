/*
 * Tracks an axis-aligned box around three-dimensional points: each added point widens the min and
 * max corner arrays, and clear returns the box to its empty state. The first flag makes the first
 * point set both corners, so the zero initial corners never end up in the result.
 */
package com.elnetec.penelope.mesh;

import com.elnetec.penelope.mesh.interfaces.Point;

public class BoundingBox {

    /**
     * True until a point is added; addBoundingBoxVertex clears it and clear sets it again.
     */
    private boolean first = true;
    private final double[] min, max;

    public BoundingBox() {
        this.min = new double[3];
        this.max = new double[3];
        this.min[0] = 0;
        this.max[0] = 0;
        this.min[1] = 0;
        this.max[1] = 0;
        this.min[2] = 0;
        this.max[2] = 0;
    }

    public double[] getMin() {
        return min;
    }

    public void setMin(double[] min) {
        this.min[0] = min[0];
        this.min[1] = min[1];
        this.min[2] = min[2];
    }

    public double[] getMax() {
        return max;
    }

    public void setMax(double[] max) {
        this.max[0] = max[0];
        this.max[1] = max[1];
        this.max[2] = max[2];
    }

    /**
     * Expects at least three coordinates. Example: adding (1,5,2) then (3,0,4) gives min (1,0,2)
     * and max (3,5,4). setMin and setMax copy the values, so later writes to the point array do
     * not move the box.
     */
    public void addBoundingBoxVertex(double[] point) {

        if (first) {
            first = false;
            setMin(point);
            setMax(point);
        } else {
            // Find min
            if ((point[0] - min[0]) < 0) {
                min[0] = point[0];
            }

            if ((point[1] - min[1]) < 0) {
                min[1] = point[1];
            }

            if ((point[2] - min[2]) < 0) {
                min[2] = point[2];
            }

            // Find max
            if (point[0] > max[0]) {
                max[0] = point[0];
            }

            if (point[1] > max[1]) {
                max[1] = point[1];
            }

            if (point[2] > max[2]) {
                max[2] = point[2];
            }
        }
    }

    /**
     * Extends the bounding box so that it contains the given node.
     */
    public void addPoint(Point node) {
        addBoundingBoxVertex(node.getCoord());
    }

    /**
     * Reset the boundingBox
     */
    public void clear() {
        first = true;
        this.min[0] = 0;
        this.max[0] = 0;
        this.min[1] = 0;
        this.max[1] = 0;
        this.min[2] = 0;
        this.max[2] = 0;
    }
}
