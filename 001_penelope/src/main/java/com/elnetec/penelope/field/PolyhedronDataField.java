/*
 * Ties the generic data field to polyhedra, fixing both the mesh type and the preferred VTK format
 * at POLYHEDRON, so callers pass only id, name, description, mask and optionally the data.
 */
package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Polyhedron;

/**
 * Concrete DataField for Polyhedron
 * 
 * @param <DataType> type of the data
 */
public class PolyhedronDataField<DataType> extends AbstractDataField<DataType, Polyhedron> {

   public PolyhedronDataField(int id, String name, String description, MeshMask<Polyhedron> meshField) {
      super(id, MeshType.POLYHEDRON, name, description, meshField);
      super.setVtkFormatPrefered(MeshType.POLYHEDRON);
   }

   public PolyhedronDataField(int id, String name, String description, MeshMask<Polyhedron> meshField, DataArray<DataType> dataArray) {
      // The mask's addDataField runs inside this super call, before the preferred format below is
      // set.
      super(id, MeshType.POLYHEDRON, name, description, meshField, dataArray);
      super.setVtkFormatPrefered(MeshType.POLYHEDRON);
   }

}
