package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.Map;
import java.util.TreeMap;

/**
 * Gives a stable id to each unordered vertex pair, counting up from firstId.
 */
public class EdgeIdentifier {

	/** Map storing the associations between the EdgeIdObject and the edge ID */
	private final Map<EdgeIdObject,Integer> data= new TreeMap <>(new EdgeIdObjectComparator()); 
	/** Id which will be assigned to the next edge which is not already contained in the treeMap*/
	private Integer currentId; 

	/** 
	 * Public constructor for the EdgeIdentifier. 
	 * @param firstId - the first available ID in the scope.
	 */
	public EdgeIdentifier(int firstId) {
		this.currentId= firstId; 
	}

	/**
	 * This method aims at retrieving the edgeId of a pair of two vertices. 
	 * If the pair of vertices is unknown, a new id is assigned.
	 * @param vertices - the 2 vertices
	 * @return the id associated to the 2 vertices
	 */
	public int getEdgeId(Vertex[] vertices) {
		// Only the first two vertices are read, and their order does not matter.
		EdgeIdObject nidObjIdentifier= new EdgeIdObject (vertices[0].getId(), vertices[1].getId());
		Integer id= data.get(nidObjIdentifier);
		// A new id is taken only for an unknown pair. Example: with firstId 10, the pairs (1,2),
		// (2,1), (2,3) get 10, 10, 11.
		if (id == null) {
			// unknown edge => assign a new id
			id= this.currentId;
			this.currentId++;
		}
		// For a known pair this rewrites the same id.
		data.put(nidObjIdentifier, id);
		return id;
	}

	/**
	 * This method aims at getting the number of edges referenced in the EdgeIdentifier
	 */
	public int getNbEdges () {
		// Counts stored pairs, which can differ from the number of ids handed out once setEdgeId
		// or remove has been used.
		return this.data.size();
	}

	/**
	 * This method aims at forcing the id associated to a couple of nodes. The goal here is to be able to assign
	 * the same ids from one mesh to the copy of this mesh. Then the data fields keep a coherency even though
	 * the mesh is duplicated. <br/>
	 * Warning: If an edge is already identified with the vertex ids provided, then the previous identification id
	 * will be replaced by the new one. <br/>
	 * The next id to assign becomes greater than both the assigned id and the previous next id.
	 * @param edgeId - the edge id to assign
	 * @param vertexIds - the vertexIds defining the edge 
	 */
	public void setEdgeId (int edgeId, int[] vertexIds) {
		EdgeIdObject nidObjIdentifier= new EdgeIdObject (vertexIds[0], vertexIds[1]);
		this.data.put(nidObjIdentifier, edgeId);
		// The next id always grows by at least one. Example: with currentId 5, setEdgeId(2,…)
		// makes it 6; setEdgeId(9,…) then makes it 10.
		this.currentId= Math.max(edgeId+1, this.currentId +1);
	}

	/**
	 * This method aims at removing an Edge from the EdgeIdentifierSet. 
	 * @param vertexIds - the vertex Ids defining the edge
	 * @return the id of the removed edge or null if the edge was not already contained.
	 */
	public Integer remove(int[] vertexIds) {
		return this.remove(vertexIds[0], vertexIds[1]);
	}

	/**
	 * This method aims at removing an Edge from the EdgeIdentifierSet. 
	 * @param vertex0Id - the first edge vertex
	 * @param vertex1Id - the second edge vertex
	 * @return the id of the removed edge or null if the edge was not already contained.
	 */
	public Integer remove(int vertex0Id, int vertex1Id) {
		EdgeIdObject nidObjIdentifier= new EdgeIdObject (vertex0Id, vertex1Id);
		// currentId is unchanged, so a removed id is not handed out again by getEdgeId.
		Integer id= this.data.remove(nidObjIdentifier);
		return id;
	}
}
