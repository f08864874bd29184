package com.rensalia.dotoolkit.exception;

import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

/**
 * Raised with an error enum; through the DotoolkitException constructor its message reads "[id] -
 * internal message".
 */
public class JenkinsJobExistsException extends DotoolkitException {

	private static final long serialVersionUID = 1L;

	public JenkinsJobExistsException(DotoolkitErrorEnums dotoolkitError){
		super(dotoolkitError);
	}
}
