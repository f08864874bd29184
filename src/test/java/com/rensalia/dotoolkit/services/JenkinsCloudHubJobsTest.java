/*
 * Starts JenkinsStub and CloudHubStub as separate processes on free ports before the class runs.
 * The CloudHub stub receives the app names it answers for, and the JVM-wide http.proxyHost and
 * http.proxyPort send this JVM's plain-HTTP requests to it. Each test posts a zipped Mule project
 * to /build/upload-raml, or a configuration to /build/config-ci. It then checks out the target
 * repository and asks the Jenkins stub for job configs and build counts. The stubs and proxy
 * settings are shared by every test and removed after the class.
 */
package com.rensalia.dotoolkit.services;

import static com.rensalia.dotoolkit.TestSupport.bytes;
import static com.rensalia.dotoolkit.TestSupport.json;
import static com.rensalia.dotoolkit.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.dao.BuildServiceDaoImpl;
import com.rensalia.dotoolkit.exception.ProjectNotExistsException;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.Configuration;

import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Upload-and-deploy and config-ci through the controller, with bare repositories of this
 * machine and the Jenkins and CloudHub stand-ins of stubs/. Only the apps named NAME-ENV run on
 * the CloudHub stand-in.
 */
public class JenkinsCloudHubJobsTest {

	/**
	 * Set once in startStandIns and destroyed in stopStandIns.
	 */
	private static Process jenkins;
	private static Process cloudHub;
	private static String jenkinsUrl;

	@BeforeClass
	public static void startStandIns() throws Exception {
		int jenkinsPort = freePort();
		int cloudHubPort = freePort();
		jenkins = TestSupport.startStub("JenkinsStub", jenkinsPort);
		// Each app-environment name a test deploys, for example muleapp-dev, has to be in this
		// list; ghostapp is left out.
		cloudHub = TestSupport.startStub("CloudHubStub", cloudHubPort, "muleapp-dev", "sftpapp-qa", "reapp-qa", "ciapp-dev", "ciapp-prod");
		jenkinsUrl = "http://localhost:" + jenkinsPort;
		// These java.net properties apply to every http URL opened in this JVM, so requests to the
		// app's cloudhub.io address reach the stub.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(cloudHubPort));
	}

	@AfterClass
	public static void stopStandIns() {
		// Cleared so that later test classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		jenkins.destroy();
		cloudHub.destroy();
	}

	private static int freePort() throws Exception {
		// Port 0 makes the system choose a free port, which is read and released when the socket
		// closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static String jenkins(String path) throws Exception {
		// Sends a GET with a basic Authorization header built from the Jenkins user name and
		// password.
		return Util.httpRequest(jenkinsUrl + path, Util.EMPTY, Util.GET,
				Collections.singletonMap(Util.AUTHORIZATION, Util.getBasicAuthorizationHeader(Util.getTokenFromUserAndPassword("admin", "admin"))));
	}

	private static Map<String, Object> configuration(String name, File target, Object deployment, String anypointEnvironment) {
		// The single deployment is wrapped in a list, and the sftp block gives the host and login
		// used for SFTP targets.
		Map<String, Object> projectInfo = map("projectName", name, "orgName", "rensalia", "targetRepoUrl", target.getPath(), "targetUsername", "deployer",
				"targetPassword", "secret", "sourceUsername", "someone", "deployment", Collections.singletonList(deployment),
				"sftp", map("host", "localhost", "username", "dob", "password", "dob"));
		// A null anypointEnvironment sends anypointCredentials as null, which the SFTP tests use.
		return map("projectInfo", projectInfo, "jenkinsInfo", map("jenkinsUrl", jenkinsUrl, "jenkinsUsername", "admin", "jenkinsPassword", "admin",
				"schedule", "H/30 * * * *"), "anypointCredentials", anypointEnvironment == null ? null : map("username", "anyuser", "password", "anypass",
				"environment", anypointEnvironment));
	}

	private static String uploadRaml(String name, Map<String, Object> configuration, String... moreFiles) throws Exception {
		// The pom declares mule.version 3.8.0 and an empty repositories element, which the upload
		// rewrites.
		Map<String, byte[]> files = map(name + "/pom.xml", bytes("<project><properties><mule.version>3.8.0</mule.version></properties>"
				+ "<repositories></repositories></project>"), name + "/src/main/app/mule-config.xml", bytes("<mule/>"));
		for (String file : moreFiles) {
			// Each extra file is stored under the project folder with its own path as its content.
			files.put(name + "/" + file, bytes(file));
		}
		byte[] zip = TestSupport.zip(files);
		return TestSupport.mvc().perform(multipart("/build/upload-raml").file(new MockMultipartFile("file", name + ".zip", "application/zip", zip))
				.param("configuration", json(configuration))).andReturn().getResponse().getContentAsString();
	}

	private static String configCi(Map<String, Object> configuration) throws Exception {
		return TestSupport.mvc().perform(post("/build/config-ci").param("configuration", json(configuration))).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void uploadToAnypointPushesTheProjectCreatesTheJobsAndDeploys() throws Exception {
		File target = TestSupport.repository("muleapp", map("README.md", bytes("app")), true);
		assertEquals("{\"status\":\"success\",\"message\":\"Kindly visit http://muleapp-dev.cloudhub.io to view the app.\"}",
				uploadRaml("muleapp", configuration("muleapp", target, map("target", "anypoint", "environment", "dev"), "dev")));
		File pushed = TestSupport.checkout(target);
		// The restart command names the app as muleapp-dev and takes its user from the
		// dev.username property in anypoint-credentials.properties.
		assertTrue(TestSupport.read(new File(pushed, "build.xml")).contains("cloudhub-application restart muleapp-dev --username ${dev.username}"));
		assertTrue(TestSupport.read(new File(pushed, "anypoint-credentials.properties")).contains("dev.username=anyuser"));
		String pom = TestSupport.read(new File(pushed, "pom.xml"));
		// The upload raises mule.version from 3.8.0 to 3.9.0 and adds a repository with id
		// codehaus-mule-repo.
		assertTrue(pom, pom.contains("<mule.version>3.9.0</mule.version>") && pom.contains("<id>codehaus-mule-repo</id>"));
		assertTrue(new File(pushed, "src/main/app/mule-config.xml").isFile());
		String deploy = jenkins("/job/muleapp-dev-deploy/config.xml");
		// The deploy job runs the mule-archive target and then the environment's deploy target, on
		// the schedule taken from jenkinsInfo.
		assertTrue(deploy, deploy.contains("<targets>mule-archive</targets>") && deploy.contains("<targets>dev-cloudhub-deploy</targets>"));
		assertTrue(deploy.contains("<spec>H/30 * * * *</spec>") && deploy.contains("$DOB_HOME/bin/dob-setup.sh clone"));
		assertTrue(jenkins("/job/muleapp-dev-stop/config.xml").contains("<targets>dev-cloudhub-stop</targets>"));
		// Unlike the deploy job, the restart job has no timer spec.
		assertFalse(jenkins("/job/muleapp-dev-restart/config.xml").contains("<spec>"));
		// The deploy job has been built once by the upload.
		assertEquals("{\"name\":\"muleapp-dev-deploy\",\"builds\":1}", jenkins("/job/muleapp-dev-deploy/api/json"));
	}

	@Test
	public void uploadToSftpCreatesTheDeployJobWithTheConfiguredCredentials() throws Exception {
		File target = TestSupport.repository("sftpapp", map("README.md", bytes("app")), true);
		assertEquals("{\"status\":\"success\",\"message\":\"App have been deployed to the SFTP Server at the target path /srv/apps\"}",
				uploadRaml("sftpapp", configuration("sftpapp", target, map("target", "sftp", "environment", "qa", "targetPath", "/srv/apps"), null)));
		File pushed = TestSupport.checkout(target);
		String build = TestSupport.read(new File(pushed, "build.xml"));
		// The copy target comes from the configuration's sftp block, with host-key trust off.
		assertTrue(build, build.contains("todir=\"dob:dob@localhost:/srv/apps\"") && build.contains("trust=\"false\""));
		// With no Anypoint credentials sent, the properties file still carries a dev.username
		// entry.
		assertTrue(TestSupport.read(new File(pushed, "anypoint-credentials.properties")).contains("dev.username=anypoint"));
		assertTrue(jenkins("/job/sftpapp-qa-deploy/config.xml").contains("<targets>qa-sftp-deploy</targets>"));
		assertEquals("{\"name\":\"sftpapp-qa-deploy\",\"builds\":1}", jenkins("/job/sftpapp-qa-deploy/api/json"));
	}

	@Test
	public void aNewUploadUnderAnotherProjectNameKeepsNoFileOfTheEarlierOneAndLogsNoPassword() throws Exception {
		File target = TestSupport.repository("reapp", map("README.md", bytes("app")), true);
		// The project name differs from both the zip folder and the repository name reapp.
		Map<String, Object> configuration = configuration("renamed", target, map("target", "sftp", "environment", "qa", "targetPath", "/srv/apps"), null);
		StringWriter logged = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		// Captures the DAO logger's output; the appender is removed in finally so later tests do
		// not write to it.
		BuildServiceDaoImpl.log.addAppender(appender);
		try {
			// The first upload carries old-flow.xml and the second does not, so the file must be
			// gone from the target after the second push.
			uploadRaml("reapp", configuration, "src/main/app/old-flow.xml");
			uploadRaml("reapp", configuration);
		} finally {
			BuildServiceDaoImpl.log.removeAppender(appender);
		}
		assertFalse(new File(TestSupport.checkout(target), "src/main/app/old-flow.xml").exists());
		// The project info is logged, but the configured password value never appears in the log.
		assertTrue(logged.toString().contains("Project Info") && !logged.toString().contains("secret"));
	}

	@Test
	public void configCiAddsAnEnvironmentToADeployedProject() throws Exception {
		File target = TestSupport.repository("ciapp", map("README.md", bytes("app")), true);
		// The first upload creates the dev jobs, and config-ci then adds prod beside them; both
		// ciapp-dev and ciapp-prod are known to the CloudHub stub.
		uploadRaml("ciapp", configuration("ciapp", target, map("target", "anypoint", "environment", "dev"), "dev"));
		assertEquals("{\"status\":\"success\",\"message\":\"Kindly visit http://ciapp-prod.cloudhub.io to view the app.\"}",
				configCi(configuration("ciapp", target, map("target", "anypoint", "environment", "prod"), "prod")));
		String build = TestSupport.read(new File(TestSupport.checkout(target), "build.xml"));
		assertTrue(build.contains("<target name=\"dev-cloudhub-deploy\">") && build.contains("<target name=\"prod-cloudhub-deploy\">"));
		assertTrue(jenkins("/job/ciapp-prod-deploy/config.xml").contains("<targets>prod-cloudhub-deploy</targets>"));
		assertEquals("{\"name\":\"ciapp-prod-deploy\",\"builds\":1}", jenkins("/job/ciapp-prod-deploy/api/json"));
	}

	@Test
	public void configCiOfAProjectWithNoJobAnswersThatItDoesNotExist() throws Exception {
		File target = TestSupport.repository("ghostapp", map("README.md", bytes("app")), true);
		Map<String, Object> configuration = configuration("ghostapp", target, map("target", "anypoint", "environment", "dev"), "dev");
		// No Jenkins job exists for ghostapp, so config-ci fails with this message.
		assertEquals("{\"status\":\"failure\",\"message\":\"The project doesnot exists in any environment. Kindly upload and deploy to the cloudhub.\"}",
				configCi(configuration));
		// the target repository is cloned as the source with the target's user name
		Configuration parsed = Util.jsonToObject(json(configuration), Configuration.class);
		try {
			// Called directly on the parsed object so the changes configCi makes to it before
			// throwing can be inspected.
			new BuildServiceDaoImpl().configCi(parsed);
			fail();
		} catch (ProjectNotExistsException expected) {
			// The source URL is replaced by the target URL, and the source user, which was sent as
			// someone, by the target's user and password.
			assertEquals(target.getPath(), parsed.getProjectInfo().getSourceRepoUrl());
			assertEquals(Arrays.asList("deployer", "secret"),
					Arrays.asList(parsed.getProjectInfo().getSourceUsername(), parsed.getProjectInfo().getSourcePassword()));
		}
	}
}
