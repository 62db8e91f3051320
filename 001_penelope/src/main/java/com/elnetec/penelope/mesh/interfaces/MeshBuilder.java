/*
 * Declares two ways to build a Mesh, each able to fail with IOException or FileFormatException.
 */
package com.elnetec.penelope.mesh.interfaces;

import com.elnetec.penelope.mesh.io.FileFormatException;

import java.io.IOException;

public interface MeshBuilder {

	public Mesh buildMeshAndIdReset() throws IOException, FileFormatException;

	public Mesh buildMeshNoIdReset() throws IOException, FileFormatException;

}
