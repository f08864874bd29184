/*
 * Looks users up in a list held as a Spring bean. Every lookup fetches the list again and scans it
 * in order, returning the first match or null. isUserValid is just a lookup by id.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.SpringHelper;
import com.rensalia.dotoolkit.vo.User;

import java.util.List;

/**
 * Reads the users from the USERS_BEAN list of the application context.
 */
public class UserServiceDaoImpl implements UserServiceDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<User> getUsersList() throws DaoException {
		// Any failure reaching the bean, such as a missing definition, comes back as DaoException
		// with the same message.
		try {
			return (List<User>) SpringHelper.getAppContext().getBean(Constants.USERS_BEAN);
		} catch (Exception e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	@Override
	public User getUserById(String id) throws DaoException {
		for (User user : getUsersList()) {
			// A stored user with a null id stops the scan with NullPointerException; a null id
			// argument simply never matches.
			if (user.getId().equals(id)) {
				return user;
			}
		}
		return null;
	}

	@Override
	public User getUserByUsername(String username) throws DaoException {
		for (User user : getUsersList()) {
			if (user.getUsername().equals(username)) {
				return user;
			}
		}
		return null;
	}

	@Override
	public boolean isUserValid(String user) throws DaoException {
		return getUserById(user) != null;
	}
}
