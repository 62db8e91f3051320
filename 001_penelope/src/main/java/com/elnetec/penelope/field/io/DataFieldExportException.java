package com.elnetec.penelope.field.io;

/**
 * Manages exceptions that may occur during saving into a file of one DataField
 */

public class DataFieldExportException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 6273880754104853791L;

	public DataFieldExportException() {
		super();
	}

	public DataFieldExportException(String message) {
		super(message);
	}

	public DataFieldExportException(Throwable cause) {
		super(cause);
	}

	public DataFieldExportException(String message, Throwable cause) {
		super(message, cause);
	}

}
