/*
 * Holds the Jenkins key names, REST path suffixes and setup script path, and builds request URLs
 * and the clone shell command from them. Every job URL names the job as project name, hyphen,
 * action.
 */
package com.rensalia.dotoolkit.jenkins;

import com.rensalia.dotoolkit.util.Constants;

public class JenkinsConstants {
	public static String JENKINS_CRUMB = "Jenkins-Crumb";
	public static String PROJECT = "project";
	
	public static String USER_REMOTE_CONFIG_TAGS = "userRemoteConfigs";
	public static String BUILDERS = "builders";
	public static String TARGETS_TAG = "targets";
	
	public static String COMMAND_TAG = "command";
	public static String URL_TAG = "url";
	public static String CREDENTIALS_ID = "credentialsId";
	
	public static String JOB_EXISTS_ERROR = "A job already exists";
	public static String JOBS_KEY = "jobs";
	
	public static String JOBS_LIST = "/api/json";
	public static String CHECK_JOB_NAME = "/checkJobName/api/json?value=";
	public static String GET_JENKINS_CRUMB = "/crumbIssuer/api/json";
	public static String CREATE_JOB = "/createItem?name=";
	
	/**
	 * Appended after the quoted variables without escaping, so $DOB_HOME is left for the shell to
	 * expand.
	 */
	public static String SETUP_SH_FILE ="$DOB_HOME/bin/dob-setup.sh";
	
	
	/**
	 * Each of these getters reads a system property keyed by a Constants name and returns null
	 * when that property is unset.
	 */
	public static String getJenkinsAntVersion()	{
		return System.getProperty(Constants.ANT_VERSION);
	}
	 
	public static String getJenkinsAntConfig(){
		return System.getProperty(Constants.SAMPLE_JENKINS_ANT_FILE);
	}
	
	public static String getJenkinsMavenConfig(){
		return System.getProperty(Constants.SAMPLE_JENKINS_MAVEN_FILE);
	}
	
	/**
	 * Job name is jobname + "-" + type, so "orders" with "deploy" checks "orders-deploy"; the base
	 * URL is joined as given, so a trailing slash on it yields "//" in the path.
	 */
	public static String getApiToCheckJobExist(String jenkinsurl, String jobname, String type){
		return jenkinsurl+CHECK_JOB_NAME+jobname+"-"+type;
	}
	 
	public static String getApiToGetJenkinsCrumb(String jenkinsurl){
		 return jenkinsurl+GET_JENKINS_CRUMB;
	}
	
	public static String getApiToCreateJob(String jenkinsurl, String jobname, String type){
		 return jenkinsurl+CREATE_JOB+jobname+"-"+type;
	}
	
	public static String getApiToListJobs(String jenkinsurl){
		 return jenkinsurl+JOBS_LIST;
	}
	
	/**
	 * Build and update address the same hyphenated name that create uses, so all three hit one
	 * job.
	 */
	public static String getApiToBuildJob(String jenkinsurl, String jobname, String type) {
		return jenkinsurl+"/job/"+jobname+"-"+type+"/build";
	}
	
	public static String getApiToUpdateJob(String jenkinsurl, String jobname, String type) {
		return jenkinsurl+"/job/"+jobname+"-"+type+"/config.xml";
	}	
	
	/**
	 * Yields REPO_URL="..." USERNAME="..." PASSWORD="..." followed by the script path and clone,
	 * passing the three values as environment assignments for that one command, each escaped so it
	 * stays inside its quotes.
	 */
	public static String createSetupShellCommand(String url, String username, String password){
		return  "REPO_URL=\""+escapeForDoubleQuotes(url)+"\" USERNAME=\""+escapeForDoubleQuotes(username)+"\" PASSWORD=\""+escapeForDoubleQuotes(password)+"\" "+SETUP_SH_FILE+" clone";
	}
	
	// escapes characters the shell still interprets inside a double-quoted string
	private static String escapeForDoubleQuotes(String value){
		if(value == null)
			return null;
		// Backslashes are doubled first so the backslashes added by the later replaces are not
		// doubled again; input a"b$c becomes a\"b\$c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}
}
