/*
 * Spring controller for the /git POST endpoints that show a project's files. One endpoint reads
 * the structure of an uploaded zip, one clones the source repository and lists its contents, and
 * one returns a single file's text from the local copy of the source repository. Each handler maps
 * the request JSON to ProjectInfo, calls the GitRepoServiceDao held in a field, and wraps the
 * result or the error with Util.outputToClientByStatus.
 */
package com.rensalia.dotoolkit.services;

import com.rensalia.dotoolkit.dao.GitRepoServiceDao;
import com.rensalia.dotoolkit.dao.GitRepoServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jgit.lib.Repository;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class GitService {

	public static Logger log = Logger.getLogger(GitService.class);
	
	/**
	 * Package-private and created once per controller, so all requests share it.
	 */
	GitRepoServiceDao gitRepoServiceDao = new GitRepoServiceDaoImpl();
	
	
	@RequestMapping(value="/git/upload", method = RequestMethod.POST)
	@ResponseBody
	public String getZipUploadFileStructure(@RequestParam("file") MultipartFile file,@RequestParam("projectInfo") String projectInfo) {
		log.info("\r\n\r\n**** <START> GitService.getGitFileStructure ****");
		String fileStructureDetails = ""; 
		try {
			ProjectInfo projectDetails = Util.jsonToObject(projectInfo, ProjectInfo.class);
			fileStructureDetails = gitRepoServiceDao.getFileStructureFromZip(file, projectDetails); 
		}
		catch(Exception e) {
			log.info("\r\n\r\n**** <END> GitService.getGitFileStructure.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, e.getMessage());
		}
		log.info("\r\n\r\n**** <END> GitService.getGitFileStructure ****"); 
		return Util.outputToClientByStatus(Constants.SUCCESS, fileStructureDetails);
	} 
	

@RequestMapping(value="/git/file-structure", method = RequestMethod.POST)
@ResponseBody
public String getGitFileStructure(@RequestBody String repoInfo) {
	log.info("\r\n\r\n**** <START> GitService.getGitFileStructure ****");
	String fileStructureDetails = ""; 
	try {
		ProjectInfo gitRepoDetails = Util.jsonToObject(repoInfo, ProjectInfo.class);
		// Clones with Constants.SOURCE_TYPE, the same type that getGitFileContent uses to locate
		// the local repository folder.
		Repository repository = gitRepoServiceDao.cloneRepository(gitRepoDetails, Constants.SOURCE_TYPE);
		fileStructureDetails = gitRepoServiceDao.listRepositoryContents(repository); 
	}
	catch(Exception e) {
		log.info("\r\n\r\n**** <END> GitService.getGitFileStructure.Exception **** ");
		log.error(e.getMessage(), e);
		return Util.outputToClientByStatus(Constants.FAILURE, e.getMessage());
	}
	log.info("\r\n\r\n**** <END> GitService.getGitFileStructure ****"); 
	return Util.outputToClientByStatus(Constants.SUCCESS, fileStructureDetails);
}
	
	@RequestMapping(value="/git/file-content", method = RequestMethod.POST)
	@ResponseBody
	public String getGitFileContent(@RequestBody String repoInfo,@RequestParam("fileRepoPath") String fileRepoPath) {
		log.info("\r\n\r\n**** <START> GitService.getGitFileStructure ****");
		String fileContent = ""; 
		try {
			ProjectInfo projectDetails = Util.jsonToObject(repoInfo, ProjectInfo.class);
			String repoPath = Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectDetails.getProjectName(), Constants.SOURCE_TYPE));
			String path = repoPath + File.separator + fileRepoPath;
			log.info("Request File Path "+path);
			// Both paths are made canonical, which resolves .. segments and symbolic links, so the
			// startsWith check compares real locations. Path.startsWith matches whole name
			// elements, so a sibling folder whose name merely begins with the repository's name
			// does not pass. For example, fileRepoPath ../other/a.txt resolves beside the
			// repository folder and is rejected.
			File repoDir = new File(repoPath).getCanonicalFile();
			File requestedFile = new File(path).getCanonicalFile();
			if (!requestedFile.toPath().startsWith(repoDir.toPath())) {
				throw new IllegalArgumentException("Requested file is outside the repository folder: " + fileRepoPath);
			}
			fileContent = Util.getFileContentByFile(path); 
		}
		catch(Exception e) {
			log.info("\r\n\r\n**** <END> GitService.getGitFileStructure.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.RETRIEVE_FILE_CONTENT_EXCEPTION.getExternalMessage());
		}
		log.info("\r\n\r\n**** <END> GitService.getGitFileStructure ****"); 
		return Util.outputToClientByStatus(Constants.SUCCESS, fileContent);
	}
}
