/*
 * Plain holder of a deployment target, its path and its environment; any field may be left null by
 * the setters. toString lists all three for logs, printing a null field as "null".
 */
package com.rensalia.dotoolkit.vo;

public class DeploymentInfo {

	private String target;
	private String targetPath;
	private String environment;

	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getTargetPath() {
		return targetPath;
	}
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	@Override
	public String toString() {
		return "DeploymentInfo [target=" + target + ", targetPath=" + targetPath + ", environment=" + environment + "]";
	}
}
