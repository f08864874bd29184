/*
 * Declares user lookups: listing all users, finding one by id or username, and checking a user
 * string for validity, each able to fail with DaoException.
 */
package com.rensalia.dotoolkit.dao;

import com.rensalia.dotoolkit.exception.DaoException;
import com.rensalia.dotoolkit.vo.User;

import java.util.List;

public interface UserServiceDao {

	public List<User> getUsersList() throws DaoException;
	
	public User getUserById(String id) throws DaoException;

	public User getUserByUsername(String username) throws DaoException;
	
	public boolean isUserValid(String user) throws DaoException;
	
}
