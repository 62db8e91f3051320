package com.elnetec.penelope.mesh.splitting;

import com.elnetec.penelope.field.DataFieldManager;
import com.elnetec.penelope.field.EdgeDataField;
import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.VertexDataField;
import com.elnetec.penelope.field.data.IntDataArray;
import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Vertex;
import com.elnetec.penelope.mesh.mask.EdgeMeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;

import java.util.Map;
import java.util.Set;

/**
 * This class is dedicated for the storage and the manipulation of the data resulting from topology splitting of a mesh.
 */
public class OutputMeshSplitting {
    /**
     * This map allows to get the face ids of the duplicated thin surface from a set of face ids of the earlier
     */
    private final Map<Integer,Face>originalFaceIdToDuplicatedFace;
    /**
     * This map allows to get the edge ids of the duplicated thin surface from a set of edge ids of the earlier
     */
    private final Map<Integer,Edge>originalEdgeIdToDuplicatedEdge;
    /**
     * The splitted mesh
     */
    private final Mesh mesh;
    /**
     * This map allows to get the edges on the cloned thin surface from a set of edge ids on the original thin surface
     */
    private final Map<Integer,Edge>originalEdgeIdToClone;
    /**
     * This map allows to get the vertices on the cloned thin surface from a set of vertex ids on the original thin surface
     */
    private final Map<Integer,Vertex>originalVertexIdToClone;
    /**
     * This map allows to get the faces on the cloned thin surface from a set of face ids on the original thin surface
     */
    private final Map<Integer,Face>originalFaceIdToClone;
    /**
     * Name of the face mask which stores face id of the duplicated part of the input thin plate
     */
    static public final String nameOfOriginalThinPlateToDuplicatedIdFace = "originalThinPlateToDuplicatedIdFace";

    /**
     * This names the face mask built from the clones of the input faces. It is a different string
     * from nameOfOriginalThinPlateToDuplicatedIdFace, which names the data field laid over the
     * input mask.
     */
    static public final String nameOfDuplicatedThinSurfaceOnFace = "duplicatedThinSurfaceOnFace";
    /**
     * Name of the face mask which stores face id of the original  part of the input thin plate
     */
    static public final String nameOfDuplicatedThinPlateToOriginalIdFace = "duplicatedThinPlateToOriginalIdFace";
    /**
     * Name of the edge mask which stores edge id of the duplicated part of the input thin plate
     */
    static public final String nameOfDuplicatedThinPlateToOriginalIdEdge = "duplicatedThinPlateToOriginalIdEdge";

    /**
     * This holds the same string as nameOfDuplicatedThinPlateToOriginalIdEdge, so the duplicated
     * edge mask and its data field carry one name.
     */
    static public final String nameOfDuplicatedThinSurfaceOnEdge = "duplicatedThinPlateToOriginalIdEdge";
    /**
     * Name of the vertex mask which stores vertex id of the duplicated part of the input thin plate
     */
    static public final String nameOfDuplicatedThinPlateToOriginalIdVertex = "duplicatedThinPlateToOriginalIdVertex";

    /**
     * This holds the same string as nameOfDuplicatedThinPlateToOriginalIdVertex, which both the
     * duplicated vertex mask and its data field carry.
     */
    static public final String nameOfDuplicatedThinSurfaceOnVertex = "duplicatedThinPlateToOriginalIdVertex";
    /**
     * Name of the edge mask which stores edge id of the original part of the input thin plate
     */
    static public final String nameOfOriginalThinPlateToDuplicatedIdEdge = "originalThinPlateToDuplicatedIdEdge";

    /**
     * This holds the same string as nameOfOriginalThinPlateToDuplicatedIdEdge, which both the
     * original edge mask and its data field carry.
     */
    static public final String nameOfOriginalThinSurfaceOnEdge = "originalThinPlateToDuplicatedIdEdge";
    /**
     * Name of the vertex mask which stores vertex id of the original part of the input thin plate
     */
    static public final String nameOfOriginalThinPlateToDuplicatedIdVertex = "originalThinPlateToDuplicatedIdVertex";

    /**
     * This holds the same string as nameOfOriginalThinPlateToDuplicatedIdVertex, which is shared
     * by the original vertex mask and its data field.
     */
    static public final String nameOfOriginalThinSurfaceOnVertex = "originalThinPlateToDuplicatedIdVertex";

    /**
     * This names the data field of the no physical duplicated edges. Its mask uses
     * nameOfNoPhysicalDuplicatedThinSurfaceOnEdge, a different string.
     */
    static public final String nameOfNoPhysicalDuplicatedThinSurfaceToOriginalIdEdge =
            "noPhysicalDuplicatedThinSurfaceToOriginalIdEdge";

    static public final String nameOfNoPhysicalDuplicatedThinSurfaceOnEdge =
            "noPhysicalDuplicatedThinSurfaceOnEdge";

    static public final String nameOfNoPhysicalOriginalThinPlateToDuplicatedIdEdge =
            "noPhysicalOriginalThinPlateToDuplicatedIdEdge";

    /**
     * This holds the same string as nameOfNoPhysicalOriginalThinPlateToDuplicatedIdEdge, and only
     * that constant is passed to the mask and the data field.
     */
    static public final String nameOfNoPhysicalOriginalThinSurfaceOnEdge =
            "noPhysicalOriginalThinPlateToDuplicatedIdEdge";

    static public final String nameOfNoPhysicalDuplicatedThinPlateToOriginalIdFace =
            "noPhysicalDuplicatedThinPlateToOriginalIdFace";

    /**
     * This holds the same string as nameOfNoPhysicalDuplicatedThinPlateToOriginalIdFace, which
     * names both the no physical duplicated face mask and its data field.
     */
    static public final String nameOfNoPhysicalDuplicatedThinSurfaceOnFace =
            "noPhysicalDuplicatedThinPlateToOriginalIdFace";

    static public final String nameOfNoPhysicalOriginalThinPlateToDuplicatedIdFace =
            "noPhysicalOriginalThinPlateToDuplicatedIdFace";

    /**
     * This string differs from nameOfNoPhysicalOriginalThinPlateToDuplicatedIdFace. The no
     * physical original face mask is named with this one and its data field with the other, so the
     * two carry different names.
     */
    static public final String nameOfNoPhysicalOriginalThinSurfaceOnFace =
            "noPhysicalOoriginalThinPlateToDuplicatedIdFace";

    /**
     * -1 marks an id that is not yet assigned. createDataFields overwrites every one of these, and
     * the constructor always runs it.
     */
    private int duplicatedBorderMeshMaskId = -1;
    private int originalBorderMeshMaskId = -1;
    private int noPhysicalDuplicatedThinPlateId = -1;
    private int noPhysicalOriginalThinPlateId = -1;

    /**
     * These seven ids are exactly what getParityMeshMaskIdsWithoutTearedFaces returns, in the same
     * order.
     */
    private int idOfDuplicatedThinSurfaceOnFace = -1;
    private int idOfDuplicatedThinSurfaceOnEdge = -1;
    private int idOfOriginalThinSurfaceOnEdge = -1;
    private int idOfDuplicatedThinSurfaceOnVertex = -1;
    private int idOfOriginalThinSurfaceOnVertex = -1;
    private int idOfNoPhysicalDuplicatedThinSurfaceOnEdge = -1;
    private int idOfNoPhysicalOriginalThinSurfaceOnEdge = -1;

    /**
     * The maps are stored as given, without copying, and the getters hand back the same objects.
     * Every face id in meshMask must have an entry in originalFaceIdToClone. Construction adds
     * masks and data fields to the mesh's DataFieldManager and updates mesh connectivity. Building
     * a second instance on the same mesh therefore registers another full set under new, higher
     * ids.
     */
    public OutputMeshSplitting(final Map<Integer, Face> originalFaceIdToDuplicatedFace,
                               final Map<Integer, Edge> originalEdgeIdToDuplicatedEdge,
                               final Mesh mesh,
                               final Map<Integer, Edge> originalEdgeIdToClone,
                               final Map<Integer, Vertex> originalVertexIdToClone,
                               final Map<Integer, Face> originalFaceIdToClone,
                               final MeshMask<Face> meshMask
    ) {
        this.originalFaceIdToDuplicatedFace = originalFaceIdToDuplicatedFace;
        this.originalEdgeIdToDuplicatedEdge = originalEdgeIdToDuplicatedEdge;
        this.mesh = mesh;
        this.originalEdgeIdToClone = originalEdgeIdToClone;
        this.originalVertexIdToClone =  originalVertexIdToClone;
        this.originalFaceIdToClone = originalFaceIdToClone;
        // This call must stay last because it reads mesh and the clone maps, which are only set by
        // the assignments above.
        createDataFields(meshMask);
    }

    /**
     * Retrieve the input meshMask and create the bijection between the two mask (duplicated part and original part)
     *
     * @param meshMask contains face ids of the input thin plate
     */
    private void createDataFields(final MeshMask<Face> meshMask){
        // Every mask and data field is registered with the mesh's own manager, so the input mesh
        // is changed in place.
        DataFieldManager localDataFieldManager = mesh.getDataFieldManager();
        // New ids are one above the highest mask id of any element kind, so they do not collide
        // with existing vertex, edge, face or polyhedron masks.
        idOfDuplicatedThinSurfaceOnFace = computeMaxMeshMaskId() + 1;
        final String descriptionOfDuplicatedThinSurfaceOnFace =
                "face mesh mask which stores face id of the duplicated thin surface";

        final MeshMask<Face> duplicatedThinSurfaceOnFace =
                new FaceMeshMask(idOfDuplicatedThinSurfaceOnFace,
                        nameOfDuplicatedThinSurfaceOnFace,
                        descriptionOfDuplicatedThinSurfaceOnFace,
                        mesh);
        // The order of this array fixes the pairing. Entry i of both arrays below belongs to
        // element i of meshMask and to the i-th id added to the duplicated face mask. An empty
        // input mask gives empty face masks and fields.
        int[] originalThinSurfaceFaceIds = meshMask.getMeshElementIds();
        int[] dataOfDuplicatedThinSurfaceFaceId = new int[originalThinSurfaceFaceIds.length];
        int[] dataOfOriginalThinSurfaceFaceId = new int[originalThinSurfaceFaceIds.length];

        for (int index = 0; index < originalThinSurfaceFaceIds.length; index++) {
            int originalThinSurfaceFaceId = originalThinSurfaceFaceIds[index];
            // A face id with no clone gives null here, and getId() then throws a
            // NullPointerException.
            final Face duplicatedFace = originalFaceIdToClone.get(originalThinSurfaceFaceId);
            int duplicatedThinSurfaceFaceId = duplicatedFace.getId();
            dataOfDuplicatedThinSurfaceFaceId[index] = duplicatedThinSurfaceFaceId;
            dataOfOriginalThinSurfaceFaceId[index] = originalThinSurfaceFaceId;
            duplicatedThinSurfaceOnFace.addMeshElementId(duplicatedThinSurfaceFaceId);
            localDataFieldManager.addMeshMaskToFaceId(duplicatedThinSurfaceOnFace,
                    duplicatedThinSurfaceFaceId);
        }
        localDataFieldManager.addFaceMeshMask(duplicatedThinSurfaceOnFace);
        // we create a data field which associates a duplicated face id with an original face id
        final DataArray<Integer> dataArrayOfDuplicatedThinSurfaceFaceId =
                new IntDataArray(dataOfDuplicatedThinSurfaceFaceId);
        // This field reuses the input mask's id and is laid over meshMask, so its values must keep
        // meshMask's element order.
        final DataField<Integer, Face> originalThinPlateToDuplicatedIdFace =
                new FaceDataField<Integer>(meshMask.getId(),
                        nameOfOriginalThinPlateToDuplicatedIdFace,
                        "this data field associates id of the original thin surface and id of the duplicated thin surface on face",
                        meshMask,
                        dataArrayOfDuplicatedThinSurfaceFaceId);
        localDataFieldManager.addDataField(originalThinPlateToDuplicatedIdFace);
        // we create a data field which associates an original face id with an duplicated face id
        final DataArray<Integer> dataArrayOfOriginalThinSurfaceFaceId = new IntDataArray(dataOfOriginalThinSurfaceFaceId);
        // This id is taken after the duplicated face mask has been registered, so it lies above
        // that mask's id. It is kept only in this local and is not among the parity ids.
        int idOfOriginalThinSurfaceOnFace = computeMaxMeshMaskId() + 1;

        final DataField<Integer, Face> duplicatedThinPlateToOriginalIdFace =
                new FaceDataField<Integer>(idOfOriginalThinSurfaceOnFace,
                        nameOfDuplicatedThinPlateToOriginalIdFace,
                        "this data field associates id of the duplicated thin surface and id of the original thin surface on face",
                        duplicatedThinSurfaceOnFace,
                        dataArrayOfOriginalThinSurfaceFaceId);
        localDataFieldManager.addDataField(duplicatedThinPlateToOriginalIdFace);

        idOfDuplicatedThinSurfaceOnEdge = computeMaxMeshMaskId() + 1;
        final String descriptionOfDuplicatedThinSurfaceOnEdge =
                "edge mesh mask which stores edge id of the duplicated thin surface";

        // we create a edge mesh mask which stores edge id of the duplicated thin surface
        final MeshMask<Edge> duplicatedThinSurfaceOnEdge =
                new EdgeMeshMask(idOfDuplicatedThinSurfaceOnEdge,
                        nameOfDuplicatedThinPlateToOriginalIdEdge,
                        descriptionOfDuplicatedThinSurfaceOnEdge,
                        mesh );
        // These arrays are sized from originalEdgeIdToClone, not from the input mask. An empty map
        // gives empty edge masks and fields.
        int[] dataOfOriginalThinSurfaceEdgeId =  new int[originalEdgeIdToClone.size()];
        int[] dataOfDuplicatedThinSurfaceEdgeId = new int[originalEdgeIdToClone.size()];
        // we create a edge mesh mask which stores edge id of the original thin surface
        idOfOriginalThinSurfaceOnEdge = computeMaxMeshMaskId() + 2;
        final String descriptionOfOriginalThinSurfaceOnEdge =
                "edge mesh mask which stores edge id of the original thin surface";
        final MeshMask<Edge> originalThinSurfaceOnEdge =
                new EdgeMeshMask(idOfOriginalThinSurfaceOnEdge,
                        nameOfOriginalThinPlateToDuplicatedIdEdge,
                        descriptionOfOriginalThinSurfaceOnEdge,
                        mesh );

        // One pass fills both masks and both arrays, so position index names the same edge pair
        // everywhere. Splitting this into separate loops would rely on the map iterating in the
        // same order twice.
        final Set<Map.Entry<Integer, Edge>> entrySet = originalEdgeIdToClone.entrySet();
        int index = 0;
        for(Map.Entry<Integer, Edge> entry : entrySet) {
                Integer edgeIdOnOriginalThinSurface = entry.getKey();
                int edgeIdOnDuplicatedThinSurface = entry.getValue().getId();
                duplicatedThinSurfaceOnEdge.addMeshElementId(edgeIdOnDuplicatedThinSurface);
                localDataFieldManager.addMeshMaskToEdgeId(duplicatedThinSurfaceOnEdge,
                        edgeIdOnDuplicatedThinSurface);
                // The key is unboxed here, so a null key throws a NullPointerException.
                dataOfOriginalThinSurfaceEdgeId[index] = edgeIdOnOriginalThinSurface;
                originalThinSurfaceOnEdge.addMeshElementId(edgeIdOnOriginalThinSurface);
                localDataFieldManager.addMeshMaskToEdgeId(originalThinSurfaceOnEdge,
                        edgeIdOnOriginalThinSurface);
                dataOfDuplicatedThinSurfaceEdgeId[index] = edgeIdOnDuplicatedThinSurface;
                index += 1;
        }
        // Both edge masks are registered only here, so the next computeMaxMeshMaskId call lands
        // above both of them.
        localDataFieldManager.addEdgeMeshMask(duplicatedThinSurfaceOnEdge);
        localDataFieldManager.addEdgeMeshMask(originalThinSurfaceOnEdge);

        // create data field for edge which associates id of original thin surface and id of duplicated thin surface
        DataArray<Integer> dataArrayOfOriginalThinSurfaceEdgeId = new IntDataArray(dataOfOriginalThinSurfaceEdgeId);

        // The data field shares its id with the duplicated edge mask it is laid over, and its
        // values are original edge ids in the loop's order.
        DataField<Integer, Edge> duplicatedThinPlateToOriginalIdEdge =
                new EdgeDataField<Integer>(idOfDuplicatedThinSurfaceOnEdge,
                        nameOfDuplicatedThinPlateToOriginalIdEdge,
                        "this data field associates id of the duplicated thin surface and id of the original thin surface on edge",
                        duplicatedThinSurfaceOnEdge,
                        dataArrayOfOriginalThinSurfaceEdgeId);
        localDataFieldManager.addDataField(duplicatedThinPlateToOriginalIdEdge);
        // create data field for edge which associates id of duplicated thin surface and id of original thin surface

        DataArray<Integer> dataArrayOfDuplicatedThinSurfaceEdgeId = new IntDataArray(dataOfDuplicatedThinSurfaceEdgeId);

        // The data field shares its id with the original edge mask, and its values are duplicated
        // edge ids in the same order.
        DataField<Integer, Edge> originalThinPlateToDuplicatedIdEdge =
                new EdgeDataField<Integer>(idOfOriginalThinSurfaceOnEdge,
                        nameOfOriginalThinPlateToDuplicatedIdEdge,
                        "this data field associates id of the original thin surface and id of the duplicated thin surface on edge",
                        originalThinSurfaceOnEdge,
                        dataArrayOfDuplicatedThinSurfaceEdgeId);
        localDataFieldManager.addDataField(originalThinPlateToDuplicatedIdEdge);

        // create a vertex mesh mask which stores vertex id of the duplicated thin surface
        idOfDuplicatedThinSurfaceOnVertex = computeMaxMeshMaskId() + 1;
        final String descriptionOfDuplicatedThinSurfaceOnVertex =
                "vertex mesh mask which stores vertex id of the duplicated thin surface";
        final MeshMask<Vertex> duplicatedThinSurfaceOnVertex =
                new VertexMeshMask(idOfDuplicatedThinSurfaceOnVertex,
                        nameOfDuplicatedThinPlateToOriginalIdVertex,
                        descriptionOfDuplicatedThinSurfaceOnVertex,
                        mesh);
        int[] dataOfOriginalThinSurfaceVertexId =  new int[originalVertexIdToClone.size()];
        int[] dataOfDuplicatedThinSurfaceVertexId = new int[originalVertexIdToClone.size()];

        // create a vertex mesh mask which stores vertex id of the original thin surface
        idOfOriginalThinSurfaceOnVertex = computeMaxMeshMaskId() + 2;
        final String descriptionOfOriginalThinSurfaceOnVertex =
                "vertex mesh mask which stores vertex id of the original thin surface";
        final MeshMask<Vertex> originalThinSurfaceOnVertex =
                new VertexMeshMask(idOfOriginalThinSurfaceOnVertex,
                        nameOfOriginalThinPlateToDuplicatedIdVertex,
                        descriptionOfOriginalThinSurfaceOnVertex,
                        mesh);

        // A single pass keeps index i aligned across both vertex masks and both arrays.
        final Set<Map.Entry<Integer, Vertex>> vertexEntrySet = originalVertexIdToClone.entrySet();
        index = 0;
        for(Map.Entry<Integer, Vertex> entry : vertexEntrySet) {
            Integer vertexIdOnOriginalThinSurface = entry.getKey();
            int vertexIdOnDuplicatedThinSurface = entry.getValue().getId();
            duplicatedThinSurfaceOnVertex.addMeshElementId(vertexIdOnDuplicatedThinSurface);
            localDataFieldManager.addMeshMaskToVertexId(duplicatedThinSurfaceOnVertex,
                    vertexIdOnDuplicatedThinSurface);
            dataOfOriginalThinSurfaceVertexId[index] = vertexIdOnOriginalThinSurface;
            originalThinSurfaceOnVertex.addMeshElementId(vertexIdOnOriginalThinSurface);
            localDataFieldManager.addMeshMaskToVertexId(originalThinSurfaceOnVertex,
                    vertexIdOnOriginalThinSurface);
            dataOfDuplicatedThinSurfaceVertexId[index] = vertexIdOnDuplicatedThinSurface;
            index += 1;
        }
        localDataFieldManager.addVertexMeshMask(originalThinSurfaceOnVertex);
        localDataFieldManager.addVertexMeshMask(duplicatedThinSurfaceOnVertex);

        // quick access to vertex data field
        final DataArray<Integer> dataArrayOfOriginalThinSurfaceVertexId = new IntDataArray(dataOfOriginalThinSurfaceVertexId);

        final DataField<Integer, Vertex> duplicatedThinPlateToOriginalIdVertex =
                new VertexDataField<Integer>(idOfDuplicatedThinSurfaceOnVertex,
                        nameOfDuplicatedThinPlateToOriginalIdVertex,
                        "this data field associates id of the duplicated thin surface and id of the original thin surface on vertex",
                        duplicatedThinSurfaceOnVertex,
                        dataArrayOfOriginalThinSurfaceVertexId
                        );
        localDataFieldManager.addDataField(duplicatedThinPlateToOriginalIdVertex);
        final DataArray<Integer> dataArrayOfDuplicatedThinSurfaceVertexId = new IntDataArray(dataOfDuplicatedThinSurfaceVertexId);

        final DataField<Integer, Vertex> originalThinPlateToDuplicatedIdVertex =
                new VertexDataField<Integer>(idOfOriginalThinSurfaceOnVertex,
                        nameOfOriginalThinPlateToDuplicatedIdVertex,
                        "this data field associates id of the original thin surface and id of the duplicated thin surface on vertex",
                        originalThinSurfaceOnVertex,
                        dataArrayOfDuplicatedThinSurfaceVertexId
                );
        localDataFieldManager.addDataField(originalThinPlateToDuplicatedIdVertex);

        //start the part for the no physical thin surface
        // create an edge mesh mask which stores edge id of the no physical duplicated thin surface
        idOfNoPhysicalDuplicatedThinSurfaceOnEdge = computeMaxMeshMaskId() + 1;
        final String descriptionOfNoPhysicalDuplicatedThinSurfaceOnEdge =
                "edge mesh mask which stores edge id of the no physical duplicated thin surface";
        final MeshMask<Edge> noPhysicalDuplicatedThinSurfaceOnEdge =
                new EdgeMeshMask(idOfNoPhysicalDuplicatedThinSurfaceOnEdge,
                        nameOfNoPhysicalDuplicatedThinSurfaceOnEdge,
                        descriptionOfNoPhysicalDuplicatedThinSurfaceOnEdge,
                        mesh);
        int[] dataOfNoPhysicalOriginalThinSurfaceEdgeId =  new int[originalEdgeIdToDuplicatedEdge.size()];
        int[] dataOfNoPhysicalDuplicatedThinSurfaceEdgeId = new int[originalEdgeIdToDuplicatedEdge.size()];

        // create an edge mesh mask which stores edge id of the no physical original thin surface
        idOfNoPhysicalOriginalThinSurfaceOnEdge = computeMaxMeshMaskId() + 2;
        final String descriptionOfNoPhysicalOriginalThinSurfaceOnEdge =
                "edge mesh mask which stores edge id of the no physical original thin surface";
        final MeshMask<Edge> noPhysicalOriginalThinSurfaceOnEdge =
                new EdgeMeshMask(idOfNoPhysicalOriginalThinSurfaceOnEdge,
                        nameOfNoPhysicalOriginalThinPlateToDuplicatedIdEdge,
                        descriptionOfNoPhysicalOriginalThinSurfaceOnEdge,
                        mesh);

        // The pairs come from originalEdgeIdToDuplicatedEdge, not from the clone map, so these
        // masks can hold edges other than the cloned ones.
        final Set<Map.Entry<Integer, Edge>> noPhysicalEntrySet = originalEdgeIdToDuplicatedEdge.entrySet();
        index = 0;
        for(Map.Entry<Integer, Edge> entry : noPhysicalEntrySet) {
            Integer edgeIdOnNoPhysicalOriginalThinSurface = entry.getKey();
            int edgeIdOnNoPhysicalDuplicatedThinSurface = entry.getValue().getId();
            noPhysicalDuplicatedThinSurfaceOnEdge.addMeshElementId(edgeIdOnNoPhysicalDuplicatedThinSurface);
            localDataFieldManager.addMeshMaskToEdgeId(noPhysicalDuplicatedThinSurfaceOnEdge,
                    edgeIdOnNoPhysicalDuplicatedThinSurface);
            dataOfNoPhysicalOriginalThinSurfaceEdgeId[index] = edgeIdOnNoPhysicalOriginalThinSurface;
            noPhysicalOriginalThinSurfaceOnEdge.addMeshElementId(edgeIdOnNoPhysicalOriginalThinSurface);
            localDataFieldManager.addMeshMaskToEdgeId(noPhysicalOriginalThinSurfaceOnEdge,
                    edgeIdOnNoPhysicalOriginalThinSurface);
            dataOfNoPhysicalDuplicatedThinSurfaceEdgeId[index] = edgeIdOnNoPhysicalDuplicatedThinSurface;
            index += 1;
        }
        localDataFieldManager.addEdgeMeshMask(noPhysicalOriginalThinSurfaceOnEdge);
        localDataFieldManager.addEdgeMeshMask(noPhysicalDuplicatedThinSurfaceOnEdge);

        final DataArray<Integer> dataArrayOfNoPhysicalOriginalThinSurfaceEdgeId =
                new IntDataArray(dataOfNoPhysicalOriginalThinSurfaceEdgeId);
        final DataField<Integer, Edge> noPhysicalDuplicatedThinPlateToOriginalIdEdge =
                new EdgeDataField<Integer>(idOfNoPhysicalDuplicatedThinSurfaceOnEdge,
                        nameOfNoPhysicalDuplicatedThinSurfaceToOriginalIdEdge,
                        "this data field associates id of the no physical duplicated thin surface and id of the no physical original thin surface on edge",
                        noPhysicalDuplicatedThinSurfaceOnEdge,
                        dataArrayOfNoPhysicalOriginalThinSurfaceEdgeId
                );
        localDataFieldManager.addDataField(noPhysicalDuplicatedThinPlateToOriginalIdEdge);

        final DataArray<Integer> dataArrayOfNoPhysicalDuplicatedThinSurfaceEdgeId = new IntDataArray(dataOfNoPhysicalDuplicatedThinSurfaceEdgeId);

        final DataField<Integer, Edge> noPhysicalOriginalThinPlateToDuplicatedIdEdge =
                new EdgeDataField<Integer>(idOfNoPhysicalOriginalThinSurfaceOnEdge,
                        nameOfNoPhysicalOriginalThinPlateToDuplicatedIdEdge,
                        "this data field associates id of no physical the original thin surface and id of the no physical duplicated thin surface on edge",
                        noPhysicalOriginalThinSurfaceOnEdge,
                        dataArrayOfNoPhysicalDuplicatedThinSurfaceEdgeId
                        );
        localDataFieldManager.addDataField(noPhysicalOriginalThinPlateToDuplicatedIdEdge);
        // start for no physical thin surface face
        // start creation of the no physical duplicated thin surface on the faces
        // create a face mesh mask which stores face id of the no physical duplicated thin surface
        final int idOfNoPhysicalDuplicatedThinSurfaceOnFace = computeMaxMeshMaskId() + 1;
        final String descriptionOfNoPhysicalDuplicatedThinSurfaceOnFace =
                "Face mesh mask which stores Face id of the no physical duplicated thin surface";
        final MeshMask<Face> noPhysicalDuplicatedThinSurfaceOnFace =
                new FaceMeshMask(idOfNoPhysicalDuplicatedThinSurfaceOnFace,
                        nameOfNoPhysicalDuplicatedThinPlateToOriginalIdFace,
                        descriptionOfNoPhysicalDuplicatedThinSurfaceOnFace,
                        mesh);
        // These arrays are sized from originalFaceIdToDuplicatedFace. An empty map leaves both no
        // physical face masks empty, and no connectivity update follows.
        int[] dataOfNoPhysicalOriginalThinSurfaceFaceId =  new int[originalFaceIdToDuplicatedFace.size()];
        int[] dataOfNoPhysicalDuplicatedThinSurfaceFaceId = new int[originalFaceIdToDuplicatedFace.size()];

        // create a Face mesh mask which stores Face id of the no physical original thin surface
        final int idOfNoPhysicalOriginalThinSurfaceOnFace = idOfNoPhysicalDuplicatedThinSurfaceOnFace + 1;
        final String descriptionOfNoPhysicalOriginalThinSurfaceOnFace =
                "Face mesh mask which stores Face id of the no physical original thin surface";
        final MeshMask<Face> noPhysicalOriginalThinSurfaceOnFace =
                new FaceMeshMask(idOfNoPhysicalOriginalThinSurfaceOnFace,
                        nameOfNoPhysicalOriginalThinSurfaceOnFace,
                        descriptionOfNoPhysicalOriginalThinSurfaceOnFace,
                        mesh);

        final Set<Map.Entry<Integer, Face>> faceEntrySet = originalFaceIdToDuplicatedFace.entrySet();
        index = 0;
        // A single pass keeps index i aligned across both no physical face masks and both arrays.
        for(Map.Entry<Integer, Face> entry : faceEntrySet) {
            Integer faceIdOnNoPhysicalOriginalThinSurface = entry.getKey();
            int faceIdOnNoPhysicalDuplicatedThinSurface = entry.getValue().getId();
            noPhysicalDuplicatedThinSurfaceOnFace.addMeshElementId(faceIdOnNoPhysicalDuplicatedThinSurface);
            localDataFieldManager.addMeshMaskToFaceId(noPhysicalDuplicatedThinSurfaceOnFace,
                    faceIdOnNoPhysicalDuplicatedThinSurface);
            dataOfNoPhysicalOriginalThinSurfaceFaceId[index] = faceIdOnNoPhysicalOriginalThinSurface;
            noPhysicalOriginalThinSurfaceOnFace.addMeshElementId(faceIdOnNoPhysicalOriginalThinSurface);
            localDataFieldManager.addMeshMaskToFaceId(noPhysicalOriginalThinSurfaceOnFace,
                    faceIdOnNoPhysicalOriginalThinSurface);
            dataOfNoPhysicalDuplicatedThinSurfaceFaceId[index] = faceIdOnNoPhysicalDuplicatedThinSurface;
            index += 1;
        }
        localDataFieldManager.addFaceMeshMask(noPhysicalDuplicatedThinSurfaceOnFace);
        localDataFieldManager.addFaceMeshMask(noPhysicalOriginalThinSurfaceOnFace);

        final DataArray<Integer> dataArrayOfNoPhysicalOriginalThinSurfaceFaceId =
                new IntDataArray(dataOfNoPhysicalOriginalThinSurfaceFaceId);
        final DataField<Integer, Face> noPhysicalDuplicatedThinPlateToOriginalIdFace =
                new FaceDataField<Integer>(idOfNoPhysicalDuplicatedThinSurfaceOnFace,
                        nameOfNoPhysicalDuplicatedThinPlateToOriginalIdFace,
                        "this data field associates id of the no physical duplicated thin surface and id of the no physical original thin surface on Face",
                        noPhysicalDuplicatedThinSurfaceOnFace,
                        dataArrayOfNoPhysicalOriginalThinSurfaceFaceId
                );
        // The no physical duplicated face mask and its data field share this id.
        // getNoPhysicalDuplicatedThinPlateId returns it.
        noPhysicalDuplicatedThinPlateId = idOfNoPhysicalDuplicatedThinSurfaceOnFace;
        localDataFieldManager.addDataField(noPhysicalDuplicatedThinPlateToOriginalIdFace);

        final DataArray<Integer> dataArrayOfNoPhysicalDuplicatedThinSurfaceFaceId =
                new IntDataArray(dataOfNoPhysicalDuplicatedThinSurfaceFaceId);

        final DataField<Integer, Face> noPhysicalOriginalThinPlateToDuplicatedIdFace =
                new FaceDataField<Integer>(idOfNoPhysicalOriginalThinSurfaceOnFace,
                        nameOfNoPhysicalOriginalThinPlateToDuplicatedIdFace,
                        "this data field associates id of the no physical original thin surface and id of the no physical duplicated thin surface on Face",
                        noPhysicalOriginalThinSurfaceOnFace,
                        dataArrayOfNoPhysicalDuplicatedThinSurfaceFaceId
                );
        // The no physical original face mask and its data field share this id.
        // getNoPhysicalOriginalThinPlateId returns it.
        noPhysicalOriginalThinPlateId =  idOfNoPhysicalOriginalThinSurfaceOnFace;
        localDataFieldManager.addDataField(noPhysicalOriginalThinPlateToDuplicatedIdFace);

        // enrich the mesh with the faces of the no physical original and duplicated thin surfaces
        final MeshMask<Face> noPhysicalOriginalThinPlateFaceMeshMask =
                noPhysicalOriginalThinPlateToDuplicatedIdFace.getMeshMask() ;
        final MeshMask<Face> noPhysicalDuplicatedThinPlateFaceMeshMask =
                noPhysicalDuplicatedThinPlateToOriginalIdFace.getMeshMask();
        int[] noPhysicalOriginalThinPlateFaceMeshElementIds =
                noPhysicalOriginalThinPlateFaceMeshMask.getMeshElementIds();
        // Connectivity is updated for the no physical original faces first, then for the
        // duplicated ones. Each id must resolve through getFaceById.
        for (int noPhysicalOriginalThinPlateFaceMeshElementId : noPhysicalOriginalThinPlateFaceMeshElementIds) {
            Face noPhysicalFaceId = mesh.getFaceById(noPhysicalOriginalThinPlateFaceMeshElementId);
            mesh.addMeshElementAndUpdateConnectivity(noPhysicalFaceId);
        }

        int[] noPhysicalDuplicatedThinPlateFaceMeshElementIds =
                noPhysicalDuplicatedThinPlateFaceMeshMask.getMeshElementIds();
        for (int noPhysicalDuplicatedThinPlateFaceMeshElementId : noPhysicalDuplicatedThinPlateFaceMeshElementIds) {
            Face noPhysicalFaceId = mesh.getFaceById(noPhysicalDuplicatedThinPlateFaceMeshElementId);
            mesh.addMeshElementAndUpdateConnectivity(noPhysicalFaceId);
        }

        // end for no physical thin surface face
        // create border for the case of the no physical thin surface
        int[] noPhysicalDuplicatedThinPlateEdgeMeshElementsIds = noPhysicalDuplicatedThinSurfaceOnEdge.getMeshElementIds();
        // The duplicated border is the intersection of the no physical duplicated edges with the
        // duplicated thin surface edges. For example, {4, 9} and {9, 12} give {9}. The nested
        // loops cost n times m comparisons, and an id repeated in either list is added once per
        // match.
        int[] duplicatedThinPlateEdgeMeshElementsIds = duplicatedThinSurfaceOnEdge.getMeshElementIds();
        final MeshMask<Edge> duplicatedBorderMeshMask =
                new EdgeMeshMask( computeMaxMeshMaskId() + 1,
                        mesh);

        for (int noPhysicalDuplicatedThinPlateEdgeMeshElementsId: noPhysicalDuplicatedThinPlateEdgeMeshElementsIds) {
            for (int duplicatedThinPlateEdgeMeshElementsId: duplicatedThinPlateEdgeMeshElementsIds) {
                if (duplicatedThinPlateEdgeMeshElementsId == noPhysicalDuplicatedThinPlateEdgeMeshElementsId){
                    duplicatedBorderMeshMask.addMeshElementId(duplicatedThinPlateEdgeMeshElementsId);
                    localDataFieldManager.addMeshMaskToEdgeId(duplicatedBorderMeshMask,
                            duplicatedThinPlateEdgeMeshElementsId);
                }
            }
        }

        // create border for the case of the no physical original thin surface
        int[] noPhysicalOriginalThinPlateEdgeMeshElementsIds = noPhysicalOriginalThinSurfaceOnEdge.getMeshElementIds();
        // The original border is the intersection of the no physical original edges with the
        // original thin surface edges, and it is built the same way as the duplicated border.
        int[] originalThinPlateEdgeMeshElementsIds = originalThinSurfaceOnEdge.getMeshElementIds();
        final MeshMask<Edge> originalBorderMeshMask =
                new EdgeMeshMask(computeMaxMeshMaskId() + 2,
                        mesh);

        for (int noPhysicalOriginalThinPlateEdgeMeshElementsId: noPhysicalOriginalThinPlateEdgeMeshElementsIds) {
            for (int originalThinPlateEdgeMeshElementsId: originalThinPlateEdgeMeshElementsIds) {
                if (originalThinPlateEdgeMeshElementsId == noPhysicalOriginalThinPlateEdgeMeshElementsId){
                    originalBorderMeshMask.addMeshElementId(originalThinPlateEdgeMeshElementsId);
                    localDataFieldManager.addMeshMaskToEdgeId(originalBorderMeshMask,
                            originalThinPlateEdgeMeshElementsId);
                }
            }
        }

        // The border ids are stored only after their masks have been added to the manager.
        localDataFieldManager.addEdgeMeshMask(duplicatedBorderMeshMask);
        duplicatedBorderMeshMaskId = duplicatedBorderMeshMask.getId();
        localDataFieldManager.addEdgeMeshMask(originalBorderMeshMask);
        originalBorderMeshMaskId = originalBorderMeshMask.getId();
    }

    /**
     * Get the max id of the mesh mask of all kinds (vertex , edge, face, polyhedron)
     */
    private int computeMaxMeshMaskId(){
        DataFieldManager localDataFieldManager = mesh.getDataFieldManager();
        int maxVertexMeshMaskId = localDataFieldManager.getMaxVertexMeshMaskId();
        int maxEdgeMeshMaskId = localDataFieldManager.getMaxEdgeMeshMaskId();
        int maxFaceMeshMaskId = localDataFieldManager.getMaxFaceMeshMaskId();
        int maxPolyhedronMeshMaskId = localDataFieldManager.getMaxPolyhedronMeshMaskId();
        // The maximum is taken across all four element kinds, so one id sequence is shared by
        // vertex, edge, face and polyhedron masks.
        return Math.max(Math.max(Math.max(maxVertexMeshMaskId, maxEdgeMeshMaskId),maxFaceMeshMaskId),maxPolyhedronMeshMaskId);
    }

    /**
     * Allow to get the face ids of the duplicated thin surface from a face id belonging to the primary thin surface
     * @return a map between the face id related to the original thin surface and to the duplicated thin surface.
     */
    public Map<Integer, Face> getOriginalFaceIdToDuplicatedFace() {
        // This returns the map passed to the constructor, not a copy, so changes made through it
        // are seen by every caller.
        return originalFaceIdToDuplicatedFace;
    }

    /**
     * Allow to get the edge ids of the duplicated thin surface from an edge id belonging to the primary thin surface
     * @return a map between the edge id related to the original thin surface and to the duplicated thin surface.
     */
    public Map<Integer, Edge> getOriginalEdgeIdToDuplicatedEdge() {
        return originalEdgeIdToDuplicatedEdge;
    }

    /**
     * Allow to get the mesh after the treatment
     * @return the splitted and enflated mesh
     */
    public Mesh getMesh() {
        return mesh;
    }

    /**
     * This map allows to get the edges on the cloned thin surface from a set of edge ids on the original thin surface
     * @return get a Map which link original thin surface edge ids to cloned thin surface edges
     */
    public Map<Integer, Edge> getOriginalEdgeIdToClone() {
        // This is the same map object the constructor received, and createDataFields has already
        // read it. Later changes to it do not alter the registered masks.
        return originalEdgeIdToClone;
    }
    /**
     * This map allows to get the vertices on the cloned thin surface from a set of vertex ids on the original thin surface
     * @return get a Map which link original thin surface vertex ids to cloned thin surface vertices
     */
    public Map<Integer, Vertex> getOriginalVertexIdToClone() {
        return originalVertexIdToClone;
    }

    /**
     * This map allows to get the faces on the cloned thin surface from a set of face ids on the original thin surface
     * @return get a Map which link original thin surface face ids to cloned thin surface faces
     */
    public Map<Integer, Face> getOriginalFaceIdToClone() {
        return originalFaceIdToClone;
    }

    /**
     * geter on the data field manager of the splilted mesh
     * @return the data field manager of the splited mesh
     */
    public DataFieldManager getDataFieldManager() {
        // The manager is asked from the mesh on each call rather than kept in a field.
        return mesh.getDataFieldManager();
    }

    /**
     * Get the edge of masks of the duplicated borders
     * @return the edge of mesh mask of the duplicated border
     */
    public int getDuplicatedBorderMeshMaskId() {
        // The duplicated border mask has no name, so this id is the handle to it.
        return duplicatedBorderMeshMaskId;
    }

    /**
     * Get the edge of mask of the original border
     * @return the edge of mesh mask of the original border
     */
    public int getOriginalBorderMeshMaskId() {
        // The original border mask has no name either, so this id is the handle to it.
        return originalBorderMeshMaskId;
    }

    /**
     * Get the face data ids of the no physical duplicated thin plate
     * @return the face data ids of the no physical duplicated thin plate
     */
    public int getNoPhysicalDuplicatedThinPlateId() {
        return noPhysicalDuplicatedThinPlateId;
    }

    /**
     * Get the face data ids of the no physical original thin plate
     * @return the face data ids of the no physical original thin plate
     */
    public int getNoPhysicalOriginalThinPlateId() {
        return noPhysicalOriginalThinPlateId;
    }

    /**
     * Get the mesh mask ids to export by the type of parity
     * @return the mesh mask ids to export by the type of parity
     */
    public int[] getParityMeshMaskIdsWithoutTearedFaces() {
        // The layout is fixed and callers read by position. Index 0 is the duplicated face mask, 1
        // and 2 are the duplicated then original edge masks, 3 and 4 are the vertex masks in the
        // same order, and 5 and 6 are the no physical edge masks. The input mask id, the no
        // physical face masks and the border masks are not included. Each call builds a new array.
        int[] answer = new int[7];
        answer[0] = idOfDuplicatedThinSurfaceOnFace;
        answer[1] = idOfDuplicatedThinSurfaceOnEdge;
        answer[2] = idOfOriginalThinSurfaceOnEdge;
        answer[3] = idOfDuplicatedThinSurfaceOnVertex;
        answer[4] = idOfOriginalThinSurfaceOnVertex;
        answer[5] = idOfNoPhysicalDuplicatedThinSurfaceOnEdge;
        answer[6] = idOfNoPhysicalOriginalThinSurfaceOnEdge;
        return answer;
    }
}
