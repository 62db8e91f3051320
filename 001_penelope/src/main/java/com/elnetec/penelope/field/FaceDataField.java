/*
 * Applies the generic data field to faces: the base constructor stores FACE as the mesh type and
 * registers the field on a non-null mask, and the preferred VTK format is then set to FACE.
 */
package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.MeshMask;

/**
 * Concrete DataField for Face
 * 
 * @param <DataType> type of the data
 */
public class FaceDataField<DataType> extends AbstractDataField<DataType, Face> {

   /**
    * The data array stays null until setDataArray is called.
    */
   public FaceDataField(int id, String name, String description, MeshMask<Face> meshField) {
      super(id, MeshType.FACE, name, description, meshField);
      super.setVtkFormatPrefered(MeshType.FACE);
   }

   public FaceDataField(int id, String name, String description, MeshMask<Face> meshField, DataArray<DataType> dataArray) {
      super(id, MeshType.FACE, name, description, meshField, dataArray);
      super.setVtkFormatPrefered(MeshType.FACE);
   }

}
