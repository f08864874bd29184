/*
 * Writes a Dockerfile that builds a Maven project inside an openjdk image and copies the packaged
 * zip into MULE_HOME. createDockerFile opens the shared static writer, calls the step methods in
 * order, and closes the writer. The step methods only append to that writer, so they work only
 * between its opening and its closing.
 */
package com.rensalia.dotoolkit.docker;

import java.io.FileWriter;

public class DockerFileCreation {

	private String projectName;
	private String targetPath;
	/**
	 * Static, so every instance shares one writer, which belongs to whichever createDockerFile
	 * call opened it last.
	 */
	private static FileWriter fileWriter;

	public static String JAVA_VERSION = "8";
	public static String CURRENT_DIRECTORY = ".";
	public static String MULE_HOME = "/home/user/Documents/workspace/AnypointStudioWorkspace/.mule/";

	public DockerFileCreation(String projectName, String targetPath) {
		this.projectName = projectName;
		this.targetPath = targetPath;
	}

	public void createDockerFile() throws Exception {
		// targetPath is joined to the file name with no separator, so "/app/" gives
		// "/app/Dockerfile". The same targetPath is also the working directory inside the image.
		fileWriter = new FileWriter(targetPath + "Dockerfile");
		// Order matters: the source is copied and WORKDIR set before mvn package runs, and the zip
		// is copied from ./target only after that build.
		addFromToFile(JAVA_VERSION).installMaven().mkdirInContainer().copyFromSourceToDest(CURRENT_DIRECTORY, targetPath)
				.changeWorkingDir().runBuild().copyInContainer("./target/" + projectName + ".zip", MULE_HOME);
		fileWriter.close();
	}

	public DockerFileCreation addFromToFile(String javaVersion) throws Exception {
		fileWriter.write("FROM openjdk:" + javaVersion + "-jdk\n");
		return this;
	}

	/**
	 * Installs maven, which runBuild needs.
	 */
	public DockerFileCreation installMaven() throws Exception {
		fileWriter.write("RUN apt-get -qq update\n");
		fileWriter.write("RUN apt-get -qq install -y maven\n");
		return this;
	}

	public DockerFileCreation mkdirInContainer() throws Exception {
		fileWriter.write("RUN mkdir -p " + targetPath + "\n");
		return this;
	}

	public DockerFileCreation copyFromSourceToDest(String source, String destination) throws Exception {
		fileWriter.write("COPY " + source + " " + destination + "\n");
		return this;
	}

	/**
	 * Copies a file that an earlier step made inside the image, which COPY cannot reach.
	 */
	public DockerFileCreation copyInContainer(String source, String destination) throws Exception {
		fileWriter.write("RUN cp " + source + " " + destination + "\n");
		return this;
	}

	public DockerFileCreation changeWorkingDir() throws Exception {
		fileWriter.write("WORKDIR " + targetPath + "\n");
		return this;
	}

	public DockerFileCreation runBuild() throws Exception {
		fileWriter.write("RUN mvn package\n");
		return this;
	}

}
