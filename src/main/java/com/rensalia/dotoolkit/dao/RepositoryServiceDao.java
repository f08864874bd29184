/*
 * Declares lookups of stored settings (SFTP and Jenkins connection details, repository info) and a
 * listing of files or folders under a path within a named repository.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.vo.JenkinsInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;

import java.util.List;

public interface RepositoryServiceDao
{
	SFTPInfo getSftpDetails() throws DaoException;

	JenkinsInfo getJenkinsDetails() throws DaoException;

	ProjectInfo getRepoInfoDetails() throws DaoException;

	String getRepoListWithConf() throws DaoException;

	List<String> getFilesOrFoldersList( String repoName, String path  ) throws DaoException;
}
