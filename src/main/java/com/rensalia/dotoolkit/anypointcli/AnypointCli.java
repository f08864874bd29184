/*
 * Runs shell scripts found on the classpath to deploy, start, stop and restart a CloudHub
 * application and to compile a Maven project, returning what each script writes to standard
 * output. The ProjectInfo constructor calls init, which takes the JVM Runtime and makes the
 * scripts executable. The no-argument constructor leaves both fields null, so init must run before
 * any exec call. The lifecycle methods also need projectInfo, which only the other constructor
 * sets. Each method passes its arguments as an array, so each one reaches the script as a single
 * argument.
 */
package com.rensalia.dotoolkit.anypointcli;

import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class AnypointCli {

	public static Logger log = Logger.getLogger(AnypointCli.class);

	/**
	 * Supplies the project name, which every CloudHub script call passes as the application name.
	 */
	private ProjectInfo projectInfo;
	/**
	 * Null until init runs; until then every method here fails with a NullPointerException on
	 * exec.
	 */
	private Runtime runtime;

	public AnypointCli() {

	}

	public AnypointCli(ProjectInfo projectInfo) throws Exception {
		this.projectInfo = projectInfo;
		init();
	}

	/**
	 * Only the CloudHub script's permission is checked. If it is already executable, the
	 * standalone script and shell-config are taken to be executable too and are not changed.
	 */
	public void init() throws Exception {
		runtime = Runtime.getRuntime();
		File cloudhubFile = new File(Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE));

		if (!cloudhubFile.canExecute()) {
			// Arguments are passed as an array, so each path stays one argument and no shell
			// splits it. Each chmod is waited for, so the first script run finds it executable.
			runtime.exec(new String[] { AnypointCliConstants.CHMOD, AnypointCliConstants.EXECUTE_PERMISSION,
					Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE) }).waitFor();
			runtime.exec(new String[] { AnypointCliConstants.CHMOD, AnypointCliConstants.EXECUTE_PERMISSION,
					Util.getFileLocationFromClasspath(AnypointCliConstants.STANDALONE_SH_FILE) }).waitFor();
			runtime.exec(new String[] { AnypointCliConstants.CHMOD, AnypointCliConstants.EXECUTE_PERMISSION,
					Util.getFileLocationFromClasspath(AnypointCliConstants.SHELL_CONFIG_FILE) }).waitFor();
		}
	}

	/**
	 * Calls the CloudHub script with the deploy action, the project name and the zip path, in that
	 * order.
	 */
	public String deployZipToCloudhub(String zipLocation) throws Exception {
		log.info("Cloudhub file : " + Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE));
		Process pr = runtime.exec(new String[] { Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE),
				AnypointCliConstants.DEPLOY_ACTION, projectInfo.getProjectName(), zipLocation });
		BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
		StringBuffer stringBuffer = new StringBuffer("");
		String line = "";
		// readLine returns null only when the script closes its output, so this blocks until then.
		// The exit code is never read, so a failed script still returns whatever it printed.
		while ((line = input.readLine()) != null) {
			// Lines are appended with no separator: output lines "a" and "b" come back as "ab".
			stringBuffer.append(line);
		}
		log.info("Deploy Zip : " + stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Same read-and-join pattern as deployZipToCloudhub, but with the start action and no zip
	 * argument.
	 */
	public String appStartToCloudhub() throws Exception {
		Process pr = runtime.exec(new String[] { Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE),
				AnypointCliConstants.START_ACTION, projectInfo.getProjectName() });
		BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
		StringBuffer stringBuffer = new StringBuffer("");
		String line = "";
		while ((line = input.readLine()) != null) {
			stringBuffer.append(line);
		}
		log.info("Start App : " + stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Sends the stop action for the project; the zip path is not passed despite the method name.
	 */
	public String appStopZipToCloudhub() throws Exception {
		Process pr = runtime.exec(new String[] { Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE),
				AnypointCliConstants.STOP_ACTION, projectInfo.getProjectName() });
		BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
		StringBuffer stringBuffer = new StringBuffer("");
		String line = "";
		while ((line = input.readLine()) != null) {
			stringBuffer.append(line);
		}
		log.info("Stop App : " + stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Sends the restart action for the project; as with stop, no zip path is passed.
	 */
	public String appRestartZipToCloudhub() throws Exception {
		Process pr = runtime.exec(new String[] { Util.getFileLocationFromClasspath(AnypointCliConstants.CLOUD_HUB_SH_FILE),
				AnypointCliConstants.RESTART_ACTION, projectInfo.getProjectName() });
		BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
		StringBuffer stringBuffer = new StringBuffer("");
		String line = "";
		while ((line = input.readLine()) != null) {
			stringBuffer.append(line);
		}
		log.info("Restart App : " + stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Unlike the other methods, it catches every exception and prints its stack trace. It then
	 * returns whatever output was collected so far, which may be empty, instead of throwing.
	 */
	public String mvnCompile(String path) {
		StringBuffer stringBuffer = new StringBuffer("");
		try {
			File mvnCompileFile = new File(Util.getFileLocationFromClasspath(AnypointCliConstants.MVN_COMPILE_SH_FILE));
			// init does not cover this script, so it gets its own check and waited-for chmod
			// before the first run.
			if (!mvnCompileFile.canExecute()) {
				runtime.exec(new String[] { AnypointCliConstants.CHMOD, AnypointCliConstants.EXECUTE_PERMISSION,
						Util.getFileLocationFromClasspath(AnypointCliConstants.MVN_COMPILE_SH_FILE) }).waitFor();
			}
			System.out.println("SH Path : " + Util.getFileLocationFromClasspath(AnypointCliConstants.MVN_COMPILE_SH_FILE));
			System.out.println("Path : " + path);
			Process pr = runtime.exec(
					new String[] { Util.getFileLocationFromClasspath(AnypointCliConstants.MVN_COMPILE_SH_FILE), path });
			BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
			String line = "";
			while ((line = input.readLine()) != null) {
				stringBuffer.append(line);
			}
			log.info("Compiled App : " + stringBuffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringBuffer.toString();
	}

}
