/*
 * Groups the project, SFTP, Jenkins and Anypoint credential settings into one mutable holder, each
 * reached through a plain getter and setter pair with no checks or copying; every part stays null
 * until its setter is called.
 */
package com.rensalia.dotoolkit.vo;

public class Configuration {
	
	private ProjectInfo projectInfo;
	private SFTPInfo sftpInfo;
	private JenkinsInfo jenkinsInfo;
	private AnypointCredentials anypointCredentials;
	
	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}
	public SFTPInfo getSftpInfo() {
		return sftpInfo;
	}
	public void setSftpInfo(SFTPInfo sftpInfo) {
		this.sftpInfo = sftpInfo;
	}
	public JenkinsInfo getJenkinsInfo() {
		return jenkinsInfo;
	}
	public void setJenkinsInfo(JenkinsInfo jenkinsInfo) {
		this.jenkinsInfo = jenkinsInfo;
	}
	public AnypointCredentials getAnypointCredentials() {
		return anypointCredentials;
	}
	public void setAnypointCredentials(AnypointCredentials anypointCredentials) {
		this.anypointCredentials = anypointCredentials;
	}
}
