package com.elnetec.penelope.plugin.netcdf.field;

import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.io.FileFormatException;
import com.elnetec.penelope.mesh.mask.EdgeMeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.PolyhedronMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;
import com.elnetec.penelope.plugin.gmsh.mesh.GMSHFilePart10;
import com.elnetec.penelope.plugin.gmsh.mesh.GMSHFilePart22;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder10;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder22;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URI;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/**
 * Reads the NetCDF mesh mask files produced by MeshMaskWriter. The global attributes and the
 * "meshElmentId" variable must keep the names the writer uses.
 */
public class MeshMaskReader {


	/**
	 * Netcdf file
	 */
	private NetcdfFile ncFile = null;


	/**
	 * Read a path file and return a meshMask MetaData
	 * @param fileToRead the file netcdf to read
	 * @return MeshMask MetaData
	 */
	public MeshMaskMetaData readMetaData(File fileToRead) {
		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath()
			+ "\ncan not be openned properly : " + e.getMessage());
		} 
		Attribute idAttribute = ncFile.findGlobalAttribute("id");
		Attribute nameAttribute = ncFile.findGlobalAttribute("name");
		Attribute descriptionAttribute = ncFile.findGlobalAttribute("description");
		Attribute meshURIAttribute = ncFile.findGlobalAttribute("meshNormalizedURI");
		Attribute isRelativeAttribute = ncFile.findGlobalAttribute("isRelative");
		String isRelativeString = isRelativeAttribute.getStringValue();
		File meshFile;

		// The writer stores isRelative as the text "true" or "false". The comparison is exact and
		// case-sensitive, and any other value is rejected.
		if (isRelativeString.equals("true")) {
			// the relative path is stored relative to the directory of the netcdf file
			URI meshURI = new File(fileToRead.getParentFile(), meshURIAttribute.getStringValue()).toURI();
			// Normalizing collapses the "../" segments produced by ResourceUtils.getRelativeURI.
			// For example, parent /data/masks with "../meshes/a.msh" gives /data/meshes/a.msh.
			URI normalizeMeshURI = meshURI.normalize();
			meshFile = new File(normalizeMeshURI.getPath());
		} else if (isRelativeString.equals("false")) {
			meshFile = new File(meshURIAttribute.getStringValue());
		} else {
			throw new IllegalArgumentException();
		}

		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int meshMaskId = idAttribute.getNumericValue().intValue();
		String meshMaskName = nameAttribute.getStringValue();
		String meshMaskDescription = descriptionAttribute.getStringValue();
		URI meshNormalizedURI = meshFile.toURI().normalize();
		MeshMaskMetaData answer = new MeshMaskMetaData(meshMaskId,meshMaskName,meshMaskDescription,meshNormalizedURI);
		return answer;

	}


	/**
	 * read a mesh mask from a file using a mesh object
	 * @param fileToRead the netcdf file that contains the mesh mask data
	 * @param mesh the mesh object related to the mesh mask, the object
	 * must link to the same mesh file that the one linked to the file to read
	 * @return the new Mesh Mask read from the path file.
	 */
	public MeshMask<?> readMeshMask(File fileToRead, Mesh mesh) {
		MeshMask<?> meshMask = null;
		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
			Attribute meshTypeAttribute = ncFile.findGlobalAttribute("meshType");
			MeshType meshType = null;
			// Without a meshType attribute, meshType stays null, and the switch in buildMeshMask
			// then throws a NullPointerException.
			if(meshTypeAttribute!=null) {
				meshType = MeshType.valueOf(meshTypeAttribute.getStringValue());
			} 
			Attribute idAttribute = ncFile.findGlobalAttribute("id");
			Attribute nameAttribute = ncFile.findGlobalAttribute("name");
			Attribute descriptionAttribute = ncFile.findGlobalAttribute("description");

			meshMask = buildMeshMask(meshType,
					idAttribute.getNumericValue().intValue(),
					nameAttribute.getStringValue(),
					descriptionAttribute.getStringValue(),mesh);
			// The variable is looked up by the writer's exact spelling. If it is absent, the mask
			// is returned with no element ids.
			Variable dataArrayVariable = ncFile.findVariable("meshElmentId");
			if(dataArrayVariable!=null) {
				int[] meshElmentIds = buildMeshElementIds(dataArrayVariable);
				for(int meshElementId : meshElmentIds) {
					meshMask.addMeshElementId(meshElementId);
				}
			}
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath()
			+ "\ncan not be read properly : " + e.getMessage());
		} 
		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return meshMask;
	}


	/**
	 * Read a mesh mask a path file after Loading a mesh
	 * @param fileToRead the file netcdf to read
	 * @return the new Mesh Mask read from the path file.
	 */
	public MeshMask<?> readMeshMask(File fileToRead) {

		// Get the mesh file linked to the mesh mask
		try {
			ncFile = NetcdfFile.open(fileToRead.getAbsolutePath());
		} catch (IOException e2) {
			throw new UnsupportedOperationException("the netcdf file :\n" + fileToRead.getAbsolutePath()
			+ "\ncan not be openned properly : " + e2.getMessage());
		}

		File meshFile;
		Attribute meshURIAttribute = ncFile.findGlobalAttribute("meshNormalizedURI");
		Attribute isRelativeAttribute = ncFile.findGlobalAttribute("isRelative");
		String isRelativeString = isRelativeAttribute.getStringValue();
		// The stored relative path is resolved against the mask file's folder, as in readMetaData.
		// Any "../" segments are left for the file system to resolve.
		if (isRelativeString.equals("true")) {
			meshFile = new File(fileToRead.getParentFile(), meshURIAttribute.getStringValue());
		} else if (isRelativeString.equals("false")) {
			meshFile = new File(meshURIAttribute.getStringValue());
		} else {
			throw new IllegalArgumentException();
		}

		try {
			ncFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// get the mesh version
		int versionNumber = -1;
		FileReader fileReader = null;
		LineNumberReader lineReader = null;

		try {
			fileReader = new FileReader(meshFile);
			lineReader = new LineNumberReader(fileReader);
			String currentLine;

			// Only a whole line equal to a start tag, ignoring case, sets the version, and
			// scanning stops at the first match. If neither tag is found, versionNumber stays -1
			// and the 2.2 builder is used below.
			while ((currentLine = lineReader.readLine()) != null && versionNumber == -1) {
				if (GMSHFilePart22.HEADER_SECTION.getStartTag().compareToIgnoreCase(currentLine) == 0) {
					versionNumber = 2;
				} else if (GMSHFilePart10.NODE_SECTION.getStartTag().compareToIgnoreCase(currentLine) == 0) {
					versionNumber = 1;
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				ncFile.close();
				if (fileReader != null) {
					fileReader.close();
				}
				if (lineReader != null) {
					lineReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			GmshMeshBuilder builder;
			if (versionNumber == 1) {
				builder = new GmshMeshBuilder10(meshFile);
			} else {
				builder = new GmshMeshBuilder22(meshFile);
			}
			// The two-argument readMeshMask reopens the NetCDF file and fills the mask against the
			// mesh just built.
			Mesh mesh = builder.buildMeshAndIdReset();
			MeshMask<?> readMeshMask = readMeshMask(fileToRead, mesh);
			ncFile.close();
			return readMeshMask;
		} catch (FileFormatException e) {
			throw new UnsupportedOperationException("The mesh file is not correctly defined :\n" + e.getMessage());
		} catch (IOException e) {
			throw new UnsupportedOperationException("The mesh file is not correctly defined :\n" + e.getMessage());
		}

	}

	/**
	 * Read the mesh element ids stored in the given variable
	 * @param dataArrayVariable the variable holding the mesh element ids
	 * @return the mesh element ids
	 * @throws IOException if the variable can not be read
	 */
	private int[] buildMeshElementIds(Variable dataArrayVariable) throws IOException {
		// The count comes from the "nbMeshElementIds" attribute, not from the variable's shape.
		// The writer stores the ids with shape [n][1], so flat index i reads row i. For example,
		// {{4},{7},{9}} reads as 4, 7, 9.
		int nbMeshElementIds = dataArrayVariable.findAttribute("nbMeshElementIds").getNumericValue().intValue();
		Array readArray = dataArrayVariable.read();
		int[] answer = new int[nbMeshElementIds];
		for (int i=0; i<nbMeshElementIds;i++) {
			answer[i] = readArray.getInt(i);
		}
		return answer;
	}


	/**
	 * Create a new MeshMask depending on mesh type
	 * @param meshType
	 * @param id
	 * @param name
	 * @param description
	 * @param mesh
	 * @return the new Mesh Mask object
	 */
	private MeshMask<?> buildMeshMask(MeshType meshType, int id,
			String name, String description,Mesh mesh) {
		// Each mesh type maps to its own mask class. A type outside these four reaches the
		// exception below.
		switch(meshType) {
		case VERTEX:
			return new VertexMeshMask(id, name, description, mesh);
		case EDGE:
			return new EdgeMeshMask(id,name,description,mesh);
		case FACE:
			return new FaceMeshMask(id,name,description,mesh);
		case POLYHEDRON:
			return new PolyhedronMeshMask(id,name,description,mesh);
		}
		throw new UnsupportedOperationException("Unknown mesh type");
	}
}
