/*
 * Copies the vertex, edge, face and polyhedron masks and the data fields of a mesh onto the mesh
 * produced by splitting it, translating edge and face ids along the way. An edge or face id is
 * mapped by looking up the old element in the source mesh, taking its vertices, and asking the
 * target mesh which element has those vertices. Vertex and polyhedron masks and fields are handed
 * over with their ids unchanged. The target's data field manager is emptied first and refilled in
 * order: masks by element type, then data fields.
 */
package com.elnetec.penelope.mesh.util;

import com.elnetec.penelope.field.DataFieldManager;
import com.elnetec.penelope.field.EdgeDataField;
import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.PolyhedronDataField;
import com.elnetec.penelope.field.VertexDataField;
import com.elnetec.penelope.field.data.DataType;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.EdgeMeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;

import java.util.List;

public class RenumberingMeshElementId {

    /**
     * Both meshes must stay readable during the call, since old ids are resolved through
     * meshBeforeRenumumbering and new ids through meshAfterRenumbering. Because the target manager
     * is already cleared, an exception leaves it holding only what was added up to that point.
     */
    public static void renumberingMeshElementIdAfterMeshSplitting( Mesh meshBeforeRenumumbering, Mesh meshAfterRenumbering ) {
        DataFieldManager dataFieldManagerAfterRenumbering = meshAfterRenumbering.getDataFieldManager();
        // Clearing first keeps masks or fields from an earlier run from mixing with the rebuilt
        // ones.
        dataFieldManagerAfterRenumbering.clear();
        
        DataFieldManager dataFieldManagerBeforeRenumbering = meshBeforeRenumumbering.getDataFieldManager();
        
        // Vertex
        List<MeshMask<Vertex>> vertexMeshMasks = dataFieldManagerBeforeRenumbering.getVertexMeshMasks();
        // Vertex masks are passed over as they are, not rebuilt against the target mesh, so their
        // ids only hold if splitting keeps the vertex numbering.
        for( MeshMask<Vertex> meshMask : vertexMeshMasks ) {
            int[] meshElementIds = meshMask.getMeshElementIds();
            for( int vertexId : meshElementIds ) {
                // Each id gets the mask registered before the mask itself is added to the manager;
                // the edge, face and polyhedron loops keep the same order.
                dataFieldManagerAfterRenumbering.addMeshMaskToVertexId(meshMask, vertexId);
            }
            dataFieldManagerAfterRenumbering.addVertexMeshMask(meshMask);
        }
        
        // edge
        List<MeshMask<Edge>> edgeMeshMasks = dataFieldManagerBeforeRenumbering.getEdgeMeshMasks();
        for( MeshMask<Edge> meshMask : edgeMeshMasks ) {
            // The new mask keeps the old id, name and description but is bound to the target mesh
            // and starts with no element ids.
            MeshMask<Edge> edgeMeshMaskAfterRenumbering = new EdgeMeshMask(meshMask.getId(), meshMask.getName(), meshMask.getDescription(), meshAfterRenumbering );
            int[] meshElementIds = meshMask.getMeshElementIds();
            for( int edgeIdBeforeRenumbering : meshElementIds ) {
                Edge edgeById = meshBeforeRenumumbering.getEdgeById(edgeIdBeforeRenumbering);
                // Matched by vertices, not by id: if old edge 7 joins vertices 2 and 5 and the
                // target mesh numbers the edge between 2 and 5 as 12, the new mask records 12.
                int edgeIdFromVertices = meshAfterRenumbering.getEdgeIdFromVertices( edgeById.getVertices() );
                dataFieldManagerAfterRenumbering.addMeshMaskToEdgeId(edgeMeshMaskAfterRenumbering, edgeIdFromVertices);
                // The translated id goes into both the manager's per-edge lookup and the mask
                // itself, in the old mask's order.
                edgeMeshMaskAfterRenumbering.addMeshElementId(edgeIdFromVertices);
            }
            dataFieldManagerAfterRenumbering.addEdgeMeshMask(edgeMeshMaskAfterRenumbering);
        }
        
        // face
        List<MeshMask<Face>> faceMeshMasks = dataFieldManagerBeforeRenumbering.getFaceMeshMasks();
        for( MeshMask<Face> meshMask : faceMeshMasks ) {
            MeshMask<Face> faceMeshMaskAfterRenumbering = new FaceMeshMask(meshMask.getId(), meshMask.getName(), meshMask.getDescription(), meshAfterRenumbering );
            int[] meshElementIds = meshMask.getMeshElementIds();
            for( int faceIdBeforeRenumbering : meshElementIds ) {
                Face faceById = meshBeforeRenumumbering.getFaceById(faceIdBeforeRenumbering);
                // Same vertex-based translation as for edges, using the face's full vertex list.
                int faceIdAfterRenumbering = meshAfterRenumbering.getFaceIdFromVertices( faceById.getVertices() );
                dataFieldManagerAfterRenumbering.addMeshMaskToFaceId(faceMeshMaskAfterRenumbering, faceIdAfterRenumbering);
                faceMeshMaskAfterRenumbering.addMeshElementId(faceIdAfterRenumbering);
            }
            dataFieldManagerAfterRenumbering.addFaceMeshMask(faceMeshMaskAfterRenumbering);
        }
        
        // polyhedron
        List<MeshMask<Polyhedron>> polyhedronMeshMasks = dataFieldManagerBeforeRenumbering.getPolyhedronMeshMasks();
        // Polyhedra are carried over like vertices, keeping the original mask object and ids.
        for( MeshMask<Polyhedron> meshMask : polyhedronMeshMasks ) {
            int[] meshElementIds = meshMask.getMeshElementIds();
            for( int polyhedronId : meshElementIds ) {
                dataFieldManagerAfterRenumbering.addMeshMaskToPolyhedronId(meshMask, polyhedronId);
            }
            dataFieldManagerAfterRenumbering.addPolyhedronMeshMask(meshMask);
        }
        
        // Data field
        List<DataField<?, ?>> dataFieldsBeforeRenumbering = dataFieldManagerBeforeRenumbering.getDataFields();
        // Only integer fields are handled; any other data type, or a field of UNKNOWN type, stops
        // the whole method with UnsupportedOperationException.
        for( DataField<?, ?> dataField : dataFieldsBeforeRenumbering ) {
            MeshType meshType = dataField.getMeshType();
            DataArray<?> dataArray = dataField.getDataArray();
            switch (meshType) {
            case EDGE:
                // For an edge field, each integer value is read as an edge id of the source mesh
                // and rewritten as the matching edge id of the target mesh.
                if (dataArray.getDataType().equals( DataType.INT) ) {
                    DataArray<Integer> dataArrayAfterRenumbering = new IntDataArray();
                    for( int dataArrayIndex = 0; dataArrayIndex < dataArray.getNbData(); dataArrayIndex ++ ) {
                        // Example: a value of 7 naming the edge between vertices 2 and 5 becomes
                        // 12 if that is the target's id for that edge; output order follows the
                        // input index.
                        Integer edgeIdBeforeRenumbering = (Integer) dataArray.get(dataArrayIndex);
                        Edge edgeById = meshBeforeRenumumbering.getEdgeById(edgeIdBeforeRenumbering);
                        int edgeIdFromVertices = meshAfterRenumbering.getEdgeIdFromVertices( edgeById.getVertices() );
                        dataArrayAfterRenumbering.add(edgeIdFromVertices);
                    }
                    
                    MeshMask<?> meshMaskFromMeshBeforeRenumbering = dataField.getMeshMask();
                    // The field's mask is rebuilt with translated ids like the edge masks above,
                    // but it is attached only to the new field, not passed to addMeshMaskToEdgeId
                    // or addEdgeMeshMask.
                    MeshMask<Edge> edgeMeshMaskAfterRenumbering = new EdgeMeshMask(meshMaskFromMeshBeforeRenumbering.getId(),
                            meshMaskFromMeshBeforeRenumbering.getName(),
                            meshMaskFromMeshBeforeRenumbering.getDescription(),
                            meshAfterRenumbering );
                    int[] meshElementIds = meshMaskFromMeshBeforeRenumbering.getMeshElementIds();
                    for( int edgeIdBeforeRenumbering : meshElementIds ) {
                        Edge edgeById = meshBeforeRenumumbering.getEdgeById(edgeIdBeforeRenumbering);
                        int edgeIdFromVertices = meshAfterRenumbering.getEdgeIdFromVertices( edgeById.getVertices() );
                        edgeMeshMaskAfterRenumbering.addMeshElementId( edgeIdFromVertices );
                    }
                    
                    // Reuses the old id, name and description with the rebuilt mask and array.
                    DataField<Integer, Edge> edgeDataFieldAfterRenumbering = new EdgeDataField<>(dataField.getId(),
                            dataField.getName(), dataField.getDescription(), edgeMeshMaskAfterRenumbering,
                            dataArrayAfterRenumbering);
                    dataFieldManagerAfterRenumbering.addDataField(edgeDataFieldAfterRenumbering);
                } else {
                    final String message = "The conversion of data filed " + dataField.getName() + " is not done";
                    throw new UnsupportedOperationException(message);
                }
                break;
            case FACE:
                // Mirrors the edge case with faces: values and mask ids are translated through
                // face vertices.
                if (dataArray.getDataType().equals( DataType.INT) ) {
                    DataArray<Integer> dataArrayAfterRenumbering = new IntDataArray();
                    for( int dataArrayIndex = 0; dataArrayIndex < dataArray.getNbData(); dataArrayIndex ++ ) {
                        Integer faceIdBeforeRenumbering = (Integer) dataArray.get(dataArrayIndex);
                        Face faceById = meshBeforeRenumumbering.getFaceById(faceIdBeforeRenumbering);
                        int faceIdFromVertices = meshAfterRenumbering.getFaceIdFromVertices( faceById.getVertices() );
                        dataArrayAfterRenumbering.add(faceIdFromVertices);
                    }
                    
                    MeshMask<?> meshMaskFromMeshBeforeRenumbering = dataField.getMeshMask();
                    MeshMask<Face> faceMeshMaskAfterRenumbering = new FaceMeshMask(meshMaskFromMeshBeforeRenumbering.getId(),
                            meshMaskFromMeshBeforeRenumbering.getName(),
                            meshMaskFromMeshBeforeRenumbering.getDescription(),
                            meshAfterRenumbering );
                    int[] meshElementIds = meshMaskFromMeshBeforeRenumbering.getMeshElementIds();
                    for( int faceIdBeforeRenumbering : meshElementIds ) {
                        Face faceById = meshBeforeRenumumbering.getFaceById(faceIdBeforeRenumbering);
                        int faceIdFromVertices = meshAfterRenumbering.getFaceIdFromVertices( faceById.getVertices() );
                        faceMeshMaskAfterRenumbering.addMeshElementId( faceIdFromVertices );
                    }
                    
                    DataField<Integer, Face> faceDataFieldAfterRenumbering = new FaceDataField<>(dataField.getId(),
                            dataField.getName(), dataField.getDescription(), faceMeshMaskAfterRenumbering,
                            dataArrayAfterRenumbering);
                    dataFieldManagerAfterRenumbering.addDataField(faceDataFieldAfterRenumbering);
                } else {
                    final String message = "The conversion of data filed " + dataField.getName() + " is not done";
                    throw new UnsupportedOperationException(message);
                }
                break;
            case VERTEX:
                if (dataArray.getDataType().equals( DataType.INT) ) {
                    // A new field object is made, but it reuses the old mask and data array
                    // unchanged, since vertex ids are not translated.
                    DataField<Integer, Vertex> vertexDataFieldAfterRenumbering = new VertexDataField<>(dataField.getId(),
                            dataField.getName(), dataField.getDescription(),
                            (MeshMask<Vertex>) dataField.getMeshMask(), (DataArray<Integer>) dataArray);
                    dataFieldManagerAfterRenumbering.addDataField(vertexDataFieldAfterRenumbering);
                } else {
                    final String message = "The conversion of data filed " + dataField.getName() + " is not done";
                    throw new UnsupportedOperationException(message);
                }
                break;
            case POLYHEDRON:
                if (dataArray.getDataType().equals( DataType.INT) ) {
                    // Rewrapped like vertex fields, with no id translation.
                    DataField<Integer, Polyhedron> polyhedronDataFieldAfterRenumbering = new PolyhedronDataField<>(dataField.getId(),
                            dataField.getName(), dataField.getDescription(),
                            (MeshMask<Polyhedron>) dataField.getMeshMask(), (DataArray<Integer>) dataArray);
                    dataFieldManagerAfterRenumbering.addDataField(polyhedronDataFieldAfterRenumbering);
                } else {
                    final String message = "The conversion of data filed " + dataField.getName() + " is not done";
                    throw new UnsupportedOperationException(message);
                }
                break;
            case UNKNOWN:
                // Thrown even when earlier fields were already added to the target.
                final String message = "The data field from mesh before renumbering with the type unknown can not be convert in mesh after renumbering";
                throw new UnsupportedOperationException(message);
            // Any other mesh type is skipped without error, so such fields are not copied.
            default:
                break;
            }
        }
    }
    
}
