/*
 * SFTP settings from the SFTP_BEAN_NAME bean. getRepoListWithConf writes them to JSON with the
 * password replaced by its encrypted form, and Util.getJarLocationFromSftpInfo joins
 * moduleLocation and orgName with one slash.
 */
package com.rensalia.dotoolkit.vo;

public class SFTPInfo {

	private String host;
	private String username;
	private String password;
	private String moduleLocation;
	private String orgName;

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getModuleLocation() {
		return moduleLocation;
	}
	public void setModuleLocation(String moduleLocation) {
		this.moduleLocation = moduleLocation;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
