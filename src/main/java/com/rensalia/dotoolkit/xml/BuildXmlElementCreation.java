/*
 * Builds and edits DOM nodes inside a caller-supplied document. The nodes cover Ant build targets
 * (Tomcat start/stop, WAR, JAR, clean, Ivy publish, shell exec, SFTP copy), Maven POM pieces
 * (repository entries, the mule.version value) and Jenkins job configuration (git remote, timer
 * trigger, Ant and shell build steps). Every node comes from the shared document and ends up under
 * projectRoot. Target-building methods share the mutable element field: createRootElement must run
 * first to create the current target, and later calls append tasks to it. Target names come from
 * the deployment info's environment and target, lowercased and joined with hyphens.
 */
package com.rensalia.dotoolkit.xml;

import com.rensalia.dotoolkit.ivy.IvyFilesGenerator;
import com.rensalia.dotoolkit.jenkins.JenkinsConstants;
import com.rensalia.dotoolkit.maven.PomEditor;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.DeploymentInfo;
import com.rensalia.dotoolkit.vo.PublishInfo;
import com.rensalia.dotoolkit.vo.SFTPInfo;

import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuildXmlElementCreation {
	
	/**
	 * createRootElement compares depends against this by reference, so passing NULL, or any null,
	 * leaves out the depends attribute.
	 */
	public static String NULL = null;
	
	/**
	 * Ant target and action names used when building and calling targets; several are joined with
	 * the environment name by getActionWithEnvName.
	 */
	public static String TOMCAT_START_ACTION = "start";
	public static String TOMCAT_STOP_ACTION = "stop";
	public static String MULE_ARCHIVE_TARGET = "mule-archive";
	
	public static String CLOUDHUB_PACKAGE = "cloudhub-package";
	public static String CLOUDHUB_MODIFY = "cloudhub-modify";
	public static String CLOUDHUB_DEPLOY = "cloudhub-deploy";
	public static String CLOUDHUB_START = "cloudhub-start";
	public static String CLOUDHUB_STOP = "cloudhub-stop";
	public static String CLOUDHUB_RESTART = "cloudhub-restart";
	public static String WAIT_FOR_START = "wait-for-start";
	/**
	 * Only CLOUDHUB_MODIFY and CLOUDHUB_DEPLOY make createExecutableTarget add an antcall to
	 * WAIT_FOR_START.
	 */
	public static String SFTP_DEPLOY = "sftp-deploy";
	
	public static String WAR = "war";
	public static String JAR = "jar";
	public static String ALL = "all";
	public static String COPY_RESOURCES = "copy-resources";
	public static String CLEAN_ACTION = "clean";
	public static String COMPILE_ACTION = "compile";
	public static String BUILD_ACTION = "build";
	public static String ALL_ACTION = "all";
	public static String IVY_RETRIEVE = "ivy-retrieve";
	public static String IVY_PUBLISH = "ivy-publish";
	public static String INSTALL_IVY = "install-ivy";
	public static String DELETE = "delete";
	public static String MK_DIR = "mkdir";
	
	/**
	 * Joins the parts of a generated target name, for example "dev" + "-" + "clean".
	 */
	private static String TARGET_NAME_SEPARATOR = "-";
	/**
	 * Main class run in a forked JVM by createTomcatTargetByAction for both start and stop.
	 */
	private static String BOOTSTRAP_CLASSNAME = "org.apache.catalina.startup.Bootstrap";

	/**
	 * Factory for every node this class creates, and the tree that isAntTargetExists and
	 * changeMuleVersion search.
	 */
	private Document document;
	/**
	 * Parent node that every generated target, repository or Jenkins node is appended to,
	 * whichever document kind the caller passed.
	 */
	private Element projectRoot;
	private DeploymentInfo deploymentInfo;
	private List<PublishInfo> publishInfos;
	/**
	 * Current target, set only by createRootElement; the task methods append into it, so calling
	 * them before createRootElement fails with a NullPointerException.
	 */
	private Element element;
	
	public BuildXmlElementCreation(Document document, Element projectRoot, DeploymentInfo deploymentInfo, List<PublishInfo> publishInfos) {
		this.document = document;
		this.projectRoot = projectRoot;
		this.deploymentInfo = deploymentInfo;
		this.publishInfos = publishInfos;
	}
	
	public Element getProjectRoot() {
		return projectRoot;
	}
	
	/**
	 * Lowercases both parts, so environment "DEV" and action "Clean" give "dev-clean".
	 */
	public String getActionWithEnvName(String action) {
		return  deploymentInfo.getEnvironment().toLowerCase() + TARGET_NAME_SEPARATOR + action.toLowerCase();
	}
	
	/**
	 * Prefixes the deployment target as well: target "CloudHub", environment "Dev", action
	 * "Deploy" give "cloudhub-dev-deploy".
	 */
	public String getTargetWithEnvName(String action) {
		return  deploymentInfo.getTarget().toLowerCase() + TARGET_NAME_SEPARATOR + deploymentInfo.getEnvironment().toLowerCase() + TARGET_NAME_SEPARATOR + action.toLowerCase();
	}
	
	/**
	 * Matches any element anywhere in the document whose name attribute equals targetName, not
	 * only target elements.
	 */
	public boolean isAntTargetExists(String targetName) throws XPathExpressionException  {
		// Create a new XPathFactory
		XPathFactory factory = XPathFactory.newInstance();
		
		// Get a new XPath
		XPath xpath = factory.newXPath();
		// Bind the target name as a variable instead of concatenating it into the expression
		xpath.setXPathVariableResolver(variableName -> targetName);
		
		// Create an expression to be evaluated
		String expression = "//*[@name=$targetName]";
		
		// Evaluate the expression
		NodeList nodeList = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET); 
		// Any match at all, including several, counts as existing.
		if(nodeList.getLength() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes only the first matching element from its own parent. If nothing matches, item(0) is
	 * null and the removal throws, so callers check isAntTargetExists first, as createRootElement
	 * does.
	 */
	public void deleteTargetByAction(String targetName) throws XPathExpressionException {
		// Create a new XPathFactory
		XPathFactory factory = XPathFactory.newInstance();
		
		// Get a new XPath
		XPath xpath = factory.newXPath();
		// Bind the target name as a variable instead of concatenating it into the expression
		xpath.setXPathVariableResolver(variableName -> targetName);
		
		// Create an expression to be evaluated
		String expression = "//*[@name=$targetName]";
		System.out.println("Expression : " + expression);
		// Evaluate the expression
		NodeList nodeList = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
		System.out.println("Node List Length : " + nodeList.getLength());
		System.out.println("Project Root : " + projectRoot.getTagName());
		System.out.println("Project Root : " + nodeList.item(0));
		// The node is removed from whatever parent it has, which need not be projectRoot.
		nodeList.item(0).getParentNode().removeChild(nodeList.item(0));
	}
	
	/**
	 * Replaces any element already named action, so repeated runs do not pile up duplicate
	 * targets. It then starts a fresh target and stores it in element for the task methods that
	 * follow. It returns this so calls can be chained.
	 */
	public BuildXmlElementCreation createRootElement(String action, String depends) throws Exception {
		if(isAntTargetExists(action)) {
			deleteTargetByAction(action);
		}
		element = document.createElement("target");
		element.setAttribute("name", action);
		if(depends != NULL) {
			element.setAttribute("depends", depends);
		}
		// The target goes in at once, so an empty target still exists even if no task method is
		// called.
		projectRoot.appendChild(element);
		return this;
	}
	
	/**
	 * Appends a java task that runs the Tomcat Bootstrap class, with tomcatHome's two bin jars on
	 * a colon-separated classpath and catalina.home set. Only a stop action, matched without
	 * regard to case, adds an arg line "stop"; every other action, including start, runs without
	 * arguments.
	 */
	public void createTomcatTargetByAction(String tomcatHome, String action) {
		Element javaElement = document.createElement("java");
		javaElement.setAttribute("classname", BOOTSTRAP_CLASSNAME);
		javaElement.setAttribute("fork", "true");
		
		Element classpathElement = document.createElement("classpath");
		classpathElement.setAttribute("path", 	(tomcatHome +"/bin/bootstrap.jar:" + tomcatHome + "/bin/tomcat-juli.jar"));
		
		Element jvmArgElement = document.createElement("jvmarg");
		jvmArgElement.setAttribute("value", "-Dcatalina.home=" + tomcatHome);

		javaElement.appendChild(classpathElement);
		javaElement.appendChild(jvmArgElement);
		
		if(action.equalsIgnoreCase(TOMCAT_STOP_ACTION)) {
			Element argLineElement = document.createElement("arg");
			argLineElement.setAttribute("line", "stop");
			javaElement.appendChild(argLineElement);
		}
		element.appendChild(javaElement);
		// The element is already a child of projectRoot, so this DOM append moves it to the end
		// instead of copying it; the other task methods do the same.
		projectRoot.appendChild(element);
	}
	
	/**
	 * The WAR goes into the deployment target path as the lowercased project name, so "MyApp"
	 * becomes myapp.war. It packs the web dir, its WEB-INF, the lib dir and the resources folder
	 * under a resources prefix. The order of appends puts the echo messages before and after the
	 * war task.
	 */
	public void createWarTarget(String projectName) {
		Node startEchoElement = createEchoMessage("Making WAR file...");
		
		Element warElement = document.createElement("war");
		warElement.setAttribute("destfile", Util.validateDirWithSlash(deploymentInfo.getTargetPath()) + projectName.toLowerCase() + ".war");
		warElement.setAttribute("webxml", "${web.dir}/WEB-INF/web.xml");
		
		Element fileSetElement = document.createElement("fileset");
		fileSetElement.setAttribute("dir", "${web.dir}");
		
		Element webInfElement = document.createElement("webinf");
		webInfElement.setAttribute("dir", "${web.dir}/WEB-INF");
		
		Element libElement = document.createElement("lib");
		libElement.setAttribute("dir", "${lib.dir}");
		
		Element zipFileSetElement = document.createElement("zipfileset");
		zipFileSetElement.setAttribute("dir", "resources");
		zipFileSetElement.setAttribute("prefix", "resources");
		
		warElement.appendChild(fileSetElement);
		warElement.appendChild(webInfElement);
		warElement.appendChild(libElement);
		warElement.appendChild(zipFileSetElement);
		
		Node endEchoElement = createEchoMessage("WAR file created...");
		
		
		element.appendChild(startEchoElement);
		element.appendChild(warElement);
		element.appendChild(endEchoElement);
		projectRoot.appendChild(element);
	}
	
	/**
	 * Runs command through "sh -c" as a single argument, so the whole command string reaches the
	 * shell unsplit.
	 */
	public void createExecutableTarget(String command, String action) {
		Element execElement = document.createElement("exec");
		execElement.setAttribute("executable", "sh");
		execElement.appendChild(createArgElement("-c"));
		execElement.appendChild(createArgElement(command));
		element.appendChild(execElement);
		// After a CloudHub modify or deploy, the target also calls wait-for-start, so the build
		// continues only after that target runs; other actions end with the exec.
		if(action.equalsIgnoreCase(CLOUDHUB_MODIFY) || action.equalsIgnoreCase(CLOUDHUB_DEPLOY)) {
			Node antCallElement = createAntCallElement(WAIT_FOR_START);
			element.appendChild(antCallElement);
		}
		projectRoot.appendChild(element);
	}

	public Node createAntCallElement(String target) {
		Element argElement = document.createElement("antcall");
		argElement.setAttribute("target", target);
		return argElement;
	}
	
	public Node createArgElement(String value) {
		Element argElement = document.createElement("arg");
		argElement.setAttribute("value", value);
		return argElement;
	}
	
	/**
	 * todir takes the form username:password@host:targetPath, built from the SFTP info. The scp
	 * task is appended to the current target with SFTP mode on and trust off.
	 */
	public void createSftpDeployTarget(String targetPath, String projectZipLocation, SFTPInfo sftpInfo) {
		String toDir = sftpInfo.getUsername() + ":" + sftpInfo.getPassword() + "@" + sftpInfo.getHost() + ":" + targetPath;
		
		Element scpElement = document.createElement("scp");
		scpElement.setAttribute("file", projectZipLocation);
		scpElement.setAttribute("sftp", "true");
		scpElement.setAttribute("trust", "false");
		scpElement.setAttribute("todir", toDir);
		
		element.appendChild(scpElement);
		projectRoot.appendChild(element);
	}


	/**
	 * For environment "qa" this gives "qa-clean,copy-resources", which is used as a depends list.
	 */
	public String returnWarDependencies() {
		return getActionWithEnvName(CLEAN_ACTION) + "," + COPY_RESOURCES;
	}

	/**
	 * Builds name.jar in the target path from everything under the build dir. The task is set to
	 * fail on duplicate entries, and the manifest records the building user and the given
	 * Class-Path text.
	 */
	public void createJarTarget(String projectName, String classpathFiles) {
		Node startEchoElement = createEchoMessage("Making JAR file...");
		
		Element jarElement = document.createElement("jar");
		jarElement.setAttribute("destfile", Util.validateDirWithSlash(deploymentInfo.getTargetPath()) + projectName.toLowerCase() + ".jar");
		jarElement.setAttribute("duplicate", "fail");
		jarElement.setAttribute("basedir", "${build.dir}/.");
		
		Node manifestElement = document.createElement("manifest");
		manifestElement.appendChild(getAttributeElement("Built-By", "${user.name}"));
		manifestElement.appendChild(getAttributeElement("Class-Path", classpathFiles));

		jarElement.appendChild(manifestElement);
		
		Node endEchoElement = createEchoMessage("JAR file created...");
		
		
		element.appendChild(startEchoElement);
		element.appendChild(jarElement);
		element.appendChild(endEchoElement);
		projectRoot.appendChild(element);
	}

	/**
	 * The order matters: the root dir is deleted first, then it is recreated together with the
	 * build, target and resources dirs. Putting mkdir before delete would leave the tree missing.
	 */
	public void getCleanElement() {
		Node startEchoElement = createEchoMessage("Cleaning...");
		element.appendChild(startEchoElement);
		element.appendChild(createDirElementByAction(DELETE, "${root.dir}"));
		element.appendChild(createDirElementByAction(MK_DIR, "${root.dir}"));
		element.appendChild(createDirElementByAction(MK_DIR, "${build.dir}"));
		element.appendChild(createDirElementByAction(MK_DIR, deploymentInfo.getTargetPath()));
		element.appendChild(createDirElementByAction(MK_DIR, "${resources.dir}"));
		projectRoot.appendChild(element);
	}
	
	/**
	 * Appends Ivy settings, resolve and publish tasks in that order, so publishing runs after the
	 * settings and a resolve at revision 1.0. The module comes from the publish info that Util
	 * picks for the current environment. The artifact pattern is the target path followed by
	 * [artifact].[ext].
	 */
	public void getIvyPublish() {
		Element settingsElement = document.createElement("ivy:settings");
		settingsElement.setAttribute("file", IvyFilesGenerator.IVY_SETTINGS_FILE_NAME);
		
		Element resolveElement = document.createElement("ivy:resolve");
		resolveElement.setAttribute("revision", "1.0");
		resolveElement.setAttribute("file", IvyFilesGenerator.IVY_FILE_NAME);
		
		Element ivyPublishElement = document.createElement("ivy:publish");
		ivyPublishElement.setAttribute("organisation", "${org.name}");
		ivyPublishElement.setAttribute("module", Util.getPublishInfoByEnv(publishInfos, deploymentInfo.getEnvironment()).getModule());
		ivyPublishElement.setAttribute("resolver", "${ivy.publisher}");
		ivyPublishElement.setAttribute("forcedeliver", "true");
		ivyPublishElement.setAttribute("update", "true");
		ivyPublishElement.setAttribute("overwrite", "true");
		ivyPublishElement.setAttribute("revision", "1.0");
		ivyPublishElement.appendChild(createArtifactsElement(Util.validateDirWithSlash(deploymentInfo.getTargetPath()) + "[artifact].[ext]"));
		
		element.appendChild(settingsElement);
		element.appendChild(resolveElement);
		element.appendChild(ivyPublishElement);
		projectRoot.appendChild(element);
	}

	/**
	 * Sets the first mule.version element to PomEditor's version. If the document has none,
	 * item(0) is null and the call throws.
	 */
	public void changeMuleVersion() {
		NodeList nList = document.getElementsByTagName("mule.version");
		Element muleVersionElement = (Element) nList.item(0);
		muleVersionElement.setTextContent(PomEditor.getMuleVersion());
	}

	/**
	 * Appends a repository entry directly to projectRoot, using idOrName for both id and name. It
	 * does not touch the current target element.
	 */
	public void createRepositoryElement(String url, String idOrName, String layout) {
		Node repositoryElement = document.createElement("repository");
		Node idElement = document.createElement("id");
		idElement.setTextContent(idOrName);
		Node nameElement = document.createElement("name");
		nameElement.setTextContent(idOrName);
		Node urlElement = document.createElement("url");
		urlElement.setTextContent(url);
		Node layoutElement = document.createElement("layout");
		layoutElement.setTextContent(layout);
		
		repositoryElement.appendChild(idElement);
		repositoryElement.appendChild(nameElement);
		repositoryElement.appendChild(urlElement);
		repositoryElement.appendChild(layoutElement);
		
		projectRoot.appendChild(repositoryElement);
	}
	
	/**
	 * Each call creates a new UserRemoteConfig node holding the url and credentials id and appends
	 * it to projectRoot. Repeated calls therefore add several remotes.
	 */
	public void addTargetGitUrlToUserRemoteConfigs(String targetUrl, String credentialId) {
		Node userRemoteConfigElement = getUserRemoteConfig();

		userRemoteConfigElement.appendChild(createTargetsElement(JenkinsConstants.URL_TAG, targetUrl));
		userRemoteConfigElement.appendChild(createTargetsElement(JenkinsConstants.CREDENTIALS_ID, credentialId));
		
		projectRoot.appendChild(userRemoteConfigElement);
	}

	/**
	 * Adds a timer trigger whose spec text is jenkinsSchedule as given.
	 */
	public void addTriggersToConfig(String jenkinsSchedule) {
		Node triggersElement = document.createElement("triggers");
		Node userRemoteConfigElement = document.createElement("hudson.triggers.TimerTrigger");
		Node specConfigElement = document.createElement("spec");
		specConfigElement.setTextContent(jenkinsSchedule);
		userRemoteConfigElement.appendChild(specConfigElement);
		triggersElement.appendChild(userRemoteConfigElement);
		projectRoot.appendChild(triggersElement);
	}
	
	/**
	 * Adds three Ant build steps in this order: the mule-archive target, then the environment's
	 * cloudhub-modify and cloudhub-deploy targets. For environment "prod" these are
	 * "prod-cloudhub-modify" and "prod-cloudhub-deploy". Each step is a separate hudson.tasks.Ant
	 * node.
	 */
	public void addTargetsToJenkinsBuilder(String antVersion) {
		Node archiveTarget = createAntTasks(antVersion);
		archiveTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, MULE_ARCHIVE_TARGET));

		Node modifyTarget = createAntTasks(antVersion);
		modifyTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(CLOUDHUB_MODIFY)));

		Node deployTarget = createAntTasks(antVersion);
		deployTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(CLOUDHUB_DEPLOY)));

		projectRoot.appendChild(archiveTarget);
		projectRoot.appendChild(modifyTarget);
		projectRoot.appendChild(deployTarget);
	}

	/**
	 * Same pattern as addTargetsToJenkinsBuilder, but it adds two steps: the archive step and then
	 * the environment's sftp-deploy step.
	 */
	public void addSftpDeployTargetsToJenkinsBuilder(String antVersion) {

		Node archiveTarget = createAntTasks(antVersion);
		archiveTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, MULE_ARCHIVE_TARGET));

		Node sftpDeployTarget = createAntTasks(antVersion);
		sftpDeployTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(SFTP_DEPLOY)));

		projectRoot.appendChild(archiveTarget);
		projectRoot.appendChild(sftpDeployTarget);
	}

	public void addStopTargetsToJenkinsBuilder(String antVersion) {
		Node stopTarget = createAntTasks(antVersion);
		stopTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(CLOUDHUB_STOP)));

		projectRoot.appendChild(stopTarget);
	}
	
	/**
	 * The stop step is appended before the start step, so the steps stop the app and then start it
	 * again.
	 */
	public void addRestartTargetsToJenkinsBuilder(String antVersion) {
		Node stopTarget = createAntTasks(antVersion);
		stopTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(CLOUDHUB_STOP)));
				
		Node startTarget = createAntTasks(antVersion);
		startTarget.appendChild(createTargetsElement(JenkinsConstants.TARGETS_TAG, getActionWithEnvName(CLOUDHUB_START)));
				
		projectRoot.appendChild(stopTarget);
		projectRoot.appendChild(startTarget);
	}
	
	/**
	 * The command text comes from JenkinsConstants built with the url and credentials. It sits as
	 * the text of a single shell step.
	 */
	public void addShellCommandsToBuilder(String url, String username, String password) {
		Node shellTargets = createShellCommands();
		shellTargets.appendChild(createTargetsElement(JenkinsConstants.COMMAND_TAG, JenkinsConstants.createSetupShellCommand(url, username, password)));
		
		projectRoot.appendChild(shellTargets);
	}
	
	public Node getUserRemoteConfig() {
		Node userRemoteConfigElement = document.createElement("hudson.plugins.git.UserRemoteConfig");
		return userRemoteConfigElement;
	}
	
	public Node createShellCommands() {
		Node shellTaskElement = document.createElement("hudson.tasks.Shell");
		return shellTaskElement;
	}
	
	public Node createAntTasks(String antVersion) {
		Element antTaskElement = document.createElement("hudson.tasks.Ant");
		antTaskElement.setAttribute("plugin", "ant@"+antVersion);
		return antTaskElement;
	}
	
	/**
	 * Creates a detached node whose tag is given by the caller; its value is stored as text
	 * content, not as an attribute.
	 */
	public Node createTargetsElement(String tag, String value) {
		Node targetElement = document.createElement(tag);
		targetElement.setTextContent(value);
		return targetElement;
	}
	
	/**
	 * Map keys are ignored, and only values ending in ".jar" are used, each with its whole file
	 * name.
	 */
	public void addArtifacts(Map<String, List<String>> artifacts, String projectName) {
		// The artifacts node is created even when no jar is found, so an empty map still adds an
		// empty artifacts element to the current target. Artifacts appear in the map's own
		// iteration order.
		Node artifactsElement = document.createElement("artifacts");
		for (Map.Entry<String, List<String>> entry : artifacts.entrySet()) {
			for(String artifact : entry.getValue()) {
				if(artifact.endsWith(".jar")) {
					Node artifactElement = getArtifactElement(projectName, JAR, artifact);
					artifactsElement.appendChild(artifactElement);
				}
			}
		}
		element.appendChild(artifactsElement);
		projectRoot.appendChild(element);
	}
	
	/**
	 * The file is the jar itself; the classifier is jarName cut at its first dot, so
	 * "mule-core-3.9.jar" gives "mule-core-3".
	 */
	public Node getArtifactElement(String projectName, String type, String jarName) {
		Element attrElement = document.createElement("artifact");
		
		Node fileElement = document.createElement("file");
		// The store location from Util is joined directly with jarName, with no separator added
		// here.
		fileElement.setTextContent(Util.getFullStoreJarPathLocation(projectName) + jarName);
		Node typeElement = document.createElement("type");
		typeElement.setTextContent(type);
		Node classifierElement = document.createElement("classifier");
		classifierElement.setTextContent(jarName.split("\\.")[0]);
		attrElement.appendChild(fileElement);
		attrElement.appendChild(typeElement);
		attrElement.appendChild(classifierElement);
		return attrElement;
	}
	
	/**
	 * Builds a manifest attribute entry, used for the JAR manifest's Built-By and Class-Path.
	 */
	public Node getAttributeElement(String name, String value) {
		Element attrElement = document.createElement("attribute");
		attrElement.setAttribute("name", name);
		attrElement.setAttribute("value", value);
		return attrElement;
	}
	
	/**
	 * Creates an Ivy artifacts node whose pattern tells the publish task where to find the files.
	 */
	public Node createArtifactsElement(String pattern) {
		Element	artifactElement = document.createElement("artifacts");
		artifactElement.setAttribute("pattern", pattern);
		return artifactElement;
	}

	public Node createEchoMessage(String message) {
		Element echoElement = document.createElement("echo");
		echoElement.setAttribute("message", message);
		return echoElement;
	}
	
	/**
	 * The action becomes the element name, so DELETE gives a delete task and MK_DIR gives a mkdir
	 * task, both on dir.
	 */
	public Node createDirElementByAction(String action, String dir) {
		Element mkdirElement = document.createElement(action);
		mkdirElement.setAttribute("dir", dir);
		return mkdirElement;
	}
}
