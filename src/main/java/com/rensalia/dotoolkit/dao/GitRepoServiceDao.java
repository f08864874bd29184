/*
 * Declares the git and zip operations used by the build DAO: cloning a working copy of a given
 * type (source or target), reading contents, handling uploaded zips, copying selected files from
 * source to target, and pushing. cloneRepository returns the repository handle that pushRepository
 * later takes. pushRepositoryByFolder instead finds the working copy from projectInfo and the
 * type.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import net.sf.json.JSONArray;

import org.eclipse.jgit.lib.Repository;
import org.springframework.web.multipart.MultipartFile;

public interface GitRepoServiceDao
{
	Repository cloneRepository( ProjectInfo buildFileBasicInfo, String type ) throws DaoException;

	String listRepositoryContents( Repository repository ) throws DaoException;

	String getRepositoryFileContent( Repository repository, String path ) throws DaoException;

	String getFileStructureFromZip( MultipartFile zipFile, ProjectInfo projectInfo ) throws DaoException;

	void uploadZipFile( MultipartFile zipFile, ProjectInfo projectInfo ) throws DaoException;

	void extractZipFile( String zipFileName, ProjectInfo projectInfo ) throws DaoException;

	void pushRepository( ProjectInfo projectInfo, Repository repository, String message, String type ) throws DaoException;

	void pushRepositoryByFolder( ProjectInfo projectInfo, String message, String type ) throws DaoException;

	void copyFilesFromSourceToTarget( ProjectInfo projectInfo, JSONArray fileJsonArray ) throws DaoException;
}
