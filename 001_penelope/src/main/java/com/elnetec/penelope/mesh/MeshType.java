package com.elnetec.penelope.mesh;

/**
 * Contains types of element composing a mesh model
 * 
 * That contains : vertex, edges, faces, polyhedrons, and UNKNOWN.
 *
 */
public enum MeshType {
	/**
	 * UNKNOWN covers elements that fit none of the four kinds.
	 */
	VERTEX, EDGE, FACE, POLYHEDRON, UNKNOWN
}
