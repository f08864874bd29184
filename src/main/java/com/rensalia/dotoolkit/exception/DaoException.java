package com.rensalia.dotoolkit.exception;

/**
 * Failure of a data or repository operation, carrying the message the caller reports.
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable e) {
		super(message, e);
	}
}
