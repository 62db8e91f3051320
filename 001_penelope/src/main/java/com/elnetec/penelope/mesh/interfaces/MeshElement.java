package com.elnetec.penelope.mesh.interfaces;

import com.elnetec.penelope.mesh.MeshType;

/**
 * Interface for a Mesh element, a geometric entity which is composed of at
 * least one Vertex. Mesh elements can be aggregated together to create more
 * complex geometrical entities, for example a Simplex (a Polygon, a
 * Tetrahedron, a Line ,...) or a complete Mesh.
 * 
 */
public interface MeshElement extends Simplex {

	/**
	 * Returns the type of the MeshElement. If the type of the mesh element is
	 * not recognized, the method must return null.
	 * 
	 * @return the MeshType of the MeshElement implementing this interface.
	 */
	public MeshType getMeshType();

	/**
	 * The Mesh the element is attached to; neighbour queries go through it by id.
	 */
	public Mesh getMesh();
}
