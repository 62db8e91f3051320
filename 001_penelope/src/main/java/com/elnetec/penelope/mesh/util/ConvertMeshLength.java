package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.BoundingBox;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Point;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.List;

/**
 * This class is responsible to modify mesh lengths and modify their respective BoundingBox in
 * consequence. The purpose here is to compare mesh without taking into account an object is
 * represented in m or cm for example.
 */
public class ConvertMeshLength {

    /**
     * Private so the class is only used through its static method.
     */
    private ConvertMeshLength () {
        // utility class
    }

    /**
     * Convert all shape dimensions of a mesh by a length factor. The BoundingBox will be modified
     * in consequence.
     *
     * @param mesh - the mesh to modify
     * @param factorLength - the conversion factor to take into account. For example if mesh
     *        dimensions are in 'm' and must be in 'cm', factorLength value must be 100.
     */
    public static void convertMeshLength (Mesh mesh, double factorLength) {
        BoundingBox boundingBox = mesh.getBoundingBox();
        // Cleared first so the box is rebuilt only from the scaled coordinates; with no vertices
        // it stays cleared.
        boundingBox.clear();

        List<Vertex> vertices = mesh.getVertices();
        for (Vertex vertex : vertices) {
            Point point = vertex.getPoint();
            double[] coord = point.getCoord();
            // Each coordinate is multiplied in place. Example: factor 100 turns 0.5 into 50.
            coord[0] = coord[0] * factorLength;
            coord[1] = coord[1] * factorLength;
            coord[2] = coord[2] * factorLength;
            // The box is extended with each vertex's scaled coordinate as soon as it is computed.
            boundingBox.addBoundingBoxVertex(coord);
        }
    }

}
