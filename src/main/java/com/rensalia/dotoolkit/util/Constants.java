/*
 * Shared string constants for the toolkit: status words, separators, option lists, keys of
 * settings read from system properties, bean and cookie names. None of the fields is final, so any
 * code can reassign one and every later reader sees the new value.
 */
package com.rensalia.dotoolkit.util;

public class Constants {

	public static String SUCCESS = "success";
	public static String FAILURE = "failure";
	
	/**
	 * A two-character separator, so splitting on it keeps single dashes inside a part.
	 */
	public static String PATH_SPLITTER = "--";
	public static String MODULE_REVISION_SPLITTER = "#";
	
	public static String SOURCE_TYPE = "source";
	public static String TARGET_TYPE = "target";
	
	public static String YES = "yes";
	
	public static String SFTP = "sftp";
	
	public static String ANYPOINT = "anypoint";
	
	/**
	 * Glob-style patterns: "*" matches any name and "*.jar" only names ending in ".jar".
	 */
	public static String ALL_FILE_FOLDERS_PATTERN = "*";
	public static String JAR_FILES_PATTERN = "*.jar";
	
	public static String INITIAL_COMMIT_MESSAGE = "Initial Commit"; 
	public static String BUILD_FILE_GENERATED_COMMIT = "Build file added"; 
	public static String TEST_USER_ID = "testuid";
	
	/**
	 * One comma-separated string rather than an array; splitting on "," yields two entries, "Java
	 * Project" and "Dynamic Java Project".
	 */
	public static String PROJECT_TYPES = "Java Project,Dynamic Java Project";
	/**
	 * Splitting on "," yields four entries, the last being "None".
	 */
	public static String DEPLOYMENT_TARGETS = "Tomcat,Docker,FilePath,None";
	
	public static String SUPPORTED = "supported";
	public static String UNSUPPORTED = "unsupported";
	
	/**
	 * Begins with a dot, so it can be appended directly to a name to form a host.
	 */
	public static String CLOUDHUB_URL = ".cloudhub.io";
	
	/**
	 * The standard Java system property key whose value is the current user's home directory.
	 */
	public static String USER_HOME = "user.home";

	// Property key constants
	public static String ANT_VERSION = "ANT_VERSION";
	public static String MULE_VERSION = "MULE_VERSION";
	public static String SAMPLE_ANT_BUILD_FILE = "SAMPLE_ANT_BUILD_FILE";
	public static String SAMPLE_IVY_FILE = "SAMPLE_IVY_FILE";
	public static String STORE_ZIP_FILE = "STORE_ZIP_FILE";
	public static String SAMPLE_IVY_SETTINGS_FILE = "SAMPLE_IVY_SETTINGS_FILE";
	public static String SAMPLE_POM_FILE = "SAMPLE_POM_FILE";
	public static String SAMPLE_JENKINS_ANT_FILE = "SAMPLE_JENKINS_ANT_FILE";
	public static String SAMPLE_JENKINS_MAVEN_FILE = "SAMPLE_JENKINS_MAVEN_FILE";
	public static String STORE_GIT_REPO_PATH = "STORE_GIT_REPO_PATH";
	public static String SERVER_LOG_FILE = "SERVER_LOG_FILE";
	public static String KEY_STORE_PATH = "KEY_STORE_PATH";
	public static String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD";
	public static String LOGIN_AUTH_TYPE = "LOGIN_AUTH_TYPE";
	
	public static String IVY_AND_JSCH_FILE_LOCATION = "IVY_AND_JSCH_FILE_LOCATION";
	public static String MAX_TRY_DEPLOY_COUNT = "MAX_TRY_DEPLOY_COUNT";
	public static String SHELLSCRIPT_PATH = "SHELLSCRIPT_PATH";

	// Ssh related
	public static String PORT = "port";
	/**
	 * An upper-case key, as with the property keys above, unlike the lower-case "port" beside it.
	 */
	public static String USING_SSH = "USING_SSH";

	/**
	 * Camel-case names, kept apart from the upper-case property keys above.
	 */
	public static String SFTP_BEAN_NAME = "sftpInfoDetails";
	public static String JENKINS_INFO_DETAILS = "jenkinsInfoDetails";
	public static String REPO_INFO_DETAILS = "repoInfoDetails";
	public static String REPOSITORIES_BEAN_NAME = "repositories";
	public static String ANYPOINT_CREDENTIALS_BEAN_NAME = "anypointCredentialsDetails";
	
	
	public static String USERS_BEAN = "users";
	/**
	 * The cookie is named "DSID", while the user id is carried under the separate name in
	 * COOKIE_USERID_NAME.
	 */
	public static String COOKIE_NAME= "DSID";
	public static String COOKIE_EXPIRE_TIME_IN_MIN = "COOKIE_EXPIRE_TIME_IN_MIN";
	public static String INCLUDE_PATH_PATTERNS = "INCLUDE_PATH_PATTERNS";
	public static String EXCLUDE_PATH_PATTERNS = "EXCLUDE_PATH_PATTERNS";
	public static String REDIRECT_PAGE = "REDIRECT_PAGE";
	
	public static String COOKIE_USERID_NAME = "userid";
	
	/**
	 * The SECRET_KEY setting of each deployment: exactly 16 ASCII characters, so 16 bytes. A key
	 * of another length changes the key size.
	 */
	public static String DEFAULT_SECRET_KEY = System.getProperty("SECRET_KEY");
	
}
