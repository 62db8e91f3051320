package com.elnetec.penelope.field.io;

public class DataFieldLoadException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 3466504489420004617L;

	/**
	 * Generic Exception for issue on load of data
	 */
	public DataFieldLoadException() {
		super();
	}

	/**
	 * Generic Exception for issue on load of data with custom message
	 */
	public DataFieldLoadException(String message) {
		super(message);
	}

	/**
	 * Wraps a lower-level failure as the cause.
	 */
	public DataFieldLoadException(Throwable cause) {
		super(cause);
	}

	public DataFieldLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
