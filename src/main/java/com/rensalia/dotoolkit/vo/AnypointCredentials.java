/*
 * Holds one Anypoint login. Util.addAnypointPropertyFile writes username and password under keys
 * derived from environment, and falls back to a bean of this type when the request carries none.
 */
package com.rensalia.dotoolkit.vo;

public class AnypointCredentials {

	private String username;
	private String password;
	private String environment;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
}
