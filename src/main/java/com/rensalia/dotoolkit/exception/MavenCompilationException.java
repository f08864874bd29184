package com.rensalia.dotoolkit.exception;

import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

/**
 * Carries only an error enum, whose id and internal message form the exception message through the
 * base class.
 */
public class MavenCompilationException extends DotoolkitException{

	private static final long serialVersionUID = 1L;

	public MavenCompilationException(DotoolkitErrorEnums dotoolkitError){
		super(dotoolkitError);
	}
}
