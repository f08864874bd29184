package com.rensalia.dotoolkit.exception;

import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

/**
 * Base exception class for DoToolkit.
 */
public class DotoolkitException extends Exception {

	private static final long serialVersionUID = 1L;

	protected DotoolkitErrorEnums dotoolkitError;

	/**
	 * Constructor that accepts only an error enum.
	 *
	 * @param dotoolkitError
	 *            Specific to DoToolkit error
	 */
	public DotoolkitException(DotoolkitErrorEnums dotoolkitError) {
		// Message format is "[id] - internal message". For example, id 12 with "x" gives "[12] -
		// x".
		super("[" + dotoolkitError.getId() + "]" + " - " +dotoolkitError.getInternalMessage());
		this.dotoolkitError = dotoolkitError;
	}

	/**
	 * Constructor that accepts an error enum and a Throwable
	 *
	 * @param dotoolkitError
	 *            Specific to DoToolkit error
	 * @param e
	 *            An exception
	 */
	public DotoolkitException(DotoolkitErrorEnums dotoolkitError, Throwable e) {
		// Unlike the single-argument form, this message omits the id.
		super(dotoolkitError.getInternalMessage(), e);
		this.dotoolkitError = dotoolkitError;
	}

	/**
	 * Mutator to set the dotoolkit error enum.
	 *
	 * @param dotoolkitError
	 *            dotoolkit error enum
	 */
	public void setError(DotoolkitErrorEnums dotoolkitError) {
		this.dotoolkitError = dotoolkitError;
	}

	/**
	 * Accessor to get the dotoolkit error enum
	 *
	 * @return the dotoolkit error enum
	 */
	public DotoolkitErrorEnums getError() {
		return dotoolkitError;
	}

}
