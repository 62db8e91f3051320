/*
 * Checks geometric measures of single elements built from nodes that belong to no mesh. It covers
 * segment length, triangle area, perimeter and edge extremes, and tetrahedron signed volume,
 * surface and three quality measures. It also covers weighted and unweighted barycentres of
 * points. Each test builds its elements fresh from the unit-axis nodes, so no test changes state
 * another one reads.
 */
package com.elnetec.penelope.mesh.element;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.util.Barycentre;

import org.junit.Test;

/**
 * Lengths, surfaces, volumes, qualities and barycentres of elements.
 */
public class ElementGeometryTest {

	private static final double EPS = 1e-12;
	private static final double SQRT2 = Math.sqrt(2);

	private final Node origin = new Node(null, 0, 0, 0);
	private final Node x = new Node(null, 1, 0, 0);
	private final Node y = new Node(null, 0, 1, 0);
	private final Node z = new Node(null, 0, 0, 1);

	@Test
	public void segmentAndTriangleMeasures() {
		// A 3-4-5 right triangle, so the length comes out as exactly 5.
		assertEquals(5, new Segment(null, new Node(null, 0, 0, 0), new Node(null, 3, 4, 0)).getLength(), EPS);

		Triangle triangle = new Triangle(null, origin, x, y);
		assertEquals(0.5, triangle.getSurface(), EPS);
		// getLength is the perimeter: two unit legs plus the hypotenuse of length sqrt 2.
		assertEquals(2 + SQRT2, triangle.getLength(), EPS);
		assertEquals(SQRT2, triangle.getLongestEdgeLength(), EPS);
		assertEquals(1, triangle.getShortestEdgeLength(), EPS);
		assertArrayEquals(new double[] {1 / 3d, 1 / 3d, 0}, triangle.getIsoBarycentre(), EPS);
		// off the xy plane the other projections carry the area
		assertEquals(2, new Triangle(null, origin, new Node(null, 0, 2, 0), new Node(null, 0, 0, 2)).getSurface(), EPS);
	}

	@Test
	public void tetrahedronMeasuresAndQualities() {
		Tetrahedron tetrahedron = new Tetrahedron(null, origin, x, y, z);
		assertEquals(1 / 6d, tetrahedron.getVolume(), EPS);
		// Swapping x and y reverses the orientation, so the same cell has a negative signed
		// volume.
		assertEquals(-1 / 6d, new Tetrahedron(null, origin, y, x, z).getVolume(), EPS);
		// Three right faces of area 0.5 each, plus the slanted equilateral face of side sqrt 2,
		// whose area is sqrt 3 / 2.
		assertEquals(1.5 + Math.sqrt(3) / 2, tetrahedron.getSurface(), EPS);
		assertArrayEquals(new double[] {0.25, 0.25, 0.25}, tetrahedron.getIsoBarycentre(), EPS);

		assertEquals(0, tetrahedron.getQuality(0), EPS);
		assertEquals(Math.pow(1 / 6d, 2 / 3d) / (3 + 3 * SQRT2), tetrahedron.getQuality(1), EPS);
		assertEquals(1 / SQRT2, tetrahedron.getQuality(2), EPS);
		// On the inverted cell, type 1 is expected to be NaN. This fits the volume raised to the
		// power 2/3 in the expected value above, because Math.pow of a negative base with a
		// fractional exponent is NaN.
		assertTrue(Double.isNaN(new Tetrahedron(null, origin, y, x, z).getQuality(1)));
	}

	@Test(expected = RuntimeException.class)
	public void unknownQualityTypeIsRefused() {
		new Tetrahedron(null, origin, x, y, z).getQuality(3);
	}

	@Test
	public void barycentresWeightTheNodes() {
		Point[] points = {new Node(null, 0, 0, 0).getPoint(), new Node(null, 2, 4, 6).getPoint()};
		// The last entry is the total weight, 1 + 1 = 2, after the coordinates (1, 2, 3), which
		// are the average of the two points.
		assertArrayEquals(new double[] {1, 2, 3, 2}, Barycentre.computeIsoBaryCenter(points), EPS);
		// With weights 1 and 3, x = (0*1 + 2*3) / 4 = 1.5, y = 3 and z = 4.5, followed by the
		// total weight 4.
		assertArrayEquals(new double[] {1.5, 3, 4.5, 4}, Barycentre.computeBaryCenter(points, 1, 3), EPS);
	}
}
