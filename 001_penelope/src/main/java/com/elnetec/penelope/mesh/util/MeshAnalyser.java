package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.element.Tetrahedron;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The MeshAnalyser contains static methods to search information on a mesh.You can search for cell with
 * a given quality, find all border cells ....
 */
public class MeshAnalyser {

    /**
     * Search all the tetrahedra of the mesh whose quality of the given type (see
     * {@link Tetrahedron#getQuality(int)}) is lower than criticalQuality.
     */
    public static ArrayList<Polyhedron> searchCellWithLowerQuality(Mesh myMesh,
            int quallityType, double criticalQuality) {
        return searchCellWithQuality(myMesh, quallityType, criticalQuality, true);
    }

    /**
     * Search all the tetrahedra of the mesh whose quality of the given type (see
     * {@link Tetrahedron#getQuality(int)}) is higher than criticalQuality.
     */
    public static ArrayList<Polyhedron> searchCellWithHigherQuality(Mesh myMesh,
            int quallityType, double criticalQuality) {
        return searchCellWithQuality(myMesh, quallityType, criticalQuality, false);
    }

    /**
     * The tetrahedra whose quality is strictly below (lower) or strictly above criticalQuality.
     */
    private static ArrayList<Polyhedron> searchCellWithQuality(Mesh myMesh,
            int quallityType, double criticalQuality, boolean lower) {
        ArrayList<Polyhedron> result = new ArrayList<Polyhedron>();
        for (Polyhedron polyhedron : myMesh.getPolyhedronList()) {
            if (polyhedron instanceof Tetrahedron) {
                double quality = ((Tetrahedron) polyhedron).getQuality(quallityType);
                if (lower ? quality < criticalQuality : quality > criticalQuality) {
                    result.add(polyhedron);
                }
            }
        }
        return result;
    }

    /**
     * A face owned by exactly one polyhedron is a border face. Faces with no polyhedron are
     * skipped. The result is a list, so a polyhedron with several border faces appears once per
     * border face.
     */
    public static List<Polyhedron> searchBorderPolyhedra(Mesh mesh) {
        List<Polyhedron> borderPolyhedra = new ArrayList<Polyhedron>();
        Iterator<Face> faceIterator = mesh.getFaceIterator();
        while (faceIterator.hasNext()) {
            Face currentFace = faceIterator.next();
            List<Polyhedron> polyhedraOnCurrentFace =
                    mesh.getPolyhedraOnFace(currentFace.getId());
            if (polyhedraOnCurrentFace.size() == 1) {
                borderPolyhedra.addAll(polyhedraOnCurrentFace);
            }

        }
        return borderPolyhedra;
    }

    /**
     * Same border rule as above: exactly one polyhedron on the face. Each face is checked once, so
     * there are no duplicates here.
     */
    public static List<Face> searchBorderFaces(Mesh mesh) {
        List<Face> borderFaces = new ArrayList<Face>();
        Iterator<Face> faceIterator = mesh.getFaceIterator();
        while (faceIterator.hasNext()) {
            Face currentFace = faceIterator.next();
            if (mesh.getPolyhedraOnFace(currentFace.getId()).size() == 1) {
                borderFaces.add(currentFace);
            }
        }
        return borderFaces;
    }

    /**
     * @param mesh the mesh on which you search border mesh element
     * @return the set of the mesh elements of the mesh dimension lying on a border element of lower
     *         dimension. For a polyhedron mesh, the method returns the polyhedra on the border faces
     *         and so on.
     */
    public static Set<MeshElement> searchBorderMeshElement(Mesh mesh) {

        // An element is reported when it lies on a lower element not shared by exactly two elements
        // of the mesh dimension: a face of one polyhedron, an edge of one face, a vertex of one edge.
        int expectedElementDimension = mesh.getMeshDimension();
        int nbExpectedElement = 2;

        // The TreeSet removes elements reached through several border elements. It relies on the
        // natural ordering, so elements that are not Comparable make add throw ClassCastException.
        TreeSet<MeshElement> result = new TreeSet<MeshElement>();
        int nbElement = 0;
        // Any dimension other than 1, 2 or 3 returns an empty set.
        switch (expectedElementDimension) {
            case 1:
                // you want to search border vertex
                Iterator<Vertex> vertexIterator = mesh.getVertexIterator();
                while (vertexIterator.hasNext()) {
                    Vertex vertex = vertexIterator.next();
                    nbElement = mesh.getEdgesOnVertex(vertex.getId()).size();
                    if (nbElement != nbExpectedElement) {
                        for (Edge edgeTmp : mesh.getEdgesOnVertex(vertex.getId())) {
                            result.add(edgeTmp);
                        }
                    }
                }
                break;
            case 2:
                // you want to search border edge
                Iterator<Edge> edgeIterator = mesh.getEdgeIterator();
                while (edgeIterator.hasNext()) {
                    Edge edge = edgeIterator.next();
                    nbElement = mesh.getFacesOnEdge(edge.getId()).size();
                    if (nbElement != nbExpectedElement) {
                        for (Face faceTmp : mesh.getFacesOnEdge(edge.getId())) {
                            result.add(faceTmp);
                        }
                    }
                }
                break;
            case 3:
                // you want to search border face
                Iterator<Face> faceIterator = mesh.getFaceIterator();
                while (faceIterator.hasNext()) {
                    Face face = faceIterator.next();
                    nbElement = mesh.getPolyhedraOnFace(face.getId()).size();
                    if (nbElement != nbExpectedElement) {
                        for (Polyhedron polyherdon : mesh.getPolyhedraOnFace(face.getId())) {
                            result.add(polyherdon);
                        }
                    }
                }
        }

        return result;
    }


}
