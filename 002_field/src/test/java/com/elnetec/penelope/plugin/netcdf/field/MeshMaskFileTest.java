/*
 * Round-trips mesh masks through MeshMaskWriter and MeshMaskReader, with mesh paths stored
 * relative or absolute, including paths with spaces. A mask is read back both over the mesh it was
 * made for and on its own, in which case the reader loads the mesh from the stored path. It also
 * checks ResourceUtils.getRelativeURI and the errors reported for missing files. copyMesh and
 * borderMask are shared with DataFieldFileTest.
 */
package com.elnetec.penelope.plugin.netcdf.field;

import static com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilderTest.resource;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnetec.penelope.mesh.interfaces.Edge;
import com.elnetec.penelope.mesh.interfaces.Mesh;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.mask.FaceMeshMask;
import com.elnetec.penelope.mesh.mask.VertexMeshMask;
import com.elnetec.penelope.mesh.util.MeshAnalyser;
import com.elnetec.penelope.plugin.gmsh.mesh.GmshMeshBuilder22;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a mesh mask to a NetCDF file and reading it back.
 */
public class MeshMaskFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Copies a mesh of the test resources into aFolder/meshes. */
	static File copyMesh(File aFolder, String aName) throws Exception {
		File answer = new File(new File(aFolder, "meshes"), aName);
		answer.getParentFile().mkdirs();
		Files.copy(resource(aName).toPath(), answer.toPath());
		return answer;
	}

	/** A face mask of the border faces of the mesh. */
	static FaceMeshMask borderMask(Mesh aMesh) {
		// Mask id 4, filled with the mesh's border faces in the order searchBorderFaces returns
		// them.
		FaceMeshMask answer = new FaceMeshMask(4, "border", "border faces", aMesh);
		for (MeshElement face : MeshAnalyser.searchBorderFaces(aMesh)) {
			answer.addMeshElementId(face.getId());
		}
		return answer;
	}

	/** The vertex ids of the mask's elements, in order. */
	private static List<List<Integer>> elements(MeshMask<?> aMask) {
		List<List<Integer>> answer = new ArrayList<List<Integer>>();
		Iterator<? extends MeshElement> iterator = aMask.getMeshElementIterator();
		while (iterator.hasNext()) {
			MeshElement element = iterator.next();
			List<Integer> ids = new ArrayList<Integer>();
			if (element instanceof Edge) {
				for (MeshElement vertex : ((Edge) element).getVertices()) {
					ids.add(vertex.getId());
				}
			} else {
				ids.add(element.getId());
			}
			answer.add(ids);
		}
		return answer;
	}

	private static void assertReadBack(MeshMask<?> aWritten, File aMaskFile, File aMeshFile) {
		MeshMaskReader reader = new MeshMaskReader();
		MeshMaskMetaData metaData = reader.readMetaData(aMaskFile);
		assertEquals(aWritten.getId(), metaData.getMeshMaskId());
		assertEquals(aWritten.getName(), metaData.getMeshMaskName());
		assertEquals(aWritten.getDescription(), metaData.getMeshMaskDescription());
		// The stored mesh path comes back resolved and normalized, whether it was written relative
		// or absolute.
		assertEquals(aMeshFile.toURI().normalize(), metaData.getMeshNormalizedURI());

		MeshMask<?> overMesh = reader.readMeshMask(aMaskFile, aWritten.getMesh());
		assertEquals(aWritten.getMeshType(), overMesh.getMeshType());
		assertArrayEquals(aWritten.getMeshElementIds(), overMesh.getMeshElementIds());

		// Without a mesh, the reader loads a new one from the stored path, so it is a separate
		// object with the same five vertices.
		MeshMask<?> alone = reader.readMeshMask(aMaskFile);
		assertNotSame(aWritten.getMesh(), alone.getMesh());
		assertEquals(5, alone.getMesh().getNbVertices());
		assertEquals(elements(aWritten), elements(alone));
	}

	@Test
	public void masksAreReadBackWithRelativeAndAbsoluteMeshPaths() throws Exception {
		File mesh22 = copyMesh(folder.getRoot(), "tetra22.msh");
		Mesh mesh = new GmshMeshBuilder22(mesh22).buildMeshNoIdReset();
		FaceMeshMask faceMask = borderMask(mesh);
		File faceMaskFile = new File(folder.newFolder("masks"), "border.nc");
		new MeshMaskWriter().writeMeshMask(faceMask, mesh22.toURI(), faceMaskFile, true);
		assertReadBack(faceMask, faceMaskFile, mesh22);

		File mesh10 = copyMesh(folder.getRoot(), "tetra10.msh");
		// Built over the mesh read from tetra22, but the file records tetra10. Both files describe
		// the same mesh, so reading back alone still matches.
		VertexMeshMask vertexMask = new VertexMeshMask(2, "corners", null, mesh);
		// Ids are added as 4 then 0, and elements() compares them in that order.
		vertexMask.addMeshElementId(4);
		vertexMask.addMeshElementId(0);
		File vertexMaskFile = folder.newFile("corners.nc");
		// The mesh path is stored absolute this time.
		new MeshMaskWriter().writeMeshMask(vertexMask, mesh10.toURI(), vertexMaskFile, false);
		assertReadBack(vertexMask, vertexMaskFile, mesh10);
	}

	@Test
	public void relativeUrisClimbOutOfTheBase() throws Exception {
		// base is root/a/b.
		File base = folder.newFolder("a", "b");
		// From the file out.nc, its last segment is dropped, so root/a/c/mesh.msh is one level up:
		// ../c/mesh.msh.
		assertEquals(new URI("../c/mesh.msh"), ResourceUtils.getRelativeURI(new File(base, "out.nc").toURI(),
				new File(folder.getRoot(), "a/c/mesh.msh").toURI()));
		// The base is a directory, whose URI ends with a slash. The target's "b/c/../.."
		// collapses, giving the same ../c/mesh.msh.
		assertEquals(new URI("../c/mesh.msh"), ResourceUtils.getRelativeURI(base.toURI(),
				new File(folder.getRoot(), "a/b/c/../../c/mesh.msh").toURI()));
		assertEquals(new URI("mesh.msh"), ResourceUtils.getRelativeURI(new File(base, "out.nc").toURI(),
				new File(base, "mesh.msh").toURI()));
		// A target of root/a, without a trailing slash, gives "../" from inside root/a/b.
		assertEquals(new URI("../"), ResourceUtils.getRelativeURI(new File(base, "out.nc").toURI(),
				folder.getRoot().toURI().resolve("a")));
	}

	@Test
	public void meshPathsWithSpacesAreReadBack() throws Exception {
		// Spaces in both the mesh folder and the mask folder must survive encoding, relative
		// resolution and decoding.
		File meshFile = copyMesh(folder.newFolder("my data"), "tetra22.msh");
		FaceMeshMask mask = borderMask(new GmshMeshBuilder22(meshFile).buildMeshNoIdReset());
		File relative = new File(folder.newFolder("my masks"), "border.nc");
		new MeshMaskWriter().writeMeshMask(mask, meshFile.toURI(), relative, true);
		assertReadBack(mask, relative, meshFile);
		File absolute = new File(folder.getRoot(), "my border.nc");
		new MeshMaskWriter().writeMeshMask(mask, meshFile.toURI(), absolute, false);
		assertReadBack(mask, absolute, meshFile);
	}

	@Test
	public void filesThatCanNotBeReadOrWrittenAreReported() throws Exception {
		File meshFile = copyMesh(folder.getRoot(), "tetra22.msh");
		Mesh mesh = new GmshMeshBuilder22(meshFile).buildMeshNoIdReset();
		File missing = new File(folder.getRoot(), "missing.nc");
		for (int step = 0; step < 3; step++) {
			try {
				if (step == 0) {
					new MeshMaskReader().readMetaData(missing);
				} else if (step == 1) {
					new MeshMaskReader().readMeshMask(missing, mesh);
				} else {
					// Writing inside the missing folder must fail and name it in the message.
					new MeshMaskWriter().writeMeshMask(borderMask(mesh), meshFile.toURI(), new File(missing, "border.nc"), false);
				}
				fail("step " + step);
			} catch (UnsupportedOperationException expected) {
				assertTrue(expected.getMessage().contains("missing.nc"));
			}
		}
	}
}
