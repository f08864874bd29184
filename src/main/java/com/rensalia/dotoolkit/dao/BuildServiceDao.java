/*
 * Declares the build service's data operations: CI configuration, zip deployment, RAML publishing,
 * jar or zip upload, SFTP folder lookup, Ivy publishing and generation, and pushing build files.
 * Every method can throw DaoException. configCi can also report a missing project, and the
 * zip-deploy and build-file methods can report an existing Jenkins job.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.exception.JenkinsJobExistsException;
import com.rensalia.dotoolkit.exception.ProjectNotExistsException;
import com.rensalia.dotoolkit.vo.Configuration;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import net.sf.json.JSONObject;

import org.springframework.web.multipart.MultipartFile;

public interface BuildServiceDao {

	void configCi(Configuration configuration) throws DaoException, ProjectNotExistsException;

	void uploadZipFileAndDeploy(MultipartFile file, Configuration configuration)
			throws DaoException, JenkinsJobExistsException;

	void uploadRamlFileAndPublish(MultipartFile file, ProjectInfo projectInfo) throws DaoException;

	void uploadJarOrZipFiles(MultipartFile[] file, ProjectInfo projectInfo) throws DaoException;

	JSONObject getSftpFolderInfo(ProjectInfo projectInfo) throws DaoException;

	void ivyPublishJars(ProjectInfo projectInfo) throws DaoException;

	void generateIvyFilesByType(ProjectInfo projectInfo, String type) throws DaoException;

	/**
	 * Takes project details as a raw JSONObject, unlike the other methods, which use ProjectInfo
	 * or Configuration.
	 */
	void generateAndPushBuildFiles(JSONObject projectInfo) throws DaoException, JenkinsJobExistsException;

}
