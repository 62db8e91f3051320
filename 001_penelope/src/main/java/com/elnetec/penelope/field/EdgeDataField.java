/*
 * Binds the generic data field to edges: both constructors fix the mesh type at EDGE, then set the
 * preferred VTK format to EDGE, which the base constructor leaves null.
 */
package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.MeshMask;

/**
 * Concrete DataField for Edge
 *
 * @param <DataType> type of the data
 */
public class EdgeDataField<DataType> extends AbstractDataField<DataType, Edge> {

   /**
    * No data array is given, so setDataArray must be called before getNbMeshElements.
    */
   public EdgeDataField(int id, String name, String description, MeshMask<Edge> meshMask) {
      super(id, MeshType.EDGE, name, description, meshMask);
      super.setVtkFormatPrefered(MeshType.EDGE);
   }

   public EdgeDataField(int id, String name, String description, MeshMask<Edge> meshMask, DataArray<DataType> dataArray) {
      super(id, MeshType.EDGE, name, description, meshMask, dataArray);
      super.setVtkFormatPrefered(MeshType.EDGE);
   }

}
