/*
 * Holds an unstructured mesh in which vertices and polyhedra sit in lists ordered by id, and only
 * edges and faces added on their own are kept in maps. Every other edge or face exists only inside
 * a polyhedron or face, and is reached through three bottom-up connectivity maps: vertex to edge
 * ids, edge id to face ids, and face id to polyhedra. Edge and face ids come from generators keyed
 * on vertex sets. Elements are added either with connectivity cleared, followed by one
 * finalizeMesh call that assigns ids and rebuilds the maps, or with incremental map updates.
 * Lookups of unstored edges and faces fall back to a cache and then to connectivity, and the
 * bounding box grows with each element added.
 */
package com.elnetec.penelope.mesh;

import com.elnetec.penelope.field.DataFieldManager;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Identifiable;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.iterator.SingleEdgeIteratorFromVertexIds;
import com.elnetec.penelope.mesh.iterator.SingleEdgeIteratorOnMesh;
import com.elnetec.penelope.mesh.iterator.SingleFaceIteratorFromVertexIds;
import com.elnetec.penelope.mesh.iterator.SingleFaceIteratorOnMesh;
import com.elnetec.penelope.mesh.iterator.SinglePolyhedronIteratorFromVertexIds;
import com.elnetec.penelope.mesh.util.Dichotomy;
import com.elnetec.penelope.mesh.util.EdgeIdentifier;
import com.elnetec.penelope.mesh.util.FaceIdentifier;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.procedure.TIntProcedure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class representing unstructuredMesh, contains a list of polyhedron, faces and edges
 */
public class UnstructuredMesh implements Mesh {
	private static final long serialVersionUID = -7971305851085116515L;

	/**
	 * Null until setName is called; only getName and toString read it.
	 */
	private String               name;

	/** The list of polyhedron contained in the unstructuredMesh */
	private final List<Polyhedron>         polyhedronList;

	/** The faces contained in the unstructuredMesh, by id */
	private final Map<Integer, Face>	   faceMap;

	/** The edges contained in the unstructuredMesh, by id */
	private final Map<Integer, Edge>	   edgeMap;

	/** The list of vertex contained in the unstructuredMesh */
	private final List<Vertex>             vertexList;

	/** The number of Edges */
	private int                  nbEdges = 0;

	/** The number of Faces */
	private int                  nbFaces = 0;

	/** cached faces to speed up access time in border cases */
	private final Map<Integer, Face>       cachedFaceMap;

	/** cached edges to speed up access time in border cases */
	private final Map<Integer, Edge>       cachedEdgeMap;

	/** whether looked-up edges and faces are cached */
    private boolean                        cachingEnabled;

	/** the bounding box of the unstructuredMesh */
	private final BoundingBox              boundingBox;

	/** the Edge idGenerator */
	private EdgeIdentifier                 edgeIdGenerator;

	/** the Face idGenerator */
	private FaceIdentifier                 faceIdGenerator;

	/** the connectivity map between vertices and the ids of their edges */
	private Map<Vertex, TIntArrayList>     edgeIdsOnVertex;

	/** the connectivity map between faceIds and EdgeIds */
	private TIntObjectHashMap<TIntArrayList> faceIdsOnEdgeId;

	/** the connectivity map between polyhedra and FaceIds */
	private TIntObjectHashMap<List<Polyhedron>> polyhedraOnFaceId;


	/** the data field manager of the unstructuredMesh */
	private final DataFieldManager         dataFieldManager;

	/** the mesh memory cost info */
	private final HashMap<String, Long>    memoryCostInfo;

	/**
	 * Starts empty with caching off and both generators counting from 0; the connectivity maps
	 * made here are replaced by new instances on each finalizeMesh.
	 */
	public UnstructuredMesh() {
		polyhedronList = new ArrayList<Polyhedron>();
		faceMap = new HashMap<Integer, Face>();
		edgeMap = new HashMap<Integer, Edge>();
		vertexList = new ArrayList<Vertex>();
		edgeIdGenerator = new EdgeIdentifier(0);
		faceIdGenerator = new FaceIdentifier(0);
		edgeIdsOnVertex = new HashMap<Vertex, TIntArrayList>();
		faceIdsOnEdgeId = new TIntObjectHashMap<TIntArrayList>();
		polyhedraOnFaceId = new TIntObjectHashMap<List<Polyhedron>>();
		cachedFaceMap = new HashMap<Integer, Face>();
		cachedEdgeMap = new HashMap<Integer, Edge>();
		dataFieldManager = new DataFieldManager();
		cachingEnabled = false;
		memoryCostInfo = new HashMap<String, Long>();
		boundingBox = new BoundingBox();
	}

	@Override
	public int getMeshDimension() {
		// Reports the highest kind of element present: any polyhedron gives 3, else any stored
		// face 2, else any stored edge 1, else 0, so vertices alone give 0. Faces and edges held
		// only inside polyhedra are not in the maps, but polyhedra already give 3 then.
		int meshDimension = 0;
		if (!polyhedronList.isEmpty()) {
			meshDimension = 3;
		} else if (!faceMap.isEmpty()) {
			meshDimension = 2;
		} else if (!edgeMap.isEmpty()) {
			meshDimension = 1;
		}

		return meshDimension;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String nameToSet) {
		name = nameToSet;
	}

	@Override
	public String toString() {
		// nbEdges and nbFaces are the counts set by finalizeMesh, so they read 0 before it runs,
		// while the vertex and polyhedron counts are live list sizes.
		StringBuilder builder = new StringBuilder("Mesh [name=");
		builder.append(name);
		builder.append(", nbVertices=");
		builder.append(getNbVertices());
		builder.append(", nbEdges=");
		builder.append(nbEdges);
		builder.append(", nbFaces=");
		builder.append(nbFaces);
		builder.append(", nbPolyhedra=");
		builder.append(polyhedronList.size());
		builder.append(", meshDimension=");
		builder.append(getMeshDimension());
		builder.append("]");

		return builder.toString();
	}

	@Override
	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	@Override
	public int getSpaceDimension() {
		// -1 marks an empty mesh; otherwise the first vertex's point gives the dimension for the
		// whole mesh.
		if (vertexList.isEmpty()) {
			return -1;
		} else {
			return vertexList.get(0).getPoint().getSpaceDimension();
		}
	}

	@Override
	public Map<String, Long> getMemoryCostInfo() {
	    // The map itself is returned, so entries callers put in it land in the mesh; this class
	    // only hands it out.
	    return memoryCostInfo;
	}

	/**
	 * The id follows the last one in the list, so it is the list position at insertion until a
	 * polyhedron is removed, and the list stays ordered by id.
	 */
	private int addMeshElement(final Polyhedron polyhedronToAdd) {
		polyhedronToAdd.setId(polyhedronList.isEmpty() ? 0 : polyhedronList.get(polyhedronList.size() - 1).getId() + 1);
		polyhedronList.add(polyhedronToAdd);
		// expandBoundingBox takes an Edge, so the polyhedron is passed as one and the points of
		// all its vertices are added.
		expandBoundingBox(polyhedronToAdd);
		return polyhedronToAdd.getId();
	}

	private int addMeshElement(final Face faceToAdd) {
		// The id comes from the face generator by vertex set rather than from a counter;
		// faceMap.put then replaces any face already stored under that id.
		int id = faceIdGenerator.getFaceId(faceToAdd.getVertices());
		faceToAdd.setId(id);
		faceMap.put(faceToAdd.getId(), faceToAdd);
		expandBoundingBox(faceToAdd);
		return faceToAdd.getId();
	}

	private int addMeshElement(final Edge edgeToAdd) {
		// Same as for faces: the id comes from the vertex pair, and a stored edge with that id is
		// replaced.
		int id = edgeIdGenerator.getEdgeId(edgeToAdd.getVertices());
		edgeToAdd.setId(id);
		edgeMap.put(edgeToAdd.getId(), edgeToAdd);
		expandBoundingBox(edgeToAdd);
		return edgeToAdd.getId();
	}

	/**
	 * The id follows the last one in vertexList, so it equals its index there until a vertex is
	 * removed, and the list stays ordered by id.
	 */
	private int addMeshElement(final Vertex vertexToAdd) {
		vertexToAdd.setId(vertexList.isEmpty() ? 0 : vertexList.get(vertexList.size() - 1).getId() + 1);
		vertexList.add(vertexToAdd);
		// Only this vertex's own point grows the box here; edges, faces and polyhedra grow it
		// through their vertices.
		boundingBox.addPoint(vertexToAdd.getPoint());
		return vertexToAdd.getId();
	}

	@Override
	public int addMeshElementAndClearConnectivity(final Polyhedron polyhedronToAdd) {
		// Clearing after the add means lookups of unstored edges and faces fail until finalizeMesh
		// rebuilds the maps, so this suits bulk loading followed by one finalizeMesh call.
		final int answer = addMeshElement(polyhedronToAdd);
		invalidateConnectivity();
		return answer;
	}

	@Override
	public int addMeshElementAndClearConnectivity(final Face faceToAdd) {
		final int answer = addMeshElement(faceToAdd);
		invalidateConnectivity();
		return answer;
	}

	@Override
	public int addMeshElementAndClearConnectivity(final Edge edgeToAdd) {
		final int answer = addMeshElement(edgeToAdd);
		invalidateConnectivity();
		return answer;
	}

	@Override
	public int addMeshElementAndClearConnectivity(final Vertex vertexToAdd) {
		final int answer = addMeshElement(vertexToAdd);
		invalidateConnectivity();
		return answer;
	}

	/**
	 * Removes in a cascade: every polyhedron on a face touching an edge of the vertex, then those
	 * faces, then those edges. The other elements stop listing them, and faces and edges that only
	 * the removed elements held go too. It relies on current connectivity; with cleared maps only
	 * the vertex itself is removed.
	 */
	@Override
    public void removeMeshElementAndUpdateConnectivity(final Vertex vertexToRemove) {
        //remove all polyhedra, faces and edges on vertex
        TIntArrayList edgeIds = edgeIdsOnVertex.get(vertexToRemove);
        // These gather what the cascade removes, so the later passes can strip it from the
        // connectivity lists of surviving elements.
        TIntArrayList removedFaceIds = new TIntArrayList();
        List<Polyhedron> removedPolyhedra = new ArrayList<Polyhedron>();
        if (edgeIds != null) {
            for (int edgeIdsIndex = 0; edgeIdsIndex < edgeIds.size(); edgeIdsIndex++) {
                int edgeId = edgeIds.get(edgeIdsIndex);
                TIntArrayList faceIds = faceIdsOnEdgeId.get(edgeId);
                if (faceIds != null) {
                    for (int faceIdsIndex = 0; faceIdsIndex < faceIds.size(); faceIdsIndex++) {
                        int faceId = faceIds.get(faceIdsIndex);
                        // Gives the live list from polyhedraOnFaceId, or a new empty one; its
                        // contents are copied into removedPolyhedra before the entry is removed
                        // below.
                        List<Polyhedron> polyhedraOnFace = getPolyhedraOnFace(faceId);
                        removedFaceIds.add(faceId);
                        removedPolyhedra.addAll(polyhedraOnFace);
                        for (Polyhedron polyhedron : polyhedraOnFace) {
                            // List.remove matches by equals and shifts later polyhedra down, so
                            // their ids stop matching their index; findById then falls back to its
                            // search.
                            polyhedronList.remove(polyhedron);
                        }
                        polyhedraOnFaceId.remove( faceId);
                        faceMap.remove( faceId);
                    }
                }
                faceIdsOnEdgeId.remove( edgeId);
                edgeMap.remove(edgeId);
            }
        }
        edgeIdsOnVertex.remove(vertexToRemove);
        vertexList.remove(vertexToRemove);
        // keys() yields an array, so entries can be removed inside the loop. A face that loses its
        // last polyhedron is dropped only when faceMap does not store it. Example: the face of a
        // removed tetrahedron opposite the vertex holds none of the vertex's edges; if no other
        // polyhedron has that face, it is dropped here.
        for (int faceId : polyhedraOnFaceId.keys()) {
            List<Polyhedron> polyhedraOnFace = polyhedraOnFaceId.get(faceId);
            if (polyhedraOnFace.removeAll(removedPolyhedra) && polyhedraOnFace.isEmpty() && !faceMap.containsKey(faceId)) {
                polyhedraOnFaceId.remove(faceId);
                removedFaceIds.add(faceId);
            }
        }
        // Starts with the vertex's own edges, which are already gone from edgeMap and
        // faceIdsOnEdgeId, so the last loop strips them from the other vertices' lists too.
        TIntArrayList removedEdgeIds = new TIntArrayList();
        if (edgeIds != null) {
            removedEdgeIds.addAll(edgeIds);
        }
        // The same rule one level down: an edge whose face list empties after the dropped faces
        // are removed, and that edgeMap does not store, is dropped. Example: the three edges of
        // that opposite face when no remaining face uses them.
        for (int edgeId : faceIdsOnEdgeId.keys()) {
            TIntArrayList faceIdsOnEdge = faceIdsOnEdgeId.get(edgeId);
            if (faceIdsOnEdge.removeAll(removedFaceIds) && faceIdsOnEdge.isEmpty() && !edgeMap.containsKey(edgeId)) {
                faceIdsOnEdgeId.remove(edgeId);
                removedEdgeIds.add(edgeId);
            }
        }
        // Only the lists of other vertices remain to clean, since the removed vertex's own entry
        // is already gone.
        for (TIntArrayList edgeIdsOnOtherVertex : edgeIdsOnVertex.values()) {
            edgeIdsOnOtherVertex.removeAll(removedEdgeIds);
        }
    }

    @Override
	public int addMeshElementAndUpdateConnectivity(final Polyhedron polyhedronToAdd) {
		// Reads faces 0 to 3 only, so faces past the fourth get no entry. Only the
		// face-to-polyhedra map is touched; edge and vertex entries come from adding the faces and
		// edges themselves. Unlike the finalizeMesh builders, no duplicate check is made.
		final int answer = addMeshElement(polyhedronToAdd);

		final Face firstFaceOnPolyhedron = polyhedronToAdd.getFaceAt(0);
		final Face secondFaceOnPolyhedron = polyhedronToAdd.getFaceAt(1);
		final Face thirdFaceOnPolyhedron = polyhedronToAdd.getFaceAt(2);
		final Face fourthFaceOnPolyhedron = polyhedronToAdd.getFaceAt(3);

		updateBottomUpConnectivityOnPolyhedron(polyhedronToAdd, firstFaceOnPolyhedron);
		updateBottomUpConnectivityOnPolyhedron(polyhedronToAdd, secondFaceOnPolyhedron);
		updateBottomUpConnectivityOnPolyhedron(polyhedronToAdd, thirdFaceOnPolyhedron);
		updateBottomUpConnectivityOnPolyhedron(polyhedronToAdd, fourthFaceOnPolyhedron);

		return answer;
	}

	private void updateBottomUpConnectivityOnPolyhedron(final Polyhedron polyhedronToAdd, final Face faceOnPolyhedron) {
		// Uses the id already on the face object, so face ids must be set before the polyhedron is
		// added.
		List<Polyhedron> polyhedronOnFace = polyhedraOnFaceId.get(faceOnPolyhedron.getId());
		if (polyhedronOnFace == null) {
			polyhedronOnFace = new ArrayList<Polyhedron>();
			polyhedronOnFace.add(polyhedronToAdd);
			polyhedraOnFaceId.put(faceOnPolyhedron.getId(), polyhedronOnFace);
		} else {
			polyhedronOnFace.add(polyhedronToAdd);
		}
	}

	@Override
	public int addMeshElementAndUpdateConnectivity(final Face faceToAdd) {
		// Reads edges 0 to 2 only, so edges past the third get no entry. addMeshElement must run
		// first, since the face id it assigns is what gets stored.
		final int answer = addMeshElement(faceToAdd);

		final Edge firstEdgeOnFace = faceToAdd.getEdgeAt(0);
		final Edge secondEdgeOnFace = faceToAdd.getEdgeAt(1);
		final Edge thirdEdgeOnFace = faceToAdd.getEdgeAt(2);

		updateBottomUpConnectivityOnFace(faceToAdd, firstEdgeOnFace);
		updateBottomUpConnectivityOnFace(faceToAdd, secondEdgeOnFace);
		updateBottomUpConnectivityOnFace(faceToAdd, thirdEdgeOnFace);

		return answer;
	}

	private void updateBottomUpConnectivityOnFace(final Face faceToAdd, final Edge edgeOnFace) {
		// Appends without a duplicate check, so adding the same face twice lists its id twice on
		// the edge.
		TIntArrayList faceIdsOnEdge = faceIdsOnEdgeId.get(edgeOnFace.getId());
		if (faceIdsOnEdge == null) {
			faceIdsOnEdge = new TIntArrayList();
			faceIdsOnEdge.add(faceToAdd.getId());
			faceIdsOnEdgeId.put(edgeOnFace.getId(), faceIdsOnEdge);
		} else {
			faceIdsOnEdge .add(faceToAdd.getId());
		}
	}

	@Override
	public int addMeshElementAndUpdateConnectivity(final Edge edgeToAdd) {
		// Records the edge under both end vertices, using the id that addMeshElement has just set.
		final int answer = addMeshElement(edgeToAdd);

		final Vertex startVertex = edgeToAdd.getVertexAt(0);
		final Vertex endVertex = edgeToAdd.getVertexAt(1);

		updateBottomUpConnectivityOnEdge(edgeToAdd, startVertex);
		updateBottomUpConnectivityOnEdge(edgeToAdd, endVertex);

		return answer;
	}

	private void updateBottomUpConnectivityOnEdge(final Edge edgeToAdd, final Vertex vertexOnEdge) {
		TIntArrayList edgeIdsOnVertexOnEdge = edgeIdsOnVertex.get(vertexOnEdge);
		if (edgeIdsOnVertexOnEdge == null) {
			edgeIdsOnVertexOnEdge = new TIntArrayList();
			edgeIdsOnVertexOnEdge.add(edgeToAdd.getId());
			edgeIdsOnVertex.put(vertexOnEdge, edgeIdsOnVertexOnEdge);
		} else {
			edgeIdsOnVertexOnEdge.add(edgeToAdd.getId());
		}
	}

	@Override
	public int addMeshElementAndUpdateConnectivity(final Vertex vertexToAdd) {
		// A vertex has nothing below it in the maps, so there is nothing to update; it gets an
		// entry only once an edge on it is added.
		return addMeshElement(vertexToAdd);
	}

	@Override
	public void finalizeMesh() {
		// Edge ids go first, then face ids, and both counts are stored before computeConnectivity,
		// which sizes its maps from getNbEdges and getNbFaces. The maps are rebuilt as new
		// objects, so maps returned by the getters or held by iterators made earlier keep their
		// old contents.
		nbEdges = updateEdgeIds();
		nbFaces = updateFaceIds();
		computeConnectivity();
	}

	@Override
	public void clearIdentifiers() {
		// After this, adding a face or edge, finalizeMesh, getEdgeIdFromVertices and
		// getFaceIdFromVertices all throw NullPointerException, so call it only after the last id
		// is assigned.
		edgeIdGenerator = null;
		faceIdGenerator = null;
	}

	@Override
	public void invalidateConnectivity() {
		// Clears in place, unlike the rebuild in finalizeMesh, so maps already handed out see the
		// clearing.
		edgeIdsOnVertex.clear();
		faceIdsOnEdgeId.clear();
		polyhedraOnFaceId.clear();
	}

	@Override
	public Map<Vertex, TIntArrayList> getEdgeIdsOnVertex() {
		// Live maps, not copies: changes made by callers alter the mesh's connectivity.
		return edgeIdsOnVertex;
	}

	@Override
	public TIntObjectHashMap<TIntArrayList> getFaceIdsOnEdgeId() {
		return faceIdsOnEdgeId;
	}

	@Override
	public TIntObjectHashMap<List<Polyhedron>> getPolyhedraOnFaceId() {
		return polyhedraOnFaceId;
	}

	@Override
	public boolean isCachingEnabled() {
	    return cachingEnabled;
	}

	@Override
	public void setCachingEnabled(final boolean enableCaching) {
	    // Turning caching off also drops cached entries; turning it on caches only later results
	    // of getEdgeById and getFaceById.
	    cachingEnabled = enableCaching;
	    if (!cachingEnabled) {
	        clearCache();
	    }
	}

	@Override
	public void clearCache() {
	    // Only edges and faces derived through connectivity enter these maps, so after clearing
	    // they are derived again on the next lookup.
	    cachedEdgeMap.clear();
        cachedFaceMap.clear();
	}

	//VERTEX

	@Override
	public List<Vertex> getVertices() {
		// The live list, ordered by id; adding through it skips id assignment and bounding-box
		// growth.
		return vertexList;
	}

	@Override
	public int getNbVertices() {
		return vertexList.size();
	}

	/**
	 * Reads the list at the id's index, and searches the list by id when a removal has moved the
	 * vertex down. An id that no vertex holds gives null, and a negative one throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public Vertex getVertexById(final int vertexId) {
		return findById(vertexList, vertexId);
	}

	/**
	 * The lookup of getVertexById and getPolyhedronById, on a list ordered by id.
	 */
	private static <T extends Identifiable> T findById(final List<T> orderedList, final int id) {
		// Example: after vertex 1 is removed from ids 0 to 4, the list holds 0, 2, 3, 4. Id 3
		// reads index 3, finds vertex 4 and falls back to the Dichotomy search; id 4 is not below
		// the size of 4 and goes straight to it.
		T answer = id < orderedList.size() ? orderedList.get(id) : null;
		if (answer == null || answer.getId() != id) {
			answer = Dichotomy.findIdentifiableByIdInOrderedList(orderedList, id);
		}
		return answer;
	}

	@Override
	public Vertex[] getVerticesByIds(final int[] ids) {
		// An id that finds nothing leaves null in its slot.
		Vertex[] vertexArray = new Vertex[ids.length];
		for (int i = 0; i < ids.length; i++) {
			vertexArray[i] = getVertexById(ids[i]);
		}
		return vertexArray;
	}

	@Override
	public Iterator<Vertex> getVertexIterator() {
		return vertexList.iterator();
	}

	/**
	 * Looks in stored edges, then the cache, then derives the vertices from the first face of the
	 * edge, found as getFaceById finds it. That last step needs connectivity in place; an edge id
	 * with no face entry throws NullPointerException. Nothing is cached here.
	 */
	@Override
	public Vertex[] getVerticesFromEdgeId(final int edgeId) {
		Edge edge = edgeMap.get(edgeId);
		Vertex[] answer = null;

		if (edge == null) {
			edge = cachedEdgeMap.get(edgeId);
			if (edge == null) {
			    TIntArrayList faceIdsList = faceIdsOnEdgeId.get(edgeId);
			    Integer faceId = faceIdsList.get(0);
			    
			    Face face = getFaceById(faceId);
			    
			    // The edge's vertices are read off the face at the edge's position in it.
			    final int edgePosition = face.getEdgePosition(edgeId);
			    answer = face.getVerticesOnEdgeAt(edgePosition);
			} else {
			    answer = edge.getVertices();
			}
		} else {
			answer = edge.getVertices();
		}

		return answer;
	}

	@Override
	public Vertex[] getVerticesFromFaceId(final int faceId) {
		// Follows the same three steps as getVerticesFromEdgeId, one level up: stored face, cached
		// face, then the first polyhedron listed on the face. An id with no polyhedron entry
		// throws NullPointerException, and nothing is cached.
		Face face = faceMap.get(faceId);
		Vertex[] answer = null;
		if (face == null) {
			face = cachedFaceMap.get(faceId);
			if (face == null) {
			    List<Polyhedron> polyhedraOnFace = polyhedraOnFaceId.get(faceId);
                Polyhedron polyhedron = polyhedraOnFace.get(0);
                
                int facePosition = polyhedron.getFacePosition(faceId);
                
                answer = polyhedron.getVerticesOnFaceAt(facePosition);
			} else {
			    answer = face.getVertices();
			}
		} else {
			answer = face.getVertices();
		}

		return answer;
	}

	@Override
	public Vertex[] getVerticesFromPolyhedronId(final int polyhedronId) {
		Polyhedron polyhedron = getPolyhedronById(polyhedronId);
		return polyhedron.getVertices();
	}

	//EDGE

	@Override
	public int getNbEdges() {
		// Set by finalizeMesh from the edge generator; it is 0 before that call, and later
		// additions and removals do not change it.
		return nbEdges;
	}

	@Override
	public Edge getEdgeById(final int edgeId) {
		// Stored edges come first, then the cache, then the edge at its position in the first face
		// listed for it, which getFaceById may itself derive from a polyhedron. An id with no face
		// entry throws NullPointerException. Only derived edges are cached, and only while caching
		// is on.
		Integer edgeIdInteger = new Integer(edgeId);
		Edge edge = edgeMap.get(edgeIdInteger);
		
		if (edge == null) {
		    edge = cachedEdgeMap.get(edgeIdInteger);
		    if (edge == null) {
		        TIntArrayList tIntArrayList = faceIdsOnEdgeId.get(edgeIdInteger);
		        Integer faceId = tIntArrayList.get(0);
		        Face face = getFaceById(faceId);
		        
		        final int edgePosition = face.getEdgePosition(edgeId);
		        edge = face.getEdgeAt(edgePosition);
		        
		        if (isCachingEnabled()) {
		            cachedEdgeMap.put(edge.getId(), edge);
		        }
		    }
		}

		return edge;
	}

	@Override
	public Edge[] getEdgesByIds(final int[] ids) {
		Edge[] edges = new Edge[ids.length];
		for (int i = 0; i < ids.length; i++) {
			edges[i] = getEdgeById(ids[i]);
		}
		return edges;
	}

	@Override
	public Iterator<Edge> getEdgeIterator() {
		// Gets the edge-to-faces map, the stored edges and the cache, so it also covers edges
		// known only through faces, unlike getEdgeIteratorStored. It holds the map current now,
		// which a later finalizeMesh replaces.
		return new SingleEdgeIteratorOnMesh(
		        this,
		        faceIdsOnEdgeId,
		        edgeMap,
		        cachedEdgeMap);
	}

	@Override
	public Iterator<Edge> getEdgeIteratorStored() {
		return edgeMap.values().iterator();
	}

	@Override
	public int getEdgeIdFromVertices(final Vertex[] vertices) {
		// Asks the same generator that assigned ids in addMeshElement and finalizeMesh.
		return edgeIdGenerator.getEdgeId(vertices);
	}

	@Override
	public int[] getEdgesIdsFromFaceId(final int faceId) {
		// Same fallback chain as getVerticesFromFaceId, reading the edge ids off the first
		// polyhedron on the face; nothing is cached.
		Face face = faceMap.get(faceId);
		int[] answer = null;
		if (face == null) {
		    face = cachedFaceMap.get(faceId);
		    if (face == null) {
		        List<Polyhedron> polyhedraOnFace = polyhedraOnFaceId.get(faceId);
				Polyhedron polyhedron = polyhedraOnFace.get(0);
				
				int facePosition = polyhedron.getFacePosition(faceId);
				
				answer = polyhedron.getEdgeIdsOnFaceAt(facePosition);
		    } else {
		        answer = face.getEdgeIds();
		    }
		} else {
			answer = face.getEdgeIds();
		}

		return answer;
	}

	@Override
	public int[] getEdgesIdsFromPolyhedronId(final int polyhedronId) {
		Polyhedron polyhedron = getPolyhedronById(polyhedronId);
		return polyhedron.getEdgeIds();
	}

	//FACE

	@Override
	public int getNbFaces() {
		// Number of face ids from the generator, set by finalizeMesh; 0 before that call.
		return nbFaces;
	}

	@Override
	public Face getFaceById(final int faceId) {
		// A derived face is taken from the first polyhedron listed on the id, at the face's
		// position in it. An id absent from all three sources throws NullPointerException, and a
		// derived face is cached only while caching is on.
		Integer faceIdInteger = new Integer(faceId);
		Face face = faceMap.get(faceIdInteger);

		if (face == null) {
			face = cachedFaceMap.get(faceIdInteger);
            if (face == null) {
                List<Polyhedron> polyhedraOnFace = polyhedraOnFaceId.get(faceIdInteger);
                Polyhedron polyhedron = polyhedraOnFace.get(0);
                
                int facePosition = polyhedron.getFacePosition(faceId);
                face = polyhedron.getFaceAt(facePosition);
                
                if (isCachingEnabled()) {
                    cachedFaceMap.put(face.getId(), face);
                }
            }
		}

		return face;
	}

	@Override
	public Face[] getFacesByIds(final int[] ids) {
		Face[] faces = new Face[ids.length];
		for (int i = 0; i < ids.length; i++) {
			faces[i] = getFaceById(ids[i]);
		}
		return faces;
	}

	@Override
	public Iterator<Face> getFaceIterator() {
		// As with edges: it covers faces held only in polyhedra, and it holds the current
		// face-to-polyhedra map.
		return new SingleFaceIteratorOnMesh(this, polyhedraOnFaceId, faceMap, cachedFaceMap);
	}

	@Override
    public Iterator<Face> getFaceIteratorStored() {
        return faceMap.values().iterator();
    }

	@Override
	public int getFaceIdFromVertices(final Vertex[] vertices) {
		return faceIdGenerator.getFaceId(vertices);
	}

	@Override
	public int[] getFaceIdsFromPolyhedronId(int polyhedronId) {
		Polyhedron polyhedron = getPolyhedronById(polyhedronId);
		return polyhedron.getFaceIds();
	}

	//POLYHEDRON

	@Override
	public int getNbPolyhedra() {
		return polyhedronList.size();
	}

	/**
	 * Same lookup as getVertexById.
	 */
	@Override
	public Polyhedron getPolyhedronById(int polyhedronId) {
		return findById(polyhedronList, polyhedronId);
	}

	@Override
	public Polyhedron[] getPolyhedraByIds(int[] polyhedronIds) {
		Polyhedron[] polyhedra = new Polyhedron[polyhedronIds.length];
		for (int i = 0; i < polyhedronIds.length; i++) {
			polyhedra[i] = getPolyhedronById(polyhedronIds[i]);

		}
		return polyhedra;
	}

	@Override
	public Iterator<Polyhedron> getPolyhedronIterator() {
		return polyhedronList.iterator();
	}

	//advancedUtility methods
	@Override
	public List<Edge> getEdgesOnVertex(final int vertexId) {
	    final List<Edge> edges = new ArrayList<Edge>();

	    // Resolves the id to the mesh's own vertex before the lookup; an unknown id, or a vertex
	    // with no entry, gives an empty list.
	    TIntArrayList edgeIdsOnVertexList = edgeIdsOnVertex.get(getVertexById(vertexId));
	    if (edgeIdsOnVertexList == null) {
	        edgeIdsOnVertexList = new TIntArrayList();
	    }
	    edgeIdsOnVertexList.forEach(new TIntProcedure() {
            @Override
            public boolean execute(int edgeId) {
                // Each id goes through getEdgeById, so unstored edges are derived from faces;
                // contains keeps each edge once.
                Edge edgeById = getEdgeById( edgeId);
                if (!edges.contains(edgeById)) {
                    edges.add(edgeById);
                }
                return true;
            }
        });

	    return edges;
	}

	@Override
    public Iterator<Edge> getEdgeIteratorOnVertices(int[] vertexIds) {
        return new SingleEdgeIteratorFromVertexIds(this, vertexIds);
    }

	@Override
	public List<Face> getFacesOnVertex(final int vertexId) {
	    final List<Face> faceList = new ArrayList<Face>();

        // Walks from the vertex to its edge ids and then to their face ids, so a vertex without
        // edges gives an empty list. A triangle is reached through both of its edges on the vertex
        // but is listed once.
        Vertex vertexById = getVertexById(vertexId);
        TIntArrayList edgeIds = edgeIdsOnVertex.get(vertexById);
        if (edgeIds != null) {
            edgeIds.forEach(new TIntProcedure() {
                @Override
                public boolean execute(int edgeId) {
                    TIntArrayList faceIds = faceIdsOnEdgeId.get(edgeId);
                    if (faceIds != null) {
                        faceIds.forEach(new TIntProcedure() {
                            @Override
                            public boolean execute(int faceId) {
                                Face faceById = getFaceById(faceId);
                                if (!faceList.contains(faceById)) {
                                    faceList.add(faceById);
                                }
                                return true;
                            }
                        });
                    }
                    return true;
                }
            });
        }

        return faceList;
	}

	@Override
    public Iterator<Face> getFaceIteratorOnVertices(int[] vertexIds) {
        return new SingleFaceIteratorFromVertexIds(this, vertexIds);
	}

	@Override
	public List<Face> getFacesOnEdge(final int edgeId) {
	    final List<Face> faceList = new ArrayList<Face>();

	    // Faces are resolved by getFaceById, so faces held only in polyhedra are derived; an edge
	    // with no entry gives an empty list.
	    final TIntArrayList faceIds = faceIdsOnEdgeId.get(edgeId);
        if (faceIds != null) {
            faceIds.forEach(new TIntProcedure() {
                @Override
                public boolean execute(int faceId) {
                    Face faceById = getFaceById(faceId);
                    if (!faceList.contains(faceById)) {
                        faceList.add(faceById);
                    }
                    return true;
                }
            });
            
        }
        return faceList;
	}

	@Override
	public List<Polyhedron> getPolyhedraOnVertex(final int vertexId) {
	    final List<Polyhedron> polyhedra = new ArrayList<Polyhedron>();

        Vertex vertexById = getVertexById(vertexId);
        // Takes the same walk as getFacesOnVertex with a third step to polyhedra, skipping faces
        // that have no entry. A tetrahedron on the vertex is met through several edges and faces
        // but is listed once.
        TIntArrayList edgeIds = edgeIdsOnVertex.get(vertexById);
        if (edgeIds != null) {
            edgeIds.forEach(new TIntProcedure() {
                @Override
                public boolean execute(int edgeId) {
                    TIntArrayList faceIds = faceIdsOnEdgeId.get(edgeId);
                    if (faceIds != null) {
                        faceIds.forEach(new TIntProcedure() {
                            @Override
                            public boolean execute(int faceId) {
                                List<Polyhedron> list = polyhedraOnFaceId.get(faceId);
                                if (list != null) {
                                    for (Polyhedron polyhedron : list) {
                                        if (!polyhedra.contains(polyhedron)) {
                                            polyhedra.add(polyhedron);
                                        }
                                    }
                                }
                                return true;
                            }
                        });
                    }
                    return true;
                }
            });
        }

        return polyhedra;
	}

	@Override
    public Iterator<Polyhedron> getPolyhedronIteratorOnVertices(int[] vertexIds) {
        return new SinglePolyhedronIteratorFromVertexIds(this, vertexIds);
	}

	@Override
	public List<Polyhedron> getPolyhedraOnEdge(final int edgeId) {
	    final List<Polyhedron> polyhedra = new ArrayList<Polyhedron>();
	    // Polyhedra are read straight from the map, so nothing is derived or cached.
	    TIntArrayList faceIds = faceIdsOnEdgeId.get(edgeId);

        if (faceIds != null) {
            faceIds.forEach(new TIntProcedure() {
                @Override
                public boolean execute(int faceId) {
                    List<Polyhedron> list = polyhedraOnFaceId.get(faceId);

                    if (list != null) {
                        for (Polyhedron polyhedron : list) {
                            if (!polyhedra.contains(polyhedron)) {
                                polyhedra.add(polyhedron);
                            }
                        }
                    }
                    return true;
                }
            });
        }
        return polyhedra;
	}

	@Override
	public List<Polyhedron> getPolyhedraOnFace(final int faceId) {
        // A present entry is the live list, so changing it changes connectivity; the empty list
        // for a missing entry is new and is not put in the map.
        List<Polyhedron> result = polyhedraOnFaceId.get(faceId);
        if (result == null) {
            result = new ArrayList<Polyhedron>();
        }
        return result;
    }

	@Override
	public List<Polyhedron> getPolyhedronList() {
		// The live list, ordered by id, that removal also edits.
		return polyhedronList;
	}

	@Override
	public DataFieldManager getDataFieldManager() {
		return dataFieldManager;
	}

	/**
	 * Also serves faces and polyhedra, which are passed as Edge, adding the point of every vertex
	 * that getVertices returns.
	 */
	private void expandBoundingBox(final Edge edge) {
		for (Vertex vertex : edge.getVertices()) {
			boundingBox.addPoint(vertex.getPoint());
		}
	}

	private int updateEdgeIds() {
		// Asks the generator for the id of each edge's vertex pair, in every polyhedron and every
		// stored face, and writes it into the array getEdgeIds returns. Edges stored in edgeMap
		// keep the ids they got when added. The count returned is the generator's own, read after
		// all these requests.
		int id = -1;
		for (Polyhedron polyhedron : polyhedronList) {
			for (int i = 0; i < polyhedron.getNbEdges(); i++) {
				id = edgeIdGenerator.getEdgeId(polyhedron.getVerticesOnEdgeAt(i));
				polyhedron.getEdgeIds()[i] = id;
			}
		}
		for (Face face : faceMap.values()) {
			for (int i = 0; i < face.getNbEdges(); i++) {
				Vertex[] verticesOnEdgeAt = face.getVerticesOnEdgeAt(i);
				id = edgeIdGenerator.getEdgeId(verticesOnEdgeAt);
				face.getEdgeIds()[i] = id;
			}

		}
		return edgeIdGenerator.getNbEdges();
	}

	private int updateFaceIds() {
		// Only polyhedra get face ids here; stored faces got theirs when they were added.
		int id = -1;
		for (Polyhedron polyhedron : polyhedronList) {
			for (int i = 0; i < polyhedron.getNbFaces(); i++) {
				id = faceIdGenerator.getFaceId(polyhedron.getVerticesOnFaceAt(i));
				polyhedron.getFaceIds()[i] = id;
			}
		}
		return faceIdGenerator.getNbFaces();
	}

	private void buildBottomUpVertexConnectivity() {
		// Sized by vertex count. Polyhedra and faces add the edge ids recorded in them, then
		// stored edges add their own ids.
		edgeIdsOnVertex = new HashMap<Vertex, TIntArrayList>(getNbVertices());
		for (Polyhedron polyhedron : polyhedronList) {
			fillEdgeIdsMap(polyhedron);
		}
		for (Face face : faceMap.values()) {
			fillEdgeIdsMap(face);
		}
		for (Edge edge : edgeMap.values()) {
			Vertex[] verticesOnEdge = edge.getVertices();
			for (Vertex vertex : verticesOnEdge) {
				TIntArrayList tmpEdgeIdsList = edgeIdsOnVertex.get(vertex);
				if (tmpEdgeIdsList == null) {
					tmpEdgeIdsList = new TIntArrayList(2);
					edgeIdsOnVertex.put(vertex, tmpEdgeIdsList);
					tmpEdgeIdsList.add(edge.getId());
				} else {
					// The contains check keeps an edge shared by several elements from being
					// listed twice on a vertex.
					if (tmpEdgeIdsList.contains(edge.getId())) {
						continue;
					} else {
						tmpEdgeIdsList.add(edge.getId());
					}
				}
			}
		}

	}

	private void fillEdgeIdsMap(final Face face) {
		for (int i = 0; i < face.getNbEdges(); i++) {
			int edgeId = face.getEdgeIds()[i];
			Vertex[] verticesOnEdge = face.getVerticesOnEdgeAt(i);
			for (Vertex vertex : verticesOnEdge) {
				// Keys on the mesh's vertex with that id rather than on the element's own Vertex
				// object, so entries match what getVertexById returns in the lookups.
				TIntArrayList tmpEdgeIdsList = edgeIdsOnVertex .get(getVertexById(vertex.getId()));
				if (tmpEdgeIdsList == null) {
					tmpEdgeIdsList = new TIntArrayList(2);
					edgeIdsOnVertex.put(getVertexById(vertex.getId()), tmpEdgeIdsList);
					tmpEdgeIdsList.add(edgeId);
				} else {
					if (tmpEdgeIdsList.contains(edgeId)) {
						continue;
					} else {
						tmpEdgeIdsList.add(edgeId);
					}
				}
			}
		}
	}

	private void buildBottomUpEdgeConnectivity() {
	    // Sized from nbEdges, which finalizeMesh sets just before. Each face slot of every
	    // polyhedron, and each stored face, links its edge ids to its face id.
	    faceIdsOnEdgeId = new TIntObjectHashMap<TIntArrayList>(getNbEdges());
		for (Polyhedron polyhedron : polyhedronList) {
			for (int i = 0; i < polyhedron.getNbFaces(); i++) {
				int faceId = polyhedron.getFaceIds()[i];
				int[] edgeIdsOnFace = polyhedron.getEdgeIdsOnFaceAt(i);
				fillFaceIdsMap(faceId, edgeIdsOnFace);
			}
		}
		for (Face face : faceMap.values()) {
			int faceId = face.getId();
			int[] edgeIdsOnFace = face.getEdgeIds();
			fillFaceIdsMap(faceId, edgeIdsOnFace);
		}
	}

	private void fillFaceIdsMap(final int faceId, final int[] edgeIdsOnFace) {
		for (int edgeId : edgeIdsOnFace) {
			TIntArrayList tmpFaceIdsList = faceIdsOnEdgeId.get(edgeId);
			if (tmpFaceIdsList == null) {
				tmpFaceIdsList = new TIntArrayList(2);
				faceIdsOnEdgeId.put(edgeId, tmpFaceIdsList);
				tmpFaceIdsList.add(faceId);
			} else {
				// A face met again through another polyhedron, such as the face two neighbours
				// share, is listed once on each of its edges.
				if (tmpFaceIdsList.contains(faceId)) {
					continue;
				} else {
					tmpFaceIdsList.add(faceId);
				}
			}
		}
	}

	private void buildBottomUpFaceConnectivity() {
        // Sized from nbFaces. A polyhedron is listed under each of its face ids, so a face shared
        // by two neighbouring polyhedra ends up with both.
        polyhedraOnFaceId = new TIntObjectHashMap<List<Polyhedron>>(getNbFaces());
		List<Polyhedron> tmpPolyhedronList = null;
		for (Polyhedron polyhedron : polyhedronList) {
			for (int faceId : polyhedron.getFaceIds()) {
				Integer faceIdInteger = new Integer(faceId);
				tmpPolyhedronList = polyhedraOnFaceId.get(faceIdInteger);
				
				//add the polyhedron to the list associated with the correct face
				if (tmpPolyhedronList == null) { 
					tmpPolyhedronList = new ArrayList<Polyhedron>(2);
					polyhedraOnFaceId.put(faceIdInteger, tmpPolyhedronList);
					tmpPolyhedronList.add(polyhedron);
				} else {
					// Skips a second listing when one polyhedron has the same face id in two
					// slots.
					if (tmpPolyhedronList.contains(polyhedron)) {
						continue;
					} else {
						tmpPolyhedronList.add(polyhedron);
					}
				}
			}
		}
	}

	private void computeConnectivity() {
		// Each builder reads element data and getVertexById, not the other maps, so the order of
		// these three calls does not change the result; each one replaces its map with a new
		// instance.
		buildBottomUpFaceConnectivity();
		buildBottomUpEdgeConnectivity();
		buildBottomUpVertexConnectivity();
	}


}
