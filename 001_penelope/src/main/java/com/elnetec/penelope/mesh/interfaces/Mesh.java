package com.elnetec.penelope.mesh.interfaces;

import com.elnetec.penelope.field.DataFieldManager;
import com.elnetec.penelope.mesh.BoundingBox;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface for a set of connected geometric elements. Geometric elements are
 * called MeshElements in Penelope. A Mesh is a mutable object. In Penelope, a
 * Mesh can also contains different kind of mesh elements.
 * 
 */
public interface Mesh extends Serializable {

	/**
	 * Return the dimension of the simplices which are composing the mesh. It is
	 * the highest dimension of all the simplices which are contained in the
	 * mesh. For example, if the mesh contains only polygons and tetrahedrons,
	 * the mesh dimension must return 3.
	 * 
	 * @return the dimension of the mesh
	 */
	public int getMeshDimension();

	/**
	 * Return the dimension of space in which the mesh vertices live.
	 * 
	 * @return the dimension of space which allow to see all vertices
	 */
	public int getSpaceDimension();

	/**
	 * Returns the name of the Mesh. This name must be unique.
	 * 
	 * @return the name of the mesh.
	 */
	public String getName();

	/**
	 * Set the name of the Mesh. Must be called with caution because Penelope
	 * is using its value to identify the mesh.
	 * 
	 * @param aName
	 *            is the new name for the Mesh.
	 */
	public void setName(String aName);

	public BoundingBox getBoundingBox();

	/**
	 * Returns a map of short descriptions of the memory cost of the mesh,
	 * each associated with its cost.
	 * 
	 * @return a Map containing the Mesh memory info.
	 */
	public Map<String, Long> getMemoryCostInfo();

	/**
	 * Returns the mapping between vertices and the ids of their connected
	 * edges.
	 * 
	 * @return the Map of Edge Ids connected to the Vertex.
	 */
	public Map<Vertex, TIntArrayList> getEdgeIdsOnVertex();

	/**
	 * Keyed by edge id, each value lists the ids of the faces that contain that edge.
	 * SingleEdgeIteratorOnMesh walks the keys of such a map first, so edges belonging to faces
	 * come out before the others.
	 */
	public TIntObjectHashMap<TIntArrayList> getFaceIdsOnEdgeId();

	/**
	 * Keyed by face id, each value lists the polyhedra that contain that face.
	 */
	public TIntObjectHashMap<List<Polyhedron>> getPolyhedraOnFaceId();

	/**
	 * Polyhedron extends Face, which extends Edge, so the overload is picked from the static type.
	 * A Polyhedron held in a Face variable goes to the Face overload.
	 */
	public int addMeshElementAndClearConnectivity(Polyhedron aPolyhedron);

	public int addMeshElementAndClearConnectivity(Face aFace);

	public int addMeshElementAndClearConnectivity(Edge aEdge);

	public int addMeshElementAndClearConnectivity(Vertex aVertex);

	/**
	 * The same overload rule applies here: cast to the most specific type to reach the matching
	 * overload.
	 */
	public int addMeshElementAndUpdateConnectivity(Polyhedron aPolyhedron);

	public int addMeshElementAndUpdateConnectivity(Face aFace);

	public int addMeshElementAndUpdateConnectivity(Edge aEdge);

	public int addMeshElementAndUpdateConnectivity(Vertex aVertex);

	/**
	 * Vertices are the only element type this interface can remove.
	 */
	public void removeMeshElementAndUpdateConnectivity(Vertex aVertexToRemove);

	public void finalizeMesh();

	public void invalidateConnectivity();

	public void clearIdentifiers();

	boolean isCachingEnabled();

	/**
	 * Switches the mesh's caching on or off. clearCache discards cached data whether caching is
	 * enabled or not.
	 */
	void setCachingEnabled(boolean enableCaching);

	void clearCache();

	List<Vertex> getVertices();

	/**
	 * Returns the number of Vertices composing the mesh.
	 * 
	 * @return the number of vertices in the Mesh.
	 */
	public int getNbVertices();

	/**
	 * Returns the instance of the Vertex associated to the aVertexId
	 * parameter. If no Vertex can be found, this method returns null.
	 * 
	 * @param aVertexId
	 *            is the identifier of the requested Vertex.
	 * @return the Vertex with the same identifier as the aVertexId parameter.
	 */
	public Vertex getVertexById(int aVertexId);

	/**
	 * Batch form of getVertexById. getEdgesByIds, getFacesByIds and getPolyhedraByIds follow the
	 * same pattern for the other element types.
	 */
	public Vertex[] getVerticesByIds(int[] aVertexIds);

	public Iterator<Vertex> getVertexIterator();

	/**
	 * Returns all the vertices connected to the Edge which id is given as
	 * parameter.
	 * 
	 * @param aEdgeId
	 *            is the identifier of the Edge
	 * @return all the Vertices connected to the Edge.
	 */
	public Vertex[] getVerticesFromEdgeId(int aEdgeId);

	/**
	 * Polyhedron extends Face, so a face id and a polyhedron id name separate lookups, not
	 * separate id spaces of the same call.
	 */
	public Vertex[] getVerticesFromFaceId(int aFaceId);

	public Vertex[] getVerticesFromPolyhedronId(int aPolyhedronId);

	/**
	 * Returns the number of Edges in the Mesh.
	 * 
	 * @return number of edges.
	 */
	public int getNbEdges();

	/**
	 * Returns the Edge with the same id as the given parameter. Return value
	 * will be null if not found.
	 * 
	 * @param aEdgeId
	 *            is the identifier of the requested Edge.
	 * @return the edge with the same identifier as the aEdgeId parameter.
	 */
	public Edge getEdgeById(int aEdgeId);

	public Edge[] getEdgesByIds(int[] aEdgeIds);

	/**
	 * Returns the Iterator containing all the Edges present in the Mesh.
	 * 
	 * @return List of edges.
	 */
	public Iterator<Edge> getEdgeIterator();

	/**
	 * Second edge iterator next to getEdgeIterator; callers choose which one they need.
	 */
	public Iterator<Edge> getEdgeIteratorStored();

	/**
	 * Returns the Edge id associated with all the vertices in parameters. If no
	 * Edge can be found wit those vertices, this method returns -1.
	 * 
	 * @param aVertices
	 *            is an array of vertices.
	 * @return the edge id with same vertices as the aVertices parameter.
	 */
	public int getEdgeIdFromVertices(Vertex[] aVertices);

	/**
	 * Returns all the Edges ids connected to the Face which id is given as
	 * parameter.
	 * 
	 * @param aFaceId
	 *            is the identifier of the Face.
	 * @return all the Edge ids connected to the Face.
	 */
	public int[] getEdgesIdsFromFaceId(int aFaceId);

	/**
	 * Edge ids of a polyhedron; an edge shared by two of its faces can be reported from each face.
	 */
	public int[] getEdgesIdsFromPolyhedronId(int aPolyhedronId);

	/**
	 * Returns the number of Faces in the Mesh.
	 * 
	 * @return number of faces.
	 */
	public int getNbFaces();

	/**
	 * Returns the Face with the same id as the given parameter. Return value
	 * will be null if not found.
	 * 
	 * @param aFaceId
	 *            is the identifier of the requested Face.
	 * @return the face with the same identifier as the aFaceId parameter.
	 */
	public Face getFaceById(int aFaceId);

	public Face[] getFacesByIds(int[] aFaceIds);

	/**
	 * Returns the Iterator containing all the Faces present in the Mesh.
	 * 
	 * @return List of faces.
	 */
	public Iterator<Face> getFaceIterator();

	public Iterator<Face> getFaceIteratorStored();

	/**
	 * Returns the Face id associated with all the vertices in parameters. If no
	 * Face can be found wit those vertices, this method returns -1.
	 * 
	 * @param aVertices
	 *            is an array of vertices.
	 * @return the face id with same vertices as the aVertices parameter.
	 */
	public int getFaceIdFromVertices(Vertex[] aVertices);

	/**
	 * Returns all the Faces ids connected to the Polyhedron which id is given
	 * as parameter.
	 * 
	 * @param aPolyhedronId
	 *            is the identifier of the Polyhedron.
	 * @return all the Face ids connected to the Polyhedron.
	 */
	public int[] getFaceIdsFromPolyhedronId(int aPolyhedronId);

	/**
	 * The 3D elements are the Polyhedrons contained in the Mesh.
	 * 
	 * @return the number of Polyhedrons in the Mesh.
	 */
	public int getNbPolyhedra();

	/**
	 * Returns the Polyhedron with the same id as the given parameter. Return
	 * value will be null if not found.
	 * 
	 * @param aPolyhedronId
	 *            is the identifier of the requested Polyhedron.
	 * @return the Polyhedron with the same identifier as the aPolyhedronId
	 *         parameter.
	 */
	public Polyhedron getPolyhedronById(int aPolyhedronId);

	public Polyhedron[] getPolyhedraByIds(int[] aPolyhedronIds);

	/**
	 * Returns the Iterator containing all the Polyhedra present in the Mesh.
	 * 
	 * @return List of Polyhedra.
	 */
	public Iterator<Polyhedron> getPolyhedronIterator();

	/**
	 * List view of the polyhedra; BasicFaceIdsIterator and SingleFaceIterator consume a list of
	 * this type.
	 */
	public List<Polyhedron> getPolyhedronList();

	/**
	 * Returns every edges connected to a Vertex.
	 * 
	 * @param aVertexId
	 *            the Vertex we want to get the connected edges from.
	 * @return a List of Edge
	 */
	public List<Edge> getEdgesOnVertex(int aVertexId);

	/**
	 * Iterates the edges touching any of the given vertex ids. SingleEdgeIteratorFromVertexIds has
	 * this shape and yields an edge touching several listed vertices only once.
	 */
	public Iterator<Edge> getEdgeIteratorOnVertices(int[] aVertexIds);

	public List<Face> getFacesOnVertex(int aVertexId);

	/**
	 * Face counterpart of getEdgeIteratorOnVertices; a face touching several listed vertices may
	 * be reached from each of them.
	 */
	public Iterator<Face> getFaceIteratorOnVertices(int[] aVertexIds);

	public List<Face> getFacesOnEdge(int aEdgeId);

	public List<Polyhedron> getPolyhedraOnVertex(int aVertexId);

	/**
	 * Polyhedron counterpart of getEdgeIteratorOnVertices, fed by the same vertex-id list.
	 */
	public Iterator<Polyhedron> getPolyhedronIteratorOnVertices(int[] aVertexIds);

	/**
	 * Polyhedra around an edge, reached through the face ids on that edge, then the polyhedra on
	 * each face.
	 */
	public List<Polyhedron> getPolyhedraOnEdge(int aEdgeId);

	public List<Polyhedron> getPolyhedraOnFace(int aFaceId);

	/**
	 * Access to the data fields attached to this mesh.
	 */
	public DataFieldManager getDataFieldManager();

}
