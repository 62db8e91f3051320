package com.elnetec.penelope.example;

import com.elnetec.penelope.field.FaceDataField;
import com.elnetec.penelope.field.data.DoubleDataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.unit.SimpleStringUnit;
import com.elnetec.penelope.mesh.util.MeshAnalyser;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder22;
import com.elnetec.penelope.plugin.netcdf.field.DatafieldReader;
import com.elnetec.penelope.plugin.netcdf.field.DatafieldWriter;
import com.elnetec.penelope.plugin.netcdf.field.MeshMaskWriter;

import java.io.File;

/**
 * Reads a GMSH 2.2 mesh, masks its border faces, writes the mask and the surface of each border
 * face to NetCDF files next to the mesh, then reads the field back on its own and prints it.
 */
public class BorderSurfaceExample {

	/**
	 * @param args the GMSH 2.2 mesh file
	 * @throws Exception if the mesh can not be read
	 */
	public static void main(String[] args) throws Exception {
		File meshFile = new File(args[0]).getAbsoluteFile();
		Mesh mesh = new GmshMeshBuilder22(meshFile).buildMeshNoIdReset();

		FaceMeshMask border = new FaceMeshMask(1, "border", "faces on one cell only", mesh);
		DoubleDataArray surfaces = new DoubleDataArray(0);
		for (Face face : MeshAnalyser.searchBorderFaces(mesh)) {
			border.addMeshElementId(face.getId());
			surfaces.add(face.getSurface());
		}
		FaceDataField<Double> surface = new FaceDataField<Double>(2, "surface", "surface of each border face", border,
				surfaces);
		surface.setUnit(new SimpleStringUnit("m2"));

		File maskFile = new File(meshFile.getParentFile(), "border.nc");
		File fieldFile = new File(meshFile.getParentFile(), "border-surface.nc");
		new MeshMaskWriter().writeMeshMask(border, meshFile.toURI(), maskFile, true);
		new DatafieldWriter().writeDatafield(surface, maskFile.toURI(), fieldFile, true);

		DataField<?, ?> read = new DatafieldReader().readDataField(fieldFile);
		System.out.println("Mask:  " + read.getMeshMask().getMetaDataAsString());
		System.out.println("Field: " + read.getName() + " [" + read.getUnit().getUnitAsString() + "]");
		int[] faceIds = read.getMeshMask().getMeshElementIds();
		for (int i = 0; i < faceIds.length; i++) {
			System.out.println("  face " + faceIds[i] + ": " + read.getDataArray().get(i));
		}
	}
}
