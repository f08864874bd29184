/*
 * Defines a fixed catalogue of error kinds, each pairing a numeric id with an internal and an
 * external message text. Constants are created once, when the enum class initialises, and never
 * change, so callers read an entry's values only through the three getters.
 */
package com.rensalia.xcavate.dao.enums;

/**
 * Each constant passes its id first, then the internal message, then the external message; the
 * order of the constructor's parameters must match this layout.
 */
public enum  DotoolkitErrorEnums {
    CLONE_REPO_EXCEPTION(0,"Problem in cloning the repository","Problem in cloning the repository"),
    PUSH_REPO_EXCEPTION(1,"Problem in pushing the repository","Problem in pushing the repository"),
    RETRIEVE_FILE_STRUCTURE_EXCEPTION(2,"Problem in retrieving the file structure","Problem in retrieving the file structure"),
    RETRIEVE_FILE_CONTENT_EXCEPTION(3,"Problem in getting the content of the file","Problem in getting the content of the file"),
    BUILD_FILE_GENERATION_EXCEPTION(4,"Problem in generating the build file","Problem in generating the build file"),
    IVY_FILE_GENERATION_EXCEPTION(5,"Problem in generating the ivy files","Problem in generating the  ivy files"),
    IVY_PUBLISH_EXCEPTION(5,"Problem in publishing the jar files","Problem in publishing the jar files"),
    FILE_UPLOAD_EXCEPTION(6,"Problem in uploading the files","Problem in uploading the files"),
    ZIP_EXTRACTION_EXCEPTION(7,"Problem in extracting the files. Kindly upload the valid archived file","Problem in extracting the files. Kindly upload the valid archived file"),
    EMPTY_FILE_UPLOAD(8,"You failed to upload the file.","You failed to upload the file."),
	FILE_TRANSFER_EXCEPTION(9,"Problem in copying the file to the target.","Problem in copying the file to the target."),
	FILE_LIST_EXCEPTION(10,"Problem in listing the file.","Problem in listing the file."),
	GIT_PUSH_EXCEPION(11,"Problem in pushing to git.","Problem in pushing to git."),
    INVALID_FILE_UPLOAD_EXCEPTION(12,"The uploaded file is not valid for the project type specified.","The uploaded file is not valid for the project type specified."),
    JENKINS_PROJECT_EXISTS_EXCEPTION(13,"The project is already present in the jenkins.","The project is already present in the jenkins."),
    APP_DEPLOY_ERROR_EXCEPTION(14,"The project is taking too much time to deploy.","The project is taking too much time to deploy."),
    MAVEN_COMPILATION_EXCEPTION(15,"Maven compilation error. Kindly fix compilation errors before deploying","Maven compilation error. Kindly fix compilation errors before deploying."),
	CONFIG_CI_EXCEPTION(16,"Problem in adding the app to the environment.","Problem in adding the app to the environment."),
	PROJECT_DOESNOT_EXISTS_EXCEPTION(17,"The project doesnot exists in any environment. Kindly upload and deploy to the cloudhub.","The project doesnot exists in any environment. Kindly upload and deploy to the cloudhub.");
    ;

    /**
     * Taken from the first constructor argument; across the constants above the values range from
     * 0 to 17.
     */
    private final int id;
   /**
    * Second constructor argument, fixed per constant; read through getInternalMessage.
    */
   private  final String internalMessage;
    /**
     * Third constructor argument, fixed per constant; read through getExternalMessage.
     */
    private final String externalMessage;


    /**
     * Enum constructors are implicitly private, so the constants listed above are the only
     * instances that can ever exist.
     */
    DotoolkitErrorEnums(int id,String internalMessage, String externalMessage) {
        this.id = id;
        this.internalMessage = internalMessage;
        this.externalMessage = externalMessage;
    }

    /**
     * Returns the stored number as given in the declaration, for example 15 for
     * MAVEN_COMPILATION_EXCEPTION.
     */
    public int getId() {
        return id;
    }

    public String getInternalMessage() {
        return internalMessage;
    }

    public String getExternalMessage() {
        return externalMessage;
    }



}
