/*
 * Handles a POST to /user/{id} by looking the id up through the DAO and answering with the user as
 * JSON, or with a failure message built by Util. A missing user and any exception give the same
 * failure text, so the client cannot tell them apart, and only the log records the exception.
 */
package com.rensalia.dotoolkit.services;

import com.rensalia.dotoolkit.dao.UserServiceDao;
import com.rensalia.dotoolkit.dao.UserServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.User;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserService {

	public static Logger log = Logger.getLogger(UserService.class);

	/**
	 * Built directly when the controller is created rather than supplied by Spring, so every
	 * request handled by this controller shares this one instance.
	 */
	public UserServiceDao userServiceDao = new UserServiceDaoImpl();

	/**
	 * Authenticating user
	 * 
	 * @param userId
	 *            user ID
	 * @return authentication result
	 */
	@RequestMapping(value = "/user/{id:.+}", method = RequestMethod.POST)
	public @ResponseBody String authenticateUser(@PathVariable("id") String userId) {
		log.info("\r\n <START> UserService.authenticateUser <START> \r\n");
		try {
			User user = userServiceDao.getUserById(userId);
			if (user != null) {
				return Util.objectToJson(user);
			} else {
				return Util.outputToClientByStatus(Constants.FAILURE, "You are not an authorised user");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.info("\r\n <EXCEPTION> UserService.authenticateUser <EXCEPTION> \r\n");
			log.info("\r\n <END> UserService.authenticateUser <END> \r\n");
			return Util.outputToClientByStatus(Constants.FAILURE, "You are not an authorised user");
		}
	}

}
