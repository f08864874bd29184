/*
 * One entry of the USERS_BEAN list; UserServiceDaoImpl matches id and username with exact,
 * case-sensitive equals.
 */
package com.rensalia.dotoolkit.vo;

public class User {

	private String id;
	private String username;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
