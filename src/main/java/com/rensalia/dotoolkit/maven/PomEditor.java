/*
 * Rewrites a project's pom.xml in its local git store: the file is parsed into a DOM,
 * BuildXmlElementCreation changes the Mule version and adds a repository entry built from the
 * constants below, and the document is written back over the same path. The ProjectInfo given to
 * the constructor supplies the project name that locates the file, the deployment and the publish
 * infos.
 */
package com.rensalia.dotoolkit.maven;

import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.DeploymentInfo;
import com.rensalia.dotoolkit.vo.ProjectInfo;
import com.rensalia.dotoolkit.xml.BuildXmlElementCreation;

import java.io.File;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PomEditor {

	public static Logger log 					= Logger.getLogger(PomEditor.class);
	
	/**
	 * These three values are passed to createRepositoryElement as the URL, the id-or-name and the
	 * layout of the added repository.
	 */
	public static String MULE_NEXUS_PUBLIC_REPO = "https://repository.mulesoft.org/nexus/content/groups/public/";
	public static String REPO_ID_OR_NAME		= "codehaus-mule-repo";
	public static String REPO_LAYOUT			= "default";
	public static String POM_XML 				= "pom.xml"; 

	private ProjectInfo projectInfo;

	public PomEditor(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public static String getMuleVersion() {
		return System.getProperty(Constants.MULE_VERSION);
	}

	public void editPomXmlForMuleJars() throws Exception {
		String pomFilePath 				= Util.getFullStoreGitRepoPath(Util.getProjectNameByType(projectInfo.getProjectName(), Constants.SOURCE_TYPE)) + File.separator + PomEditor.POM_XML;
		log.info("POM File Path : " + pomFilePath);
		Document document 				= Util.getDocumentByFileName(pomFilePath);
		// Only the first deployment is used; an empty list throws IndexOutOfBoundsException before
		// anything is written back.
		DeploymentInfo deploymentInfo 	= projectInfo.getDeployment().get(0);
		NodeList nList 					= document.getElementsByTagName("repositories");
		// This is the first repositories element in document order; item(0) returns null when the
		// pom has none.
		Element projectRoot 			= (Element) nList.item(0); 
		BuildXmlElementCreation xmlElementCreation 	= new BuildXmlElementCreation(document, projectRoot, deploymentInfo, projectInfo.getPublishInfos());
		xmlElementCreation.changeMuleVersion();
		xmlElementCreation.createRepositoryElement(MULE_NEXUS_PUBLIC_REPO, REPO_ID_OR_NAME, REPO_LAYOUT);
		Util.writeDocToOutput(document, pomFilePath); 
	}
}
