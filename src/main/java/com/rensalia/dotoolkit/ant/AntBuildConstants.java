/*
 * Central string constants for the Ant build tooling: the property names passed to Ant, the keys
 * for connecting over SFTP and publishing with Ivy, deployment kind labels, and the name of the
 * Ivy publish target.
 */
package com.rensalia.dotoolkit.ant;

public class AntBuildConstants {
	
	public static String ORG_PROPERTY_KEY="org.name";
	public static String MODULE_PROPERTY_KEY="module.name";
	public static String BUILD_TYPE_PROPERTY_KEY="build.type";
	public static String IVY_XML_PROPERTY_KEY="ivy.xmlfile";
	public static String IVY_SETTINGS_PROPERTY_KEY="ivy.settingsfile";
	public static String IVY_REVISION_PROPERTY_KEY="ivy.revision";
	public static String IVY_PUBLISH_PROPERTY_KEY="ivy.publisher";
	public static String IVY_LOCATION_PROPERTY_KEY="ivy.location";
	public static String PUBLISH_ARTIFACT_PATTERN="dist.dir";
	public static String PUBLISHED_ARTIFACT_LOCATION="published.location";
	
	/**
	 * This default still contains an unresolved ${root.dir} reference, so Ant can only expand it
	 * where that property is defined.
	 */
	public static String DEFAULT_USER_HOME_PATH="${root.dir}/dist";
	
	public static String SFTP_HOST_PROPERTY_KEY="sftp.host";
	public static String SFTP_USER_PROPERTY_KEY="sftp.user";
	public static String SFTP_PASSWORD_PROPERTY_KEY="sftp.password";
	
	public static String TOMCAT_HOME="tomcat.home";
	
	public static String TOMCAT="tomcat";
	public static String DOCKER="docker";
	public static String FILE_PATH="filepath";
	
	public static String NONE="none";
	
	public static String IVY_PUBLISH_TARGET="ivy-publish";
	
	
	
}
