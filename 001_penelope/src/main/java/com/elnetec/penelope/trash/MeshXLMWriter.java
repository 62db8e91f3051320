package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.interfaces.Mesh;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Holds the state used to write a mesh to an xml file.
 */
public class MeshXLMWriter {

    File outputFile;
    String xmlString;
    Mesh mesh;
    String fileName;

    double savingPurcentage = 0;
    double previousPurcentage = 0;
    
    /**
     * Two fixed decimals: 12.5 prints as "12.50" and 0.5 as ".50".
     */
    DecimalFormat df = new DecimalFormat( "####.00" );

}
