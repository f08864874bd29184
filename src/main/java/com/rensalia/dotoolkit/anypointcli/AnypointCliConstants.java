/*
 * Holds script file names, credential property keys, chmod arguments and CloudHub action names,
 * and builds anypoint-cli runtime-mgr command lines as plain strings. Property keys take the
 * environment name in lower case as a prefix: "PROD" gives "prod.username". The built commands
 * contain ${key} placeholders, not credential values, so whatever consumes the string must resolve
 * them.
 */
package com.rensalia.dotoolkit.anypointcli;

import com.rensalia.dotoolkit.util.Util;

public class AnypointCliConstants {

	/**
	 * Executable File Names
	 */
	public static String CLOUD_HUB_SH_FILE = "cli-cloudhub.sh";
	public static String STANDALONE_SH_FILE = "cli-standalone.sh";
	public static String MVN_COMPILE_SH_FILE = "mvn-compile.sh";
	public static String SHELL_CONFIG_FILE = "shell-config";

	/**
	 * Property File Keys
	 */
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String ENVIRONMENT = "environment";
	public static String PROPERTY_FILE_NAME = "anypoint-credentials.properties";
	public static String CHMOD = "chmod";
	/**
	 * Symbolic chmod mode that adds read and execute permission for all users.
	 */
	public static String EXECUTE_PERMISSION = "a+rx";
	public static String MVN_PACKAGE = "mvn package";
	/**
	 * Prefix shared by every command the builder methods below return.
	 */
	public static String CLOUDHUB_CLI = "anypoint-cli runtime-mgr cloudhub-application";

	/**
	 * Cloudhub Actions Variables
	 */
	public static String PACKAGE_ACTION = "package";
	public static String MODIFY_ACTION = "modify";
	public static String DEPLOY_ACTION = "deploy";
	public static String START_ACTION = "start";
	public static String STOP_ACTION = "stop";
	public static String RESTART_ACTION = "restart";

	/**
	 * Lower-cases with the default locale and throws a NullPointerException on a null environment.
	 */
	public static String getUsernameKey(String environment) {
		return environment.toLowerCase() + "." + AnypointCliConstants.USERNAME;
	}

	public static String getPasswordKey(String environment) {
		return environment.toLowerCase() + "." + AnypointCliConstants.PASSWORD;
	}

	public static String getEnvironmentKey(String environment) {
		return environment.toLowerCase() + "." + AnypointCliConstants.ENVIRONMENT;
	}

	/**
	 * Example: environment "Dev", project "app" and zip "/tmp/app.zip" give "anypoint-cli
	 * runtime-mgr cloudhub-application modify app /tmp/app.zip --runtime " plus
	 * Util.getMuleRuntimeVersion() plus " --username ${dev.username} --password ${dev.password}
	 * --environment ${dev.environment}".
	 */
	public static String anypointCliModifyCommand(String environment, String projectName, String zipLocation) {
		return CLOUDHUB_CLI + " " + MODIFY_ACTION + " " + projectName + " " + zipLocation + " --runtime "
				+ Util.getMuleRuntimeVersion() + " --username ${" + getUsernameKey(environment) + "} --password ${"
				+ getPasswordKey(environment) + "} --environment ${" + getEnvironmentKey(environment) + "}";
	}

	/**
	 * Same layout as the modify command, but with the deploy action.
	 */
	public static String anypointCliDeployCommand(String environment, String projectName, String zipLocation) {
		return CLOUDHUB_CLI + " " + DEPLOY_ACTION + " " + projectName + " " + zipLocation + " --runtime "
				+ Util.getMuleRuntimeVersion() + " --username ${" + getUsernameKey(environment) + "} --password ${"
				+ getPasswordKey(environment) + "} --environment ${" + getEnvironmentKey(environment) + "}";
	}

	/**
	 * Start, stop and restart take no zip location and no --runtime option, only the project name
	 * and the three credential placeholders.
	 */
	public static String anypointCliStartCommand(String environment, String projectName) {
		return CLOUDHUB_CLI + " " + START_ACTION + " " + projectName + " --username ${" + getUsernameKey(environment)
				+ "} --password ${" + getPasswordKey(environment) + "} --environment ${" + getEnvironmentKey(environment)
				+ "}";
	}

	public static String anypointCliStopCommand(String environment, String projectName) {
		return CLOUDHUB_CLI + " " + STOP_ACTION + " " + projectName + " --username ${" + getUsernameKey(environment)
				+ "} --password ${" + getPasswordKey(environment) + "} --environment ${" + getEnvironmentKey(environment)
				+ "}";
	}

	public static String anypointCliRestartCommand(String environment, String projectName) {
		return CLOUDHUB_CLI + " " + RESTART_ACTION + " " + projectName + " --username ${" + getUsernameKey(environment)
				+ "} --password ${" + getPasswordKey(environment) + "} --environment ${" + getEnvironmentKey(environment)
				+ "}";
	}
}
