package com.elnetec.penelope.mesh.io;

/**
 * Exception in file format : The mesh file is corrupted and can't be read.
 */
public class FileFormatException extends Exception {

    /**
     * Fixed serial version keeps serialized instances readable; change it only if the serialized
     * form changes.
     */
    private static final long serialVersionUID = 7972649497525866355L;

    public FileFormatException() {
    }

    public FileFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileFormatException(String message) {
        super(message);
    }

    public FileFormatException(Throwable cause) {
        super(cause);
    }

}
