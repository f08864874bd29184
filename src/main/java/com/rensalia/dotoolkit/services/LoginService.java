/*
 * Spring controller that starts a session for a known user. It looks the user up by username or by
 * id through a new UserServiceDaoImpl. When a user is found, TokenManager creates a session token
 * on the request and response for that user's id.
 */
package com.rensalia.dotoolkit.services;

import com.rensalia.dotoolkit.dao.UserServiceDao;
import com.rensalia.dotoolkit.dao.UserServiceDaoImpl;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.User;
import com.rensalia.security.TokenManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LoginService {

	@RequestMapping(value = "/login/user", method = RequestMethod.POST)
	@ResponseBody
	public String authenticateUser(@RequestParam("username") String username, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		UserServiceDao userServiceDao = new UserServiceDaoImpl();
		User user = userServiceDao.getUserByUsername(username);
		// A null user means no match; the handler returns the failure message and creates no
		// token.
		if (user != null) {
			TokenManager sessionTokenManagement = new TokenManager();
			sessionTokenManagement.createSessionToken(request, response, user.getId());
			return Util.outputToClientByStatus(Constants.SUCCESS, "Login Success");
		} else {
			return Util.outputToClientByStatus(Constants.FAILURE, "You are not an authorised user");
		}
	}

	@RequestMapping(value = "/login/id", method = RequestMethod.POST)
	@ResponseBody
	public String authenticateUserById(@RequestParam("id") String id, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		UserServiceDao userServiceDao = new UserServiceDaoImpl();

		User user = userServiceDao.getUserById(id);
		if (user != null) {
			TokenManager sessionTokenManagement = new TokenManager();
			sessionTokenManagement.createSessionToken(request, response, user.getId());
			return Util.outputToClientByStatus(Constants.SUCCESS, "Login Success");
		} else {
			return Util.outputToClientByStatus(Constants.FAILURE, "You are not an authorised user");
		}
	}
}
