/*
 * Drives the /build and /git endpoints through TestSupport.mvc() against git repositories created
 * on this machine by TestSupport.repository. The generate helper first clones a source through
 * /git/file-structure, then posts /build/generate with selected files and a projectInfo. The
 * result is pushed to a target repository, which the tests check out again to read build.xml,
 * ivy.xml, ivy-settings.xml and the copied files. The last test runs bin/dob-setup.sh in a shell
 * and expects exit code 0 for a real repository and 1 for a missing one.
 */
package com.rensalia.dotoolkit.services;

import static com.rensalia.dotoolkit.TestSupport.bytes;
import static com.rensalia.dotoolkit.TestSupport.json;
import static com.rensalia.dotoolkit.TestSupport.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.ant.AntBuildGenerator;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/** The build-file jobs on git repositories of this machine: upload jars, generate and push, and AppSetup's clone. */
public class BuildServiceGitTest {

	/**
	 * Compared with assertArrayEquals after upload and after push, so any byte changed on the way
	 * fails the test.
	 */
	private static final byte[] BINARY_JAR = { 'P', 'K', 3, 4, (byte) 0xff, (byte) 0xfe, 0, (byte) 0x80, (byte) 0xc3 };

	/**
	 * Returns only the response body; the HTTP status is not checked.
	 */
	private String postBody(String path, String body) throws Exception {
		return TestSupport.mvc().perform(post(path).content(body)).andReturn().getResponse().getContentAsString();
	}

	/** Clones a source as /git/file-structure does, then generates the build files for it into a new target. */
	private File generate(String name) throws Exception {
		File source = TestSupport.repository(name + "-source", map("src/App.java", bytes("class App {}"), "lib/driver.jar", BINARY_JAR), true);
		File target = TestSupport.repository(name + "-target", map("README.md", bytes("target")), true);
		// The pushed src/App.java and lib/driver.jar come from this clone, so this call has to
		// come before /build/generate.
		postBody("/git/file-structure", json(map("projectName", name, "sourceRepoUrl", source.getPath(), "sourceUsername", "u", "sourcePassword", "p")));
		// The artifacts key "commons#2.0" splits at '#' into module name and revision, as the
		// ivy.xml dependency with name commons and rev 2.0 shows. Each entry in deployment becomes
		// an environment-target pair, for example dev and anypoint giving the target
		// dev-cloudhub-deploy.
		Map<String, Object> projectInfo = map("projectName", name, "projectType", "Java Project", "orgName", "rensalia", "ivyRevision", "1.0",
				"artifacts", map("commons#2.0", Arrays.asList("commons-util.jar")), "jenkinsProjectName", name + "-dev",
				"deployment", Arrays.asList(map("target", "anypoint", "environment", "dev", "targetPath", "/opt/apps"),
						map("target", "sftp", "environment", "qa", "targetPath", "/srv/apps")),
				"targetRepoUrl", target.getPath(), "targetUsername", "u", "targetPassword", "p");
		// The selection names the folder "src/" as well as the files inside it.
		assertEquals("{\"status\":\"success\",\"message\":\"Project created successfully\"}",
				postBody("/build/generate", json(map("selectedFiles", Arrays.asList("src/", "src/App.java", "lib/driver.jar"), "projectInfo", projectInfo))));
		return target;
	}

	@Test
	public void uploadedJarsLandInTheProjectLibFolder() throws Exception {
		// Both parts use the same field name "file", so one request carries two jars.
		String answer = TestSupport.mvc().perform(multipart("/build/upload-jars")
				.file(new MockMultipartFile("file", "a.jar", "application/java-archive", BINARY_JAR))
				.file(new MockMultipartFile("file", "b.jar", "application/java-archive", bytes("b")))
				.param("jarInfo", json(map("projectName", "JarApp")))).andReturn().getResponse().getContentAsString();
		assertEquals("{\"status\":\"success\",\"message\":\"Jar File uploaded Successfully\"}", answer);
		// The project name JarApp is stored under the lower-case folder jarapp.
		assertArrayEquals(BINARY_JAR, Files.readAllBytes(new File(Util.getFullStoreJarPathLocation("jarapp"), "a.jar").toPath()));
		assertEquals("b", TestSupport.read(new File(Util.getFullStoreJarPathLocation("jarapp"), "b.jar")));
	}

	@Test
	public void generatePushesBuildAndIvyFilesWithTheSelectedFilesByteForByte() throws Exception {
		File pushed = TestSupport.checkout(generate("genapp"));
		try (Git git = Git.open(pushed)) {
			// git log lists the newest commit first, so the first element is the push made by
			// generate.
			RevCommit head = git.log().call().iterator().next();
			assertEquals("Build file added", head.getFullMessage());
		}
		String build = TestSupport.read(new File(pushed, "build.xml"));
		assertTrue(build, build.contains("default=\"mule-archive\" name=\"genapp\">"));
		assertTrue(build.contains("<target name=\"dev-cloudhub-deploy\">"));
		assertTrue(build.contains("anypoint-cli runtime-mgr cloudhub-application deploy genapp-dev ./target/genapp.zip --runtime 3.9.0"));
		assertTrue(build.contains("<target name=\"qa-sftp-deploy\">"));
		// The request has no sftp block, yet the copy target holds a user and host, so these
		// values come from settings outside the request.
		assertTrue(build.contains("todir=\"dob:dob@localhost:/srv/apps\""));
		assertTrue(build.contains("<property name=\"org.name\" value=\"rensalia\"/>"));
		assertTrue(build.contains("<property name=\"build.type\" value=\"jar\"/>"));
		String ivy = TestSupport.read(new File(pushed, "ivy.xml"));
		assertTrue(ivy, ivy.contains("<dependency conf=\"main-&gt;*\" name=\"commons\" org=\"rensalia\" rev=\"2.0\">"));
		assertTrue(ivy.contains("<include name=\"commons-util\" type=\"jar\"/>"));
		assertTrue(ivy.contains("<artifact name=\"genapp\" type=\"jar\"/>"));
		// The Ivy repository pattern under /srv/ivy is also absent from the request.
		assertTrue(TestSupport.read(new File(pushed, "ivy-settings.xml")).contains("pattern=\"/srv/ivy/[organisation]/[module]/[artifact].[ext]\""));
		assertEquals("class App {}", TestSupport.read(new File(pushed, "src/App.java")));
		assertArrayEquals(BINARY_JAR, Files.readAllBytes(new File(pushed, "lib/driver.jar").toPath()));
		// The ivy and jsch jars are pushed beside the selected files.
		assertTrue(new File(pushed, "ivy-2.5.2.jar").isFile() && new File(pushed, "jsch-0.2.20.jar").isFile());
	}

	@Test
	public void generateStillReadsTheClasspathTemplateAfterAConfigCiGenerator() throws Exception {
		ProjectInfo configCiProject = new ProjectInfo();
		configCiProject.setProjectName("configci");
		// A generator built for config-ci with a build.xml path that does not exist must not
		// change which template a later generate reads; the assertion checks that the classpath
		// template's targets still appear.
		new AntBuildGenerator(configCiProject, "/no/such/build.xml");
		assertTrue(TestSupport.read(new File(TestSupport.checkout(generate("afterci")), "build.xml")).contains("dev-cloudhub-deploy"));
	}

	@Test
	public void setupScriptClonesTheRepositoryIntoTheWorkspace() throws Exception {
		File repo = TestSupport.repository("jobrepo", map("build.xml", bytes("<project/>")), true);
		File workspace = TestSupport.folder("workspace");
		// The variables before the script path are set only for that script run, and sh expands
		// $DOB_HOME from the process environment set below.
		ProcessBuilder setup = new ProcessBuilder("sh", "-c", "REPO_URL=\"" + repo.getPath() + "\" USERNAME=\"u\" PASSWORD=\"p\" $DOB_HOME/bin/dob-setup.sh clone").inheritIO();
		setup.environment().put("DOB_HOME", new File(".").getAbsolutePath());
		setup.environment().put("WORKSPACE", workspace.getPath());
		// Points user.home at the test home folder for any Java the script starts.
		setup.environment().put("JAVA_OPTS", "-Duser.home=" + TestSupport.HOME);
		assertEquals(0, setup.start().waitFor());
		assertEquals("<project/>", TestSupport.read(new File(workspace, "build.xml")));
		// The clone leaves exactly one remote, named origin.
		assertEquals(Collections.singletonList("origin"), Arrays.asList(Git.open(workspace).getRepository().getRemoteNames().toArray()));
		// command() replaces only the command line, so DOB_HOME, WORKSPACE and JAVA_OPTS carry
		// over; a repository path that does not exist makes the script exit with 1.
		setup.command("sh", "-c", "REPO_URL=\"" + new File(TestSupport.WORK, "no-such-repo.git") + "\" USERNAME=\"u\" PASSWORD=\"p\" $DOB_HOME/bin/dob-setup.sh clone");
		assertEquals(1, setup.start().waitFor());
	}
}
