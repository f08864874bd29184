/*
 * Jenkins address, login and schedule. RepositoryServiceDaoImpl.getJenkinsDetails reads them as
 * the Spring bean named JENKINS_INFO_DETAILS, so the values arrive from the context configuration
 * through the setters.
 */
package com.rensalia.dotoolkit.vo;

public class JenkinsInfo {

	private String jenkinsUrl;
	private String jenkinsUsername;
	private String jenkinsPassword;
	/**
	 * Kept as plain text; nothing here parses or validates it.
	 */
	private String schedule;

	public String getJenkinsUrl() {
		return jenkinsUrl;
	}
	public void setJenkinsUrl(String jenkinsUrl) {
		this.jenkinsUrl = jenkinsUrl;
	}
	public String getJenkinsUsername() {
		return jenkinsUsername;
	}
	public void setJenkinsUsername(String jenkinsUsername) {
		this.jenkinsUsername = jenkinsUsername;
	}
	public String getJenkinsPassword() {
		return jenkinsPassword;
	}
	public void setJenkinsPassword(String jenkinsPassword) {
		this.jenkinsPassword = jenkinsPassword;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
