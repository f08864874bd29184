/*
 * Holds the settings of one project: its names and type, source and target repository locations
 * with their credentials, publishing and Ivy settings, a Jenkins credentials id, an artifact map,
 * an SFTP setting and lists of publish and deployment entries. Most accessors store and return
 * values unchanged, but the project name and type are lowercased when set and when read, and the
 * Jenkins project name only when read. Those three getters call toLowerCase on the field, so each
 * needs its setter called with a non-null value first. toString prints every field but masks both
 * passwords.
 */
package com.rensalia.dotoolkit.vo;

import java.util.List;
import java.util.Map;

public class ProjectInfo {
	
	private String projectName;
	private String jenkinsProjectName;
	private String projectType;
	private String orgName;
	private String moduleName;
	
	private String sourceRepoUrl;
	private String sourceUsername;
	private String sourcePassword;
	
	private String targetRepoUrl;
	private String targetUsername;
	private String targetPassword;
	
	/**
	 * Defaults to false, so an instance built without calling setUsingSsh reports no SSH use.
	 */
	private boolean usingSsh = false;
	private String publishType;
	private String ivyRevision;
	private String ivyXmlLocation;
	private String ivySettingsLocation;
	private String jenkinsCredentialsId;
	private Map<String, List<String>> artifacts;
	private SFTPInfo sftp;
	private List<PublishInfo> publishInfos;
	private List<DeploymentInfo> deployment;
	
	public String getProjectName() {
		// Throws NullPointerException if setProjectName was never called, since the field is still
		// null.
		return projectName.toLowerCase();
	}
	public void setProjectName(String projectName) {
		// Lowercases on the way in, so setProjectName("MyApp") stores "myapp"; passing null throws
		// NullPointerException.
		this.projectName = projectName.toLowerCase();
	}
	public String getJenkinsProjectName() {
		// Lowercasing happens only here, so the stored value may differ in case from what callers
		// receive.
		return jenkinsProjectName.toLowerCase();
	}
	public void setJenkinsProjectName(String jenkinsProjectName) {
		// Kept as given, so after setJenkinsProjectName("Build-App") the getter returns
		// "build-app" while toString shows "Build-App".
		this.jenkinsProjectName = jenkinsProjectName;
	}
	public String getProjectType() {
		return projectType.toLowerCase();
	}
	public void setProjectType(String projectType) {
		// Same lowercasing and null rule as setProjectName.
		this.projectType = projectType.toLowerCase();
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getSourceRepoUrl() {
		return sourceRepoUrl;
	}
	public void setSourceRepoUrl(String sourceRepoUrl) {
		this.sourceRepoUrl = sourceRepoUrl;
	}
	public String getSourceUsername() {
		return sourceUsername;
	}
	public void setSourceUsername(String sourceUsername) {
		this.sourceUsername = sourceUsername;
	}
	public String getSourcePassword() {
		return sourcePassword;
	}
	public void setSourcePassword(String sourcePassword) {
		this.sourcePassword = sourcePassword;
	}
	public String getTargetRepoUrl() {
		return targetRepoUrl;
	}
	public void setTargetRepoUrl(String targetRepoUrl) {
		this.targetRepoUrl = targetRepoUrl;
	}
	public String getTargetUsername() {
		return targetUsername;
	}
	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}
	public String getTargetPassword() {
		return targetPassword;
	}
	public void setTargetPassword(String targetPassword) {
		this.targetPassword = targetPassword;
	}
	public boolean isUsingSsh() {
		return usingSsh;
	}
	public void setUsingSsh(boolean usingSsh) {
		this.usingSsh = usingSsh;
	}
	public String getPublishType() {
		return publishType;
	}
	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}
	public String getIvyRevision() {
		return ivyRevision;
	}
	public void setIvyRevision(String ivyRevision) {
		this.ivyRevision = ivyRevision;
	}
	public String getIvyXmlLocation() {
		return ivyXmlLocation;
	}
	public void setIvyXmlLocation(String ivyXmlLocation) {
		this.ivyXmlLocation = ivyXmlLocation;
	}
	public String getIvySettingsLocation() {
		return ivySettingsLocation;
	}
	public void setIvySettingsLocation(String ivySettingsLocation) {
		this.ivySettingsLocation = ivySettingsLocation;
	}
	public String getJenkinsCredentialsId() {
		return jenkinsCredentialsId;
	}
	public void setJenkinsCredentialsId(String jenkinsCredentialsId) {
		this.jenkinsCredentialsId = jenkinsCredentialsId;
	}
	/**
	 * Returns the stored map itself, so changes the caller makes to it are seen by this object.
	 */
	public Map<String, List<String>> getArtifacts() {
		return artifacts;
	}
	public void setArtifacts(Map<String, List<String>> artifacts) {
		this.artifacts = artifacts;
	}
	public SFTPInfo getSftp() {
		return sftp;
	}
	/**
	 * Stores the argument in the sftp field unchanged.
	 */
	public void setSftp(SFTPInfo sftpInfo) {
		this.sftp = sftpInfo;
	}
	public List<PublishInfo> getPublishInfos() {
		// Returns the stored list itself, not a copy.
		return publishInfos;
	}
	public void setPublishInfos(List<PublishInfo> publishInfos) {
		this.publishInfos = publishInfos;
	}
	public List<DeploymentInfo> getDeployment() {
		return deployment;
	}
	public void setDeployment(List<DeploymentInfo> deployment) {
		this.deployment = deployment;
	}
	@Override
	public String toString() {
		// Reads fields directly rather than through the getters, so unset names print as null
		// instead of throwing, and both passwords always appear as four asterisks whatever their
		// value.
		return "ProjectInfo [projectName=" + projectName + ", jenkinsProjectName=" + jenkinsProjectName
				+ ", projectType=" + projectType + ", orgName=" + orgName + ", moduleName=" + moduleName
				+ ", sourceRepoUrl=" + sourceRepoUrl + ", sourceUsername=" + sourceUsername + ", sourcePassword=****"
				+ ", targetRepoUrl=" + targetRepoUrl + ", targetUsername=" + targetUsername
				+ ", targetPassword=****, usingSsh=" + usingSsh + ", publishType=" + publishType
				+ ", ivyRevision=" + ivyRevision + ", ivyXmlLocation=" + ivyXmlLocation + ", ivySettingsLocation="
				+ ivySettingsLocation + ", jenkinsCredentialsId=" + jenkinsCredentialsId + ", artifacts=" + artifacts
				+ ", sftp=" + sftp + ", publishInfos=" + publishInfos + ", deployment=" + deployment + "]";
	}
}
