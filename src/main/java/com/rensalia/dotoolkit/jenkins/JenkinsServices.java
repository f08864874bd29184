/*
 * Sets up a Jenkins server over its REST API by creating or refreshing one job per deployment
 * action and then starting the deploy job. createAntConfigWithJob picks the action list from the
 * deployment target, builds each job's config XML from a classpath template with createConfigXml,
 * and sends it to the create or update endpoint depending on checkIfJobExists. Every request uses
 * basic auth from the JenkinsInfo credentials, and each POST first fetches a fresh crumb through
 * obtainCrumb. The jenkinsInfo and projectInfo fields are filled by init, which the constructor
 * calls, so they are set before any other method runs.
 */
package com.rensalia.dotoolkit.jenkins;

import com.rensalia.dotoolkit.exception.JenkinsJobExistsException;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.Configuration;
import com.rensalia.dotoolkit.vo.DeploymentInfo;
import com.rensalia.dotoolkit.vo.JenkinsInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.xml.BuildXmlElementCreation;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JenkinsServices {
	public static Logger log = Logger.getLogger(JenkinsServices.class);
	/**
	 * Action names; each becomes a job-name suffix, and createConfigXml chooses builder targets by
	 * these same strings.
	 */
	private String[] sftpActions={"deploy"};
	private String[] anypointActions={"deploy","restart","stop"};
	/**
	 * Gates the schedule triggers in createConfigXml and names the only job that
	 * createAntConfigWithJob builds.
	 */
	public static String DEPLOY = "deploy";
	public static String MODIFY = "modify";
    private ProjectInfo projectInfo;
	private Configuration configuration;
	private DeploymentInfo deploymentInfo;
	private JenkinsInfo jenkinsInfo;
	
	public JenkinsServices(Configuration configuration, DeploymentInfo deploymentInfo) {
		this.configuration = configuration;
		this.deploymentInfo = deploymentInfo;
		init();
	}
	
	public void init(){
		jenkinsInfo = configuration.getJenkinsInfo();
		projectInfo = configuration.getProjectInfo();
	}
	
	/**
	 * A target other than ANYPOINT, compared case-insensitively, falls to the SFTP list. With
	 * ANYPOINT this writes three jobs (name-deploy, name-restart, name-stop); with any other
	 * target it writes only name-deploy. A null target throws NullPointerException here.
	 */
	public void createAntConfigWithJob() throws Exception, JenkinsJobExistsException{
		log.info("\r\n <START> JenkinsServices.createAntConfigWithJob <START>  \r\n");
		String[] actions;
		
		if(deploymentInfo.getTarget().equalsIgnoreCase(Constants.ANYPOINT)){
			actions=anypointActions;
		}
		else{
			actions=sftpActions;
		}
		
		for(String action:actions){
			// The XML is rebuilt per action because the targets and triggers differ by action.
			StringWriter writer = createConfigXml(action);		
			//CHECK IF JOB NAME ALREADY EXISTS IN JENKINS
			if(!checkIfJobExists(action))
				//JOB NAME DOES NOT EXISTS IN JENKINS, NEED TO CREATE JOB	
				createJob(writer.toString(),action);
			else
				updateJob(writer.toString(),action);
		}
		// Runs only after every job has been created or updated; an exception from any earlier
		// step skips the build.
		buildJob(DEPLOY);	
		log.info("\r\n <END> JenkinsServices.createAntConfigWithJob <END>  \r\n");
	}	
	
	public StringWriter createConfigXml(String action) throws Exception{
		//BUILD JOB CONFIG XML WITH PROJECT AND SCHEDULE DETAILS
		log.info("\r\n Job doesnot exist in jenkins. Creating a new job  \r\n");
		// Only the first builders element is edited, so the template needs one; otherwise item(0)
		// is null.
		Document jenkinsConfig = Util.getDocumentForClasspath(JenkinsConstants.getJenkinsAntConfig());
		NodeList buildersList = jenkinsConfig.getElementsByTagName(JenkinsConstants.BUILDERS);
		Element builderRoot = (Element) buildersList.item(0);
		BuildXmlElementCreation buildXmlElementCreation = new BuildXmlElementCreation(jenkinsConfig, builderRoot, deploymentInfo, projectInfo.getPublishInfos());
		//ADD SHELL COMMANDS AND TARGETS TO THE BUILDER
		buildXmlElementCreation.addShellCommandsToBuilder(projectInfo.getTargetRepoUrl(), projectInfo.getTargetUsername(), projectInfo.getTargetPassword());
		
		// ANYPOINT maps deploy, restart and stop to their own targets, and an unknown action falls
		// back to deploy targets. For other targets only deploy gets SFTP targets, so any other
		// action keeps just the shell commands.
		if(deploymentInfo.getTarget().equalsIgnoreCase(Constants.ANYPOINT)){
			switch (action) {
			case "deploy":
				buildXmlElementCreation.addTargetsToJenkinsBuilder(JenkinsConstants.getJenkinsAntVersion());
				break;
			case "restart":
				buildXmlElementCreation.addRestartTargetsToJenkinsBuilder(JenkinsConstants.getJenkinsAntVersion());
				break;
			case "stop":
				buildXmlElementCreation.addStopTargetsToJenkinsBuilder(JenkinsConstants.getJenkinsAntVersion());
				break;		
			default:
				buildXmlElementCreation.addTargetsToJenkinsBuilder(JenkinsConstants.getJenkinsAntVersion());		
			}
		}
		
		else{		
			switch (action) {
				case "deploy":
						buildXmlElementCreation.addSftpDeployTargetsToJenkinsBuilder(JenkinsConstants.getJenkinsAntVersion());
						break;
				default:				
			}
		}	
		//ADD TRIGGER DETAILS TO JENKINS
		if(!jenkinsInfo.getSchedule().isEmpty() && action.equalsIgnoreCase(DEPLOY)){
			NodeList projectConfigList = jenkinsConfig.getElementsByTagName(JenkinsConstants.PROJECT);
			Element projectRoot= (Element)projectConfigList.item(0);
			BuildXmlElementCreation buildXmlElementCreationForSchedule = new BuildXmlElementCreation(jenkinsConfig, projectRoot, deploymentInfo, projectInfo.getPublishInfos());
			buildXmlElementCreationForSchedule.addTriggersToConfig(jenkinsInfo.getSchedule());			
		}
		// Serializes the whole DOM with a default identity Transformer; callers send the returned
		// writer's toString() as the request body.
		DOMSource domSource = new DOMSource(jenkinsConfig);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		log.info("\r\n Xml Config Generated : \r\n"+writer.toString());	
		return writer;
	}
	
	
	/**
	 * Queries checkJobName for name-action and counts the job as existing only when the reply
	 * contains the JOB_EXISTS_ERROR text. Any other reply counts as absent, which makes the caller
	 * create rather than update.
	 */
	public boolean checkIfJobExists(String action) throws Exception{	
		log.info("\r\n <START> JenkinsServices.checkIfJobExists <START>  \r\n");
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),jenkinsInfo.getJenkinsPassword());
		Map<String,String> headers = new HashMap<String,String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		String response = Util.httpRequest(JenkinsConstants.getApiToCheckJobExist(jenkinsInfo.getJenkinsUrl(), projectInfo.getJenkinsProjectName(), action),Util.EMPTY,Util.GET,headers);
		if(response.contains(JenkinsConstants.JOB_EXISTS_ERROR)){
			log.info("Job already exists in the Jenkins");
			log.info("\r\n <END> JenkinsServices.checkIfJobExists <END>  \r\n");
			return true;
		}
		log.info("\r\n <END> JenkinsServices.checkIfJobExists <END>  \r\n");
		return false;
	}
	
	/**
	 * Uses the same basic credentials and returns the crumb field of the JSON reply; callers send
	 * it under the Jenkins-Crumb header.
	 */
	public String obtainCrumb() throws Exception{
		log.info("\r\n <START> JenkinsServices.obtainCrumbAndCreateJob <START>  \r\n");
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),
				jenkinsInfo.getJenkinsPassword());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		String response = Util.httpRequest(JenkinsConstants.getApiToGetJenkinsCrumb(jenkinsInfo.getJenkinsUrl()),
				Util.EMPTY, Util.GET, headers);
		JSONObject jsonObject = new JSONObject(response);
		log.info("\r\n <END> JenkinsServices.obtainCrumbAndCreateJob <END>  \r\n");
		return jsonObject.getString("crumb");
	}
	
	/**
	 * Posts the config XML as text/xml to createItem with name project-action; the response is
	 * only logged, not checked.
	 */
	public void createJob(String input,String action) throws Exception{
		log.info("\r\n <START> JenkinsServices.createJob <START>  \r\n");
		String crumb = obtainCrumb();		
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),jenkinsInfo.getJenkinsPassword());
		Map<String,String> headers = new HashMap<String,String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		headers.put(JenkinsConstants.JENKINS_CRUMB, crumb);
		headers.put("Content-Type", "text/xml");
		String response = Util.httpRequest(JenkinsConstants.getApiToCreateJob(jenkinsInfo.getJenkinsUrl(), projectInfo.getJenkinsProjectName(),action),input,Util.POST,headers);
		log.info("Response : "+response);
		log.info("\r\n <END> JenkinsServices.createJob <END>  \r\n");
	}
	
	/**
	 * Replaces an existing job's configuration by posting the XML to its config.xml path, with the
	 * same headers as createJob.
	 */
	public void updateJob(String input,String action) throws Exception{
		log.info("\r\n <START> JenkinsServices.updateJob <START>  \r\n");
		String crumb = obtainCrumb();		
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),jenkinsInfo.getJenkinsPassword());
		Map<String,String> headers = new HashMap<String,String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		headers.put(JenkinsConstants.JENKINS_CRUMB, crumb);
		headers.put("Content-Type", "text/xml");
		String response = Util.httpRequest(JenkinsConstants.getApiToUpdateJob(jenkinsInfo.getJenkinsUrl(), projectInfo.getJenkinsProjectName(),action),input,Util.POST,headers);
		log.info("Response : "+response);
		log.info("\r\n <END> JenkinsServices.updateJob <END>  \r\n");
	}
	
	/**
	 * Starts the project-action job with an empty POST body; createAntConfigWithJob passes DEPLOY.
	 */
	public void buildJob(String action) throws Exception {
		log.info("\r\n <START> JenkinsServices.buildJob <START>  \r\n");
		String crumb = obtainCrumb();
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),
				jenkinsInfo.getJenkinsPassword());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		headers.put(JenkinsConstants.JENKINS_CRUMB, crumb);
		String response = Util.httpRequest(JenkinsConstants.getApiToBuildJob(jenkinsInfo.getJenkinsUrl(),projectInfo.getJenkinsProjectName(),action),
				Util.EMPTY, Util.POST, headers);
		log.info("Response : "+response);
		log.info("\r\n <END> JenkinsServices.buildJob <END>  \r\n");
	}
	
	/**
	 * Requests /api/json with crumb and credentials, as the other POST calls do, and returns the
	 * raw JSON text unparsed.
	 */
	public String getJenkinsInfo() throws Exception{
		log.info("\r\n <START> JenkinsServices.getJenkinsInfo <START>  \r\n");
		String crumb = obtainCrumb();
		String token = Util.getTokenFromUserAndPassword(jenkinsInfo.getJenkinsUsername(),
				jenkinsInfo.getJenkinsPassword());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(token));
		headers.put(JenkinsConstants.JENKINS_CRUMB, crumb);
		String response = Util.httpRequest(JenkinsConstants.getApiToListJobs(jenkinsInfo.getJenkinsUrl()),
				Util.EMPTY, Util.POST, headers);
		log.info("Response : "+response);
		log.info("\r\n <END> JenkinsServices.getJenkinsInfo <END>  \r\n");
		return response;
	}
	
	/**
	 * Parses that text and returns its jobs array; getJSONArray throws if the reply has no jobs
	 * key.
	 */
	public JSONArray getJobsList() throws Exception {
		JSONObject responseJson = new JSONObject(getJenkinsInfo());
		JSONArray jobsList = responseJson.getJSONArray(JenkinsConstants.JOBS_KEY);
		return jobsList;
	}
}
