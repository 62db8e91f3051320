package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.mesh.interfaces.Vertex;

import java.util.TreeMap;

/**
 * Gives an id to each vertex triplet, counting up from firstId. Key equality comes from the
 * comparator, not from equals.
 */
public class FaceIdentifier {

	/** Map storing the associations between the FaceIdObject and the face ID */
	private final TreeMap<FaceIdObject,Integer> data= new TreeMap <>(new FaceIdObjectComparator()); 
	/** Id which will be assigned to the next triplet of vertices which is not already contained in the treeMap*/
	private Integer currentId; 

	/** 
	 * Public constructor for the FaceIdentifier. 
	 * @param firstId - the first available ID in the scope.
	 */
	public FaceIdentifier(int firstId) {
		this.currentId= firstId; 
	}

	/**
	 * This method aims at retrieving the faceId of the face defined by the first 3 vertices.
	 * If the vertex ids are unknown, a new id is assigned.
	 * @param vertices - the vertices defining the face
	 * @return the id associated to the face
	 */
	public int getFaceId(Vertex[] vertices) {
		// Only the first three vertices are used, so faces with more vertices that share these
		// three get the same id.
		return this.getFaceId(vertices[0].getId(), vertices[1].getId(), vertices[2].getId());
	}

	/**
	 * This method aims at retrieving the faceId of the face defined by 3 vertex ids.
	 * If the vertex ids are unknown, a new id is assigned.
	 * @param vertexId1 - the first vertex id of the face
	 * @param vertexId2 - the second vertex id of the face
	 * @param vertexId3 - the third vertex id of the face
	 * @return the id associated to the face
	 */
	public int getFaceId(int vertexId1, int vertexId2, int vertexId3) {
		FaceIdObject faceIdObject= new FaceIdObject (vertexId1, vertexId2, vertexId3);
		Integer id= this.data.get(faceIdObject);
		// A new id is taken only for an unknown triplet. Example: with firstId 0, two calls on the
		// same triplet both return 0, and the next new triplet gets 1.
		if (id == null) {
			// not existing face => create a new one
			id = this.currentId;
			this.currentId++;
		}
		// For a known triplet this rewrites the same id.
		this.data.put(faceIdObject, id);
		return id;
	}

	/**
	 * This method aims at getting the number of face referenced in the FaceIdentifier
	 */
	public int getNbFaces () {
		// Counts stored triplets, which can differ from the number of ids handed out once
		// setFaceId or remove has been used.
		return this.data.size();
	}

	/**
	 * This method aims at forcing the id associated to a triplet of vertices. The goal here is to be able to assign
	 * the same ids from one mesh to the copy of this mesh. Then the data fields keep a coherency even though
	 * the mesh is duplicated. <br/>
	 * Warning: If a face is already identified with the vertex ids provided, then the previous identification id 
	 * will be replaced by the new one. 
	 * The next id to assign becomes greater than both the assigned id and the previous next id.
	 * @param faceId - the face id to assign
	 * @param vertexIds - the vertexIds defining the face
	 */
	public void setFaceId (int faceId, int[] vertexIds) {
		// Only the first three entries of vertexIds are read; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		FaceIdObject faceIdObject= new FaceIdObject (vertexIds[0], vertexIds[1], vertexIds[2]);
		this.data.put(faceIdObject, faceId);
		// Example: with currentId 3, setFaceId(7,…) makes it 8; setFaceId(1,…) then makes it 9.
		this.currentId= Math.max(faceId + 1, this.currentId +1);
	}

	/**
	 * This method aims at removing a Face from the FaceIdentifierSet. 
	 * @param vertexIds - the vertex Ids defining the face
	 * @return the id of the removed face or null if the face was not already contained.
	 */
	public Integer remove(int[] vertexIds) {
		return this.remove(vertexIds[0], vertexIds[1], vertexIds[2]);
	}

	/**
	 * This method aims at removing a Face from the FaceIdentifierSet. 
	 * @param vertex0Id - the first face vertex
	 * @param vertex1Id - the second face vertex
	 * @param vertex2Id - the third face vertex
	 * @return the id of the removed face or null if the face was not already contained.
	 */
	public Integer remove (int vertex0Id, int vertex1Id, int vertex2Id) {
		FaceIdObject faceIdObject = new FaceIdObject (vertex0Id, vertex1Id, vertex2Id);
		// currentId is unchanged, so a removed id is not handed out again by getFaceId.
		Integer id= this.data.remove(faceIdObject);
		return id;
	}
}
