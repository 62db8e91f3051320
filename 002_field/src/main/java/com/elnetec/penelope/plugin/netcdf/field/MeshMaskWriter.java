/*
 * Writes a mesh mask to a new NetCDF file. The public writeMeshMask builds the mesh reference,
 * creates the file, stores global attributes and then defines and fills the id variable. The
 * ncFile field carries the open file between these private steps and is cleared after closing.
 * Attributes, dimensions and variables must all be added before create(), and data can be written
 * only after it.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import com.elnetec.penelope.mesh.interfaces.MeshMask;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class MeshMaskWriter {

	/**
	 * The NetCDF file
	 */
	private NetcdfFileWriteable ncFile;

	/**
	 * @param meshMask
	 * @param meshURI
	 * @param outputFile
	 * @param isRelative
	 */
	public void writeMeshMask(MeshMask<?> meshMask, URI meshURI, File outputFile, boolean isRelative) {
		try {
			URI meshURIComputed;
			if (isRelative) {
				URI outputURI = outputFile.toURI().normalize();
				// The mesh path is made relative to the output file, e.g. output /data/m/mask.nc
				// and mesh /data/mesh.msh give ../mesh.msh, which the reader resolves against the
				// mask file's folder.
				meshURIComputed = ResourceUtils.getRelativeURI(outputURI,meshURI.normalize());
			} else {
				meshURIComputed = meshURI;
			}
			ncFile = NetcdfFileWriteable.createNew(outputFile.getAbsolutePath());
			writeMetaData(meshMask, meshURIComputed, isRelative);
			writeMeshMask(meshMask);
			ncFile.close();
			ncFile = null;
		} catch (IOException e) {
			throw new UnsupportedOperationException("the netcdf file :\n" + outputFile.getAbsolutePath()
			+ "\ncan not be written properly : " + e.getMessage());
		}
	}

	/**
	 * Write meta data
	 */
	private void writeMetaData(MeshMask<?> meshMask, URI meshURI, Boolean isRelative) {
		ncFile.addGlobalAttribute("isRelative", isRelative.toString());

		ncFile.addGlobalAttribute("id", meshMask.getId());
		ncFile.addGlobalAttribute("name", meshMask.getName());
		ncFile.addGlobalAttribute("description", meshMask.getDescription());
		ncFile.addGlobalAttribute("nbMeshElements", meshMask.getNbMeshElements());
		ncFile.addGlobalAttribute("meshType", meshMask.getMeshType().toString());

		// The reader uses only meshNormalizedURI and isRelative to find the mesh.
		ncFile.addGlobalAttribute("meshNormalizedURI", meshURI.normalize().getPath());
		ncFile.addGlobalAttribute("meshURI", meshURI.getPath());
	}

	/**
	 * Write the mesh element ids
	 */
	private void writeMeshMask(MeshMask<?> meshMask) throws IOException {
		Dimension nbMeshElement = ncFile.addDimension("nbMeshElement", meshMask.getNbMeshElements());
		// The ids are stored as an n-by-1 INT array, so the loop below wraps each id in a
		// one-element row, and the reader still reads them by flat index.
		Dimension dataDimension = ncFile.addDimension("dataDimension", 1);
		Dimension[] dataDimensions = new Dimension[2];
		dataDimensions[0] = nbMeshElement;
		dataDimensions[1] = dataDimension;

		ncFile.addVariable("meshElmentId", DataType.valueOf("INT") , dataDimensions);
		// This count tells the reader how many ids to take from the array.
		ncFile.addVariableAttribute("meshElmentId", "nbMeshElementIds", meshMask.getNbMeshElements());
		ncFile.create();
		try {
			int[] meshElementIds = meshMask.getMeshElementIds();
			int[][] meshElementIdTmp = new int[meshElementIds.length][1];
			for(int i=0;i<meshElementIds.length;i++) {
				meshElementIdTmp[i][0] = meshElementIds[i];
			}
			Array factory = Array.factory(meshElementIdTmp);
			ncFile.write("meshElmentId", factory);
		} catch (InvalidRangeException e) {
			e.printStackTrace();
		}
	}
}
