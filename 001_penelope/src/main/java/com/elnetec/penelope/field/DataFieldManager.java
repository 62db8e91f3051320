package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.util.Dichotomy;

import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.procedure.TIntObjectProcedure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manage the DataFields, MeshFields and all the relation between these elements
 */
public class DataFieldManager {

   /** List of all the DataFields */
   private final List<DataField<?, ?>> dataFields = new ArrayList<DataField<?, ?>>();

   /** List of all the MeshFields applied to vertices */
   private final List<MeshMask<Vertex>> vertexMeshMasks = new ArrayList<MeshMask<Vertex>>();

   /** List of all the MeshFields applied to edges */
   private final List<MeshMask<Edge>> edgeMeshMasks = new ArrayList<MeshMask<Edge>>();

   /** List of all the MeshFields applied to faces */
   private final List<MeshMask<Face>> faceMeshMasks = new ArrayList<MeshMask<Face>>();

   /** List of all the MeshFields applied to polyhedra */
   private final List<MeshMask<Polyhedron>> polyhedronMeshMasks = new ArrayList<MeshMask<Polyhedron>>();

   /** Map of all the MeshFields belong to each vertex */
   private final TIntObjectMap<List<MeshMask<Vertex>>> meshMasksOnVertices = new TIntObjectHashMap<List<MeshMask<Vertex>>>();

   /** Map of all the edge MeshFields belong to each edge */
   private final TIntObjectMap<List<MeshMask<Edge>>> meshMasksOnEdges = new TIntObjectHashMap<List<MeshMask<Edge>>>();

   /** Map of all the face MeshFields belong to each face */
   private final TIntObjectMap<List<MeshMask<Face>>> meshMasksOnFaces = new TIntObjectHashMap<List<MeshMask<Face>>>();

   /** Map of all the polyhedron MeshFields belong to each polyhedron */
   private final TIntObjectMap<List<MeshMask<Polyhedron>>> meshMasksOnPolyhedra = new TIntObjectHashMap<List<MeshMask<Polyhedron>>>();

   /**
    * Returns all the DataFields contained in the dataFieldManager
    * 
    * @return the list of DataFields
    */
   public List<DataField<?, ?>> getDataFields() {

      // This returns the live list, so changes made by callers change the manager directly.
      return dataFields;
   }

   /**
    * Add a new DataField
    * 
    * @param dataField to add
    * @throws UnsupportedOperationException if the DataField is not among the supported type
    */
   public void addDataField(DataField<?, ?> dataField) {
      // There is no duplicate check. The field is added before the switch, so it stays listed even
      // when the mesh type is rejected below.
      dataFields.add(dataField);

      // A null mesh type throws a NullPointerException from the enum switch.
      switch (dataField.getMeshType()) {
         case VERTEX:
            // The unchecked cast relies on the field's mesh type matching its mask's element type.
            // A null mask passes the contains check once and is then stored as null.
            if (!this.vertexMeshMasks.contains(dataField.getMeshMask())) {
               this.vertexMeshMasks.add((MeshMask<Vertex>) dataField.getMeshMask());
            }

            break;

         case EDGE:
            if (!this.edgeMeshMasks.contains(dataField.getMeshMask())) {
               this.edgeMeshMasks.add((MeshMask<Edge>) dataField.getMeshMask());
            }
            break;

         case FACE:
            if (!this.faceMeshMasks.contains(dataField.getMeshMask())) {
               this.faceMeshMasks.add((MeshMask<Face>) dataField.getMeshMask());
            }
            break;

         case POLYHEDRON:
            if (!this.polyhedronMeshMasks.contains(dataField.getMeshMask())) {
               this.polyhedronMeshMasks.add((MeshMask<Polyhedron>) dataField.getMeshMask());
            }
            break;
         default:
            throw new UnsupportedOperationException("Unknown DataField mesh type: " + dataField.getMeshType());
      }
   }

   /**
    * Remove a DataField from the manager
    * 
    * @param dataField to remove
    */
   public void removeDataField(DataField<?, ?> dataField) {
      // This only drops the field from the flat list. Masks, per-element maps and the mask's own
      // list of fields are left unchanged.
      dataFields.remove(dataField);
   }

   /**
    * Remove a vertex mesh mask from the manager if no data field still uses it
    * 
    * @param meshMask to remove
    */
   public void removeVertexMeshMaskIfNoDataField(final MeshMask<Vertex> meshMask) {
      // The mask is dropped only when its own field list is empty. If that list still holds
      // fields, nothing changes.
      List<DataField<?, Vertex>> dataFieldsOnMeshMask = meshMask.getDataFields();
      if (dataFieldsOnMeshMask.isEmpty()) {
         vertexMeshMasks.remove(meshMask);

         // This visits every element entry, so the cost grows with the number of mapped elements,
         // not with the mask's size.
         meshMasksOnVertices.forEachEntry(new TIntObjectProcedure<List<MeshMask<Vertex>>>() {

            @Override
            public boolean execute(int key, List<MeshMask<Vertex>> value) {
               // Removing one occurrence is enough, because addMeshMaskToVertexId never adds the
               // same mask twice to one element.
               boolean remove = value.remove(meshMask);

               if (remove && value.isEmpty()) {
                  // Emptied entries are removed, so the getter then returns a fresh empty list
                  // instead of a stale empty one.
                  meshMasksOnVertices.remove(key);
               }

               // Returning true keeps the iteration going over all entries.
               return true;
            }
         });
      }
   }

   /**
    * Remove an edge mesh mask from the manager if no data field still uses it
    * 
    * @param meshMask to remove
    */
   public void removeEdgeMeshMaskIfNoDataField(final MeshMask<Edge> meshMask) {
      // This follows the same rule as the vertex version: the mask must have no fields left before
      // it is removed from the list and from every edge entry.
      List<DataField<?, Edge>> dataFieldsOnMeshMask = meshMask.getDataFields();
      if (dataFieldsOnMeshMask.isEmpty()) {
         edgeMeshMasks.remove(meshMask);

         meshMasksOnEdges.forEachEntry(new TIntObjectProcedure<List<MeshMask<Edge>>>() {

            @Override
            public boolean execute(int key, List<MeshMask<Edge>> value) {
               boolean remove = value.remove(meshMask);

               if (remove && value.isEmpty()) {
                  meshMasksOnEdges.remove(key);
               }

               return true;
            }
         });
      }
   }

   /**
    * Remove a face mesh mask from the manager if no data field still uses it
    * 
    * @param meshMask to remove
    */
   public void removeFaceMeshMaskIfNoDataField(final MeshMask<Face> meshMask) {
      // This follows the same rule as the vertex version, applied to faces and meshMasksOnFaces.
      List<DataField<?, Face>> dataFieldsOnMeshMask = meshMask.getDataFields();
      if (dataFieldsOnMeshMask.isEmpty()) {
         faceMeshMasks.remove(meshMask);

         meshMasksOnFaces.forEachEntry(new TIntObjectProcedure<List<MeshMask<Face>>>() {

            @Override
            public boolean execute(int key, List<MeshMask<Face>> value) {
               boolean remove = value.remove(meshMask);

               if (remove && value.isEmpty()) {
                  meshMasksOnFaces.remove(key);
               }

               return true;
            }
         });
      }
   }

   /**
    * Remove a polyhedron mesh mask from the manager if no data field still uses it
    * 
    * @param meshMask to remove
    */
   public void removePolyhedronMeshMaskIfNoDataField(final MeshMask<Polyhedron> meshMask) {
      // This follows the same rule as the vertex version, applied to polyhedra and
      // meshMasksOnPolyhedra.
      List<DataField<?, Polyhedron>> dataFieldsOnMeshMask = meshMask.getDataFields();
      if (dataFieldsOnMeshMask.isEmpty()) {
         polyhedronMeshMasks.remove(meshMask);

         meshMasksOnPolyhedra.forEachEntry(new TIntObjectProcedure<List<MeshMask<Polyhedron>>>() {

            @Override
            public boolean execute(int key, List<MeshMask<Polyhedron>> value) {
               boolean remove = value.remove(meshMask);

               if (remove && value.isEmpty()) {
                  meshMasksOnPolyhedra.remove(key);
               }

               return true;
            }
         });
      }
   }

   /**
    * Get a DataField by its id
    * 
    * @param id of the dataField you want to get
    * @return the corresponding dataField
    */
   public DataField<?, ?> getDataFieldById(int id) {

      // The lookup is delegated to Dichotomy. addDataField appends in call order and never sorts,
      // so any ordering that lookup needs is up to the callers.
      return Dichotomy.findIdentifiableById(dataFields, id);
   }

   /**
    * Get a DataField by its name
    * 
    * @param name of the dataField you want to get
    * @return the corresponding dataField
    */
   public DataField<?, ?> getDataFieldByName(String name) {
      // This is a linear scan that returns the first match in insertion order. A stored field with
      // a null name throws; a null argument matches nothing.
      Iterator<DataField<?, ?>> dataFieldIter = dataFields.iterator();
      DataField<?, ?> tmpDataField = null;
      while (dataFieldIter.hasNext()) {
         tmpDataField = dataFieldIter.next();
         if (tmpDataField.getName().equals(name)) {
            return tmpDataField;
         }
      }

      return null;
   }

   /**
    * Get the vertex MeshFields of the vertex which correspond to the id
    * 
    * @param vertexId id of the vertex you want to get the vertex Mesh Fields
    * @return the list of vertex MeshFields of the correspond vertex
    */
   public List<MeshMask<Vertex>> getVertexMeshMasksForVertexId(int vertexId) {
      // When the id has no entry, a new empty list is returned and not stored. Adding to that list
      // does not register anything; only addMeshMaskToVertexId does.
      List<MeshMask<Vertex>> list = meshMasksOnVertices.get(vertexId);

      if (list == null) {
         list = new ArrayList<MeshMask<Vertex>>();
      }

      return list;
   }

   /**
    * Get the DataFields of the vertex MeshFields of the vertex which correspond to the id
    * 
    * @param vertexId id of the vertex you want to get the DataFields
    * @return the list of DataFields of the correspond vertex
    */
   public List<DataField<?, Vertex>> getDataFieldsForVertexId(int vertexId) {
      List<DataField<?, Vertex>> datafieldsList = new ArrayList<DataField<?, Vertex>>();

      // Fields are gathered mask by mask. A field listed by two masks on the same vertex appears
      // twice.
      for (MeshMask<Vertex> meshMask : getVertexMeshMasksForVertexId(vertexId)) {
         datafieldsList.addAll(meshMask.getDataFields());
      }

      return datafieldsList;
   }

   /**
    * Get the edge MeshFields of the edge which correspond to the id
    * 
    * @param edgeId id of the edge you want to get the edge Mesh Fields
    * @return the list of edge MeshFields of the correspond edge
    */
   public List<MeshMask<Edge>> getEdgeMeshMasksForEdgeId(int edgeId) {
      List<MeshMask<Edge>> list = meshMasksOnEdges.get(edgeId);

      if (list == null) {
         list = new ArrayList<MeshMask<Edge>>();
      }

      return list;
   }

   /**
    * Get the DataFields of the edge MeshFields of the edge which correspond to the id
    * 
    * @param edgeId id of the edge you want to get the DataFields
    * @return the list of DataFields of the correspond edge
    */
   public List<DataField<?, Edge>> getDataFieldsForEdgeId(int edgeId) {
      List<DataField<?, Edge>> datafieldsList = new ArrayList<DataField<?, Edge>>();

      // As with vertices, fields shared by several masks on the edge are repeated.
      for (MeshMask<Edge> meshMask : getEdgeMeshMasksForEdgeId(edgeId)) {
         datafieldsList.addAll(meshMask.getDataFields());
      }

      return datafieldsList;
   }

   /**
    * Get the face MeshFields of the face which correspond to the id
    * 
    * @param faceId id of the face you want to get the face Mesh Fields
    * @return the list of face MeshFields of the correspond face
    */
   public List<MeshMask<Face>> getFaceMeshMasksForFaceId(int faceId) {
      List<MeshMask<Face>> list = meshMasksOnFaces.get(faceId);

      if (list == null) {
         list = new ArrayList<MeshMask<Face>>();
      }

      return list;
   }

   /**
    * Get the DataFields of the face MeshFields of the face which correspond to the id
    * 
    * @param faceId id of the face you want to get the DataFields
    * @return the list of DataFields of the correspond face
    */
   public List<DataField<?, Face>> getDataFieldsForFaceId(int faceId) {
      List<DataField<?, Face>> datafieldsList = new ArrayList<DataField<?, Face>>();

      // As with vertices, fields shared by several masks on the face are repeated.
      for (MeshMask<Face> meshMask : getFaceMeshMasksForFaceId(faceId)) {
         datafieldsList.addAll(meshMask.getDataFields());
      }

      return datafieldsList;
   }

   /**
    * Get the polyhedron MeshFields of the polyhedron which correspond to the id
    * 
    * @param polyhedronId id of the polyhedron you want to get the polyhedron Mesh Fields
    * @return the list of polyhedron MeshFields of the correspond polyhedron
    */
   public List<MeshMask<Polyhedron>> getPolyhedronMeshMasksForPolyhedronId(int polyhedronId) {
      List<MeshMask<Polyhedron>> list = meshMasksOnPolyhedra.get(polyhedronId);

      if (list == null) {
         list = new ArrayList<MeshMask<Polyhedron>>();
      }

      return list;
   }

   /**
    * Get the DataFields of the polyhedron MeshFields of the polyhedron which correspond to the id
    * 
    * @param polyhedronId id of the polyhedron you want to get the DataFields
    * @return the list of DataFields of the correspond polyhedron
    */
   public List<DataField<?, Polyhedron>> getDataFieldsForPolyhedronId(int polyhedronId) {
      List<DataField<?, Polyhedron>> datafieldsList = new ArrayList<DataField<?, Polyhedron>>();

      // As with vertices, fields shared by several masks on the polyhedron are repeated.
      for (MeshMask<Polyhedron> meshMask : getPolyhedronMeshMasksForPolyhedronId(polyhedronId)) {
         datafieldsList.addAll(meshMask.getDataFields());
      }

      return datafieldsList;
   }

   /**
    * Returns the list of all vertex Mesh Fields
    * 
    * @return the list of all vertex Mesh Fields
    */
   public List<MeshMask<Vertex>> getVertexMeshMasks() {
      // This returns the live list; callers' changes affect the manager.
      return vertexMeshMasks;
   }

   /**
    * Returns the list of all edge Mesh Fields
    * 
    * @return the list of all edge Mesh Fields
    */
   public List<MeshMask<Edge>> getEdgeMeshMasks() {
      return edgeMeshMasks;
   }

   /**
    * Returns the list of all face Mesh Fields
    * 
    * @return the list of all face Mesh Fields
    */
   public List<MeshMask<Face>> getFaceMeshMasks() {
      return faceMeshMasks;
   }

   /**
    * Returns the list of all polyhedron Mesh Fields
    * 
    * @return the list of all polyhedron Mesh Fields
    */
   public List<MeshMask<Polyhedron>> getPolyhedronMeshMasks() {
      return polyhedronMeshMasks;
   }

   /**
    * Get a vertex MeshField by its ID
    * 
    * @param meshMaskId id of the vertex MeshField you want to get
    * @return the corresponding vertex MeshField
    */
   public MeshMask<Vertex> getVertexMeshMaskById(int meshMaskId) {
      // This searches the list in the order it was filled by addVertexMeshMask and addDataField.
      return Dichotomy.findIdentifiableById(vertexMeshMasks, meshMaskId);
   }

   /**
    * Get an edge MeshField by its ID
    * 
    * @param meshMaskId id of the edge MeshField you want to get
    * @return the corresponding edge MeshField
    */
   public MeshMask<Edge> getEdgeMeshMaskById(int meshMaskId) {
      return Dichotomy.findIdentifiableById(edgeMeshMasks, meshMaskId);
   }

   /**
    * Get a face MeshField by its ID
    * 
    * @param meshMaskId id of the face MeshField you want to get
    * @return the corresponding face MeshField
    */
   public MeshMask<Face> getFaceMeshMaskById(int meshMaskId) {
      return Dichotomy.findIdentifiableById(faceMeshMasks, meshMaskId);
   }

   /**
    * Get a polyhedron MeshField by its ID
    * 
    * @param meshMaskId id of the polyhedron MeshField you want to get
    * @return the corresponding polyhedron MeshField
    */
   public MeshMask<Polyhedron> getPolyhedronMeshMaskById(int meshMaskId) {
      return Dichotomy.findIdentifiableById(polyhedronMeshMasks, meshMaskId);
   }

   /**
    * To add a vertex Mesh Field to the manager
    * 
    * @param meshMaskToAdd a vertex Mesh Field
    * @return the ID of the vertex Mesh Field
    */
   public int addVertexMeshMask(MeshMask<Vertex> meshMaskToAdd) {
      // Unlike addDataField, there is no contains check, so the same mask can be listed twice. The
      // id is read from the mask, not assigned here.
      vertexMeshMasks.add(meshMaskToAdd);
      return meshMaskToAdd.getId();
   }

   /**
    * To add an edge Mesh Field to the manager
    * 
    * @param meshMaskToAdd an edge Mesh Field
    * @return the ID of the edge Mesh Field
    */
   public int addEdgeMeshMask(MeshMask<Edge> meshMaskToAdd) {
      edgeMeshMasks.add(meshMaskToAdd);
      return meshMaskToAdd.getId();
   }

   /**
    * To add a face Mesh Field to the manager
    * 
    * @param meshMaskToAdd a face Mesh Field
    * @return the ID of the face Mesh Field
    */
   public int addFaceMeshMask(MeshMask<Face> meshMaskToAdd) {
      faceMeshMasks.add(meshMaskToAdd);
      return meshMaskToAdd.getId();
   }

   /**
    * To add a polyhedron Mesh Field to the manager
    * 
    * @param meshMaskToAdd a polyhedron Mesh Field
    * @return the ID of the polyhedron Mesh Field
    */
   public int addPolyhedronMeshMask(MeshMask<Polyhedron> meshMaskToAdd) {
      polyhedronMeshMasks.add(meshMaskToAdd);
      return meshMaskToAdd.getId();
   }

   /**
    * To add a vertex Mesh Field to a vertex of the current mesh
    * 
    * @param meshMaskToAdd a vertex Mesh Field
    * @param vertexId the id of the vertex you want to add it to
    */
   public void addMeshMaskToVertexId(MeshMask<Vertex> meshMaskToAdd, int vertexId) {

      // The per-element list is created on first use and stored, so later calls share it.
      List<MeshMask<Vertex>> meshMasksList = meshMasksOnVertices.get(vertexId);

      if (meshMasksList == null) {
         meshMasksList = new ArrayList<MeshMask<Vertex>>();
         meshMasksOnVertices.put(vertexId, meshMasksList);
      }

      // This keeps each mask at most once per element, which the removal methods rely on.
      if (!meshMasksList.contains(meshMaskToAdd)) {
         meshMasksList.add(meshMaskToAdd);
      }
   }

   /**
    * To add an edge Mesh Field to an edge of the current mesh
    * 
    * @param meshMaskToAdd an edge Mesh Field
    * @param edgeId the id of the edge you want to add it to
    */
   public void addMeshMaskToEdgeId(MeshMask<Edge> meshMaskToAdd, int edgeId) {

      List<MeshMask<Edge>> meshMasksList = meshMasksOnEdges.get(edgeId);

      if (meshMasksList == null) {
         meshMasksList = new ArrayList<MeshMask<Edge>>();
         meshMasksOnEdges.put(edgeId, meshMasksList);
      }

      if (!meshMasksList.contains(meshMaskToAdd)) {
         meshMasksList.add(meshMaskToAdd);
      }
   }

   /**
    * To add a face Mesh Field to a face of the current mesh
    * 
    * @param meshMaskToAdd a face Mesh Field
    * @param faceId the id of the face you want to add it to
    */
   public void addMeshMaskToFaceId(MeshMask<Face> meshMaskToAdd, int faceId) {

      List<MeshMask<Face>> meshMasksList = meshMasksOnFaces.get(faceId);

      if (meshMasksList == null) {
         meshMasksList = new ArrayList<MeshMask<Face>>();
         meshMasksOnFaces.put(faceId, meshMasksList);
      }

      if (!meshMasksList.contains(meshMaskToAdd)) {
         meshMasksList.add(meshMaskToAdd);
      }
   }

   /**
    * To add a polyhedron Mesh Field to a polyhedron of the current mesh
    * 
    * @param meshMaskToAdd a polyhedron Mesh Field
    * @param polyhedronId the id of the polyhedron you want to add it to
    */
   public void addMeshMaskToPolyhedronId(MeshMask<Polyhedron> meshMaskToAdd, int polyhedronId) {

      List<MeshMask<Polyhedron>> meshMasksList = meshMasksOnPolyhedra.get(polyhedronId);

      if (meshMasksList == null) {
         meshMasksList = new ArrayList<MeshMask<Polyhedron>>();
         meshMasksOnPolyhedra.put(polyhedronId, meshMasksList);
      }

      if (!meshMasksList.contains(meshMaskToAdd)) {
         meshMasksList.add(meshMaskToAdd);
      }
   }

   /**
    * Returns the maximum vertex meshField ID of the manager
    * 
    * @return the maximum vertex meshField ID, Integer.MIN_VALUE if there is none
    */
   public int getMaxVertexMeshMaskId() {
      // With no masks, the result is Integer.MIN_VALUE, not -1 or 0. For ids 3, 7 and 5, the
      // result is 7.
      int maxVertexMeshMaskId = Integer.MIN_VALUE;

      for (MeshMask<Vertex> vertexMeshMask : vertexMeshMasks) {
         if (maxVertexMeshMaskId < vertexMeshMask.getId()) {
            maxVertexMeshMaskId = vertexMeshMask.getId();
         }
      }

      return maxVertexMeshMaskId;
   }

   /**
    * Returns the maximum edge meshField ID of the manager
    * 
    * @return the maximum edge meshField ID, Integer.MIN_VALUE if there is none
    */
   public int getMaxEdgeMeshMaskId() {
      // With no masks, the result is Integer.MIN_VALUE. Otherwise it is the largest edge mask id.
      int maxEdgeMeshMaskId = Integer.MIN_VALUE;

      for (MeshMask<Edge> edgeMeshMask : edgeMeshMasks) {
         if (maxEdgeMeshMaskId < edgeMeshMask.getId()) {
            maxEdgeMeshMaskId = edgeMeshMask.getId();
         }
      }

      return maxEdgeMeshMaskId;
   }

   /**
    * Returns the maximum face meshField ID of the manager
    * 
    * @return the maximum face meshField ID, Integer.MIN_VALUE if there is none
    */
   public int getMaxFaceMeshMaskId() {
      // With no masks, the result is Integer.MIN_VALUE. Otherwise it is the largest face mask id.
      int maxFaceMeshMaskId = Integer.MIN_VALUE;

      for (MeshMask<Face> faceMeshMask : faceMeshMasks) {
         if (maxFaceMeshMaskId < faceMeshMask.getId()) {
            maxFaceMeshMaskId = faceMeshMask.getId();
         }
      }

      return maxFaceMeshMaskId;
   }

   /**
    * Returns the maximum polyhedron meshField ID of the manager
    * 
    * @return the maximum polyhedron meshField ID, Integer.MIN_VALUE if there is none
    */
   public int getMaxPolyhedronMeshMaskId() {
      // With no masks, the result is Integer.MIN_VALUE. Otherwise it is the largest polyhedron
      // mask id.
      int maxPolyhedronMeshMaskId = Integer.MIN_VALUE;

      for (MeshMask<Polyhedron> polyhedronMeshMask : polyhedronMeshMasks) {
         if (maxPolyhedronMeshMaskId < polyhedronMeshMask.getId()) {
            maxPolyhedronMeshMaskId = polyhedronMeshMask.getId();
         }
      }

      return maxPolyhedronMeshMaskId;
   }

   /**
    * Clear all the data in the manager
    * 
    * Clear dataFields, meshFields, etc
    * 
    */
   public void clear() {
      // Only references held by the manager are cleared. Fields stay registered with their masks.
      dataFields.clear();
      vertexMeshMasks.clear();
      edgeMeshMasks.clear();
      faceMeshMasks.clear();
      polyhedronMeshMasks.clear();
      meshMasksOnVertices.clear();
      meshMasksOnEdges.clear();
      meshMasksOnFaces.clear();
      meshMasksOnPolyhedra.clear();
   }

}
