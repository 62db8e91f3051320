/*
 * Stores a point as a coordinate array whose length is its space dimension, with equality and
 * hashing based on the coordinate values.
 */
package com.elnetec.penelope.mesh;

import com.elnetec.penelope.mesh.interfaces.Point;

import java.util.Arrays;

public class CartesianPoint implements Point {

	private double[] coord = null;

	/**
	 * Keeps the given array without copying, so a caller that passes an array shares it with this
	 * point.
	 */
	public CartesianPoint(double... coord) {
		this.coord = coord;
	}

	/**
	 * For coordinates (1, 2) this produces " com.elnetec.penelope.mesh.CartesianPoint:,
	 * coordinates: 1.0, 2.0".
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" com.elnetec.penelope.mesh.CartesianPoint:");
		stringBuilder.append(", coordinates: ");
		boolean first = true;
		for (double currentCoord : this.coord) {
			if (first) {
				first = false;
			} else {
				stringBuilder.append(", ");
			}
			stringBuilder.append(currentCoord);
		}

		return stringBuilder.toString();
	}

	@Override
	public double[] getCoord() {
		return coord;
	}

	@Override
	public void setCoord(double[] coords) {
		this.coord = coords;
	}

	@Override
	public int getSpaceDimension() {
		return coord.length;
	}

	/**
	 * Derived from the coordinate contents, matching equals, so two points with equal coordinates
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(coord);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CartesianPoint other = (CartesianPoint) obj;
		if (!Arrays.equals(coord, other.coord)) {
			return false;
		}
		return true;
	}
}
