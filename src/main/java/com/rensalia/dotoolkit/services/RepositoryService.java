/*
 * Spring controller for the /repository POST endpoints that list what the repository store holds:
 * the repository list with its configuration, the modules, and the jars of one module. Each call
 * goes to the public RepositoryServiceDao field. Successful calls return JSON text directly, while
 * every failure returns the status wrapper with the FILE_LIST_EXCEPTION message.
 */
package com.rensalia.dotoolkit.services;

import com.rensalia.dotoolkit.dao.RepositoryServiceDao;
import com.rensalia.dotoolkit.dao.RepositoryServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.xcavate.dao.enums.DotoolkitErrorEnums;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RepositoryService {

	public static Logger log = Logger.getLogger(RepositoryService.class);

	/**
	 * Public and non-final, so it can be reassigned on an instance.
	 */
	public RepositoryServiceDao repositoryServiceDao = new RepositoryServiceDaoImpl();

	@RequestMapping(value = "/repository/list", method = RequestMethod.POST)
	@ResponseBody
	public String getRepoList() {
		String result = "";
		// The log lines in all three handlers use the name getModulesList.
		log.info("\r\n\r\n**** <START> RepositoryService.getModulesList ****");
		try {
			result = repositoryServiceDao.getRepoListWithConf();
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> RepositoryService.getModulesList.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getExternalMessage());

		}
		log.info("\r\n\r\n**** <END> RepositoryService.getModulesList ****");
		return result;
	}

	@RequestMapping(value = "/repository/get-modules", method = RequestMethod.POST)
	@ResponseBody
	public String getModulesList() {
		JSONObject moduleJson = new JSONObject();
		log.info("\r\n\r\n**** <START> RepositoryService.getModulesList ****");
		try {
			moduleJson.put("modules", new JSONArray(repositoryServiceDao.getFilesOrFoldersList(Util.EMPTY, Constants.ALL_FILE_FOLDERS_PATTERN)));
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> RepositoryService.getModulesList.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getExternalMessage());
		}
		log.info("\r\n\r\n**** <END> RepositoryService.getModulesList ****");
		return moduleJson.toString();
	}

	@RequestMapping(value = "/repository/get-jars", method = RequestMethod.POST)
	@ResponseBody
	public String getJarsByModuleName(@RequestParam("moduleName") String moduleName) {
		JSONObject moduleJson = new JSONObject();
		log.info("\r\n\r\n**** <START> RepositoryService.getModulesList ****");
		try {
			moduleJson.put("jars", new JSONArray(repositoryServiceDao.getFilesOrFoldersList(moduleName, Constants.JAR_FILES_PATTERN)));
		} catch (Exception e) {
			log.info("\r\n\r\n**** <END> RepositoryService.getModulesList.Exception **** ");
			log.error(e.getMessage(), e);
			return Util.outputToClientByStatus(Constants.FAILURE, DotoolkitErrorEnums.FILE_LIST_EXCEPTION.getExternalMessage());
		}
		log.info("\r\n\r\n**** <END> RepositoryService.getModulesList ****");
		return moduleJson.toString();
	}

}
