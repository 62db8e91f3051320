package com.elnetec.penelope.plugin.netcdf.field;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class ResourceUtils {

	/**
	 * Returns a relative URI of target resource to base resource. The base resource is the one to which output should be created.
	 * @param baseURI the output base URI
	 * @param targetURI the target URI to be linked to the output
	 * @return the target relative URI to base
	 */
	public static URI getRelativeURI(URI baseURI, URI targetURI) {
		String basePath = baseURI.normalize().getPath();
		String normalizedTargetPath = targetURI.normalize().getPath();
		// Absolute paths split into a leading empty segment. split also drops a trailing empty
		// segment, so "/a/b/" and "/a/b" give the same array.
		String[] bases = basePath.split("/");
		String[] targets = normalizedTargetPath.split("/");

		// skip all common start folders
		int commonIndex;
		StringBuffer common = new StringBuffer();
		for (commonIndex = 0; commonIndex < targets.length && commonIndex < bases.length && targets[commonIndex].equals(bases[commonIndex]);
		commonIndex++) {
			// Each common segment adds its text plus one separator character. Only the resulting
			// length is used, to cut the common prefix off the target.
			common.append(targets[commonIndex] + File.separator);
		}

		// Test if the basePath points a file or a a directory 
		boolean isBaseFile = isBaseURIFile(basePath);
		String relative = new String();
		// Example: base /a/b/out.nc is a file and target is /a/c/mesh.msh. commonIndex is 2 and
		// common has length 3, so 4-2-1 = 1 level up, giving "../c/mesh.msh".
		if (bases.length != commonIndex) {
			int nbDirectoryUp;
			// The base URI defines a file
			if (isBaseFile) {
				// A base file's own name is not a directory to climb out of.
				nbDirectoryUp = (bases.length - commonIndex) - 1;
			}
			// The base URI defines a folder
			else {
				nbDirectoryUp = (bases.length - commonIndex);
			}
			// Create the number of directory up needed to get to the common path 
			for (int i = 0; i < nbDirectoryUp; i++) {
				relative += "../";
			}

		}
		relative += normalizedTargetPath.substring(Math.min(common.length(), normalizedTargetPath.length()));
		URI answer = null;
		try {
			// This constructor quotes the characters a URI may not hold, such as spaces.
			answer = new URI(null, null, relative, null).normalize();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return answer;
	}

	/**
	 * Test if the base URI is a folder or a file
	 * @param basePath base URI
	 * @return true if the base path represents a file and false otherwise
	 */
	private static boolean isBaseURIFile(String basePath) {
		// A path that does not exist counts as a file unless it ends with the separator.
		boolean baseIsFile = true;
		/*
		 * If the base URI is a folder, in most cases you get a URI that ends with [Directory Separator]
		 * if the folder exists you can test physically if the resource is a file or a folder. A folder
		 * MUST exist if you want to compute a relative path to it.
		 */
		File baseResource = new File(basePath);
		if (baseResource.exists()) {
			baseIsFile = baseResource.isFile();
		}
		// If the base URI does not exist you have to check characters to know if it is a file or a folder URI.
		else {
			// The base URI path has to noted as a folder
			if (basePath.endsWith(File.separator)) {
				baseIsFile = false;
			}
		}

		return baseIsFile;
	}

}
