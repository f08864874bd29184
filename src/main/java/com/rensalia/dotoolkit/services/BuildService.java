/*
 * Spring controller for the /build POST endpoints. Each handler parses its request text into a
 * value object (or a JSONObject) and hands it to the single BuildServiceDao held in a field. It
 * then converts success or any exception into a status string through Util.outputToClientByStatus,
 * so errors come back as a failure status rather than escaping the handler. The config-ci and
 * upload-raml handlers also build a message that tells the user where the app went, chosen from
 * the first deployment's target. get-info differs: on success it returns the DAO's JSON without
 * the status wrapper.
 */
package com.rensalia.dotoolkit.services;

import com.rensalia.dotoolkit.dao.BuildServiceDao;
import com.rensalia.dotoolkit.dao.BuildServiceDaoImpl;
import com.rensalia.dotoolkit.exception.JenkinsJobExistsException;
import com.rensalia.dotoolkit.exception.ProjectNotExistsException;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.Configuration;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class BuildService {
	
	public static Logger log 				= Logger.getLogger(BuildService.class);
	/**
	 * Created once with the controller and shared by every request it serves, so any state the DAO
	 * keeps is shared across requests.
	 */
	private BuildServiceDao buildServiceDao 	= new BuildServiceDaoImpl();											
	
	@RequestMapping(value = "/build/config-ci", method = RequestMethod.POST)
	@ResponseBody
	public String configCiService(@RequestParam("configuration") String configuration) {
		log.info("\r\n\r\n**** <START> BuildService.configCiService ****");
		String resultMessage	= "";
		Configuration configurationInfo = new Configuration();
		try {
			configurationInfo = Util.jsonToObject(configuration, Configuration.class);
			
			buildServiceDao.configCi(configurationInfo);

			// The target is compared with Constants.ANYPOINT ignoring case, and any other value
			// falls through to the SFTP message. A missing first deployment or a null target
			// throws here, and the generic Exception branch reports it.
			if(configurationInfo.getProjectInfo().getDeployment().get(0).getTarget().equalsIgnoreCase(Constants.ANYPOINT)) {
				// The CloudHub URL is derived from the Jenkins project name, which comes from the
				// target repository URL and the Anypoint environment, so both must be present in
				// the request.
				String projectName = Util.getJenkinsProjectName(configurationInfo.getProjectInfo().getTargetRepoUrl(), configurationInfo.getAnypointCredentials().getEnvironment());
				String cloudHubUrl = Util.getCloudhubUrl(projectName);
				resultMessage = "Kindly visit " + cloudHubUrl +" to view the app.";											
			} else {
				resultMessage = "App have been deployed to the SFTP Server at the target path "+  configurationInfo.getProjectInfo().getDeployment().get(0).getTargetPath(); 
			}			
		} 
		catch (ProjectNotExistsException projectNotExistsException) {
			log.info("\r\n\r\n**** <END> BuildService.configCiService.ProjectNotExistsException **** ");
			log.error(projectNotExistsException.getMessage(), projectNotExistsException);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.PROJECT_DOESNOT_EXISTS_EXCEPTION.getExternalMessage());
		}
		catch (JenkinsJobExistsException jenkinsJobExistsException) {
			log.info("\r\n\r\n**** <END> BuildService.configCiService.JenkinsJobExistsException **** ");
			log.error(jenkinsJobExistsException.getMessage(), jenkinsJobExistsException);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION.getExternalMessage());
		}
		catch (Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.configCiService.Exception **** ");
			log.error(e.getMessage(), e);
			// Any other failure sends the exception's localized message to the client as it is.
			return Util.outputToClientByStatus(Constants.FAILURE, e.getLocalizedMessage());
		}
		log.info("\r\n\r\n**** <END> BuildService.configCiService ****");
		return Util.outputToClientByStatus(Constants.SUCCESS, resultMessage);
	}
	
	
	@RequestMapping(value = "/build/upload-raml", method = RequestMethod.POST)
	@ResponseBody
	public String uploadRaml(@RequestParam("configuration") String configuration, @RequestParam(value="file",required=true) MultipartFile multipartFile) {
		log.info("\r\n\r\n**** <START> BuildService.uploadRaml ****");
		String resultMessage			= "";
		Configuration configurationInfo = new Configuration();
		try {
			
			
			System.out.println("File Size : "+multipartFile.getSize());
			
			// An empty upload is rejected before the configuration JSON is parsed, so a malformed
			// configuration goes unreported when the file is empty.
			if(multipartFile.getSize() <= 0) {
				log.info(DotoolkitErrorEnums.EMPTY_FILE_UPLOAD.getInternalMessage());
				return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.EMPTY_FILE_UPLOAD.getExternalMessage());
			} 
			configurationInfo = Util.jsonToObject(configuration, Configuration.class); 
			buildServiceDao.uploadZipFileAndDeploy(multipartFile, configurationInfo);
			
			if(configurationInfo.getProjectInfo().getDeployment().get(0).getTarget().equalsIgnoreCase(Constants.ANYPOINT)) {
				String projectName = Util.getJenkinsProjectName(configurationInfo.getProjectInfo().getTargetRepoUrl(), configurationInfo.getAnypointCredentials().getEnvironment());
				String cloudHubUrl = Util.getCloudhubUrl(projectName);
				resultMessage = "Kindly visit " + cloudHubUrl +" to view the app."; 
			} else {
				resultMessage = "App have been deployed to the SFTP Server at the target path "+ configurationInfo.getProjectInfo().getDeployment().get(0).getTargetPath();
			}
		} 
		catch (JenkinsJobExistsException jenkinsJobExistsException) {
			log.info("\r\n\r\n**** <END> BuildService.uploadRaml.JenkinsJobExistsException **** ");
			log.error(jenkinsJobExistsException.getMessage(), jenkinsJobExistsException);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.JENKINS_PROJECT_EXISTS_EXCEPTION.getExternalMessage());
		}
		catch (Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.uploadRaml.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, e.getLocalizedMessage());
		}
		log.info("\r\n\r\n**** <END> BuildService.uploadRaml ****");
		return Util.outputToClientByStatus(Constants.SUCCESS, resultMessage);
	}
	

	@RequestMapping(value = "/build/upload-jars", method = RequestMethod.POST)
	@ResponseBody
	public String uploadJars(@RequestParam("jarInfo") String jarInfo, @RequestParam(value="file",required=true) MultipartFile[] files ) {
		log.info("\r\n\r\n**** <START> BuildService.createBuildFromFiles ****");
		try {
			System.out.println("File Size "+files.length);
			// An array length cannot be negative, so this check fires only when no files were
			// sent.
			if(files.length <= 0) {
				log.info(DotoolkitErrorEnums.EMPTY_FILE_UPLOAD.getInternalMessage());
				return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.EMPTY_FILE_UPLOAD.getExternalMessage());
			} 
			ProjectInfo buildFileBasicInfo = Util.jsonToObject(jarInfo, ProjectInfo.class);		
			buildServiceDao.uploadJarOrZipFiles(files, buildFileBasicInfo);
		} catch(Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.createBuildFromFiles.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.FILE_UPLOAD_EXCEPTION.getExternalMessage());
		}
		log.info("\r\n\r\n**** <END> BuildService.createBuildFromFiles ****");  
		return Util.outputToClientByStatus(Constants.SUCCESS, "Jar File uploaded Successfully");
	} 


	@RequestMapping(value = "/build/get-info", method = RequestMethod.POST)
	@ResponseBody
	public String getFileInfoFromSftp(@RequestBody String jarInfo) {
		log.info("\r\n\r\n**** <START> BuildService.getFileInfoFromSftp <START> ****");
		JSONObject outputJson	= new JSONObject();
		try {
			ProjectInfo buildFileBasicInfo = Util.jsonToObject(jarInfo, ProjectInfo.class);
			outputJson = buildServiceDao.getSftpFolderInfo(buildFileBasicInfo);
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.getFileInfoFromSftp.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, e.getMessage());
		}		
		log.info("\r\n\r\n**** <END> BuildService.getFileInfoFromSftp <END> ****"); 
		return outputJson.toString();							
	}
	
	@RequestMapping(value = "/build/publish", method = RequestMethod.POST)
	@ResponseBody
	public String publishJars(@RequestBody String jarInfo) {
		log.info("\r\n\r\n**** <START> BuildService.publishJars <START> ****");
		try {
			ProjectInfo buildFileBasicInfo = Util.jsonToObject(jarInfo, ProjectInfo.class);
			buildServiceDao.ivyPublishJars(buildFileBasicInfo);
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.publishJars.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, e.getMessage());
		}		
		log.info("\r\n\r\n**** <END> BuildService.publishJars <END> ****"); 
		return Util.outputToClientByStatus(Constants.SUCCESS, "Jar files have been published successfully");			  					
	}
	
	
	@RequestMapping(value = "/build/generate", method = RequestMethod.POST)
	@ResponseBody
	public String generateBuildFiles(@RequestBody String buildGenerateInfo) {
		log.info("\r\n\r\n**** <START> BuildService.generateBuildFiles <START> ****");
		try {
			JSONObject buildGenerateInfoJson = new JSONObject(buildGenerateInfo);
			buildServiceDao.generateAndPushBuildFiles(buildGenerateInfoJson);
		} catch (JenkinsJobExistsException jenkinsJobExistsException) {
			log.info("\r\n\r\n**** <END> BuildService.generateBuildFiles.jenkinsJobExistsException **** ");
			log.error(jenkinsJobExistsException.getMessage(), jenkinsJobExistsException);
			return Util.outputToClientByStatus(Constants.FAILURE, jenkinsJobExistsException.getLocalizedMessage());
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> BuildService.generateBuildFiles.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, e.getLocalizedMessage());
		}		
		log.info("\r\n\r\n**** <END> BuildService.generateBuildFiles <END> ****"); 
		return Util.outputToClientByStatus(Constants.SUCCESS, "Project created successfully");			  					
	}
}
