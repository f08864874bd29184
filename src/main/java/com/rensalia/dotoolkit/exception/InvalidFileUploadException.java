package com.rensalia.dotoolkit.exception;

import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

/**
 * Unlike the DotoolkitException subclasses, this extends Exception directly, takes the enum's
 * external message, and does not keep the enum.
 */
public class InvalidFileUploadException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFileUploadException(DotoolkitErrorEnums error) {
		super(error.getExternalMessage());
	}
	public InvalidFileUploadException(DotoolkitErrorEnums error,Throwable e){
		super(error.getExternalMessage(),e);
	}
	
}
