/*
 * Runs a target of a build.xml through the Ant API, feeding it project settings as Ant user
 * properties. Calls are chained in a fixed order: getAntProject creates a fresh Project, then
 * setAllProperties or setPropertyByKeyValue fill it, and executeAntBuildByTargetName parses and
 * runs the file. The ProjectInfo given to the constructor supplies every value, including its SFTP
 * block, which setAllProperties requires to be present.
 */
package com.rensalia.dotoolkit.ant;

import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntBuildExecutor {

	public static Logger log =Logger.getLogger(AntBuildExecutor.class);
	private ProjectInfo buildFileBasicInfo;
	/**
	 * Null until getAntProject runs, so each other method depends on that call being made first.
	 */
	private Project antProject;

	public AntBuildExecutor(ProjectInfo buildFileBasicInfo) {

		this.buildFileBasicInfo = buildFileBasicInfo;
	}

	/**
	 * Replaces any earlier Project, so properties set before a second call are lost.
	 */
	public AntBuildExecutor getAntProject() {
		this.antProject = new Project();
		return this;
	}

	/**
	 * User properties take precedence over <property> definitions inside the parsed build file, so
	 * these values override defaults there.
	 */
	public AntBuildExecutor setPropertyByKeyValue(String key, String value) {
		this.antProject.setUserProperty(key, value);
		return this;
	}

	/**
	 * Copies org, module, Ivy and SFTP settings into the project. The publisher name is the
	 * publish type lower-cased with "-publisher" appended, e.g. "SFTP" becomes "sftp-publisher". A
	 * null publish type or a missing SFTP block makes this method throw.
	 */
	public AntBuildExecutor setAllProperties() {
		log.info("ORG_PROPERTY_KEY "+this.buildFileBasicInfo.getOrgName());
		antProject.setUserProperty(AntBuildConstants.ORG_PROPERTY_KEY, this.buildFileBasicInfo.getOrgName());
		log.info("MODULE_PROPERTY_KEY "+this.buildFileBasicInfo.getModuleName());
		antProject.setUserProperty(AntBuildConstants.MODULE_PROPERTY_KEY, this.buildFileBasicInfo.getModuleName());
		log.info("IVY_XML_PROPERTY_KEY "+this.buildFileBasicInfo.getIvyXmlLocation());
		antProject.setUserProperty(AntBuildConstants.IVY_XML_PROPERTY_KEY, this.buildFileBasicInfo.getIvyXmlLocation());
		log.info("IVY_SETTINGS_PROPERTY_KEY "+this.buildFileBasicInfo.getIvySettingsLocation());
		antProject.setUserProperty(AntBuildConstants.IVY_SETTINGS_PROPERTY_KEY,
				this.buildFileBasicInfo.getIvySettingsLocation());
		log.info("IVY_PUBLISH_PROPERTY_KEY "+this.buildFileBasicInfo.getPublishType().toLowerCase() + "-publisher");
		antProject.setUserProperty(AntBuildConstants.IVY_PUBLISH_PROPERTY_KEY,
				this.buildFileBasicInfo.getPublishType().toLowerCase() + "-publisher");
		log.info("IVY_REVISION_PROPERTY_KEY "+this.buildFileBasicInfo.getIvyRevision());
		antProject.setUserProperty(AntBuildConstants.IVY_REVISION_PROPERTY_KEY, this.buildFileBasicInfo.getIvyRevision());
		log.info("IVY_LOCATION_PROPERTY_KEY "+this.buildFileBasicInfo.getSftp().getModuleLocation());
		antProject.setUserProperty(AntBuildConstants.IVY_LOCATION_PROPERTY_KEY,
				this.buildFileBasicInfo.getSftp().getModuleLocation());
		log.info("SFTP_HOST_PROPERTY_KEY "+this.buildFileBasicInfo.getSftp().getHost());
		antProject.setUserProperty(AntBuildConstants.SFTP_HOST_PROPERTY_KEY, this.buildFileBasicInfo.getSftp().getHost());
		log.info("SFTP_USER_PROPERTY_KEY "+this.buildFileBasicInfo.getSftp().getUsername());
		antProject.setUserProperty(AntBuildConstants.SFTP_USER_PROPERTY_KEY,
				this.buildFileBasicInfo.getSftp().getUsername());
		// Only the key is logged; the password value is passed to Ant but kept out of the log.
		log.info("SFTP_PASSWORD_PROPERTY_KEY ********");
		antProject.setUserProperty(AntBuildConstants.SFTP_PASSWORD_PROPERTY_KEY,
				this.buildFileBasicInfo.getSftp().getPassword());
		log.info("PUBLISH_ARTIFACT_PATTERN "+Util.getFullStoreJarPathLocation(
				Util.getProjectNameByType(this.buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE)));
		antProject
				.setUserProperty(AntBuildConstants.PUBLISH_ARTIFACT_PATTERN,
						Util.getFullStoreJarPathLocation(Util.getProjectNameByType(
								this.buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE)));
		return this;

	}

	/**
	 * build.xml is resolved against the current working directory, not the project's repository
	 * path.
	 */
	public void executeAntBuildByTargetName(String target) throws Exception {

		File buildFile = new File("build.xml");

		// init must run before parsing so the built-in tasks and types are defined; the helper is
		// registered as a reference so that tasks which look up the project helper find the one
		// that parses this file.
		antProject.init();

		ProjectHelper helper = ProjectHelper.getProjectHelper();
		antProject.addReference("ant.ProjectHelper", helper);
		helper.parse(antProject, buildFile);
		antProject.executeTarget(target);
	}

}
