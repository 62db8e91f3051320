/*
 * Straight edge between a start vertex and an end vertex, adding a Euclidean length and a text
 * form that lists the vertex ids.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.interfaces.Vertex;

public class Segment extends AbstractEdge {

	public Segment(int uniqueId, Mesh aMesh, Vertex startVertex, Vertex endVertex) {
		super(uniqueId, aMesh, startVertex, endVertex);
	}

	public Segment(Mesh aMesh, Vertex startVertex, Vertex endVertex) {
		super(aMesh, startVertex, endVertex);
	}

	@Override
	public double getLength() {
		// Sums the squared coordinate differences over consecutive vertex pairs, then takes one
		// square root. For the vertices (0,0,0) and (3,4,0) this gives sqrt(9+16) = 5. The space
		// dimension comes from the first vertex.
		double l = 0;
		int spaceDimension = this.getVertexAt(0).getPoint().getSpaceDimension();
		for (int i = 0; i < this.getNbVertices() - 1; i++) {
			Point startPoint = this.getVertexAt(i).getPoint();
			Point endPoint = this.getVertexAt(i + 1).getPoint();
			for (int j = 0; j < spaceDimension; j++) {
				l += (endPoint.getCoord()[j] - startPoint.getCoord()[j]) * (endPoint.getCoord()[j] - startPoint.getCoord()[j]);
			}
		}
		return Math.sqrt(l);
	}

	@Override
	public String toString() {
		// Lists vertex ids: a segment with id 2 joining vertices 5 and 8 prints "
		// com.elnetec.penelope.mesh.element.Segment(id:2), on vertices: 5, 8".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" com.elnetec.penelope.mesh.element.Segment(id:");
		stringBuilder.append(getId());
		stringBuilder.append("), on vertices: ");
		boolean first = true;
		for (Vertex vertex : getVertices()) {
			if (first) {
				first = false;
			} else {
				stringBuilder.append(", ");
			}
			stringBuilder.append(vertex.getId());
		}

		return stringBuilder.toString();
	}
}
