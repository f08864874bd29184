/*
 * Produces a project's Ant build.xml from a sample. The sample is loaded from the classpath or,
 * for the two-argument constructor, from a file path. It gains one group of targets per deployment
 * entry, through BuildXmlElementCreation, and <property> elements for org name and build type. It
 * is written into the project's repository directory. The written text is then reread so that
 * project-name and org-name placeholders are replaced, and saved again as UTF-8.
 */
package com.rensalia.dotoolkit.ant;

import com.rensalia.dotoolkit.anypointcli.AnypointCliConstants;
import com.rensalia.dotoolkit.exception.JenkinsJobExistsException;
import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.DeploymentInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.xml.BuildXmlElementCreation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AntBuildGenerator {
	public static Logger log =Logger.getLogger(AntBuildGenerator.class);
	/**
	 * Placeholder names replaced in the serialized build file with the project name and org name.
	 */
	private static String PROJECT_NAME_KEY="project-name";
	private static String ORG_NAME_KEY="org-name";
	public static String ANT_BUILD_FILE_NAME="build.xml";
	/**
	 * Set by the two-argument constructor only: that generator loads its sample from the file
	 * system, every other one from the classpath.
	 */
	private boolean isConfigCi=false;
	private ProjectInfo buildFileBasicInfo;
	private String outputPath;
	private String inputPath;
	
	
	/**
	 * The output always lands in the source-type repository path plus build.xml; the sample path
	 * comes from a system property.
	 */
	public AntBuildGenerator(ProjectInfo buildFileBasicInfo) {
		this.buildFileBasicInfo=buildFileBasicInfo;
		outputPath=Util.getFullStoreGitRepoPath(Util.getProjectNameByType(this.buildFileBasicInfo.getProjectName(),Constants.SOURCE_TYPE))+File.separator+ANT_BUILD_FILE_NAME;
		inputPath=getSampleFileLocation();
		
	}
	
	
	public AntBuildGenerator(ProjectInfo buildFileBasicInfo,String sample) {
		this.buildFileBasicInfo=buildFileBasicInfo;
		outputPath=Util.getFullStoreGitRepoPath(Util.getProjectNameByType(this.buildFileBasicInfo.getProjectName(),Constants.SOURCE_TYPE))+File.separator+ANT_BUILD_FILE_NAME;
		inputPath=sample;
		isConfigCi=true;
		
	}
	
	/**
	 * Returns null when the Constants.SAMPLE_ANT_BUILD_FILE system property is not set.
	 */
	public static String getSampleFileLocation(){
		return System.getProperty(Constants.SAMPLE_ANT_BUILD_FILE);
	}
	
	
	public void generateBuildFile() throws Exception, JenkinsJobExistsException{
		Document doc=null;
		 System.out.println("Output Path "+outputPath);
		File file=new File(outputPath);
		// Creates an empty file only if none exists; an existing file is left as is here and
		// returns false.
		file.createNewFile();
		if(!isConfigCi){
		doc = Util.getDocumentForClasspath(inputPath);
		}else{
			doc= Util.getDocumentByFileName(inputPath);
		}
		
	
	  
	   // Targets are added before the properties, so the two <property> elements end up as the
	   // last children of <project>.
	   createTargetBasedOnDeployment(doc);
		
	   addPropertiesByNameValue(doc, AntBuildConstants.ORG_PROPERTY_KEY, this.buildFileBasicInfo.getOrgName());
	   addPropertiesByNameValue(doc, AntBuildConstants.BUILD_TYPE_PROPERTY_KEY, Util.getBuildTypeByProjectType(this.buildFileBasicInfo.getProjectType()));
	   Util.writeDocToOutput(doc, outputPath);
		// The placeholder substitution runs on the written text rather than on the DOM, and its
		// result overwrites the file just written.
		Path path=Paths.get(outputPath);
		String content=new String(Files.readAllBytes(path),StandardCharsets.UTF_8);
		content=Util.findAndReplaceByName(path, content,PROJECT_NAME_KEY,this.buildFileBasicInfo.getProjectName());
		content=Util.findAndReplaceByName(path, content,ORG_NAME_KEY,this.buildFileBasicInfo.getOrgName());
		Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}
	
	
	
	/**
	 * Works on the first <project> element only. The zip path is built from the project name, e.g.
	 * "orders" gives "./target/orders.zip". Each deployment gets its own BuildXmlElementCreation.
	 * Its target is matched case-insensitively, so "SFTP" selects the sftp branch. Values other
	 * than "sftp" or "anypoint" add nothing, and an empty deployment list leaves the document
	 * unchanged.
	 */
	public void createTargetBasedOnDeployment(Document document) throws Exception, JenkinsJobExistsException{
		
		NodeList nList=document.getElementsByTagName("project");
		Element projectRoot=(Element) nList.item(0);
		 String zipLocation="./target/"+this.buildFileBasicInfo.getProjectName()+".zip";
		 log.info("Build File Basic Info : "+ buildFileBasicInfo.getDeployment());
		for(DeploymentInfo deploymentInfo : this.buildFileBasicInfo.getDeployment()){
			BuildXmlElementCreation xmlElementCreation  = new BuildXmlElementCreation(document, projectRoot,deploymentInfo, this.buildFileBasicInfo.getPublishInfos());
			
			
			switch(deploymentInfo.getTarget().toLowerCase()){
			
			
			// One SFTP deploy target, copying the zip to the entry's target path with the
			// project's SFTP settings.
			case "sftp": 
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.SFTP_DEPLOY),BuildXmlElementCreation.NULL)
				.createSftpDeployTarget(deploymentInfo.getTargetPath(),zipLocation,this.buildFileBasicInfo.getSftp());
				
				break;
				
			// Five CLI targets per environment: modify and deploy take the zip location, while
			// start, stop and restart need only the environment and the Jenkins project name.
			case "anypoint": 
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.CLOUDHUB_MODIFY),BuildXmlElementCreation.NULL)
				.createExecutableTarget(AnypointCliConstants.anypointCliModifyCommand(deploymentInfo.getEnvironment(), this.buildFileBasicInfo.getJenkinsProjectName(), zipLocation),BuildXmlElementCreation.CLOUDHUB_MODIFY);
			
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.CLOUDHUB_DEPLOY),BuildXmlElementCreation.NULL)
				.createExecutableTarget(AnypointCliConstants.anypointCliDeployCommand(deploymentInfo.getEnvironment(), this.buildFileBasicInfo.getJenkinsProjectName(), zipLocation),BuildXmlElementCreation.CLOUDHUB_DEPLOY);
				
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.CLOUDHUB_START),BuildXmlElementCreation.NULL)
				.createExecutableTarget(AnypointCliConstants.anypointCliStartCommand(deploymentInfo.getEnvironment(), this.buildFileBasicInfo.getJenkinsProjectName()),BuildXmlElementCreation.CLOUDHUB_START);
				
				
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.CLOUDHUB_STOP),BuildXmlElementCreation.NULL)
				.createExecutableTarget(AnypointCliConstants.anypointCliStopCommand(deploymentInfo.getEnvironment(), this.buildFileBasicInfo.getJenkinsProjectName()),BuildXmlElementCreation.CLOUDHUB_STOP);
				
				
				xmlElementCreation.createRootElement(xmlElementCreation.getActionWithEnvName(BuildXmlElementCreation.CLOUDHUB_RESTART),BuildXmlElementCreation.NULL)
				.createExecutableTarget(AnypointCliConstants.anypointCliRestartCommand(deploymentInfo.getEnvironment(), this.buildFileBasicInfo.getJenkinsProjectName()),BuildXmlElementCreation.CLOUDHUB_RESTART);
				
				break;
			}
			
		}
		
	}
	
	/**
	 * Appends a <property name value> element as the last child of the first <project>. No
	 * duplicate check is made, so calling it twice with one name adds two elements.
	 */
	public void addPropertiesByNameValue(Document doc,String name, String value){
		
		NodeList nList=doc.getElementsByTagName("project");
		Element root=(Element) nList.item(0);
		Element newElement=doc.createElement("property");
		newElement.setAttribute("name", name);
		newElement.setAttribute("value", value);
		root.appendChild(newElement);
		
	}
	
	
	/**
	 * Joins every artifact ending in ".jar" from all map values as "./lib/<name>" followed by a
	 * run of spaces. Other files are skipped, and an empty map yields "". The order follows the
	 * map's entry iteration. For example, {"core": ["a.jar", "a.pom"]} gives "./lib/a.jar" plus
	 * the trailing spaces.
	 */
	public String generateClassPathAsString(){
		StringBuffer stringBuffer=new StringBuffer("");
		for(Map.Entry<String,List<String>> entry : this.buildFileBasicInfo.getArtifacts().entrySet()){
			for(String artifact: entry.getValue()){
				if(artifact.endsWith(".jar")){
					stringBuffer.append("./lib/"+artifact +"       ");
				}
			}
		}
		return stringBuffer.toString();
	}
	
	
	
}
