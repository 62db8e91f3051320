/*
 * Declares what every mesh mask splitter offers: splitting a mask's elements into an output mask
 * given by id, using three vector components, and building an OutputMeshSplitting from a face
 * mask.
 */
package com.elnetec.penelope.mesh.splitting;

import com.elnetec.penelope.mesh.interfaces.Face;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;

/**
 * Contract that any mesh mask splitter must respect.
 */
public interface MeshMaskSplitter<ME extends MeshElement> {

	public void splitMeshMask(MeshMask<ME> meshMask, int faceMeshMaskIdOutput, double normalx, double normaly, double normalz);

	public OutputMeshSplitting createDataFields(MeshMask<Face> meshMask);

}
