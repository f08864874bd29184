/*
 * Checks two things. First, AnypointCli, built for a project, makes its shell scripts on the
 * classpath executable again and returns each script's answer for the CloudHub deploy, start, stop
 * and restart actions. Second, MuleArchive packs a Maven project that compiles into a zip, while a
 * project that fails to compile throws MavenCompilationException and leaves no zip. The helper
 * mavenProject writes a small pom, one Java source and a Mule config into a TestSupport folder,
 * and project builds the ProjectInfo that both classes take.
 */
package com.rensalia.dotoolkit.anypointcli;

import static com.rensalia.dotoolkit.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rensalia.dotoolkit.TestSupport;
import com.rensalia.dotoolkit.exception.MavenCompilationException;
import com.rensalia.dotoolkit.util.MuleArchive;
import com.rensalia.dotoolkit.util.Util;
import com.rensalia.dotoolkit.vo.ProjectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/** The CloudHub script calls through the anypoint-cli stand-in, and the Mule deployable archive of a Maven project. */
public class AnypointCliAndMuleArchiveTest {

	private static ProjectInfo project(String name) {
		ProjectInfo projectInfo = new ProjectInfo();
		projectInfo.setProjectName(name);
		return projectInfo;
	}

	/**
	 * Writes a pom with artifactId equal to name and Java 8 source and target levels; the
	 * javaSource text alone decides whether the Maven build succeeds.
	 */
	private static File mavenProject(String name, String javaSource) throws Exception {
		File folder = TestSupport.folder(name);
		Map<String, String> files = map("pom.xml", "<project><modelVersion>4.0.0</modelVersion><groupId>test</groupId><artifactId>" + name
				+ "</artifactId><version>1</version><properties><maven.compiler.source>8</maven.compiler.source>"
				+ "<maven.compiler.target>8</maven.compiler.target></properties></project>", "src/main/java/App.java", javaSource,
				"src/main/app/mule-config.xml", "<mule/>");
		for (Map.Entry<String, String> file : files.entrySet()) {
			TestSupport.write(new File(folder, file.getKey()), file.getValue());
		}
		return folder;
	}

	@Test
	public void cloudhubActionsRunOnAFreshServerThroughTheScript() throws Exception {
		String[] scripts = { AnypointCliConstants.CLOUD_HUB_SH_FILE, AnypointCliConstants.STANDALONE_SH_FILE, AnypointCliConstants.SHELL_CONFIG_FILE };
		for (String script : scripts) {
			// Clears the execute bit for every user, not only the owner, so the check after the
			// constructor shows that AnypointCli itself set it again.
			new File(Util.getFileLocationFromClasspath(script)).setExecutable(false, false);
		}
		// The zip holds plain text; the deploy call only echoes the path back, as the expected
		// answer shows.
		File zip = TestSupport.write(new File(TestSupport.WORK, "cliapp.zip"), "zip");
		AnypointCli anypointCli = new AnypointCli(project("cliapp"));
		for (String script : scripts) {
			assertTrue(script, new File(Util.getFileLocationFromClasspath(script)).canExecute());
		}
		// Each action answers "<action> done: <project name>", and deploy adds "from <zip path>".
		assertEquals("deploy done: cliapp from " + zip.getPath(), anypointCli.deployZipToCloudhub(zip.getPath()));
		assertEquals("start done: cliapp", anypointCli.appStartToCloudhub());
		assertEquals("stop done: cliapp", anypointCli.appStopZipToCloudhub());
		assertEquals("restart done: cliapp", anypointCli.appRestartZipToCloudhub());
	}

	@Test
	public void muleArchiveOfACompilingProjectHoldsMetaInfClassesAppFilesAndPom() throws Exception {
		File folder = mavenProject("mulearchive", "public class App {}");
		// The zip is written into the project folder itself, where the listing below opens it, and
		// is also copied to MuleArchive.getOverallAppPath().
		new MuleArchive(project("MuleArchive"), folder.getPath() + "/").createMuleArchive();
		assertTrue(new File(MuleArchive.getOverallAppPath(), "mulearchive.zip").isFile());
		// The export properties name the project as mulearchive, in lower case, although the
		// ProjectInfo was named MuleArchive.
		assertTrue(TestSupport.read(new File(MuleArchive.getMuleExportPropertyPath("mulearchive"), "mule_export.properties"))
				.contains("mule_exported_projects=mulearchive"));
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(folder, "mulearchive.zip"))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.add(entry.getName());
			}
		}
		// Zip entry order is not fixed, so the names are sorted before the whole list is compared
		// as one string.
		Collections.sort(entries);
		// META-INF carries both the export properties and a nested copy of the archive, beside the
		// compiled class, the app file and the pom.
		assertEquals("[META-INF/mule_export.properties, META-INF/mulearchive.zip, classes/App.class, mule-config.xml, pom.xml]", entries.toString());
	}

	@Test
	public void muleArchiveOfAProjectThatDoesNotCompileThrows() throws Exception {
		File folder = mavenProject("brokenarchive", "public class App { broken }");
		try {
			new MuleArchive(project("brokenarchive"), folder.getPath() + "/").createMuleArchive();
			fail();
		} catch (MavenCompilationException expected) {
			// Both checks sit inside the catch, so the missing zip is asserted only once the
			// compilation error has been thrown.
			assertTrue(expected.getMessage().contains("Maven compilation error"));
			assertTrue(!new File(folder, "brokenarchive.zip").exists());
		}
	}
}
