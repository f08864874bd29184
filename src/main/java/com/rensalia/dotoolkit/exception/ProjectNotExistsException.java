package com.rensalia.dotoolkit.exception;

import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

/**
 * Built from an error enum only; getError on the base class returns that enum to handlers.
 */
public class ProjectNotExistsException extends DotoolkitException {

	private static final long serialVersionUID = 1L;

	public ProjectNotExistsException(DotoolkitErrorEnums dotoolkitError){
		super(dotoolkitError);
	}
}
