/*
 * Produces ivy.xml and ivy-settings.xml for a project by editing template XML documents and
 * filling in placeholder keys. generateIvyFilesByType loads both templates from paths held in
 * system properties and edits the ivy document through the DOM helpers. It writes both documents
 * into the project's source repository directory, then has Util.findAndReplaceByPath replace the
 * placeholder keys with values from the ProjectInfo. PUBLISH lists jar artifacts to publish and
 * drops the dependencies element; any other type adds one build artifact plus dependency entries
 * to retrieve.
 */
package com.rensalia.dotoolkit.ivy;

import com.rensalia.dotoolkit.util.Constants;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IvyFilesGenerator {

	public static Logger log = Logger.getLogger(IvyFilesGenerator.class);

	/**
	 * Placeholder strings expected in the templates; generateIvyFilesByType replaces them in the
	 * written files.
	 */
	public static String PROJECT_NAME_KEY = "project-name";
	public static String MODULE_NAME_KEY = "module-name";
	public static String IVY_REVISION_KEY = "revision-name";
	public static String IVY_LOCATION_KEY = "ivy-location";
	public static String ORG_NAME_KEY = "org-name";
    
	public static String IVY_FILE_NAME="ivy.xml";
	public static String IVY_SETTINGS_FILE_NAME = "ivy-settings.xml";

	/**
	 * Only PUBLISH is tested for; BUILD and any other value take the build branch.
	 */
	public static String PUBLISH = "PUBLISH";
	public static String BUILD = "BUILD";

	private ProjectInfo buildFileBasicInfo;

	// will create standard ivy.xml and ivy-setting.xml file and store them in
	// local.

	public IvyFilesGenerator(ProjectInfo buildFileBasicInfo) {
		this.buildFileBasicInfo = buildFileBasicInfo;
	}

	public void generateIvyFilesByType(String type) throws Exception {

		createNewFileByName(IVY_FILE_NAME);
		createNewFileByName(IVY_SETTINGS_FILE_NAME);

		Document ivyDoc = Util.getDocumentForClasspath(getIvySourceFile());
		Document ivySettingDoc = Util.getDocumentForClasspath(getIvySettingSourceFile());

		// A null type throws NullPointerException here, after both empty output files have already
		// been created.
		if (type.equals(PUBLISH)) {
			log.info("Generating Publish");
			ivyDoc = updateArtifactsToPublish(ivyDoc);
		} else {
			ivyDoc = updateArtifactsForBuild(ivyDoc);
			ivyDoc = updateDependenciesToRetrieve(ivyDoc);
		}
		log.info("Module Name " + buildFileBasicInfo.getModuleName());
		Util.writeDocToOutput(ivyDoc, getOutputPathByFileName(IVY_FILE_NAME));
		Util.writeDocToOutput(ivySettingDoc, getOutputPathByFileName(IVY_SETTINGS_FILE_NAME));
		Util.findAndReplaceByPath(getOutputPathByFileName(IVY_FILE_NAME),
				PROJECT_NAME_KEY, buildFileBasicInfo.getProjectName());
		// The module-name key is replaced only for PUBLISH; for other types it stays as written.
		if (type.equals(PUBLISH)) {
			Util.findAndReplaceByPath(getOutputPathByFileName(IVY_FILE_NAME),
					MODULE_NAME_KEY, buildFileBasicInfo.getModuleName());
		}

		Util.findAndReplaceByPath(getOutputPathByFileName(IVY_FILE_NAME),
				ORG_NAME_KEY, buildFileBasicInfo.getOrgName());
		Util.findAndReplaceByPath(getOutputPathByFileName(IVY_FILE_NAME),
				IVY_REVISION_KEY, buildFileBasicInfo.getIvyRevision());

		Util.findAndReplaceByPath(getOutputPathByFileName(IVY_SETTINGS_FILE_NAME),
				PROJECT_NAME_KEY, buildFileBasicInfo.getProjectName());
		Util.findAndReplaceByPath(getOutputPathByFileName(IVY_SETTINGS_FILE_NAME),
				IVY_LOCATION_KEY, buildFileBasicInfo.getSftp().getModuleLocation());

	}

	public static String getIvySourceFile() {
		return System.getProperty(Constants.SAMPLE_IVY_FILE);
	}

	public static String getIvySettingSourceFile() {
		return System.getProperty(Constants.SAMPLE_IVY_SETTINGS_FILE);
	}

	public String getOutputPathByFileName(String fileName) {
		return Util.getFullStoreGitRepoPath(Util.getProjectNameByType(
				buildFileBasicInfo.getProjectName(), Constants.SOURCE_TYPE))
				+ "/" + fileName;
	}

	public void createNewFileByName(String fileName) throws Exception {
		File file = new File(getOutputPathByFileName(fileName));
		// createNewFile leaves an existing file untouched and returns false, which is ignored; the
		// parent directory must exist or it throws IOException.
		file.createNewFile();
	}

	/*
	 * <publications> <artifact name="first-lib" type="jar"></artifact>
	 * <artifact name="second-lib" type="jar"></artifact> ....
	 * </publications>
	 */

	public Document updateArtifactsToPublish(Document doc) throws Exception {
		NodeList nList = doc.getElementsByTagName("publications");
		// Only the first publications element is used; without one, root is null and appendChild
		// throws NullPointerException.
		Element root = (Element) nList.item(0);

		// Map keys are ignored when publishing; every jar name across all entries becomes one
		// artifact.
		for (Map.Entry<String, List<String>> entry : buildFileBasicInfo
				.getArtifacts().entrySet()) {

			for (String artifact : entry.getValue()) {
				log.info("Artifact : " + artifact);
				Element newElement = doc.createElement("artifact");
				// The name is the text before the first ".jar", so "first-lib.jar" gives
				// "first-lib", while a name lacking ".jar" makes substring(0, -1) throw
				// StringIndexOutOfBoundsException.
				newElement.setAttribute("name", artifact.substring(0,artifact.indexOf(".jar")));
				newElement.setAttribute("type", "jar");
				root.appendChild(newElement);
			}
		}

		// remove dependencies node...
		NodeList dependencies = doc.getElementsByTagName("dependencies");
		// removeChild needs the first dependencies element to be a direct child of the root,
		// otherwise DOM throws NOT_FOUND_ERR.
		doc.getDocumentElement().removeChild(dependencies.item(0));
		
		return doc;
	}
	
	/*
	 * <publications>
	 * <artifact name="fifth-mule-zip-example" type="zip"></artifact>
	 * </publications>
	 */
	public Document updateArtifactsForBuild(Document doc) throws Exception {
		NodeList nList = doc.getElementsByTagName("publications");
		Element root = (Element) nList.item(0);
		Element newElement = doc.createElement("artifact");
		newElement.setAttribute("name",buildFileBasicInfo.getProjectName());
		// Only one artifact is added, named after the project, with Util choosing its type from
		// the project type.
		newElement.setAttribute("type",Util.getBuildTypeByProjectType(buildFileBasicInfo.getProjectType()));
		root.appendChild(newElement);
		return doc;
	}

	/*
	 * <dependencies>
	 * 	<dependency org="org" conf="main->*" name="module-abc" rev="revision">
	 *     <include name="abc-lib" type="jar"></include>
	 *  </dependency>
	 *  <dependency org="org" conf="main->*" name="module-def" rev="revision">
	 *     <include name="def-lib" type="jar"></include>
	 *     <include name="def-util" type="jar"></include>
	 *  </dependency>
	 * </dependencies>
	 */

	public Document updateDependenciesToRetrieve(Document doc) throws Exception {
		NodeList nList = doc.getElementsByTagName("dependencies");
		Element root = (Element) nList.item(0);

		for (Map.Entry<String, List<String>> entry : buildFileBasicInfo
				.getArtifacts().entrySet()) {
			
			// Each key must hold the module and revision joined by MODULE_REVISION_SPLITTER, which
			// split reads as a regular expression; a key without it makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			String moduleName = entry.getKey().split(Constants.MODULE_REVISION_SPLITTER)[0];
			String ivyRevision = entry.getKey().split(Constants.MODULE_REVISION_SPLITTER)[1];
			
			// Each map entry yields one dependency carrying the project's org and conf "main->*",
			// with name and rev taken from the two halves of the key.
			Element dependencyElement = doc.createElement("dependency");
			dependencyElement.setAttribute("org", buildFileBasicInfo.getOrgName());
			dependencyElement.setAttribute("conf", "main->*");
			dependencyElement.setAttribute("name", moduleName);
			dependencyElement.setAttribute("rev", ivyRevision);
			root.appendChild(dependencyElement);

			// Each jar becomes an include under this dependency, its name cut at the first ".jar"
			// as in publishing.
			for (String artifact : entry.getValue()) {
				log.info("Artifact : " + artifact);
				Element newElement = doc.createElement("include");
				newElement.setAttribute("name", artifact.substring(0,artifact.indexOf(".jar")));
				newElement.setAttribute("type", "jar");
				dependencyElement.appendChild(newElement);
			}
		}

		return doc;
	}

}
