package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.UnstructuredMesh;

public class XMLSavingSample {

    public static void main( String[] args ) {
        // Creates a new empty mesh
        new UnstructuredMesh();
        String fileName = "";
        // The mesh file name is the first argument passed to the program
        fileName = args[0];
        long startTime = System.nanoTime();

        System.out.print( "Loading mesh" + fileName + "... " );

        System.out.println( " done." );

        // Nanoseconds divided by 1e9 give seconds; for example, 2.5e9 ns prints as 2.5 s.
        System.out.println( "Total loading time: " + ( System.nanoTime() - startTime ) / 1e9 + " s" );
        System.out.println( "===============================" );
        System.out.println( " done." );
    }
}
