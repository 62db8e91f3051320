/*
 * Ties the generic data field to vertices, with VERTEX as both mesh type and preferred VTK format;
 * the base constructor turns a null description into an empty string.
 */
package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Vertex;

/**
 * Concrete DataField for Vertex
 * 
 * @param <DataType> type of the data
 */
public class VertexDataField<DataType> extends AbstractDataField<DataType, Vertex> {

   /**
    * The data array stays null until setDataArray, and both getNbMeshElements and
    * getMetaDataAsString read it.
    */
   public VertexDataField(int id, String name, String description, MeshMask<Vertex> meshMask) {
      super(id, MeshType.VERTEX, name, description, meshMask);
      super.setVtkFormatPrefered(MeshType.VERTEX);
   }

   public VertexDataField(int id, String name, String description, MeshMask<Vertex> meshMask, DataArray<DataType> dataArray) {
      super(id, MeshType.VERTEX, name, description, meshMask, dataArray);
      super.setVtkFormatPrefered(MeshType.VERTEX);
   }

}
