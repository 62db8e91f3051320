package com.elnetec.penelope.field.io;

import com.elnetec.penelope.mesh.MeshType;

import java.io.File;
import java.io.IOException;

/**
 * Manages the export of a DataField into a file
 */

public interface DataFieldExporter {


	/**
	 * Allows to fix or change the export output file with absolute path
	 * 
	 * @param outputFile the absolute path on file
	 */
	void setOutputFile(File outputFile) throws DataFieldExportException;

	/**
	 * Exports data output into output file
	 */
	void exportAll() throws DataFieldExportException, IOException;

	/**
	 * Allows to set whether some type of element fields should or should not been exported
	 */
	void setExportType(MeshType meshType, Boolean choice) throws DataFieldExportException;

	/**
	 * Offset for node ids in the output; each exporter decides how it is applied.
	 */
	void setNodeIdShift(int nodeIdShift);

}
