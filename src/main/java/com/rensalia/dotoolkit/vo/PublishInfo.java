/*
 * Pairs an environment with a module; Util.getPublishInfoByEnv returns the first entry whose
 * environment matches ignoring case.
 */
package com.rensalia.dotoolkit.vo;

public class PublishInfo {

	private String environment;
	private String module;

	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
}
