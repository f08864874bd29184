/*
 * Serves the SFTP, Jenkins and project settings held as beans in the Spring application context,
 * and lists files on the SFTP server. The three getters fetch named beans from SpringHelper's
 * context and cast them. getRepoListWithConf combines the repository-name list bean with the SFTP
 * settings into JSON. getFilesOrFoldersList hands the SFTP settings to SFTPProcess. The two
 * composite methods log any failure and rethrow it as DaoException.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.sftp.SFTPProcess;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.EncryptDecrypt;
import com.rensalia.dotoolkit.util.SpringHelper;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.JenkinsInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class RepositoryServiceDaoImpl implements RepositoryServiceDao {
	public static Logger log = Logger.getLogger(RepositoryServiceDaoImpl.class) ;

	
	@Override
	public SFTPInfo getSftpDetails() throws DaoException {
		ApplicationContext ctx = SpringHelper.getAppContext();
		// The cast throws ClassCastException if the bean under this name has another type, and the
		// getters do not wrap that failure in DaoException.
		return (SFTPInfo) ctx.getBean(Constants.SFTP_BEAN_NAME);
	}

	@Override
	public JenkinsInfo getJenkinsDetails() throws DaoException {
		ApplicationContext ctx = SpringHelper.getAppContext();
		return (JenkinsInfo) ctx.getBean(Constants.JENKINS_INFO_DETAILS);
	}

	@Override
	public ProjectInfo getRepoInfoDetails() throws DaoException {
		ApplicationContext ctx = SpringHelper.getAppContext();
		return (ProjectInfo) ctx.getBean(Constants.REPO_INFO_DETAILS);
	}
	
	@Override
	public String getRepoListWithConf() throws DaoException {		
		JSONObject repoJson = new JSONObject();
		
		try {
			ApplicationContext ctx = SpringHelper.getAppContext();
			List<String> repositories  = (List<String>) ctx.getBean(Constants.REPOSITORIES_BEAN_NAME);
			
			// Each repository name becomes a key whose value is the SFTP settings as JSON; an
			// empty list yields "{}", and a repeated name overwrites its earlier entry.
			for(String repository: repositories){
				SFTPInfo sftpInfo = getSftpDetails();
				EncryptDecrypt encryptDecrypt = new EncryptDecrypt();
				// The password is encrypted only in the JSON output; the shared settings bean keeps
				// the plain one.
				String encryptedPassword = encryptDecrypt.encrypt(Constants.DEFAULT_SECRET_KEY,sftpInfo.getPassword());
				// Util turns the settings object into JSON text, which is parsed back so the
				// password field can be replaced by the encrypted value before storing.
				JSONObject sftpJson = new JSONObject(Util.objectToJson(sftpInfo));
				sftpJson.remove("password");
				sftpJson.put("password", encryptedPassword);
				repoJson.put(repository, sftpJson);
			}
			
		} catch(Exception e){
			log.info("\r\n\r\n**** <END> RepositoryServiceDaoImpl.getRepoListWithConf.Exception **** " +DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getInternalMessage()); 
			log.error(e.getMessage(),e);
			// Any failure, such as a missing bean or an encryption error, reaches callers only as
			// a DaoException with the original as its cause.
			throw new DaoException(e.getMessage(), e);
		}
		
		return repoJson.toString();
	}
	
	@Override
	public List<String> getFilesOrFoldersList(String moduleName, String pattern) throws DaoException {
		log.info("\r\n\r\n**** <START> RepositoryServiceDaoImpl.getModuleList ****"); 
		List<String> filesList = new ArrayList<String>();
		try {
			   
			  SFTPInfo sftpInfo = getSftpDetails();
	  		  log.info("Folder Path "+sftpInfo.getModuleLocation());
	  		 SFTPProcess sftpProcess = new SFTPProcess(sftpInfo);
	  		 // SFTPProcess receives pattern before moduleName, the reverse of this method's
	  		 // parameter order.
	  		 filesList = sftpProcess.getListOfFiles(pattern, moduleName);
			
	  	}catch(Exception e){
	  		log.info("\r\n\r\n**** <END> RepositoryServiceDaoImpl.getModuleList.Exception **** " +DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getInternalMessage()); 
			log.error(e.getMessage(),e);
			throw new DaoException(e.getMessage(), e);
	  	}
		
		log.info("\r\n\r\n**** <END> RepositoryServiceDaoImpl.getModuleList ****"); 
		return filesList;
	}

}
