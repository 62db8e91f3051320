/*
 * Concrete vertex whose constructors take either an existing Point or raw coordinates, which are
 * wrapped in a CartesianPoint. Constructors without an id leave it at 0.
 */
package com.elnetec.penelope.mesh.element;

import com.elnetec.penelope.mesh.CartesianPoint;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Point;

public class Node extends AbstractVertex {

    public Node(int uniqueId, Mesh aMesh, Point aPoint) {
        super(uniqueId, aMesh, aPoint);
    }

    public Node(Mesh aMesh, Point aPoint) {
        super(aMesh, aPoint);
    }

    public Node(int uniqueId, Mesh aMesh, double... coord) {
        super(uniqueId, aMesh, new CartesianPoint(coord));
    }

    public Node(Mesh aMesh, double... coord) {
        super(aMesh, new CartesianPoint(coord));
    }

    @Override
    public String toString() {
        // Gives, for id 4, " com.elnetec.penelope.mesh.element.Node(id:4), on Point: " followed by
        // the point's own text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" com.elnetec.penelope.mesh.element.Node(id:");
        stringBuilder.append(getId());
        stringBuilder.append("), on Point: ");
        stringBuilder.append(getPoint());
        return stringBuilder.toString();
    }
}
